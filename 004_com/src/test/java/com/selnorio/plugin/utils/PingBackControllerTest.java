/*
 * Sends an init pingback and an update-failed pingback through PingBackController and reads both
 * back from GameServer's recorded /v5/yx/yxfc requests. Both carry the SDK version. The init
 * pingback also carries the game name and id from /production/game.info, which is requested only
 * once for both.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.stubs.GameServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 004's pingbacks carry the common parameters and the game's info, fetched once. */
@RunWith(RobolectricTestRunner.class)
public class PingBackControllerTest {

    @Test
    public void pingbacksWithGameInfo() throws Exception {
        GameDevice.prepare(true);
        Application app = RuntimeEnvironment.getApplication();
        // The game id is set directly because no platform init runs here.
        GameConfigs.GAMEID = ExampleGameActivity.GAME_ID;
        PingBackController.getInstance().beginInitPB(app);
        PingBackController.getInstance().updateFailedPB(app, "1", "17");
        // Waits until both pingbacks are recorded before reading them by index: the init one
        // first, then the failed one.
        GameDevice.until(() -> GameServer.requests("/v5/yx/yxfc").size() == 2);
        Map<String, String> init = GameServer.requests("/v5/yx/yxfc").get(0);
        assertEquals("2", init.get("yx_func"));
        assertEquals("5.8.0", init.get("sdk_mver"));
        assertEquals("Example", init.get("game_name"));
        assertEquals("q4", init.get("game_id"));
        Map<String, String> failed = GameServer.requests("/v5/yx/yxfc").get(1);
        assertEquals("17", failed.get("fail_type"));
        assertEquals("1", failed.get("update_type"));
        assertEquals(1, GameServer.requests("/production/game.info").size());
    }
}
