package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A login configuration that can't be read at all keeps the default login types (a JVM of its own, as the config is read once). */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformUnreadableConfigTest {

    @Test
    public void unreadableLoginConfigurationStillInitialises() throws Exception {
        GameDevice.prepare(true);
        // A directory at the config path cannot be read as a file. Init must still succeed.
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/selnorio/.cg_cfg/config.json").mkdirs());
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        assertEquals("init: success", ExampleGameActivity.results.get(0));
    }
}
