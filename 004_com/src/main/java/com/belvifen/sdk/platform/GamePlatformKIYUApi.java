package com.belvifen.sdk.platform;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;

/**
 * Contract for the plugin's controller class. KIYUGamePlatform loads that class by reflection and
 * casts it to this type, so these signatures must match the plugin exactly.
 */
public interface GamePlatformKIYUApi {

    /**
     * The host passes its stored isGooglePay flag here along with a null listener, so the plugin's
     * init result is not forwarded through this call.
     */
    int initPlatform(final Activity activity, String gameId, boolean isGooglePay, final GamePlatformInitListener initListener);

    int kiyuUserLogin(final Activity activity, final GamePlatformListener listener);

    int kiyuUserLogout(final Activity activity, final GamePlatformListener listener);

    int kiyuUserAccountCenter(final Activity activity, final GamePlatformListener listener);

    int kiyuChangeAccount(final Activity activity, final GamePlatformListener listener);

    boolean isLogin();

    void payment(final Activity activity, String serverId, String roleId, int money, String devInfo,
                 final GamePlatformListener listener);

    int createRole(Context context, String serverId);

    int enterGame(Context context, String serverId);

    /**
     * SKUID玩法
     *
     * @param activity
     * @param sku
     * @param money
     * @param roleId
     * @param serverId
     * @param userData
     * @param listener
     * @return
     */
    int googlePlay(Activity activity, String sku, int money, String roleId, String serverId, String userData, GamePlatformListener listener);

    void initSliderBar(Activity activity);

    /**
     * 台灣
     * MyCard 支付,
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param money
     * @param devInfo
     * @param payListener
     */
    void mycardPay(final Activity activity, String serverId, String roleId, int money, String devInfo, final GamePlatformListener payListener);

    /**
     * 台灣
     * Mol 支付,
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param money
     * @param currency
     * @param devInfo
     * @param payListener
     */
    void molPay(final Activity activity, String serverId, String roleId, int money, String currency, String devInfo, final GamePlatformListener payListener);

}
