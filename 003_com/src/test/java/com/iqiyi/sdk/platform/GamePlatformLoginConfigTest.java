/*
 * Writes a login configuration to external storage before the game starts, then checks that
 * getQIYIType reports login types hidden as the file says. The file has to be in place before
 * launch because init reads it. The login call that follows makes the flags visible in
 * getQIYIType.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login configuration file hides login types (a JVM of its own: the plugin path is fixed per process). */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformLoginConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity startGame() throws Exception {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        return game;
    }

    @Test
    public void loginConfigurationHidesLoginTypes() throws Exception {
        GameDevice.prepare(true);
        // Path under external storage where init looks for the login configuration.
        File config = new File(Environment.getExternalStorageDirectory() + "/selnorio/.cg_cfg/config.json");
        config.getParentFile().mkdirs();
        // Values are the strings "0" and "1"; the asserts expect "third" at "0" to be hidden and
        // "iqiyi" at "1" to be shown.
        Files.write(config.toPath(), "{\"third\":\"0\",\"iqiyi\":\"1\",\"qq\":\"0\",\"wechat\":\"1\"}".getBytes());
        Activity game = startGame();
        GamePlatform.getInstance().iqiyiUserLogin(game);
        JSONObject info = GamePlatform.getInstance().getQIYIType();
        assertTrue(info.getBoolean("thirdLoginHidden"));
        assertFalse(info.getBoolean("iqiyiLoginHidden"));
    }
}
