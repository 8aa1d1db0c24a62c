/*
 * Pre-sets the stored game version code, then starts the game twice to check when skin images are
 * written. With the images marked done and the stored code at 3, nothing is written. Lowering the
 * stored code to 2 makes the next start write the images and store 3 again, which shows 3 is the
 * game's own code. The second start clears results first, so startGame waits for the new init
 * answer.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GameConstants;
import com.selnorio.plugin.utils.GameUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Skin images are written once per game version code (a JVM of its own: the plugin path is fixed per process). */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformSkinTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity startGame() throws Exception {
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        return game;
    }

    private static File skin(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/selnorio/.personality_img/" + name + ".png");
    }

    @Test
    public void skinImagesWrittenOncePerGameVersionCode() throws Exception {
        GameDevice.prepare(true);
        // Marks the images as already written so only the version code decides.
        GameUtils.setPersonalityImageResourceFinish(app);
        GameUtils.setCPVersionCode(app, 3);
        startGame();
        // A matching version code means the start skips writing the images.
        assertFalse(skin(GameConstants.IQIYI_BG_SECONDARY).exists());

        GameUtils.setCPVersionCode(app, 2);
        ExampleGameActivity.results.clear();
        startGame();
        // The stored code returns to 3 only once the write has finished, so the file check waits
        // on it.
        GameDevice.until(() -> GameUtils.getCPVersionCode(app) == 3);
        assertTrue(skin(GameConstants.IQIYI_BG_SECONDARY).isFile());
    }
}
