/*
 * Runs the whole example game in order. It prepares the device, offers the ad plugin on GameServer
 * so the ad SDK can download it, starts the activity and waits for KIYU init. Then it runs the
 * other calls until a "single pay" line appears, and runs the ads until a "video ads" line
 * appears.
 */
package com.selnorio.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the example game: 004's three entry classes from its assets (the ad plugin downloaded), printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
    @Test
    public void run() throws Exception {
        GameDevice.prepare(true);
        com.selnorio.stubs.GameServer.offer(ExampleGameActivity.GAME_ID, "5.8.0", 1, new java.io.File(GameDevice.ASSETS, "ad_plugin.apk"), "0");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        GameDevice.until(() -> ExampleGameActivity.results.contains("kiyu init: success"));
        game.runTheOthers();
        GameDevice.until(() -> ExampleGameActivity.results.stream().anyMatch(r -> r.startsWith("single pay")));
        game.runAds();
        GameDevice.until(() -> ExampleGameActivity.results.stream().anyMatch(r -> r.startsWith("video ads")));
    }
}
