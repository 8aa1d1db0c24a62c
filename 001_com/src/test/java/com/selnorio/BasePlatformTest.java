/*
 * Robolectric tests that start the example game and check how plugin preparation ends: reusing an
 * installed plugin whose recorded MD5 matches, copying it from the assets otherwise, downloading
 * it from the stub server when the asset is absent, and the failure messages for a bad plugin, a
 * failed download, no free space and refused permissions. Each test first resets the device
 * through GameDevice.prepare(true); startGame builds the activity and pumps the main looper until
 * the static ExampleGameActivity.result holds the listener's answer. The recorded MD5 and version
 * codes live in GamePluginDownload's stored state, which tests both seed and inspect.
 */
package com.selnorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.GamePluginUpdateService;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** A BasePlatform subclass prepares the plugin (reuse, copy from the assets, download) and loads it. */
@RunWith(RobolectricTestRunner.class)
public class BasePlatformTest {

    /**
     * The same Application the code under test uses, so shadowOf(app) sees the services it starts
     * and the permissions granted on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Grants the permissions, mounts storage with free space and restores PLUGIN_FILE_NAME,
        // which some tests set to "absent".
        GameDevice.prepare(true);
    }

    private Activity startGame() throws Exception {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Preparation finishes asynchronously, so the looper is pumped until the listener has
        // answered; until fails the test after 20 seconds.
        GameDevice.until(() -> ExampleGameActivity.result != null);
        return game;
    }

    private File installAssetPlugin(String md5, String versionCode) throws Exception {
        File plugin = GameDevice.installedPlugin();
        Files.copy(new File(GameDevice.ASSETS, "com.ppsgame.sdk.apk").toPath(), plugin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A fixed modification time marks this copy: if preparation copies the asset again, the
        // time changes.
        plugin.setLastModified(1000000L);
        // Seeds the record as if an earlier run had installed this file with the given MD5, SDK
        // version "6.3.0" and version code.
        GamePluginDownload.savePluginMd5(app, md5, "6.3.0");
        GamePluginDownload.savePluginVersionCode(app, versionCode);
        return plugin;
    }

    @Test
    public void assetPluginIsCopiedRecordedLoadedAndUpdateServiceStarted() throws Exception {
        startGame();
        assertEquals("success", ExampleGameActivity.result);
        File plugin = GameDevice.installedPlugin();
        assertTrue(plugin.getPath().startsWith(app.getFilesDir().getPath()));
        assertEquals(GamePluginDownload.getFileMD5(plugin), GamePluginDownload.getPluginMd5(app));
        assertEquals("6.3.0", GamePluginDownload.getPluginSdkVersion(app));
        // A successful load starts the background update service.
        assertEquals(GamePluginUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void recordedMatchingPluginIsReusedAndMismatchIsCopiedAgain() throws Exception {
        // The recorded MD5 equals the file's, so the file is reused and keeps its marked time.
        File plugin = installAssetPlugin(GamePluginDownload.getFileMD5(new File(GameDevice.ASSETS, "com.ppsgame.sdk.apk")), "1");
        startGame();
        assertEquals("success", ExampleGameActivity.result);
        assertEquals(1000000L, plugin.lastModified());

        // A recorded MD5 that differs from the file's makes preparation copy the asset again,
        // which changes the time and re-records the MD5.
        installAssetPlugin("0000", "1");
        startGame();
        assertEquals("success", ExampleGameActivity.result);
        assertNotEquals(1000000L, plugin.lastModified());
        assertEquals(GamePluginDownload.getFileMD5(plugin), GamePluginDownload.getPluginMd5(app));
    }

    @Test
    public void missingAssetIsDownloadedCheckedAndLoaded() throws Exception {
        GameConfigs.PLUGIN_FILE_NAME = "absent";
        // With no asset under that name the plugin must come from the server, which offers version
        // code 2 of plugin_v2.apk without forcing the update.
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 2, new File(GameDevice.ASSETS, "plugin_v2.apk"), "0");
        startGame();
        assertEquals("success", ExampleGameActivity.result);
        // Both the downloaded file's version code and the recorded one must be 2.
        assertEquals("2", GamePluginDownload.getPluginFileVersionCode(app));
        assertEquals("2", GamePluginDownload.getPluginVersionCode(app));
    }

    @Test
    public void pluginThatDoesNotLoadFailsInit() throws Exception {
        // The flag is static, so it is restored in finally to keep it from leaking into later
        // tests.
        GamePlatformConstans.DEBUG = true;
        try {
            // Three bytes are no package archive, so loadPlugin's getPackageArchiveInfo returns
            // null and the load fails.
            Files.write(GameDevice.installedPlugin().toPath(), new byte[] {1, 2, 3});
            startGame();
            assertEquals("fail: plugin load  error", ExampleGameActivity.result);
        } finally {
            GamePlatformConstans.DEBUG = false;
        }
    }

    @Test
    public void downloadFailingItsCheckOrWithoutUpdateFails() throws Exception {
        GameConfigs.PLUGIN_FILE_NAME = "absent";
        startGame();
        // With no offer on the server there is nothing to download.
        assertEquals("fail: download plugin fail", ExampleGameActivity.result);

        // The offer claims version code 3 for a file whose version code the download test reads as
        // 2, so the check after download fails.
        GameServer.offer(ExampleGameActivity.GAME_ID, "6.3.0", 3, new File(GameDevice.ASSETS, "plugin_v2.apk"), "0");
        startGame();
        assertEquals("fail: download plugin fail", ExampleGameActivity.result);
    }

    @Test
    public void noFreeSpaceFails() throws Exception {
        // Zero free and available blocks leave no room for the plugin; the expected text is built
        // with the same getter, so it follows the configured country.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        startGame();
        assertEquals("fail: " + GameConfigs.getSpaceErrorString(), ExampleGameActivity.result);
    }

    @Test
    public void permissionAskedThenRefusedOrAllowed() throws Exception {
        // Denied permissions make initPlatform open PermissionCheckActivity instead of preparing
        // the plugin.
        GameDevice.prepare(false);
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        for (int grant : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Cleared before each round so until waits for this round's answer.
            ExampleGameActivity.result = null;
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Intent asked = shadowOf(game).getNextStartedActivity();
            assertEquals(PermissionCheckActivity.class.getName(), asked.getComponent().getClassName());
            PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class, asked).setup().get();
            // The grant is applied to the app before the callback so the permission state agrees
            // with the reported result.
            if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permissions);
            check.onRequestPermissionsResult(110, permissions, new int[] {grant, grant});
            GameDevice.until(() -> ExampleGameActivity.result != null);
            if (grant == PackageManager.PERMISSION_DENIED) {
                // A refusal ends init with the fail message and also shows that text as a toast.
                assertEquals("fail: 取消了授权", ExampleGameActivity.result);
                assertEquals("取消了授权", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("success", ExampleGameActivity.result);
            }
        }
    }
}
