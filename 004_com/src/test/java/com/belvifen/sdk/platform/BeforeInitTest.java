/*
 * Checks what the three entry classes do when called before any plugin is initialised.
 * KIYUGamePlatform's login and enter-game return 10 and isLogin is false. The single SDK's payment
 * and the ad platform's banner and version calls each show a toast instead.
 */
package com.belvifen.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.selnorio.example.ExampleGameActivity;
import com.selnorio.single.sdk.GameAdPlatform;
import com.selnorio.single.sdk.GameSingleSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Before their plugin is loaded, the three entry classes answer as their code says: 10 / false, or a toast. */
@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    @Test
    public void callsBeforeInit() {
        // A bare Activity is used, so no onCreate starts initPlatform and every entry class stays
        // uninitialised.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KIYUGamePlatform kiyu = KIYUGamePlatform.getInstance();
        assertEquals(10, kiyu.kiyuUserLogin(game, ExampleGameActivity.PRINT));
        assertEquals(10, kiyu.enterGame(game, "s1"));
        assertFalse(kiyu.isLogin());

        GameSingleSDKPlatform.getInstance().payment(game, 6, "coins", ExampleGameActivity.PAY);
        assertEquals("未初始化成功", ShadowToast.getTextOfLatestToast());
        GameAdPlatform.getInstance().showBannerAdView(game);
        // Toast counts add up across calls: payment shows the first and the banner the second.
        // getSDKVersion shows the third while returning an empty string.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", GameAdPlatform.getInstance().getSDKVersion(game));
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
