/*
 * Payment SDK contract covering initialization, payment with or without an explicit PaymentType, a
 * missed-order call, game exit, and slider bar and ad display, with results for the callback
 * methods delivered through the listener passed in.
 */
package com.selnorio.single.sdk;

import android.app.Activity;

public interface GamePayApi {
    enum PaymentType { ALIPAY, BANKCARD, WEBCHAT}
    public void initSDK(Activity activity, String gameId, final SDKInitListener listener);

    /**
     * Overload without a PaymentType; the next one takes the method explicitly.
     */
    public void payment(final Activity activity, int i_amount, String purchaseInfo,
            final SDKPayCallback listener);

    public void payment(final Activity activity, int i_amount, String purchaseInfo,
            PaymentType paymentType, SDKPayCallback listener);

    public void dealMissOrder(final Activity activity, SDKMissOrderCallback listener);

    public void exitGame(final Activity activity, final SDKExitCallback exitCallback);

    public void showSliderBar(Activity activity);

    public void showVideo(Activity activity);

    public void showPopUpAdView(final Activity activity);

    public void showBannerAdView(Activity activity);

    public void showRecommondAdView(Activity activity);
}
