/*
 * Runs an Android bound service that loads a plugin APK through iFlex and creates the plugin's
 * entry class by reflection as a GamePlatformSDKApi, which it keeps in a static field. The
 * remaining binder methods each check that instance and forward the call to it, passing the
 * service itself as context where the plugin asks for one. Clients are expected to call loadPlugin
 * and then initPlatform first. Until api is set, int-returning calls give
 * GameSDKResultCode.INITSDKERROR, isLogin gives false, getQIYIInfo gives null and void calls do
 * nothing. Destroying the service kills its whole process shortly afterwards.
 */
package com.iqiyi.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.iqiyi.iflex.iFlex;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.GamePlatformSDKApi;
import com.iqiyi.sdk.platform.GameSDKResultCode;
import com.iqiyi.sdk.service.aidl.BaseResponse;
import com.iqiyi.sdk.service.aidl.GameFloatMenuCallBack;
import com.iqiyi.sdk.service.aidl.GameLanternCallBack;
import com.iqiyi.sdk.service.aidl.GamePlatformSDKService;
import com.iqiyi.sdk.service.aidl.GameSDKExitCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKForceUpdateCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGameBindPhoneCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyi.sdk.service.aidl.RemoteLoginListener;
import com.iqiyi.sdk.service.aidl.RemotePayListener;
import com.iqiyi.sdk.service.aidl.RemoteQIYIInfoCallBack;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginManager;
import com.selnorio.plugin.utils.GameUtils;
import com.selnorio.plugin.utils.KPILog;

public class GamePlatformService extends Service {
    private final String TAG = "GamePlatformService";
    /**
     * Created in the constructor, so onBind normally returns this same instance to every client
     * that binds.
     */
    private GamePlatformSDKBinder binder;
    /**
     * Static, so it is shared by the whole process rather than by one service instance. Only
     * initPlatform assigns it, and it stays null until that runs.
     */
    private static GamePlatformSDKApi api;
    /**
     * Set to true only by initSliderBar when api is non-null, and never cleared in this class. It
     * gates the resume and pause forwarding below.
     */
    private boolean isInitSliderbar;

    /**
     * Gives the inner binder a short way to pass this service to the plugin as its Android
     * context.
     */
    private GamePlatformService getContext() {
        return this;
    }

    public GamePlatformService() {
        this.binder = new GamePlatformSDKBinder();
    }

    public IBinder onBind(Intent intent) {
        GameLog.log_d("GamePlatformService onBind" + " processID : " + Process.myPid());
        // Recreates the binder only if it was cleared. Otherwise repeated binds share the one
        // created in the constructor.
        if (this.binder == null) {
            this.binder = new GamePlatformSDKBinder();
        }
        return this.binder;
    }

    public void onCreate() {
        super.onCreate();
        // A no-argument Handler is tied to the Looper of the thread that creates it. Lifecycle
        // callbacks run on the main thread, so this replaces any handler that getHandler built
        // lazily on another thread.
        mHandler = new Handler();
    }

    private static Handler mHandler;

    public static Handler getHandler() {
        // Lazily creates a handler on the calling thread when onCreate has not run yet. On a
        // thread without a Looper, the Handler constructor throws.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    public void onDestroy() {
        super.onDestroy();
        GameLog.log_d("GamePlatformService, onDestroy");
        // The delay lets onDestroy return before Process.killProcess ends this process. That also
        // discards the static api and mHandler, so a later bind starts from an uninitialised
        // state.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                GameLog.log_i("GamePlatformService exit");
                Process.killProcess(Process.myPid());
            }
        }, 150);
    }

    /**
     * Used as the plugin key for both the version lookup and the class loader lookup in
     * initPlatform.
     */
    private static final String PLUGIN_PAKAGE_NAME = "com.selnorio.sdk";
    private static final String PLUGIN_CLASS_NAME = "com.selnorio.sdk.controller.OpenController";

    private class GamePlatformSDKBinder extends GamePlatformSDKService.Stub {
        @Override
        public boolean loadPlugin(String gameid) throws RemoteException {
            KPILog.beginLog("插件加载时长");
            boolean setDir = iFlex.setPluginApkDir(GamePluginManager.getPluginPath(GamePlatformService.this));
            GameLog.log_d("GamePlatformService loadPlugin: setPluginApkDir success: " + setDir);
            // Both options are set before iFlex.loadPlugin() is called.
            iFlex.setUseHostOrientation(true);
            iFlex.setAutoExtractPluginFromAssets(false);
            iFlex.loadPlugin();
            return setDir;
        }

        @Override
        public int initPlatform(String gameid, RemoteGamePlatformInitListener listenr, int orientation)
                throws RemoteException {
            // Returns 1 once every step succeeds and -1 if any step throws. api is assigned before
            // the later plugin calls, so an exception in setMVersion, initPlatform or
            // setOrientation returns -1 while api still holds the new instance.
            try {
                GameLog.log_e("GamePlatformService init platform - " + Process.myPid());
                // Records the plugin's version name in the shared constants before the entry class
                // is loaded.
                GamePlatformConstans.SDKVERSION = iFlex.getPluginVersionName(PLUGIN_PAKAGE_NAME);
                // If no class loader is returned, the next line throws a NullPointerException. The
                // final catch handles it and the method returns -1.
                ClassLoader classLoader = iFlex.getPluginClassLoader(PLUGIN_PAKAGE_NAME);
                Class<?> entryClazz = classLoader.loadClass(PLUGIN_CLASS_NAME);
                // Needs a public no-argument constructor on the entry class. Failures surface as
                // InstantiationException or IllegalAccessException and are caught below.
                api = (GamePlatformSDKApi) entryClazz.newInstance();
                api.setMVersion("8.8.0");
                api.setIsFirstLaunchApp(GameUtils.isFirstLaunchApp(GamePlatformService.this));
                // The init listener goes straight to the plugin, and orientation is applied only
                // after the plugin's own initialisation.
                api.initPlatform(getContext(), gameid, listenr);
                api.setOrientation(orientation);
                KPILog.endLog("插件加载时长");
                return 1;
            } catch (ClassNotFoundException e) {
                GameLog.log_e("GamePlatformService, GamePlatformSDKApi" + e);
            } catch (InstantiationException e) {
                e.printStackTrace();
                GameLog.log_e("GamePlatformService, GamePlatformSDKApi" + e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                GameLog.log_e("GamePlatformService, GamePlatformSDKApi" + e);
            }catch (Exception e) {
                e.printStackTrace();
                GameLog.log_e("GamePlatformService, GamePlatformSDKApi" + e);
            }
            return -1;
        }
        @Override
        public int createRole(String serverId, String regional, String role) throws RemoteException {
            GameLog.log_i("GamePlatformService, createRole");
            if (api != null) {
                return api.createRole(getContext(), serverId, regional, role);
            }
            return GameSDKResultCode.INITSDKERROR;
        }

        @Override
        public int enterGame(String serverId, String regional, String role) throws RemoteException {
            GameLog.log_i("GamePlatformService, enterGame");
            if (api != null) {
                return api.enterGame(getContext(), serverId, regional, role);

            }
            return GameSDKResultCode.INITSDKERROR;
        }

        @Override
        public int iqiyiUserLogin() throws RemoteException {
            GameLog.log_i("GamePlatformService, iqiyiUserLogin");
            if (api != null) {
                return api.iqiyiUserLogin(getContext());
            }
            return GameSDKResultCode.INITSDKERROR;
        }

        @Override
        public int iqiyiUserLogout() throws RemoteException {
            GameLog.log_i("GamePlatformService, iqiyiUserLogout");
            if (api != null) {
                return api.iqiyiUserLogout(getContext());
            }
            return GameSDKResultCode.INITSDKERROR;
        }

        @Override
        public int iqiyiPayment(int money, String roleId, String serverId, String userData, String cpOrderId) throws RemoteException {
            GameLog.log_i("GamePlatformService, iqiyiPayment");
            if (api != null) {
                return api.iqiyiPayment(getContext(), money, roleId, serverId, userData, cpOrderId);
            }
            return GameSDKResultCode.INITSDKERROR;
        }

        @Override
        public int iqiyiChangeAccount() throws RemoteException {
            GameLog.log_i("GamePlatformService, iqiyiChangeAccount");
            if (api != null) {
                return api.iqiyiChangeAccount(getContext());
            }
            return GameSDKResultCode.INITSDKERROR;
        }

        @Override
        public boolean isLogin() throws RemoteException {
            // Before initialisation no user counts as logged in.
            if (api != null) {
                return api.isLogin();
            }
            return false;
        }

        @Override
        public void initSliderBar() throws RemoteException {
            GameLog.log_i("GamePlatformService, initSliderBar");
            if (api != null) {
                api.initSliderBar(getContext());
                isInitSliderbar = true;
            }
        }

        @Override
        public void addLoginListener(RemoteLoginListener loginListener) throws RemoteException {
            GameLog.log_i("GamePlatformService, addLoginListener");
            if (api != null) {
                api.addLoginListener(loginListener);
            }
        }

        @Override
        public void addPaymentListener(RemotePayListener payListener) throws RemoteException {
            GameLog.log_i("GamePlatformService, addPaymentListener");
            if (api != null) {
                api.addPaymentListener(payListener);
            }
        }

        @Override
        public String getQIYIInfo() throws RemoteException {
            GameLog.log_i("GamePlatformService, getQIYIInfo");
            if (api != null) {
                return api.getQIYIInfo().toString();
            }
            return null;
        }

        @Override
        public void initQQLogin(String appId, String unionAppId, String reserve) throws RemoteException {
            GameLog.log_i("GamePlatformService, initQQLogin");
            if (api != null) {
                api.initQQLogin(appId, unionAppId, reserve);
            }
        }


        @Override
        public void initWeChatLogin(String appId, String unionAppId) throws RemoteException {
            GameLog.log_i("GamePlatformService, initWeChatLogin");
            if (api != null) {
                api.initWeChatLogin(appId, unionAppId);
            }
        }

        @Override
        public void weChatOauthResp(BaseResponse resp) throws RemoteException {
            GameLog.log_i("GamePlatformService, weChatOauthResp");
            if (api != null) {
                api.weChatOauthResp(resp);
            }
        }

        @Override
        public void getQIYIInfoAsync(RemoteQIYIInfoCallBack callBack) throws RemoteException {
            GameLog.log_i("GamePlatformService, getQIYIInfoAsync");
            if (api != null) {
                api.getQIYIInfoAsync(getContext(), callBack);
            }
        }

        @Override
        public void getQIYIUserInfoRealTime(RemoteQIYIInfoCallBack callBack) throws RemoteException {
            GameLog.log_i("GamePlatformService, getQIYIUserInfoRealTime");
            if (api != null) {
                api.getQIYIUserInfoRealTime(getContext(), callBack);
            }
        }

        @Override
        public void setGameSDKForceUpdateCallBack(GameSDKForceUpdateCallBack sdkUpdateCallBack) throws RemoteException {
            if (api != null) {
                api.setGameSDKForceUpdateCallBack(sdkUpdateCallBack);
            }
        }

        @Override
        public void onActivityResume() throws RemoteException {
            GameLog.log_i("GamePlatformService onActivityResume" + " isInitSliderbar " + isInitSliderbar);
            if (api != null && isInitSliderbar) {
                api.onActivityResume(getContext());
            }
        }

        @Override
        public void onActivityPause() throws RemoteException {
            GameLog.log_i("GamePlatformService onActivityPause" + " isInitSliderbar " + isInitSliderbar);
            if (api != null && isInitSliderbar) {
                api.onActivityPause(getContext());
            }
        }

        @Override
        public void onUpdateImage(GameFloatMenuCallBack callBack) throws RemoteException {
            if (api != null) {
                api.floatMenuCallBack(getContext(), callBack);
            }
        }

        @Override
        public void setLanternCallBack(GameLanternCallBack callBack) throws RemoteException {
            if (api != null) {
                api.setLanternCallBack(getContext(), callBack);
            }
        }

        @Override
        public void setLanternNewsHasRead(String msgId) throws RemoteException {
            if (api != null) {
                api.setLanternNewsHasRead(msgId);
            }
        }

        @Override
        public void launchPushActivityWhenClickLantern(String url) throws RemoteException {
            if (api != null) {
                api.launchPushActivityWhenClickLantern(getContext(), url);
            }
        }

        @Override
        public void openSideBar(int open, int clickPosition) throws RemoteException {
            GameLog.log_i("GamePlatformService, openSideBar");
            if (api != null) {
                api.openSideBar(getContext(), open, clickPosition);
            }
        }

        @Override
        public void onSDKExit(GameSDKExitCallBack callBack) throws RemoteException {
            GameLog.log_i("GamePlatformService, onSDKExit");
            if (api != null) {
                api.onSDKExitCallBack(callBack);
            }
        }

        @Override
        public void launchFromGameCenter(boolean aBoolean) throws RemoteException {
            if (api != null) {
                api.setLaunchFromGameCenter(aBoolean);
            }
        }

        @Override
        public void openCustomService() throws RemoteException {
            if (api != null) {
                api.openCustomService(getContext());
            }
        }

        @Override
        public void launchPhoneBindView(RemoteGameBindPhoneCallBack callBack) throws RemoteException {
            if (api != null) {
                api.launchPhoneBindView(getContext(), callBack);
            }
        }

        @Override
        public void antiIndulge(String antiIndulgeContent) throws RemoteException {
            if (api != null) {
                api.antiIndulge(getContext(), antiIndulgeContent);
            }
        }

        @Override
        public void hideThirdLoginType(boolean aBoolean) throws RemoteException {
            if (api != null) {
                api.hideThirdLoginType(getContext(), aBoolean);
            }
        }

        @Override
        public void hideIqiyiLoginType(boolean aBoolean) throws RemoteException {
            if (api != null) {
                api.hideIqiyiLoginType(getContext(), aBoolean);
            }
        }

        @Override
        public void setPersonalityColor(String key, int personalityColor) throws RemoteException {
            if (api != null) {
                api.setPersonalityColor(key, personalityColor);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                e.printStackTrace();
                GameLog.log_e("GamePlatformService" + " Unexpected remote exception : " + e.toString());
                return false;
            }
        }

    }
}
