/*
 * Acts as a singleton client that a game calls to reach an SDK running behind the bound
 * GamePlatformService. initPlatform records the host activity and listener and registers lifecycle
 * callbacks, then either calls handleDownload or asks for permissions. loadPlugin binds the
 * service, and the connection callback loads the plugin, starts remote init and registers
 * force-update and exit callbacks. Most public methods forward to the service through getService,
 * catching RemoteException, logging it and returning an error code, false or null. Listener
 * wrappers turn caller listeners into binder stubs that re-post each result onto the host
 * activity's UI thread, and boolean flags track connection and side-bar state across reconnects.
 */
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.iflex.iFlex;
import com.iqiyi.sdk.listener.GameActivityLifeListener;
import com.iqiyi.sdk.listener.GameBindPhoneCallBack;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.LoginListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.listener.QIYIInfoCallBack;
import com.iqiyi.sdk.service.GamePlatformService;
import com.iqiyi.sdk.service.aidl.BaseResponse;
import com.iqiyi.sdk.service.aidl.GameFloatMenuCallBack;
import com.iqiyi.sdk.service.aidl.GameLanternCallBack;
import com.iqiyi.sdk.service.aidl.GamePlatformSDKService;
import com.iqiyi.sdk.service.aidl.GameSDKExitCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKForceUpdateCallBack;
import com.iqiyi.sdk.service.aidl.LanternNewsModel;
import com.iqiyi.sdk.service.aidl.RemoteGameBindPhoneCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyi.sdk.service.aidl.RemoteLoginListener;
import com.iqiyi.sdk.service.aidl.RemotePayListener;
import com.iqiyi.sdk.service.aidl.RemoteQIYIInfoCallBack;
import com.iqiyi.sdk.widget.FloatLanternToast;
import com.iqiyi.sdk.widget.SmallFloatMenu;
import com.selnorio.BasePlatform;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GameUtils;
import com.selnorio.plugin.utils.PingBackController;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlatform extends BasePlatform {
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static GamePlatform ppsPlatform;
    private static final String TAG = "GamePlatform";
    private Activity hostActivity;
    private RemoteGamePlatformInitListener initListener;
    private boolean serviceConnected;
    private String uid;
    protected static String type = "-1";
    protected static String level = "-1";
    /**
     * Set to true before each unbind the SDK starts itself (force-update cancel, SDK exit), so
     * that onServiceDisconnected returns early instead of treating the drop as a crash and
     * rebinding.
     */
    private boolean initiativeConntection = false;
    /**
     * Set when the connection drops without a deliberate unbind. On the next connect it makes the
     * SDK retry a login the user had already started.
     */
    private boolean serviceDead = false;
    private GameActivityLifeListener mGameActivityLifeListener;
    /**
     * True from bindService until onActivityDestroy unbinds, so destroy only unbinds when a bind
     * was actually requested.
     */
    private boolean mIsBindService = false;
    /**
     * Consecutive integer codes from 100 to 107, grouped under the OPEN_PAGE annotation below.
     */
    public static final int OPEN_NORMAL = 100;
    public static final int OPEN_PRIVILEGE = 101;
    public static final int OPEN_BACKPACK = 102;
    public static final int OPEN_WELFARE = 103;
    public static final int OPEN_PERSONAL_CENTER = 104;
    public static final int OPEN_NEWS = 105;
    public static final int OPEN_ACTIVITY = 106;
    public static final int OPEN_VIP_IN_PAY = 107;
    /**
     * 当前是否初始化侧边栏
     */
    private boolean initSideBar;

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it only marks int
     * parameters for source tools and has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OPEN_PAGE {
    }

    /**
     * The null check has no lock. The first caller creates the instance and every later call
     * returns that same object.
     */
    public static GamePlatform getInstance() {
        if (ppsPlatform == null)
            ppsPlatform = new GamePlatform();
        return ppsPlatform;
    }

    /**
     * Private so instances only come from getInstance. It sets the default country to China the
     * first time the singleton is built.
     */
    private GamePlatform() {
        GamePlatformConstans.defaultCountry = GamePlatformConstans.Country.China;
    }

    /**
     * initBingoSDK runs on every call, even when already connected. After that, an existing
     * connection ends the call. Otherwise it starts the init pingback and binds with
     * BIND_AUTO_CREATE, so the service is created if it is not running. mIsBindService is set
     * whatever bindService returns.
     */
    private void bindService(Context ctx) {
        initBingoSDK(ctx);
        if (serviceConnected) {
            GameLog.log_w("GamePlatform bindService already");
            return;
        }
        PingBackController.getInstance().beginInitPB(ctx);
        GameLog.log_d("GamePlatform bindService begin " + ctx);
        Intent intent = new Intent(ctx, GamePlatformService.class);
        // A fresh connection object replaces conn on each bind, and every later unbindService call
        // passes whichever object is current.
        conn = new GameSDKServiceConnection();
        ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        mIsBindService = true;
    }

    /**
     * Android delivers these callbacks on the main thread. The remote stubs registered here are
     * called back from the service side and hop to the UI thread where they touch views.
     */
    private class GameSDKServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Ignores a repeated connect. The flag is set before the remote calls, so any
                // failure in the block reaches the catch, which clears it again and lets a later
                // bindService bind anew.
                if (serviceConnected) {
                    return;
                }
                serviceConnected = true;

                GameLog.log_d("GamePlatform service connected " + android.os.Process.myPid());
                // The plugin is loaded before remote init, and init gets the host's requested
                // orientation. hostActivity and initListener come from initPlatform, so that must
                // run before the bind is made.
                gamePlatformSDKService = GamePlatformSDKService.Stub.asInterface(iBinder);
                gamePlatformSDKService.loadPlugin(GameConfigs.GAMEID);
                gamePlatformSDKService.initPlatform(GameConfigs.GAMEID, initListener, hostActivity.getRequestedOrientation());

                // The force-update callback does nothing on success. On cancel it marks the unbind
                // as deliberate, disconnects, and then closes the game.
                gamePlatformSDKService.setGameSDKForceUpdateCallBack(new GameSDKForceUpdateCallBack.Stub() {
                    @Override
                    public void onSuccess() throws RemoteException {

                    }

                    @Override
                    public void onCancel() throws RemoteException {
                        initiativeConntection = true;
                        hostActivity.unbindService(conn);
                        serviceConnected = false;
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A Handler created with no looper uses the current thread's
                                // looper, so it is created inside runOnUiThread. After 100 ms the
                                // activity is finished and the process exits.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hostActivity.finish();
                                        System.exit(0);
                                    }
                                }, 100);
                            }
                        });
                    }
                });

                // The type argument is not read. Any SDK exit unbinds deliberately and clears
                // initSideBar, so resume and pause stop reaching the menu and the service.
                gamePlatformSDKService.onSDKExit(new GameSDKExitCallBack.Stub() {
                    @Override
                    public void onExit(int type) throws RemoteException {
                        GameLog.log_i("GamePlatform onSDKExit");
                        initiativeConntection = true;
                        hostActivity.unbindService(conn);
                        serviceConnected = false;
                        initSideBar = false;
                    }
                });
                //服务被杀后重新连接时，若用户之前已发起登录，则重新发起登录
                if (serviceDead && GameConfigs.isDoLoginAction) {
                    gamePlatformSDKService.iqiyiUserLogin();
                }
            } catch (Exception e) {
                // Any exception during setup, remote or local, leaves the instance marked
                // disconnected. Calls that go through getService keep failing until a later rebind
                // succeeds.
                serviceConnected = false;
                GameLog.log_e(e.toString());
            }
        }

        /**
         * An unexpected drop marks the service dead, clears the proxy so getService throws, hides
         * the float menu and side bar, and rebinds at once. For example, if the service process is
         * killed after a login request, this rebinds, and onServiceConnected sees serviceDead
         * together with isDoLoginAction and asks for the login again.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            GameLog.log_e("GamePlatform onServiceDisconnected ");
            if (initiativeConntection) {
                return;
            }
            serviceDead = true;
            serviceConnected = false;
            GameLog.log_e("GamePlatform onServiceDisconnected: name = " + componentName);
            gamePlatformSDKService = null;
            SmallFloatMenu.getInstance(hostActivity).resetAllStatus();
            resetAllStatus();
            bindService(hostActivity);
        }
    }

    /**
     * 监听service建立连接的回调
     */
    private GameSDKServiceConnection conn = null;

    /**
     * 用于与service建立连接，并传递数据
     */
    private GamePlatformSDKService gamePlatformSDKService;

    /**
     * Turning a missing proxy into a RemoteException lets each caller's existing catch log it and
     * return its fallback value, rather than failing with a null dereference.
     */
    private GamePlatformSDKService getService() throws RemoteException {
        if (gamePlatformSDKService == null) { // not connected yet, or the service died
            throw new RemoteException("GamePlatformService not connected");
        }
        return gamePlatformSDKService;
    }

    /**
     * The context, gameId and pluginFile arguments are not used. The flag is cleared first so that
     * bindService does not stop at its already-connected check. The false result tells the caller
     * that nothing was loaded here.
     */
    @Override
    protected boolean loadPlugin(Activity context, String gameId, File pluginFile) {
        //不在此处直接加载插件，而是绑定service
        if (serviceConnected) {
            GameLog.log_e("GamePlatform loadPlugin serviceConnected true");
            serviceConnected = false;
        }
        bindService(hostActivity);
        return false;
    }

    /**
     * Registers a lifecycle listener built from the host activity's class name, stores the
     * listener twice, sets the game id and plugin name, and fetches game info. It returns
     * SUCCESSCODE in every case, so the real init result arrives only through the listener.
     */
    private int initPlatform(Activity context, String gameId, RemoteGamePlatformInitListener listener) {
        GameLog.log_i("GamePlatform, initPlatform");
        hostActivity = context;
        mGameActivityLifeListener = new GameActivityLifeListener(this, context.getClass().getName());
        hostActivity.getApplication().registerActivityLifecycleCallbacks(mGameActivityLifeListener);
        // The static listener field and initListener refer to the same object. The connection
        // callback passes initListener to the service.
        GamePlatform.listener = listener;
        initListener = listener;
        iFlex.setOrientation(context);
        GameConfigs.GAMEID = gameId;
        GameConfigs.PLUGIN_FILE_NAME = "com.selnorio.sdk";
        GameUtils.getGameSex(context, "http://apis.example/sdk/android/GameInfo/info?game_id=", gameId);
        // On API 23 and later, storage permission is granted at runtime, so the download only
        // starts here once the check passes. Otherwise the permission activity is started instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0权限机制适配：先检测是否有权限，没有则弹出界面申请有权限才能下载bundle jar包
            if (PermissionCheckActivity.checkPermission(context)) {
                handleDownload(context, gameId);
            } else {
                startPermissionsActivity(context);
            }
        } else {
            //android 6.0以下 不用适配权限机制
            handleDownload(context, gameId);
        }
        return GameSDKResultCode.SUCCESSCODE;
    }

    //对上开放的initPlatform
    public int initPlatform(Activity context, String gameId, final GamePlatformInitListener initListener) {
        return initPlatform(context, gameId, new RemoteGamePlatformInitListener.Stub() {
            @Override
            public void onSuccess() throws RemoteException {
                GameUtils.setNotFirstLaunchApp(context);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null) {
                            initListener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFail(final String msg) throws RemoteException {
                GameUtils.setNotFirstLaunchApp(context);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null) {
                            initListener.onFail(msg);
                        }
                    }
                });
            }
        });
    }

    //QQ授权登录
    public void initQQLogin(String appId, String unionAppId, String reserve) {
        try {
            Tencent.createInstance(appId, hostActivity);
            getService().initQQLogin(appId, unionAppId, reserve);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    //wx授权登录
    public void initWeChatLogin(String appId, String unionAppId) {
        try {
            getService().initWeChatLogin(appId, unionAppId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Only a SendAuth.Resp is converted and forwarded to the service. Every other response type is
     * just logged.
     */
    public void weChatOauthResp(BaseResp resp) {
        try {
            GameLog.log_d("GamePlatform--weChatOauthResp--onResp :" + resp);
            if (resp instanceof SendAuth.Resp)
            {
                BaseResponse baseResponse=convertToBaseResponse((SendAuth.Resp)resp);
                GameLog.log_d("GamePlatform--weChatOauthResp--onResp : baseResponse :" + baseResponse);
                getService().weChatOauthResp(baseResponse);
            }
            else
            {
                GameLog.log_d("WECHAT_LOGIN ERROR CODE ERR_OK "+resp.errStr);
            }
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Copies all nine fields of the auth response into the aidl package's BaseResponse, which the
     * service method accepts.
     */
    private BaseResponse convertToBaseResponse(SendAuth.Resp authResp)
    {
        BaseResponse resp=new BaseResponse();
        resp.code=authResp.code;
        resp.country=authResp.country;
        resp.errCode=authResp.errCode;
        resp.lang=authResp.lang;
        resp.errStr=authResp.errStr;
        resp.openId=authResp.openId;
        resp.state=authResp.state;
        resp.transaction=authResp.transaction;
        resp.url=authResp.url;
        return resp;
    }

    /**
     * Returns INITSDKERROR when the service is missing or the remote call fails. Otherwise it
     * returns the service's own code.
     */
    public int createRole(Context context, String serverId) {
        int result = GameSDKResultCode.INITSDKERROR;
        try {
            result = getService().createRole(serverId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return result;
    }

    public int enterGame(Context context, String serverId) {
        int result = GameSDKResultCode.INITSDKERROR;
        try {
            result = getService().enterGame(serverId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return result;
    }

    /**
     * Read from local configuration, so it works without a service connection.
     */
    public String getSDKVersion() {
        return GameConfigs.VERSION;
    }

    /**
     * The float menu and side bar are hidden before login. isDoLoginAction is set before the
     * remote call, so even if that call fails the flag stays set, and a reconnect after the
     * service dies will retry the login.
     */
    public int iqiyiUserLogin(Activity context) {
        try {
            //登录的时候，需要隐藏侧边栏。
            SmallFloatMenu.getInstance(context).resetAllStatus();
            resetAllStatus();
            GameConfigs.isDoLoginAction = true;
            return getService().iqiyiUserLogin();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return GameSDKResultCode.INITSDKERROR;
    }

    /**
     * isDoLoginAction is not cleared here. The logout callback registered through addLoginListener
     * clears it.
     */
    public int iqiyiUserLogout(Activity context) {
        try {
            return getService().iqiyiUserLogout();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return GameSDKResultCode.INITSDKERROR;
    }

    /**
     * Amount and ids are passed through unchanged, and the payment outcome arrives through the
     * payment listener.
     */
    public int iqiyiPayment(Activity context, int money, String roleId, String serverId, String userData, String cpOrderId) {
        try {
            return getService().iqiyiPayment(money, roleId, serverId, userData, cpOrderId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return GameSDKResultCode.INITSDKERROR;
    }

    /**
     * Hides the menu, side bar and lantern toast and sets changeAccount to true. The delayed step
     * in initSliderBar sets changeAccount back to false.
     */
    public int iqiyiChangeAccount(Activity context) {
        //切换账号的时候，需要隐藏侧边栏。

        try {
            SmallFloatMenu.getInstance(context).resetAllStatus();
            resetAllStatus();
            FloatLanternToast.getInstance(context, null).dismissWithNoMsg();
            SmallFloatMenu.getInstance(context).changeAccount = true;
            return getService().iqiyiChangeAccount();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return GameSDKResultCode.INITSDKERROR;
    }

    /**
     * Returns false both when not logged in and when the service is unreachable.
     */
    public boolean isLogin() {
        try {
            return getService().isLogin();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return false;
    }

    /**
     * Registers the icon callback and asks the service to set up the side bar. The delayed step on
     * the main looper runs 2000 ms later even if that remote call failed.
     */
    public void initSliderBar(final Activity context) {
        floatMenuCallBack();
        try {
            getService().initSliderBar();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GameLog.log_i("GamePlatform, init SliderBar, 2s later");
                // uid is whatever the last login result stored, so it stays null if no login has
                // completed yet. Setting initSideBar last switches on resume and pause forwarding.
                SmallFloatMenu.getInstance(hostActivity).showpopwindow();
                SmallFloatMenu.getInstance(hostActivity).setUID(uid);
                SmallFloatMenu.getInstance(hostActivity).changeAccount = false;
                setLanternCallBack();
                initSideBar = true;
            }
        }, 2000);
    }

    /**
     * The stub passes the service's alive-day count straight to the float menu icon.
     */
    private void floatMenuCallBack() {
        try {
            getService().onUpdateImage(new GameFloatMenuCallBack.Stub() {
                @Override
                public void onUpdateImage(int aliveday) throws RemoteException {
                    SmallFloatMenu.getInstance(hostActivity).updateFloatMenuIcon(aliveday);
                }
            });
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Results are posted to the main looper before touching views. An empty string closes the
     * toast if one is showing. Otherwise the string is split on "@@@" and each piece is parsed as
     * a JSON object, so "{a}@@@{b}" yields two models.
     */
    private void setLanternCallBack() {
        try {
            getService().setLanternCallBack(new GameLanternCallBack.Stub() {
                @Override
                public void sendNewsToView(final String hostNewsModelString) throws RemoteException {
                    GameLog.log_d("GamePlatform, sendNewsToView , HOST : " + hostNewsModelString);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(hostNewsModelString)) {
                                if (FloatLanternToast.mShowMsgBoxToast) {
                                    FloatLanternToast.getInstance(hostActivity, null).dismiss();
                                }
                                return;
                            }
                            // One malformed piece throws JSONException, which drops the whole
                            // batch, so no toast is shown for that call.
                            try {
                                List<LanternNewsModel> lanternNewsModels = new ArrayList<LanternNewsModel>();
                                String[] lanter = hostNewsModelString.split("@@@");
                                for (int i = 0; i < lanter.length; i++) {
                                    lanternNewsModels.add(LanternNewsModel.getMessageFromJSONObject(new JSONObject(lanter[i])));
                                    // Each pass adds exactly one model, so index i always points
                                    // at the model just added.
                                    GameLog.log_e("" + lanternNewsModels.get(i).toString());
                                }


                                FloatLanternToast.showLanternToast(hostActivity, lanternNewsModels);
                            } catch (JSONException e) {
                                GameLog.log_e(e.toString());
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Forwards the message id unchanged. With no connection, only a log line results.
     */
    public void setLanternNewsHasRead(String msgId) {
        try {
            getService().setLanternNewsHasRead(msgId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    public void launchPushActivityWhenClickLantern(String url) {
        try {
            getService().launchPushActivityWhenClickLantern(url);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * showMsgTips is cleared before the remote call, so it stays false even when the call fails.
     */
    public void openSideBar(int open, int clickPosition) {
        try {
            GameConfigs.showMsgTips = false;
            getService().openSideBar(open, clickPosition);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }
    /**
     * context is not passed to the service, and only the service opens the payment flow.
     */
    public void  payForGameVIP( final Activity context) {
        try {
            getService().payForGameVIP();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());

        }
    }

    private void addLoginListener(RemoteLoginListener listener) {
        try {
            getService().addLoginListener(listener);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * uid is stored on the calling thread before the UI post, so initSliderBar can pick it up.
     * Logout and exit clear isDoLoginAction, so a later reconnect after service death does not log
     * the user in again.
     */
    public void addLoginListener(final LoginListener listener) {
        addLoginListener(new RemoteLoginListener.Stub() {
            @Override
            public void loginResult(final int code, final GameUser user) throws RemoteException {
                uid = user.uid;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loginResult(code, user);
                        }
                    }
                });
            }

            @Override
            public void logout() throws RemoteException {
                GameConfigs.isDoLoginAction = false;//退出登录时，该值为false
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.logout();
                        }
                    }
                });
            }

            @Override
            public void exitGame() throws RemoteException {
                GameConfigs.isDoLoginAction = false;
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.exitGame();
                        }
                    }
                });
            }
        });
    }

    private void addPaymentListener(RemotePayListener listener) {
        try {
            getService().addPaymentListener(listener);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Both payment events are re-posted to the UI thread. A null listener turns them into no-ops.
     */
    public void addPaymentListener(final PayListener listener) {
        addPaymentListener(new RemotePayListener.Stub() {
            @Override
            public void leavePlatform() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.leavePlatform();
                        }
                    }
                });
            }

            @Override
            public void paymentResult(final int code) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.paymentResult(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when the service is unreachable. A malformed string from the service raises
     * JSONException, which goes to the caller.
     */
    public JSONObject getQIYIType() throws JSONException {
        GameLog.log_i("GamePlatform, getQIYIType");
        String qiyiType = "";
        try {
            qiyiType = getService().getQIYIInfo();
            return new JSONObject(qiyiType);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return null;
    }

    private void getQIYIInfoAsync(Activity context, RemoteQIYIInfoCallBack callBack) {
        try {
            getService().getQIYIInfoAsync(callBack);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * The JSON is parsed on the UI thread. If parsing fails it is logged and the callback is not
     * called. A null callBack still registers the remote request, but its result is dropped.
     */
    public void getQIYIInfoAsync(final Activity context, final QIYIInfoCallBack callBack) {
        getQIYIInfoAsync(context, new RemoteQIYIInfoCallBack.Stub() {
            @Override
            public void onResult(final String jsonObject) throws RemoteException {
                GameLog.log_d("GamePlatform,getQIYIInfoAsync,onResult:" + jsonObject);
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            try {
                                JSONObject result = new JSONObject(jsonObject);
                                callBack.onResult(result);
                            } catch (JSONException e) {
                                GameLog.log_e(e.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    private void getQIYIUserInfoRealTime(Activity context, RemoteQIYIInfoCallBack callBack) {
        try {
            getService().getQIYIUserInfoRealTime(callBack);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }


    /**
     * Follows the same pattern as getQIYIInfoAsync but asks for fresh user info and does not log
     * the raw result.
     */
    public void getQIYIUserInfoRealTime(final Activity context, final QIYIInfoCallBack callBack) {
        getQIYIUserInfoRealTime(context, new RemoteQIYIInfoCallBack.Stub() {
            @Override
            public void onResult(final String jsonObject) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            try {
                                JSONObject result = new JSONObject(jsonObject);
                                callBack.onResult(result);
                            } catch (JSONException e) {
                                GameLog.log_e(e.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 在Application中调用：initApplication(this);
     * 非主进程时初始化iFlex
     */
    public void initApplication(Application app) {
        // By default Android names an app's main process after the package, so iFlex is
        // initialised only in other processes. An empty or null name skips it entirely.
        String procName = getProcessName(app, android.os.Process.myPid());
        GameLog.log_d("GamePlatform application attachBaseContext " + app.getPackageName() + ", " + procName);

        if (!TextUtils.isEmpty(procName)) {
            if (!procName.equals(app.getPackageName())) {
                GameLog.log_i("GamePlatform iFlex.init ");
                iFlex.init(app);
            }
        }
    }

    /**
     * 在Activity中调用：isLaunchFromGameCenter(this)
     */
    public boolean isLaunchFromGameCenter(final Activity context) {
        // The return value depends only on the intent extra. The service is told the result only
        // when it is already connected.
        String openAppFrom = context.getIntent().getStringExtra("open_app_from");
        if ("iqiyi_game_center".equals(openAppFrom)) {
            if (serviceConnected) {
                try {
                    getService().launchFromGameCenter(true);
                } catch (RemoteException e) {
                    GameLog.log_e(e.toString());
                }
            }
            return true;
        } else {
            if (serviceConnected) {
                try {
                    getService().launchFromGameCenter(false);
                } catch (RemoteException e) {
                    GameLog.log_e(e.toString());
                }
            }
            return false;
        }
    }

    public void openCustomServer() {
        try {
            getService().openCustomService();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Unlike the other wrappers, a null callback returns early, so nothing is sent to the service.
     * Each of the three outcomes is posted to the UI thread.
     */
    public void launchPhoneBindView(final GameBindPhoneCallBack callBack) {
        if (callBack == null) {
            return;
        }
        launchPhoneBindView(new RemoteGameBindPhoneCallBack.Stub() {

            @Override
            public void onAlreadyBind() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onAlreadyBind();
                    }
                });
            }

            @Override
            public void onBindPhoneSuccess() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onBindPhoneSuccess();
                    }
                });
            }

            @Override
            public void onBindPhoneFail() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onBindPhoneFail();
                    }
                });
            }
        });
    }

    private void launchPhoneBindView(RemoteGameBindPhoneCallBack callBack) {
        try {
            getService().launchPhoneBindView(callBack);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Does nothing until the side bar is set up on a live connection. Otherwise the menu is
     * resumed first, then the service.
     */
    public void onActivityResume() {
        GameLog.log_d("GamePlatform onActivityResume serviceConnected " + serviceConnected
                + ", initSideBar : " + initSideBar);
        if (serviceConnected && initSideBar) {
            SmallFloatMenu.getInstance(hostActivity).onActivityResume();
            try {
                getService().onActivityResume();
            } catch (RemoteException e) {
                GameLog.log_e(e.toString());
            }
        }
    }

    /**
     * Has the same gate as resume, pausing the menu before notifying the service.
     */
    public void onActivityPause() {
        GameLog.log_d("GamePlatform onActivityPause serviceConnected " + serviceConnected
                + ", initSideBar : " + initSideBar);
        if (serviceConnected && initSideBar) {
            SmallFloatMenu.getInstance(hostActivity).onActivityPause();
            try {
                getService().onActivityPause();
            } catch (RemoteException e) {
                GameLog.log_e(e.toString());
            }
        }
    }

    /**
     * Unbinds the current conn and clears the flag only if the unbind succeeds. An exception, such
     * as an unregistered connection, is logged. The lifecycle listener is removed only when a bind
     * had been recorded.
     */
    public void onActivityDestroy() {
        GameLog.log_d("GamePlatform onActivityDestroy mIsBindService " + mIsBindService);
        if (mIsBindService) {
            try {
                hostActivity.unbindService(conn);
                mIsBindService = false;
            } catch (Exception e) {
                GameLog.log_e(e.toString());
            }
            hostActivity.getApplication().unregisterActivityLifecycleCallbacks(mGameActivityLifeListener);
        }
    }

    /**
     * Only clears initSideBar, which stops resume and pause forwarding until initSliderBar runs
     * again.
     */
    private void resetAllStatus() {
        initSideBar = false;
    }
}
