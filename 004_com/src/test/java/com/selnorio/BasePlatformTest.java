/*
 * Drives BasePlatform's plugin preparation through three cases: an installed plugin whose recorded
 * MD5 no longer matches, a recorded plugin that cannot load, and a plugin with no bundled asset
 * that must come from GameServer. Outcomes arrive through GamePlatformInitListener callbacks
 * printed into ExampleGameActivity.results, which setUp clears. Each test waits on that list with
 * GameDevice.until, then compares exact strings. DownloadingPlatform names a plugin file that is
 * absent from the assets, so the download branch runs.
 */
package com.selnorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.belvifen.sdk.platform.KIYUGamePlatform;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.internal.GamePluginManager;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Branches of 004's BasePlatform: a recorded plugin that no longer matches, a plugin the game did not ship. */
@RunWith(RobolectricTestRunner.class)
public class BasePlatformTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity game;
    /**
     * Records "success" or "fail " plus the message, the exact forms the assertions compare.
     */
    private final GamePlatformInitListener print = new GamePlatformInitListener() {
        @Override
        public void onSuccess() {
            ExampleGameActivity.print("success");
        }

        @Override
        public void onFail(String message) {
            ExampleGameActivity.print("fail " + message);
        }
    };

    /** An SDK platform class whose plugin is not among the game's assets: BasePlatform downloads it. */
    private static class DownloadingPlatform extends BasePlatform {
        /**
         * Sets the static GameConfigs game id and plugin file name, then stores the listener in
         * BasePlatform's listener field before handleDownload starts, so the outcome can reach it.
         */
        void initPlatform(Activity activity, GamePlatformInitListener initListener) {
            GameConfigs.GAMEID = ExampleGameActivity.GAME_ID;
            GameConfigs.PLUGIN_FILE_NAME = "PPSGameSDK_absent";
            listener = initListener;
            handleDownload(activity, GameConfigs.GAMEID);
        }

        @Override
        protected boolean loadPlugin(Activity activity, String gameid, File plugin) {
            return GamePluginManager.getInstance(activity).loadApk(plugin.getAbsolutePath()) != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // results is static and shared, so it is cleared to keep lines from earlier tests out of
        // index 0.
        GameDevice.prepare(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ExampleGameActivity.results.clear();
    }

    @Test
    public void recordedPluginWithOtherMd5IsCopiedAgain() throws Exception {
        File plugin = GameDevice.plugin("PPSGameSDK_tw");
        // Overwrites the plugin with three bytes and records MD5 "0000", which matches nothing, so
        // init must treat the file as stale and copy the asset again. The last assertion shows the
        // record now matches the fresh copy.
        Files.write(plugin.toPath(), new byte[] {1, 2, 3});
        GamePluginDownload.savePluginMd5(app, "0000", "5.8.0");
        KIYUGamePlatform.getInstance().initPlatform(game, ExampleGameActivity.GAME_ID, false, new GamePlatformInitListener() {
            @Override
            public void onSuccess() {
                ExampleGameActivity.print("kiyu init: success");
            }

            @Override
            public void onFail(String message) {
                ExampleGameActivity.print("kiyu init: fail " + message);
            }
        });
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        assertEquals("kiyu init: success", ExampleGameActivity.results.get(0));
        // The plugin path lies under the app's files directory.
        assertTrue(plugin.getPath().startsWith(app.getFilesDir().getPath()));
        assertEquals(GamePluginDownload.getFileMD5(plugin), GamePluginDownload.getPluginMd5(app));
    }

    @Test
    public void recordedPluginThatDoesNotLoadFails() throws Exception {
        File plugin = GameDevice.plugin("PPSGameSDK_absent");
        Files.write(plugin.toPath(), new byte[] {1, 2, 3});
        // This time the recorded MD5 is the three-byte file's own, so the file counts as current
        // and is not replaced, and loading it fails.
        GamePluginDownload.savePluginMd5(app, GamePluginDownload.getFileMD5(plugin), "5.8.0");
        new DownloadingPlatform().initPlatform(game, print);
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        assertEquals("fail plugin load  error", ExampleGameActivity.results.get(0));
    }

    @Test
    public void missingAssetIsDownloadedOrFails() throws Exception {
        // Nothing is bundled or offered yet, so the first attempt ends with the download failure
        // message.
        new DownloadingPlatform().initPlatform(game, print);
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        assertEquals("fail download plugin fail", ExampleGameActivity.results.get(0));

        // Offers tw_v2.apk as version 2 for this game and SDK 5.8.0, so the second attempt
        // downloads it as PPSGameSDK_absent and records its MD5.
        GameServer.offer(ExampleGameActivity.GAME_ID, "5.8.0", 2, new File(GameDevice.ASSETS, "tw_v2.apk"), "0");
        new DownloadingPlatform().initPlatform(game, print);
        // Waits for a second line, because the earlier failure still sits at index 0.
        GameDevice.until(() -> ExampleGameActivity.results.size() == 2);
        assertEquals("success", ExampleGameActivity.results.get(1));
        assertEquals(GamePluginDownload.getFileMD5(GameDevice.plugin("PPSGameSDK_absent")), GamePluginDownload.getPluginMd5(app));
    }
}
