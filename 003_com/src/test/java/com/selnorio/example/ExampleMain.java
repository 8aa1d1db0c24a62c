package com.selnorio.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the example game: initialises 003 from its assets, logs in and pays, printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
    @Test
    public void run() throws Exception {
        GameDevice.prepare(true);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Must wait for init success, since the listeners that print login and payment results are
        // added there.
        GameDevice.until(() -> ExampleGameActivity.results.contains("init: success"));
        game.loginAndPay();
        // "leavePlatform" is the last line the run waits for.
        GameDevice.until(() -> ExampleGameActivity.results.contains("leavePlatform"));
    }
}
