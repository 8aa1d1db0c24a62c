/*
 * Stand-in for the maker's Taiwan plugin controller (com.gamesdk.tw.controller.OpenController, inside the plugin
 * APK com.ppsgame.sdk): its sign-in and billing service. Not rebuilt: it answers from the call's input and calls the
 * game's listener (codes as 002's GameSDKResultCode: 1 logged in, 2 paid, 3 unpaid, 4 server id, 5 role id, 6 money,
 * 10 done). Payment answers unpaid unless a test's own call to setPaymentApproved switches it.
 */
package com.gamesdk.tw.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvifen.sdk.platform.GamePlatformKIYUApi;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;

import java.util.ArrayList;
import java.util.List;

public class OpenController implements GamePlatformKIYUApi {

    private static boolean paymentApproved;

    private String gameId;
    private boolean googlePay;
    private String uid;
    public final List<String> shown = new ArrayList<>();

    /** The billing service's answer; only a test's own call switches it. */
    public static void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    @Override
    public int initPlatform(Activity activity, String gameId, boolean isGooglePay, GamePlatformInitListener initListener) {
        this.gameId = gameId;
        this.googlePay = isGooglePay;
        if (initListener != null) initListener.onSuccess();
        return 10;
    }

    private int signIn(String next, GamePlatformListener listener) {
        uid = next;
        if (listener != null) listener.callback(1, uid);
        return 10;
    }

    @Override
    public int kiyuUserLogin(Activity activity, GamePlatformListener listener) {
        return signIn("tw_" + gameId, listener);
    }

    @Override
    public int kiyuUserLogout(Activity activity, GamePlatformListener listener) {
        if (uid == null) return 0;
        uid = null;
        if (listener != null) listener.callback(10, "logout");
        return 10;
    }

    @Override
    public int kiyuUserAccountCenter(Activity activity, GamePlatformListener listener) {
        if (uid == null) return 0;
        shown.add("accountCenter");
        if (listener != null) listener.callback(10, uid);
        return 10;
    }

    @Override
    public int kiyuChangeAccount(Activity activity, GamePlatformListener listener) {
        return signIn((uid == null ? "tw_" + gameId : uid) + "_next", listener);
    }

    @Override
    public boolean isLogin() {
        return uid != null;
    }

    private int pay(String serverId, String roleId, int money, GamePlatformListener listener) {
        int result;
        if (uid == null) result = 0;
        else if (TextUtils.isEmpty(serverId)) result = 4;
        else if (TextUtils.isEmpty(roleId)) result = 5;
        else if (money <= 0) result = 6;
        else result = paymentApproved ? 2 : 3;
        if (listener != null) listener.callback(result, roleId + "@" + serverId + ":" + money);
        return 10;
    }

    @Override
    public void payment(Activity activity, String serverId, String roleId, int money, String devInfo, GamePlatformListener listener) {
        pay(serverId, roleId, money, listener);
    }

    @Override
    public int createRole(Context context, String serverId) {
        if (uid == null) return 0;
        return TextUtils.isEmpty(serverId) ? 4 : 10;
    }

    @Override
    public int enterGame(Context context, String serverId) {
        return createRole(context, serverId);
    }

    @Override
    public int googlePlay(Activity activity, String sku, int money, String roleId, String serverId, String userData, GamePlatformListener listener) {
        if (!googlePay || TextUtils.isEmpty(sku)) {
            if (listener != null) listener.callback(21, sku);
            return 21;
        }
        return pay(serverId, roleId, money, listener);
    }

    @Override
    public void initSliderBar(Activity activity) {
        shown.add("sliderBar");
    }

    @Override
    public void mycardPay(Activity activity, String serverId, String roleId, int money, String devInfo, GamePlatformListener payListener) {
        pay(serverId, roleId, money, payListener);
    }

    @Override
    public void molPay(Activity activity, String serverId, String roleId, int money, String currency, String devInfo, GamePlatformListener payListener) {
        pay(serverId, roleId, TextUtils.isEmpty(currency) ? 0 : money, payListener);
    }
}
