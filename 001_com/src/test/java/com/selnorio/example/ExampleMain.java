package com.selnorio.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the example game: prepares the plugin from its assets and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
    @Test
    public void run() throws Exception {
        GameDevice.prepare(true);
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        GameDevice.until(() -> ExampleGameActivity.result != null);
        System.out.println("example result: " + ExampleGameActivity.result);
    }
}
