/*
 * Runs the background update service against the stub server with the asset plugin installed, and
 * checks its outcomes: an offered update is downloaded, checked and put in place with its MD5 and
 * version code recorded; no offer records nothing; a forced offer opens the update screen; and an
 * MD5 mismatch, a version mismatch or a network error are each reported by a pingback whose
 * fail_type the tests read. runService creates the service and waits until it stops itself.
 */
package com.selnorio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background update check against the installed plugin's version code. */
@RunWith(RobolectricTestRunner.class)
public class GamePluginUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File update;

    @Before
    public void setUp() throws Exception {
        GameDevice.prepare(true);
        Files.copy(new File(GameDevice.ASSETS, "com.ppsgame.sdk.apk").toPath(), GameDevice.installedPlugin().toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The offered update is a copy in the cache directory, so tests can alter or delete it
        // without touching the asset.
        update = new File(app.getCacheDir(), "plugin_v2.apk");
        Files.copy(new File(GameDevice.ASSETS, "plugin_v2.apk").toPath(), update.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void runService() throws Exception {
        GamePluginUpdateService service = Robolectric.buildService(GamePluginUpdateService.class).create().get();
        // The service stops itself when its check is done, whatever the outcome.
        GameDevice.until(() -> shadowOf(service).isStoppedBySelf());
    }

    private String failType() throws Exception {
        // Waits for the pingback with yx_func "31" among the requests to that path, then returns
        // its fail_type.
        GameDevice.until(() -> GameServer.requests("/v5/yx/yxfc").stream().anyMatch(p -> "31".equals(p.get("yx_func"))));
        for (Map<String, String> pingback : GameServer.requests("/v5/yx/yxfc")) {
            if ("31".equals(pingback.get("yx_func"))) return pingback.get("fail_type");
        }
        return null;
    }

    @Test
    public void updateIsDownloadedCheckedAndPutInPlace() throws Exception {
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 2, update, "0");
        runService();
        assertEquals(GamePluginDownload.getFileMD5(update), GamePluginDownload.getFileMD5(GameDevice.installedPlugin()));
        assertEquals(GamePluginDownload.getFileMD5(update), GamePluginDownload.getPluginMd5(app));
        assertEquals("2", GamePluginDownload.getPluginVersionCode(app));
        // The check sends the installed plugin's version code, 1, as apk_version.
        assertEquals("1", GameServer.requests("/sdk/android/plugin/update").get(0).get("apk_version"));
    }

    @Test
    public void noUpdateStops() throws Exception {
        runService();
        // Without an offer nothing is recorded, so the version code stays empty.
        assertEquals("", GamePluginDownload.getPluginVersionCode(app));
    }

    @Test
    public void forcedUpdateOpensTheUpdateScreen() throws Exception {
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 2, update, "1");
        runService();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(GamePluginUpdateActivity.class.getName(), screen.getComponent().getClassName());
        // The screen gets the offered version code, the installed plugin's version name and the
        // offered file's url.
        assertEquals("2", screen.getStringExtra("plugin_version"));
        assertEquals("v1.0.0", screen.getStringExtra("versionName"));
        assertTrue(screen.getStringExtra("url").endsWith("/plugin_v2.apk"));
    }

    @Test
    public void md5MismatchIsPingedBack() throws Exception {
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 2, update, "0");
        // Appending one zero byte changes the file's MD5 so it no longer matches the offer.
        try (FileOutputStream out = new FileOutputStream(update, true)) {
            out.write(0);
        }
        runService();
        assertEquals("15", failType());
        // A rejected download records no version code.
        assertEquals("", GamePluginDownload.getPluginVersionCode(app));
    }

    @Test
    public void versionMismatchIsPingedBack() throws Exception {
        // Offering version code 3 for a file whose version code is 2 fails the version check.
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 3, update, "0");
        runService();
        assertEquals("17", failType());
    }

    @Test
    public void networkErrorIsPingedBack() throws Exception {
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 2, update, "0");
        // Deleting the offered file leaves the server nothing to send, which the service reports
        // as a network error.
        update.delete();
        runService();
        assertEquals("2", failType());
    }
}
