/*
 * Logs in, then calls onServiceDisconnected on the first bound connection to act as a dead
 * service. Right away the SDK must refuse payment with INITSDKERROR and report no login. It then
 * binds again, which gives a new OpenController, and logs in again on its own.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;
import android.os.Looper;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.sdk.controller.OpenController;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After the service dies the SDK binds again, and logs in again when a login was under way. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformServiceDeathTest {

    @Test
    public void serviceDeathRebindsAndLogsInAgain() throws Exception {
        GameDevice.prepare(true);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        List<String> results = ExampleGameActivity.results;
        GameDevice.until(() -> results.contains("init: success"));
        GamePlatform.getInstance().iqiyiUserLogin(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing old lines means the login line awaited below can only come from the automatic
        // second login.
        results.clear();
        // Kept so the wait can tell when a new binding has created another controller.
        OpenController before = OpenController.current();
        ServiceConnection connection = shadowOf(game.getApplication()).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(null);
        assertEquals(GameSDKResultCode.INITSDKERROR, GamePlatform.getInstance().iqiyiPayment(game, 6, "r", "s", "d", "o"));
        assertFalse(GamePlatform.getInstance().isLogin());
        GameDevice.until(() -> OpenController.current() != before && results.contains("login: 1 3003_8.8.0"));
        // The flag stays set after the second login, as GameConfigs.isDoLoginAction.
        assertTrue(GameConfigs.isDoLoginAction);
    }
}
