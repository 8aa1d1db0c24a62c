package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A login configuration file that can't be parsed keeps the default login types (a JVM of its own, as the config is read once). */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformBadConfigTest {

    @Test
    public void malformedLoginConfigurationStillInitialises() throws Exception {
        GameDevice.prepare(true);
        File config = new File(Environment.getExternalStorageDirectory() + "/selnorio/.cg_cfg/config.json");
        config.getParentFile().mkdirs();
        // This JSON is cut off and fails to parse. Init must still report success.
        Files.write(config.toPath(), "{\"third\":".getBytes());
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        GameDevice.until(() -> !ExampleGameActivity.results.isEmpty());
        // The first result is always the init outcome.
        assertEquals("init: success", ExampleGameActivity.results.get(0));
    }
}
