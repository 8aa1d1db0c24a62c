/*
 * Wraps a Taiwan-region game SDK that lives in a separately loaded plugin APK. initPlatform
 * records the game id, the Google-pay flag and the init listener, then either calls handleDownload
 * or, on Android 6.0 and later without permission, starts the permission activity first.
 * loadPlugin, called with the plugin file, creates the plugin's controller by reflection, stores
 * it in the static api field and arms a one-shot update receiver. Every other public method
 * forwards to api; until that field is set they return 10, return false or do nothing.
 */
package com.belvifen.sdk.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.selnorio.BasePlatform;
import com.selnorio.plugin.GamePluginUpdateService;
import com.selnorio.plugin.internal.GameIntent;
import com.selnorio.plugin.internal.GamePluginManager;
import com.selnorio.plugin.internal.GamePluginPackage;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;

import dalvik.system.DexClassLoader;

import java.io.File;

public class KIYUGamePlatform extends BasePlatform {

    /**
     * Looked up in the plugin manager after loadApk; loadPlugin returns false when no loaded
     * package has this name.
     */
    private static final String PLUGIN_PAKAGE_NAME = "com.ppsgame.sdk";
    /**
     * Instantiated through its no-argument constructor and cast to GamePlatformKIYUApi; a
     * ClassCastException from that cast is not among the caught exceptions.
     */
    private static final String PLUGIN_CLASS_NAME = "com.gamesdk.tw.controller.OpenController";
    /**
     * Service class started inside the plugin only when an update broadcast carries "true".
     */
    private static final String PLUGIN_SERVICE_CLASS_NAME = "com.gamesdk.tw.polling.SDKService";
    /**
     * Static, so every caller shares it; it stays null until loadPlugin succeeds, and each
     * delegating method checks it before use.
     */
    private static GamePlatformKIYUApi api;
    private static KIYUGamePlatform ppsPlatform;

    /**
     * 是否为google play SDK
     */
    private boolean isGooglePay = false;

    /**
     * Creates the single instance on the first call, so the constructor's country setting takes
     * effect the first time getInstance is reached.
     */
    public static KIYUGamePlatform getInstance() {
        if (ppsPlatform == null) {
            ppsPlatform = new KIYUGamePlatform();
        }
        return ppsPlatform;
    }

    private KIYUGamePlatform() {
        // Sets the shared default country for the whole SDK before any call can reach the plugin.
        GamePlatformConstans.defaultCountry = GamePlatformConstans.Country.Taiwan;
    }

    @Override
    protected boolean loadPlugin(final Activity activity, String gameid, File pluginFile) {
        // The return value of loadApk is not used here; the package is fetched by name on the next
        // line instead.
        GamePluginManager.getInstance(activity).loadApk(pluginFile.getAbsolutePath());
        try {

            final GamePluginPackage pluginPackage = GamePluginManager.getInstance(activity).getPackage(PLUGIN_PAKAGE_NAME);
            if (pluginPackage == null) {
                return false;
            }
            // The published version comes from the plugin APK's versionName, not from the fixed
            // string getSDKVersion returns.
            GamePlatformConstans.SDKVERSION = pluginPackage.packageInfo.versionName;
            DexClassLoader classLoader = pluginPackage.classLoader;
            Class<?> clazz = classLoader.loadClass(PLUGIN_CLASS_NAME);
            api = (GamePlatformKIYUApi) clazz.newInstance();
            // The plugin gets a null listener, so its init result is not reported through this
            // call; the isGooglePay passed is whatever initPlatform stored, false if initPlatform
            // never ran.
            api.initPlatform(activity, gameid, isGooglePay, null);

            IntentFilter filter = new IntentFilter();
            filter.addAction(GamePluginUpdateService.ACTION_UPDATE);
            // The receiver handles a single broadcast: onReceive always ends by unregistering it,
            // whatever extras arrived.
            BroadcastReceiver updateBroadcastReceiver=new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.hasExtra("update")){
                        String updateStr =  intent.getStringExtra("update");
                        // Only the exact string "true" starts the service; any other value falls
                        // through to unregistering.
                        if(updateStr.equals("true")){
                            // Reuses the class loader of the package loaded above, so the service
                            // class must live in that same APK.
                            DexClassLoader classLoaderService = pluginPackage.classLoader;
                            try {
                                Class<?> clazzService = classLoaderService.loadClass(PLUGIN_SERVICE_CLASS_NAME);
                                GamePluginManager pluginManager = GamePluginManager.getInstance(activity);
                                GameIntent serviceIntent = new GameIntent(PLUGIN_PAKAGE_NAME, clazzService);
                                // The action value 19 is handed unchanged to the plugin service.
                                serviceIntent.putExtra("action", 19);
                                pluginManager.startPluginService(activity, serviceIntent);


                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Because this runs on every path, later update broadcasts are missed unless
                    // loadPlugin registers a new receiver.
                    context.unregisterReceiver(this);// 注意:取消广播

                }
            };
            // Registered on the activity; onReceive unregisters through the context it is given.
            activity.registerReceiver(updateBroadcastReceiver, filter);

            // true means the controller was created and initialised and the receiver is armed.
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three caught reflection exceptions; the outcome is then
        // left to the base class.
        return super.loadPlugin(activity, gameid, pluginFile);
    }

    /**
     * init
     *
     * @param activity
     * @param gameId
     * @param initListener 初始化结果回调
     * @return
     */
    public int initPlatform(final Activity activity, String gameId, boolean isGooglePay, final GamePlatformInitListener initListener) {
        // The logged version is the same fixed string getSDKVersion returns, not the plugin's own
        // version.
        GameLog.log_i("SDK VERSION : 5.8.0");
        // listener is inherited from BasePlatform and holds the caller's init callback.
        this.listener = initListener;
        GameConfigs.GAMEID = gameId;
        this.isGooglePay = isGooglePay;

        // Written into the shared GameConfigs before handleDownload runs, so the download step
        // already sees it.
        GameConfigs.PLUGIN_FILE_NAME = "PPSGameSDK_tw";
        // On API 23 and above the download starts only when the permission check passes; otherwise
        // the permission activity is started and handleDownload is not called here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(PermissionCheckActivity.checkPermission(activity)){
                handleDownload(activity, gameId);
            }else{
                startPermissionsActivity(activity);
            }
        }else{
            handleDownload(activity, gameId);
        }

        // Returns 10 whichever branch ran, the same value the delegating methods return while the
        // plugin is not loaded.
        return 10;
    }

    /**
     * 创建角色接口
     *
     * @param context  activity
     * @param serverId
     * @return
     */
    public int createRole(Context context, String serverId) {
        // With api still null the call does nothing and returns 10, so a caller cannot tell "not
        // loaded" from a plugin that itself returned 10.
        if (api != null) {
            return api.createRole(context, serverId);
        }
        return 10;
    }

    /**
     * 进入游戏接口
     *
     * @param context  activity
     * @param serverId
     * @return
     */
    public int enterGame(Context context, String serverId) {
        if (api != null) {
            return api.enterGame(context, serverId);
        }
        return 10;
    }

    public String getSDKVersion() {
        // A fixed string; the loaded plugin's version is in GamePlatformConstans.SDKVERSION after
        // loadPlugin.
        return "5.8.0";
    }

    /**
     * 登录方法
     *
     * @param activity
     * @param listener 登录结果回调
     * @return
     */
    public int kiyuUserLogin(Activity activity, GamePlatformListener listener) {
        // Logs true while the plugin is not loaded, since the expression tests api for null.
        GameLog.log_i("api is " + (api == null));
        if (api != null) {
            return api.kiyuUserLogin(activity, listener);
        }
        return 10;
    }

    /**
     * 登出方法
     *
     * @param activity
     * @param listener 登出结果回调
     * @return
     */
    public int kiyuUserLogout(Activity activity, GamePlatformListener listener) {
        if (api != null) {
            return api.kiyuUserLogout(activity, listener);
        }
        return 10;
    }

    /**
     * 打开用户中心
     *
     * @param activity
     * @param listener 结果回调
     * @return
     */
    public int kiyuUserAccountCenter(Activity activity, GamePlatformListener listener) {
        if (api != null) {
            return api.kiyuUserAccountCenter(activity, listener);
        }
        return 10;
    }


    /**
     * 谷歌玩法
     *
     * @param activity
     * @param sku
     * @param money
     * @param roleId
     * @param serverId
     * @param userData
     * @param listener
     */
    public int googlePlay(Activity activity, String sku, int money, String roleId, String serverId, String userData, GamePlatformListener listener) {
        // Returns the plugin's result, or 10 without charging when api is null.
        if (api != null) {
            return api.googlePlay(activity, sku, money, roleId, serverId, userData, listener);
        }
        return 10;
    }

    /**
     * 切换账号
     *
     * @param activity
     * @param listener 登录结果回调
     * @return
     */
    public int kiyuChangeAccount(Activity activity, GamePlatformListener listener) {
        if (api != null) {
            return api.kiyuChangeAccount(activity, listener);
        }
        return 10;
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {

        // Also false before the plugin is loaded, so "not loaded" and "logged out" look the same.
        if (api != null) {
            return api.isLogin();
        }

        return false;
    }

    /**
     * 悬浮按钮
     *
     * @param activity
     */
    public void initSliderBar(Activity activity) {
        if (api != null) {
            api.initSliderBar(activity);
        }
    }

    /**
     * 台灣
     * MyCard 支付
     *
     * @param activity
     * @param server_id
     * @param roleId
     * @param money
     * @param devInfo
     * @param listener
     */
    public void mycardPay(final Activity activity, String server_id, String roleId, int money, String devInfo, final GamePlatformListener listener) {
        // With api null the call returns silently and listener is never invoked.
        if (api != null) {
            api.mycardPay(activity, server_id, roleId, money, devInfo, listener);
        }
    }

    /**
     * 台灣
     * Mol 支付,
     *
     * @param activity
     * @param server_id
     * @param roleId
     * @param money
     * @param currency
     * @param devInfo
     * @param listener
     */
    public void molPay(final Activity activity, String server_id, String roleId, int money, String currency, String devInfo, final GamePlatformListener listener) {
        if (api != null) {
            api.molPay(activity, server_id, roleId, money, currency, devInfo, listener);
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param server_id
     * @param roleId
     * @param money
     * @param devInfo  透传数据，最后会跟随交易信息一起返回
     * @param listener 结果回调
     */
    public void payment(final Activity activity, String server_id, String roleId, int money, String devInfo, final GamePlatformListener listener) {
        // As with the other void calls, a payment made before loading is dropped and listener
        // never hears back.
        if (api != null) {
            api.payment(activity, server_id, roleId, money, devInfo, listener);
        }
    }
}
