/*
 * Loads a single-player game SDK plugin and exposes its payment, ad, exit and missed-order calls.
 * initSDK fills the shared GameConfigs, routes the base class's init listener through a static
 * adapter to the caller's SDKInitListener and starts handleDownload. loadPlugin then creates the
 * plugin controller and keeps it in api. Each forwarding method calls api when present and
 * otherwise shows a "未初始化成功" toast without invoking the supplied callback.
 */
package com.selnorio.single.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.selnorio.BasePlatform;
import com.selnorio.plugin.internal.GamePluginManager;
import com.selnorio.plugin.internal.GamePluginPackage;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;

import dalvik.system.DexClassLoader;

import java.io.File;

public class GameSingleSDKPlatform extends BasePlatform implements GamePayApi {
    /**
     * getSDKVersion uses this name to find the loaded package and read its version.
     */
    private static final String PLUGIN_PAKAGE_NAME = "com.pps.single.sdk";
    /**
     * Must implement GamePayApi for the cast in loadPlugin to succeed.
     */
    private static final String PLUGIN_CLASS_NAME = "com.pps.single.sdk.controller.OpenController";
    /**
     * An instance field here, null until loadPlugin succeeds; every forwarding method checks it.
     */
    private GamePayApi api;
    private static GameSingleSDKPlatform instance;
    /**
     * Static so the static adapter below can reach it; initSDK sets it before the download starts.
     */
    private static SDKInitListener initListener;

    private GameSingleSDKPlatform() {

    }

    /**
     * 获得单机渠道SDK实例
     *
     * @return
     */
    public static GameSingleSDKPlatform getInstance() {
        if (instance == null) {
            instance = new GameSingleSDKPlatform();
        }
        return instance;
    }

    /**
     * Given to the base class as its listener; forwards success and failure to the SDKInitListener
     * stored by initSDK.
     */
    private static GamePlatformInitListener platformInitListener = new GamePlatformInitListener() {
        @Override
        public void onSuccess() {
            initListener.onSuccess();
        }
        @Override
        public void onFail(String errorMsg) {
            initListener.onFail(errorMsg);
        }
    };

    @Override
    protected boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
        try {
            // A null from loadApk means the APK could not be loaded, and the method reports false.
            GamePluginPackage pluginPackage = GamePluginManager.getInstance(activity).loadApk(pluginFile.getAbsolutePath());
            if (pluginPackage == null) {
                return false;
            }
            GamePlatformConstans.SDKVERSION = pluginPackage.packageInfo.versionName;
            DexClassLoader classLoader = pluginPackage.classLoader;
            Class<?> clazz = classLoader.loadClass(PLUGIN_CLASS_NAME);
            api = (GamePayApi) clazz.newInstance();
            // The plugin gets a null callback, so the caller learns of init only through
            // platformInitListener.
            api.initSDK(activity, gameid, null);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A reflection failure returns false here rather than deferring to the base class.
        return false;
    }

    /**
     * init
     *
     * @param activity
     * @param gameId
     * @param initListener 初始化结果回调
     */
    @Override
    public void initSDK(Activity activity, String gameId, SDKInitListener initListener) {
        GameLog.log_i("SDK VERSION : 5.8.0");

        GameConfigs.GAMEID = gameId;
        GameConfigs.PLUGIN_FILE_NAME = "PPSGameSingleSDK";
        // Marks shared configuration as single-player mode before handleDownload reads it.
        GameConfigs.SINGLE = true;
        GameConfigs.SINGLE_TYPE = 11;//单机渠道

        // Both listeners are set before handleDownload, so a result reported during the download
        // reaches the caller.
        listener = platformInitListener;
        this.initListener = initListener;

        handleDownload(activity, gameId);
    }

    /**
     * payment
     *
     * @param activity
     * @param developInfo
     * @param payListener
     */
    public void payment(final Activity activity, String developInfo, final SDKPayCallback payListener) {
        // Forwards with money fixed at 0 to the four-argument payment.
        payment(activity, 0, developInfo, payListener);
    }

    /**
     * payment
     *
     * @param activity
     * @param money         支付金额
     * @param developerInfo
     * @param payListener
     */
    @Override
    public void payment(Activity activity, int money, String developerInfo, final SDKPayCallback payListener) {
        if (api != null) {
            api.payment(activity, money, developerInfo, payListener);
        } else {
            // The toast is the only feedback: payListener is not called, so a caller waiting on it
            // gets no result.
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * payment
     *
     * @param activity
     * @param money         支付金额
     * @param developerInfo
     * @param type
     * @param payListener
     */

    @Override
    public void payment(Activity activity, int money, String developerInfo, PaymentType type, SDKPayCallback payListener) {
        if (api != null) {
            api.payment(activity, money, developerInfo, type, payListener);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝支付接口
     *
     * @param activity
     * @param money         支付金额
     * @param developerInfo
     * @param payListener
     */
    public void alipay(Activity activity, int money, String developerInfo, SDKPayCallback payListener) {
        // Goes through the five-argument payment, so an uninitialised SDK yields the same toast
        // and no callback.
        payment(activity, money, developerInfo, PaymentType.ALIPAY, payListener);
    }

    /**
     * 银行卡支付接口
     *
     * @param activity
     * @param money         支付金额
     * @param developerInfo
     * @param payListener
     */

    public void bankCard(Activity activity, int money, String developerInfo, SDKPayCallback payListener) {
        payment(activity, money, developerInfo, PaymentType.BANKCARD, payListener);
    }

    /**
     * 微信支付接口
     *
     * @param activity
     * @param money         支付金额
     * @param developerInfo
     * @param payListener
     */

    public void webchat(Activity activity, int money, String developerInfo, SDKPayCallback payListener) {
        payment(activity, money, developerInfo, PaymentType.WEBCHAT, payListener);
    }

    /**
     * 补单接口
     *
     * @param activity
     * @param missOrderListener
     */
    @Override
    public void dealMissOrder(Activity activity, SDKMissOrderCallback missOrderListener) {
        if (api != null) {
            api.dealMissOrder(activity, missOrderListener);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出游戏
     *
     * @param activity cannot null
     */
    @Override
    public void exitGame(Activity activity, SDKExitCallback exitCallback) {
        if (api != null) {
            api.exitGame(activity, exitCallback);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 悬浮窗接口
     *
     * @param activity
     */
    @Override
    public void showSliderBar(Activity activity) {
        if (api != null) {
            api.showSliderBar(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getSdkVersion SDK版本接口
     *
     * @param activity
     */
    public String getSDKVersion(Activity activity) {
        // Returns "" when the plugin is not loaded or its package is not found.
        String version = "";
        if (api != null) {
            // Reads versionName from the loaded package on each call rather than from
            // GamePlatformConstans.SDKVERSION.
            GamePluginPackage pluginPackage = GamePluginManager.getInstance(activity).getPackage(PLUGIN_PAKAGE_NAME);
            if (pluginPackage != null) {
                version = pluginPackage.packageInfo.versionName;
            }
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
        return version;
    }

    /**
     * 调用该接口展示视频广告
     * @param activity
     */
    @Override
    public void showVideo(Activity activity) {
        // Like the other ad calls, this only toasts when api is null.
        if (api != null) {
            api.showVideo(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取弹窗广告
     *
     * @param activity
     */
    @Override
    public void showPopUpAdView(Activity activity) {
        if (api != null) {
            api.showPopUpAdView(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取横幅广告
     *
     * @param activity
     */
    @Override
    public void showBannerAdView(Activity activity) {
        if (api != null) {
            api.showBannerAdView(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取推荐广告
     *
     * @param activity
     */
    @Override
    public void showRecommondAdView(Activity activity) {
        if (api != null) {
            api.showRecommondAdView(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }
}
