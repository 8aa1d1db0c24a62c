/*
 * Sets up the Robolectric device that each test needs. prepare mounts external storage with free
 * space, grants or denies the storage and phone permissions, and starts and resets GameServer with
 * the example game registered. plugin gives the path where a named plugin apk is stored. until
 * pumps the main looper until a condition holds or about 20 seconds pass.
 */
package com.selnorio.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.stubs.GameServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The device the example game runs on: storage mounted with free space, permissions as asked, the game's servers up. */
public final class GameDevice {

    public static final File ASSETS = new File("target/test-assets");

    public static void prepare(boolean granted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free and available blocks on external storage, so space checks before copying
        // or downloading see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (granted) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        GameServer.start();
        // start comes before reset, and the example game's info is registered again after the
        // reset for this test.
        GameServer.reset();
        GameServer.game(ExampleGameActivity.GAME_ID, "Example", "q4", "2", "1");
    }

    public static File plugin(String name) {
        // The path is the app's plugin directory plus name and ".apk", e.g. PPSGameSDK_tw.apk.
        return new File(GamePluginDownload.getPluginPath(RuntimeEnvironment.getApplication()) + "/" + name + ".apk");
    }

    /** Runs the main looper (and its clock) until done holds; background tasks run on their own threads. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // fail throws, so a condition that never holds ends the test with "timed out".
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep gives background threads time to run between looper passes.
            Thread.sleep(20);
        }
    }
}
