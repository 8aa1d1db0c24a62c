/*
 * Initialises GameSingleSDKPlatform, then makes payments before and after OpenController's static
 * approval switch, asks for a missed order and exits. Every outcome is collected in
 * ExampleGameActivity.results in call order. Nothing waits after init, so the exact expected list
 * shows each callback runs before its call returns. The view calls are checked through the shown
 * list of the OpenController held in the platform's api field.
 */
package com.selnorio.single.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pps.single.sdk.controller.OpenController;
import com.selnorio.example.ExampleGameActivity;
import com.selnorio.example.GameDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** GameSingleSDKPlatform prepares PPSGameSingleSDK, reports through SDKInitListener and hands the calls on. */
@RunWith(RobolectricTestRunner.class)
public class GameSingleSDKPlatformTest {

    @Test
    public void initPaymentsMissedOrderExitAndViews() throws Exception {
        GameDevice.prepare(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shared static list is used so that PAY's printed lines and this test's own lines
        // land in one sequence; it is cleared first.
        final List<String> results = ExampleGameActivity.results;
        results.clear();
        GameSingleSDKPlatform single = GameSingleSDKPlatform.getInstance();
        single.initSDK(game, ExampleGameActivity.GAME_ID, new SDKInitListener() {
            @Override
            public void onSuccess() {
                results.add("init");
            }

            @Override
            public void onFail(String errMsg) {
                results.add("fail " + errMsg);
            }
        });
        GameDevice.until(() -> !results.isEmpty());
        assertEquals("init", results.get(0));
        assertEquals("v5.8.1", single.getSDKVersion(game));

        // Before approval this payment fails as "single pay: fail 1 unpaid"; the next two, after
        // approval, succeed with order ids 2 and 3.
        single.payment(game, "coins", ExampleGameActivity.PAY);
        OpenController.setPaymentApproved(true);
        single.alipay(game, 6, "coins", ExampleGameActivity.PAY);
        single.payment(game, 6, "coins", GamePayApi.PaymentType.WEBCHAT, ExampleGameActivity.PAY);
        // The missed order reported is 1, the id of the first, unpaid payment.
        single.dealMissOrder(game, new SDKMissOrderCallback() {
            @Override
            public void onSuccess(String orderId) {
                results.add("missed " + orderId);
            }

            @Override
            public void onFail(String error) {
                results.add("missed none");
            }
        });
        single.exitGame(game, new SDKExitCallback() {
            @Override
            public void onSuccess() {
                results.add("exit");
            }

            @Override
            public void onFail() {
                results.add("exit fail");
            }
        });
        assertEquals(List.of("init", "single pay: fail 1 unpaid", "single pay: success 2 ALIPAY", "single pay: success 3 WEBCHAT",
                "missed 1", "exit"), results);

        single.showSliderBar(game);
        single.showVideo(game);
        single.showPopUpAdView(game);
        single.showBannerAdView(game);
        single.showRecommondAdView(game);
        // Reads the instance field api by reflection; for this platform it holds an
        // OpenController.
        OpenController plugin = ReflectionHelpers.getField(single, "api");
        assertEquals(List.of("sliderBar", "video", "popUp", "banner", "recommond"), plugin.shown);
    }
}
