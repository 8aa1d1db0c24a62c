/*
 * Checks that two pingbacks from PingBackController each reach the stub server at "/v5/yx/yxfc" as
 * a separate request. The first carries the game fields and the second its own l_p_choice, while
 * "/production/game.info" is requested once across both. GameDevice.prepare starts and resets the
 * stub server, so its request lists hold only this test's traffic.
 */
package com.selnorio.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.selnorio.example.GameDevice;
import com.selnorio.stubs.GameServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each pingback is one GET with the common parameters and its own, after fetching the game's info once. */
@RunWith(RobolectricTestRunner.class)
public class PingBackControllerTest {

    @Test
    public void pingbacksCarryCommonAndOwnParametersAndGameInfoIsFetchedOnce() throws Exception {
        GameDevice.prepare(true);
        Application app = RuntimeEnvironment.getApplication();
        // With the MAC address nulled and no IMEI, the device identifier has nothing to go on,
        // which is why qiyi_id is expected to be an empty string below.
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
        PingBackController.getInstance().beginInitPB(app);
        PingBackController.getInstance().updateViewUpdateBtnClickPB(app, PingBackController.PB_L_P_CHOICE_UPDATE_RETRY);
        // until idles the main looper in 100 ms steps until both pingbacks have been recorded, and
        // fails after 20 seconds.
        GameDevice.until(() -> GameServer.requests("/v5/yx/yxfc").size() == 2);

        List<Map<String, String>> pingbacks = GameServer.requests("/v5/yx/yxfc");
        // Index 0 is read as the init pingback and index 1 as the click, so the test relies on
        // requests being recorded in the order they were sent.
        Map<String, String> init = pingbacks.get(0);
        assertEquals("2", init.get("yx_func"));
        assertEquals("6.3.0", init.get("sdk_mver"));
        assertEquals("1001", init.get("game_id2"));
        assertEquals("example_channel", init.get("qd_source"));
        assertEquals("Example", init.get("game_name"));
        assertEquals("1", init.get("game_type"));
        assertEquals("q1", init.get("game_id"));
        assertEquals("", init.get("qiyi_id")); // no IMEI, no MAC address
        Map<String, String> click = pingbacks.get(1);
        assertEquals("119", click.get("yx_func"));
        assertEquals("55", click.get("l_p_choice"));
        // Exactly one game.info request shows that the game info fetched for the first pingback is
        // reused by the second.
        assertEquals(1, GameServer.requests("/production/game.info").size());
    }
}
