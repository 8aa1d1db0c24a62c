/*
 * Checks GamePluginUpdateService. Once created, it looks for an update and broadcasts
 * ACTION_UPDATE with extra "update" set to "true" or "false". setUp installs the bundled
 * PPSGameSDK_tw as the current plugin and places tw_v2.apk in the cache directory. broadcast
 * creates the service and waits for the first broadcast. One test offers the update and expects it
 * in place. The other expects "false" with nothing offered, and again after a byte is appended to
 * the offered file, along with a pingback carrying fail_type 15.
 */
package com.selnorio.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 004's background update: the broadcast action.update says whether a checked update was put in place. */
@RunWith(RobolectricTestRunner.class)
public class GamePluginUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File update;

    @Before
    public void setUp() throws Exception {
        GameDevice.prepare(true);
        // No platform init runs in these tests, so the static GameConfigs are set here.
        GameConfigs.GAMEID = ExampleGameActivity.GAME_ID;
        GameConfigs.PLUGIN_FILE_NAME = "PPSGameSDK_tw";
        // Puts the bundled plugin at the plugin path as the file an update would replace;
        // REPLACE_EXISTING lets it overwrite files left by an earlier test.
        Files.copy(new File(GameDevice.ASSETS, "PPSGameSDK_tw.zip").toPath(), GameDevice.plugin("PPSGameSDK_tw").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        update = new File(app.getCacheDir(), "tw_v2.apk");
        Files.copy(new File(GameDevice.ASSETS, "tw_v2.apk").toPath(), update.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private String broadcast() throws Exception {
        Robolectric.buildService(GamePluginUpdateService.class).create();
        // The service works in the background, so this waits until some broadcast has been
        // recorded and reads only the first.
        GameDevice.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(GamePluginUpdateService.ACTION_UPDATE, sent.getAction());
        return sent.getStringExtra("update");
    }

    @Test
    public void updateDownloadedCheckedAndPutInPlace() throws Exception {
        GameServer.offer(ExampleGameActivity.GAME_ID, "5.8.0", 2, update, "0");
        assertEquals("true", broadcast());
        assertEquals(GamePluginDownload.getFileMD5(update), GamePluginDownload.getFileMD5(GameDevice.plugin("PPSGameSDK_tw")));
        // The update request reports apk_version "1" for the installed plugin, while the offer is
        // version 2.
        assertEquals("1", GameServer.requests("/sdk/android/plugin/update").get(0).get("apk_version"));
    }

    @Test
    public void noUpdateOrFailedCheckBroadcastsFalse() throws Exception {
        assertEquals("false", broadcast());
        // Clearing the recorded broadcasts makes index 0 the second run's broadcast.
        shadowOf(app).clearBroadcastIntents();

        GameServer.offer(ExampleGameActivity.GAME_ID, "5.8.0", 2, update, "0");
        // Appending one byte after the offer changes the file's MD5, and the service then
        // broadcasts "false".
        try (FileOutputStream out = new FileOutputStream(update, true)) {
            out.write(0);
        }
        assertEquals("false", broadcast());
        // The failed check also sends a pingback with fail_type 15; every pingback so far must
        // carry sdk_mver 5.8.0.
        GameDevice.until(() -> GameServer.requests("/v5/yx/yxfc").stream().anyMatch(p -> "15".equals(p.get("fail_type"))));
        List<String> sdkVersions = GameServer.requests("/v5/yx/yxfc").stream().map(p -> p.get("sdk_mver")).distinct().toList();
        assertEquals(List.of("5.8.0"), sdkVersions);
    }
}
