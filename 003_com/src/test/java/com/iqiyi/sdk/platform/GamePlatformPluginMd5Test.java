/*
 * Plants a wrong three-byte plugin file and a recorded md5 of "0000" before launch, then expects
 * init to succeed. The recorded md5 must then equal the md5 of the file on disk, which proves the
 * file was replaced from the assets. Writing the stale record before startGame matters, because
 * init reads it only at start.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GamePluginManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A recorded plugin whose md5 no longer matches is copied again from the assets (a JVM of its own: the plugin path is fixed per process). */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformPluginMd5Test {

    private final Application app = RuntimeEnvironment.getApplication();

    private static File plugin() {
        return new File(GamePluginManager.getPluginPath(RuntimeEnvironment.getApplication()) + "/com.selnorio.sdk.apk");
    }

    private Activity startGame() throws Exception {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        return game;
    }

    @Test
    public void recordedPluginWithOtherMd5IsCopiedAgain() throws Exception {
        GameDevice.prepare(true);
        plugin().getParentFile().mkdirs();
        // Wrong contents in the exact file init would otherwise keep.
        Files.write(plugin().toPath(), new byte[] {1, 2, 3});
        // A record that cannot match any real file's md5.
        GamePluginManager.savePluginMd5(app, "0000", "8.8.0");
        startGame();
        assertEquals("init: success", ExampleGameActivity.results.get(0));
        assertEquals(GamePluginManager.getFileMD5(plugin()), GamePluginManager.getPluginMd5(app));
    }
}
