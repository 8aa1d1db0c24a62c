/*
 * Checks the full cold start of the example game: init reports success, and the plugin apk is
 * copied under the app's files directory with its md5 and versions recorded. It also checks the
 * values the crash reporter was started with, the skin colour handed to the plugin, the skin
 * images on external storage and the first request to the statistics endpoint.
 * refusedPermissionFails instead answers the permission screen with denials and expects init to
 * fail with the permission text.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.iqiyi.game.bingo.Bingo;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GameConstants;
import com.selnorio.plugin.utils.GamePluginManager;
import com.selnorio.sdk.controller.OpenController;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.qiyi.video.DeviceId;

/**
 * initPlatform writes the skin images, reads the login configuration, copies and records the plugin, binds the
 * service, loads the plugin, hands it the skin colours and reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformInitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Location where the plugin apk is copied, built from GamePluginManager.getPluginPath.
     */
    private static File plugin() {
        return new File(GamePluginManager.getPluginPath(RuntimeEnvironment.getApplication()) + "/com.selnorio.sdk.apk");
    }

    /**
     * Returns once the game has logged its first result, which is the init answer.
     */
    private Activity startGame() throws Exception {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        return game;
    }

    @Test
    public void pluginCopiedRecordedLoadedAndReported() throws Exception {
        GameDevice.prepare(true);
        startGame();
        assertEquals("init: success", ExampleGameActivity.results.get(0));
        assertTrue(plugin().getPath().startsWith(app.getFilesDir().getPath()));
        // The recorded md5 must match the copied file's md5, so the next start can detect a
        // changed file.
        assertEquals(GamePluginManager.getFileMD5(plugin()), GamePluginManager.getPluginMd5(app));
        assertEquals("8.8.0", GamePluginManager.getPluginSdkVersion(app));
        assertEquals("880", GamePluginManager.getPluginVersionCode(app));
        assertEquals("v8.8.0", GamePlatformConstans.SDKVERSION);
        // Bingo's start map must carry the game id, the plugin's sdk versions and the game's
        // channel.
        Map<String, String> crash = Bingo.getInstance().startedWith();
        assertEquals(ExampleGameActivity.GAME_ID, crash.get("game_id2"));
        assertEquals("8.8.0", crash.get("sdk_mver"));
        assertEquals("8.8.0", crash.get("sdk_ver"));
        assertEquals("example_channel", crash.get("qd_source"));
        // The title colour arrives as an ARGB int, 0xFF333333 for this game.
        assertEquals(Integer.valueOf(0xFF333333), OpenController.current().colors.get(GameConstants.IQIYI_COLOR_TITLE_MAIN));
        for (String image : GameConstants.IQIYI_IMGS) {
            // Images are written off the init path, so each file is polled until it exists.
            GameDevice.until(() -> skin(image).isFile());
        }
        // The request is sent asynchronously; the first one must carry yx_func "2", the game name
        // and both DeviceId values.
        GameDevice.until(() -> !GameServer.requests("/v5/yx/yxfc").isEmpty());
        Map<String, String> pingback = GameServer.requests("/v5/yx/yxfc").get(0);
        assertEquals("2", pingback.get("yx_func"));
        assertEquals("Example", pingback.get("game_name"));
        assertEquals(DeviceId.getIQID(app), pingback.get("iqid"));
        assertEquals(DeviceId.getRID(app), pingback.get("rid"));
    }

    private static File skin(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/selnorio/.personality_img/" + name + ".png");
    }

    @Test
    public void refusedPermissionFails() throws Exception {
        // prepare(false) leaves permissions ungranted, so the game starts PermissionCheckActivity;
        // the test picks up that intent and answers it with two denials.
        GameDevice.prepare(false);
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Intent asked = shadowOf(game).getNextStartedActivity();
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class, asked).setup().get();
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        int denied = PackageManager.PERMISSION_DENIED;
        check.onRequestPermissionsResult(110, permissions, new int[] {denied, denied});
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        // The failure text is GameConfigs.getUnPermissionString in its non-Taiwan form, shown as a
        // toast as well as in the result.
        assertEquals("init: fail 取消了授权", ExampleGameActivity.results.get(0));
        assertEquals("取消了授权", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
    }
}
