/*
 * Deletes the copied plugin apk right after launch, then waits until the service is bound and runs
 * the looper. After that, login, payment and createRole must all return INITSDKERROR and the user
 * must stay logged out. Because results stays empty, the game also receives no callback.
 */
package com.iqiyi.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;
import com.selnorio.plugin.utils.GamePluginManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** When the plugin can't be loaded, the service answers INITSDKERROR (9) as its code says. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformPluginMissingTest {

    @Test
    public void callsAnswerInitSdkError() throws Exception {
        GameDevice.prepare(true);
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The delete must succeed, proving the copy had already happened during activity setup.
        assertTrue(new File(GamePluginManager.getPluginPath(game) + "/com.selnorio.sdk.apk").delete());
        // Waits for the binding so the calls below reach the service instead of failing earlier.
        GameDevice.until(() -> !shadowOf(game.getApplication()).getBoundServiceConnections().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameSDKResultCode.INITSDKERROR, GamePlatform.getInstance().iqiyiUserLogin(game));
        assertEquals(GameSDKResultCode.INITSDKERROR, GamePlatform.getInstance().iqiyiPayment(game, 6, "r", "s", "d", "o"));
        assertEquals(GameSDKResultCode.INITSDKERROR, GamePlatform.getInstance().createRole(game, "s", "east", "role1"));
        assertFalse(GamePlatform.getInstance().isLogin());
        assertTrue(ExampleGameActivity.results.isEmpty());
    }
}
