/*
 * Stand-in for the maker's single-player pay plugin controller (com.pps.single.sdk.controller.OpenController, inside
 * the plugin APK com.pps.single.sdk): its billing and ad service. Not rebuilt: orders are numbered from 1 and answer
 * unpaid unless a test's own call to setPaymentApproved switches it; unpaid orders are what dealMissOrder reports.
 */
package com.pps.single.sdk.controller;

import android.app.Activity;

import com.selnorio.single.sdk.GamePayApi;
import com.selnorio.single.sdk.SDKExitCallback;
import com.selnorio.single.sdk.SDKInitListener;
import com.selnorio.single.sdk.SDKMissOrderCallback;
import com.selnorio.single.sdk.SDKPayCallback;

import java.util.ArrayList;
import java.util.List;

public class OpenController implements GamePayApi {

    private static boolean paymentApproved;

    private String gameId;
    private int orders;
    private final List<Integer> missed = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();

    /** The billing service's answer; only a test's own call switches it. */
    public static void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    @Override
    public void initSDK(Activity activity, String gameId, SDKInitListener listener) {
        this.gameId = gameId;
        if (listener != null) listener.onSuccess();
    }

    @Override
    public void payment(Activity activity, int i_amount, String purchaseInfo, SDKPayCallback listener) {
        payment(activity, i_amount, purchaseInfo, PaymentType.ALIPAY, listener);
    }

    @Override
    public void payment(Activity activity, int i_amount, String purchaseInfo, PaymentType paymentType, SDKPayCallback listener) {
        int orderId = ++orders;
        if (i_amount < 0) {
            listener.onFail(String.valueOf(orderId), "amount error");
        } else if (paymentApproved) {
            listener.onSuccess(gameId + ":" + purchaseInfo, orderId, paymentType.name());
        } else {
            missed.add(orderId);
            listener.onFail(String.valueOf(orderId), "unpaid");
        }
    }

    @Override
    public void dealMissOrder(Activity activity, SDKMissOrderCallback listener) {
        if (missed.isEmpty()) {
            listener.onFail("no missing order");
        } else {
            listener.onSuccess(String.valueOf(missed.remove(0)));
        }
    }

    @Override
    public void exitGame(Activity activity, SDKExitCallback exitCallback) {
        exitCallback.onSuccess();
    }

    @Override
    public void showSliderBar(Activity activity) {
        shown.add("sliderBar");
    }

    @Override
    public void showVideo(Activity activity) {
        shown.add("video");
    }

    @Override
    public void showPopUpAdView(Activity activity) {
        shown.add("popUp");
    }

    @Override
    public void showBannerAdView(Activity activity) {
        shown.add("banner");
    }

    @Override
    public void showRecommondAdView(Activity activity) {
        shown.add("recommond");
    }
}
