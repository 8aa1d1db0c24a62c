/*
 * Connects a game to a platform SDK that runs behind a bound Android service, through one lazily
 * created shared instance. initPlatform must run first: it stores the host activity and the init
 * listener that later binding and every callback use. loadPlugin then binds the service, and
 * onServiceConnected loads the plugin, initializes the remote platform and registers force-update
 * and exit callbacks. Public calls reach the remote proxy through getService and fall back to a
 * logged error code, false or null when it is absent. Remote callbacks are re-posted to the host's
 * UI thread before reaching the game's listeners, and an unexpected disconnect resets state and
 * rebinds.
 */
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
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
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameConstants;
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
     * Page codes for openSideBar, numbered 100 to 106.
     */
    public static final int OPEN_NORMAL = 100;
    public static final int OPEN_PRIVILEGE = 101;
    public static final int OPEN_BACKPACK = 102;
    public static final int OPEN_WELFARE = 103;
    public static final int OPEN_PERSONAL_CENTER = 104;
    public static final int OPEN_NEWS = 105;
    public static final int OPEN_ACTIVITY = 106;
    
    /**
     * Source-only marker for openSideBar's page argument. It holds no values and is dropped at
     * compile time, so nothing limits the argument to 100–106 at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OPEN_PAGE{
    }
    private static final String TAG = "GamePlatform";
    protected static String type = "-1";
    protected static String level = "-1";
    /**
     * Shared instance created on the first getInstance call. All connection state below lives on
     * it.
     */
    private static GamePlatform ppsPlatform;
    /**
     * Kept so onServiceConnected can hand it to the remote initPlatform, including on a rebind
     * after the service died.
     */
    private RemoteGamePlatformInitListener initListener;
    /**
     * Set only by initPlatform. bindService from loadPlugin, every UI post and every unbind use
     * it, so initPlatform must run before any of them.
     */
    private Activity hostActivity;
    /**
     * Set on the first onServiceConnected. Cleared on failure, cancel, exit and death, and by
     * loadPlugin. It guards bindService and the resume/pause forwarding.
     */
    private boolean serviceConnected;
    private String uid;
    /**
     * True once the floating menu has been shown, 2000 ms after initSliderBar. Cleared by
     * resetAllStatus and on SDK exit.
     */
    private boolean initSideBar;
    /**
     * Set when the service drops without this side unbinding. On the next connect it decides
     * whether to restart login.
     */
    private boolean serviceDead;
    /**
     * Marks an unbind this class made itself (force-update cancel or SDK exit), so
     * onServiceDisconnected skips its recovery path.
     */
    private boolean initiativeConntection;
    /**
     * Replaced on each initPlatform. The old one is unregistered first so repeated init does not
     * stack callbacks.
     */
    private GameActivityLifeListener mGameActivityLifeListener;

    /**
     * Creates the instance on first use. The constructor fixes the default country for the
     * platform constants.
     */
    public static GamePlatform getInstance() {
        if (ppsPlatform == null) {
            ppsPlatform = new GamePlatform();
        }
        return ppsPlatform;
    }

    private GamePlatform() {
        GamePlatformConstans.defaultCountry = GamePlatformConstans.Country.China;
    }

    /**
     * A fresh connection is created on each bind. The unbind calls use whichever one was created
     * last.
     */
    private GameSDKServiceConnection conn = null;

    /**
     * initBingoSDK runs before the guard, so it runs even when already connected. Otherwise the
     * call starts the init pingback and binds with BIND_AUTO_CREATE, which creates the service if
     * it is not running. The proxy arrives later, asynchronously, in onServiceConnected.
     */
    private void bindService(final Context context) {
        initBingoSDK(context);
        if (serviceConnected) {
            GameLog.log_w("GamePlatform bindService already");
            return;
        }
        PingBackController.getInstance().beginInitPB(context);
        GameLog.log_d("GamePlatform bindService begin " + context);
        Intent intentRemote = new Intent(context, GamePlatformService.class);
        conn = new GameSDKServiceConnection();
        context.bindService(intentRemote, conn, Context.BIND_AUTO_CREATE);
    }

    private GamePlatformSDKService gamePlatformSDKService;

    /**
     * Every remote call goes through here. Throwing the checked RemoteException lets each caller's
     * existing catch block treat "not connected" like a transport failure and return its fallback
     * value.
     */
    private GamePlatformSDKService getService() throws RemoteException {
        if (gamePlatformSDKService == null) { // not connected yet, or the service died
            throw new RemoteException("GamePlatformService not connected");
        }
        return gamePlatformSDKService;
    }

    /**
     * Receives the binder when binding completes and drives both first-time setup and recovery
     * after the service dies.
     */
    private class GameSDKServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Ignores a repeated connect callback so the plugin is not loaded and initialized
                // twice.
                if (serviceConnected) {
                    return;
                }
                serviceConnected = true;
                GameLog.log_d("GamePlatform service connected " + android.os.Process.myPid());
                // Wraps the raw binder in the AIDL proxy that getService hands out.
                gamePlatformSDKService = GamePlatformSDKService.Stub.asInterface(service);
                // Order matters: the plugin for the game id is loaded before initPlatform runs.
                // initPlatform passes the stored listener and the host's requested orientation,
                // and only then are colors pushed.
                gamePlatformSDKService.loadPlugin(GameConfigs.GAMEID);
                gamePlatformSDKService.initPlatform(GameConfigs.GAMEID, initListener, hostActivity.getRequestedOrientation());
                setPersonalityColor();
                // add for force update
                gamePlatformSDKService.setGameSDKForceUpdateCallBack(new GameSDKForceUpdateCallBack.Stub() {
                    
                    @Override
                    public void onSuccess() throws RemoteException {
                    }
                    
                    @Override
                    public void onCancel() throws RemoteException {
                        // Set before unbinding so a disconnect callback for this unbind does not
                        // trigger the rebind logic.
                        initiativeConntection = true;
                        hostActivity.unbindService(conn);
                        serviceConnected = false;
                        hostActivity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Created inside runOnUiThread, so this Handler attaches to the
                                // main looper and the 100 ms delay runs there.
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
                
                //add for sdk exit
                gamePlatformSDKService.onSDKExit(new GameSDKExitCallBack.Stub() {
                    
                    @Override
                    public void onExit(int flag) throws RemoteException {
                        GameLog.log_i("GamePlatform onSDKExit");
                        initiativeConntection = true;
                        hostActivity.unbindService(conn);
                        serviceConnected = false;
                        initSideBar = false;
                    }
                });
                // Restarts login only after a recovery rebind, and only if the game had started a
                // login. iqiyiUserLogin sets that flag; logout and exitGame clear it.
                if (serviceDead && GameConfigs.isDoLoginAction) {
                    gamePlatformSDKService.iqiyiUserLogin();
                }
            } catch (Exception e) {
                serviceConnected = false;
                GameLog.log_e(e.toString());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 当远程服务意外中断时，该方法会回调
            GameLog.log_e("GamePlatform onServiceDisconnected ");
            // A deliberate unbind is not a crash, so there is no reset and no rebind.
            if (initiativeConntection) {
                return;
            }
            serviceDead = true;
            //如果服务挂掉了，所有状态回归初始化状态。
            serviceConnected = false;
            GameLog.log_e("GamePlatform onServiceDisconnected: name = " + name);
            // Nulling the proxy makes every getService call fail fast until the new binding
            // connects.
            gamePlatformSDKService = null;
            SmallFloatMenu.getInstance(hostActivity).resetAllStatus();
            resetAllStatus();
            // Rebinds with the stored host activity. This creates a new connection object and
            // repeats the full setup in onServiceConnected.
            bindService(hostActivity);
        }
    }
    
    /**
     * For each color name in IQIYI_COLORS, this looks up the color resource id in the host,
     * resolves it to an ARGB int and sends the name/value pair to the service. A missing resource
     * is logged and the loop moves on to the next name. When disconnected, each iteration's
     * RemoteException is swallowed.
     */
    private void setPersonalityColor() {
        for (int i = 0; i < GameConstants.IQIYI_COLORS.length; i++) {
            try {
                getService().setPersonalityColor(GameConstants.IQIYI_COLORS[i], ContextCompat.getColor(hostActivity, CPResourceUtil.getColorId(hostActivity, GameConstants.IQIYI_COLORS[i])));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                GameLog.log_e("setPersonalityColor Exception = " + e.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
        }
    }
    
    
    /**
     * Ignores the activity and plugin path arguments and binds through the stored host activity.
     * It clears serviceConnected first so bindService's guard does not return early. It always
     * returns false.
     */
    @Override
    protected boolean loadPlugin(Activity activity, String gameid, File pluginPath) {

        if (serviceConnected) {
            GameLog.log_e("GamePlatform loadPlugin serviceConnected true");
            serviceConnected = false;
        }
        // 不使用传入的插件路径，直接绑定服务
        bindService(hostActivity);
        return false;
    }

    /**
     * The lifecycle listener is swapped: old unregistered, new registered. The init listener is
     * stored both in the inherited static and in this instance. On Android M and later with
     * permissions missing, it opens the permission screen instead of continuing. It returns
     * SUCCESSCODE either way; the real init result reaches the game through the listener.
     */
    private int initPlatform(final Activity activity, String gameid, RemoteGamePlatformInitListener initListener) {
        GameLog.log_i("GamePlatform, initPlatform");
        hostActivity = activity;
        hostActivity.getApplication().unregisterActivityLifecycleCallbacks(mGameActivityLifeListener);
        mGameActivityLifeListener = new GameActivityLifeListener(this, activity.getClass().getName());
        hostActivity.getApplication().registerActivityLifecycleCallbacks(mGameActivityLifeListener);
        GamePlatform.listener = initListener;
        this.initListener = initListener;
        iFlex.setOrientation(activity);
        GameConfigs.GAMEID = gameid;
        // Fixed plugin name written into the shared config before the download step reads config.
        GameConfigs.PLUGIN_FILE_NAME = "com.selnorio.sdk";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionCheckActivity.checkPermission(activity)) {
                setPersonalityImg(activity);
                getCgCfg();
                handleDownload(activity, gameid);
            } else {
                startPermissionsActivity(activity);
            }
        } else {
            setPersonalityImg(activity);
            getCgCfg();
            handleDownload(activity, gameid);
        }

        return GameSDKResultCode.SUCCESSCODE;
    }
    
    /**
     * Wraps the game's listener in an AIDL stub. Both outcomes first mark the app as no longer on
     * its first launch, then deliver on the UI thread. A null game listener is allowed and simply
     * receives nothing.
     */
    public int initPlatform(final Activity activity, String gameid, final GamePlatformInitListener initListener) {
        return initPlatform(activity, gameid, new RemoteGamePlatformInitListener.Stub() {

            @Override
            public void onSuccess() throws RemoteException {
                GameUtils.setNotFirstLaunchApp(activity);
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
                GameUtils.setNotFirstLaunchApp(activity);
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

    /**
     * The Tencent instance is created locally before the remote call. If the service is not
     * connected, the local instance still exists but the remote init is only logged as failed.
     */
    public void initQQLogin(String appId, String unionAppId, String reserve) {
        try {
            Tencent.createInstance(appId, hostActivity);
            getService().initQQLogin(appId, unionAppId, reserve);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    public void initWeChatLogin(String appId, String unionAppId) {
        try {
            getService().initWeChatLogin(appId, unionAppId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }
    
    /**
     * Only SendAuth.Resp results are forwarded; any other response type is just logged. The
     * forwarded copy is the BaseResponse type that the service interface accepts.
     */
    public void weChatOauthResp(BaseResp baseResp) {
        try {
            GameLog.log_d("GamePlatform--weChatOauthResp--onResp :" + baseResp);

            if (baseResp instanceof SendAuth.Resp) {
                BaseResponse baseResponse = convertToBaseResponse((SendAuth.Resp) baseResp);

                GameLog.log_d("GamePlatform--weChatOauthResp--onResp : baseResponse :" + baseResponse);
                getService().weChatOauthResp(baseResponse);
            } else {
                GameLog.log_d("WECHAT_LOGIN ERROR CODE ERR_OK " + baseResp.errStr);
            }

        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Field-by-field copy of the WeChat auth response into the service's own response type. Any
     * field added later must be copied here too.
     */
    private BaseResponse convertToBaseResponse(SendAuth.Resp authResp) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.code = authResp.code;
        baseResponse.country = authResp.country;
        baseResponse.errCode = authResp.errCode;
        baseResponse.lang = authResp.lang;
        baseResponse.errStr = authResp.errStr;
        baseResponse.openId = authResp.openId;
        baseResponse.state = authResp.state;
        baseResponse.transaction = authResp.transaction;
        baseResponse.url = authResp.url;
        return baseResponse;
    }

    /**
     * Returns the service's result code, or INITSDKERROR when the proxy is absent or the call
     * fails. The context argument is not used.
     */
    public int createRole(Context context, String serverNo, String regional, String role) {
        try {
            return getService().createRole(serverNo, regional, role);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return GameSDKResultCode.INITSDKERROR;
        }
    }

    public int enterGame(Context context, String serverNo, String regional, String role) {
        try {
            return getService().enterGame(serverNo, regional, role);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return GameSDKResultCode.INITSDKERROR;
        }
    }

    /**
     * Hard-coded version string. It is not read from the service.
     */
    public String getSDKVersion() {
        return "8.8.0";
    }

    /**
     * Each inherited switch compared case-insensitively with "0" adjusts the login screen.
     * Third-party and platform login types are hidden, and QQ and WeChat are initialized with
     * empty ids. Example: only thirdLogin is "0", so just hideThirdLoginType(true) runs before
     * login. The sidebar state is reset and isDoLoginAction is set before the login call, so a
     * service crash during login triggers a re-login on rebind.
     */
    public int iqiyiUserLogin(Activity activity) {
        try {
            if("0".equalsIgnoreCase(thirdLogin)){
                getService().hideThirdLoginType(true);
            }
            if("0".equalsIgnoreCase(iqiyiLogin)){
                getService().hideIqiyiLoginType(true);
            }
            if ("0".equalsIgnoreCase(qqLogin)) {
                getService().initQQLogin("","","");
            }
            if ("0".equalsIgnoreCase(wechatLogin)) {
                getService().initWeChatLogin("","");
            }
            SmallFloatMenu.getInstance(activity).resetAllStatus();
            resetAllStatus();
            GameConfigs.isDoLoginAction = true;
            // If the first remote call throws, the method jumps to the catch and returns
            // INITSDKERROR before any reset happens.
            return getService().iqiyiUserLogin();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return GameSDKResultCode.INITSDKERROR;
        }
    }

    public int iqiyiUserLogout(Activity activity) {
        try {
            return getService().iqiyiUserLogout();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return GameSDKResultCode.INITSDKERROR;
        }
    }

    public int iqiyiPayment(Activity activity, int money, String roleId, String serverId, String userData, String cpOrderId) {
        try {
            return getService().iqiyiPayment(money, roleId, serverId, userData, cpOrderId);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return GameSDKResultCode.INITSDKERROR;
        }
    }

    /**
     * Clears sidebar state and dismisses any lantern toast without a message before asking the
     * service to switch accounts. The changeAccount flag stays set until initSliderBar's delayed
     * task clears it.
     */
    public int iqiyiChangeAccount(Activity activity) {

        try {
            SmallFloatMenu.getInstance(activity).resetAllStatus();
            resetAllStatus();
            FloatLanternToast.getInstance(activity,null).dismissWithNoMsg();
            SmallFloatMenu.getInstance(activity).changeAccount = true;
            return getService().iqiyiChangeAccount();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return GameSDKResultCode.INITSDKERROR;
        }

    }

    /**
     * A missing proxy reads as logged out.
     */
    public boolean isLogin() {
        try {
            return getService().isLogin();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
            return false;
        }
    }

    /**
     * Registers the icon-update callback, asks the service to set up the bar, then on the main
     * looper 2000 ms later shows the menu. It also sets the uid from the last login result and
     * registers the lantern callback. The delayed task uses the stored host activity, not the
     * argument, and it runs even if the remote call failed.
     */
    public void initSliderBar(final Activity activity) {
        floatMenuCallBack();
        try {
            getService().initSliderBar();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        Handler handler = new Handler(activity.getMainLooper());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                GameLog.log_i("GamePlatform, init SliderBar, 2s later");
                SmallFloatMenu.getInstance(hostActivity).showpopwindow();
                SmallFloatMenu.getInstance(hostActivity).setUID(uid);
                SmallFloatMenu.getInstance(hostActivity).changeAccount = false;
                setLanternCallBack();
                // Only after this flag is set do onActivityResume and onActivityPause forward to
                // the menu and service.
                initSideBar = true;
            }
        }, 2000);
    }

    /**
     * Same sequence as initSliderBar, but the menu is placed using the given side value and
     * percentage instead of its default position.
     */
    public void initSliderBarWithPos(final Activity activity, final int leftorrignt, final int percent) {
        floatMenuCallBack();
        try {
            getService().initSliderBar();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }

        Handler handler = new Handler(activity.getMainLooper());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                GameLog.log_i("GamePlatform, init SliderBar, 2s later");
                SmallFloatMenu.getInstance(hostActivity).showpopwindowWithPos(leftorrignt, percent);
                SmallFloatMenu.getInstance(hostActivity).setUID(uid);
                SmallFloatMenu.getInstance(hostActivity).changeAccount = false;
                setLanternCallBack();
                initSideBar = true;
            }
        }, 2000);
    }

    public void hideThirdLoginType(boolean isHideThirdLogin) {
        try {
            getService().hideThirdLoginType(isHideThirdLogin);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    public void hideIqiyiLoginType(boolean isHideIqiyiLoginType) {
        try {
            getService().hideIqiyiLoginType(isHideIqiyiLoginType);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Forwards each status code from the service straight to the floating menu icon. Unlike the
     * lantern callback, it is not re-posted to the main thread here.
     */
    private void floatMenuCallBack() {

        try {
            getService().onUpdateImage(new GameFloatMenuCallBack.Stub() {

                @Override
                public void onUpdateImage(int status) throws RemoteException {
                    GameLog.log_d("GamePlatform, onUpdateImage Stub:" + status);
                    SmallFloatMenu.getInstance(hostActivity).updateFloatMenuIcon(status);

                }
            });

        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }

    }


    /**
     * The service sends news as one string. An empty string dismisses a lantern toast if one is
     * showing. Otherwise the string holds records joined by "@@@", each a JSON object. For
     * example, "{…}@@@{…}" yields two models shown in one toast. Parsing runs on the main looper.
     * A bad record raises JSONException, which stops the loop before anything is shown.
     */
    private void setLanternCallBack() {
        try {

            getService().setLanternCallBack(new GameLanternCallBack.Stub() {

                @Override
                public void sendNewsToView(final String hostNewsModelString) throws RemoteException {
                    GameLog.log_d("GamePlatform, sendNewsToView , HOST : " + hostNewsModelString);

                    Handler handlder = new Handler(Looper.getMainLooper());
                    handlder.post(new Runnable() {

                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(hostNewsModelString)) {
                                if (FloatLanternToast.mShowMsgBoxToast) {
                                    FloatLanternToast.getInstance(hostActivity, null).dismiss();
                                }
                                return;
                            }
                            try {
                                List<LanternNewsModel> lanternNewsModels = new ArrayList<LanternNewsModel>();
                                String[] lanter = hostNewsModelString.split("@@@");
                                for (int i = 0; i < lanter.length; i++) {
                                    lanternNewsModels.add(LanternNewsModel
                                            .getMessageFromJSONObject(new JSONObject(lanter[i])));
                                    GameLog.log_e(
                                            "" + lanternNewsModels.get(i).toString());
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

    public void setLanternNewsHasRead(String id) {
        try {
            getService().setLanternNewsHasRead(id);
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
     * The message-tips flag is cleared before the call, so it stays cleared even if the remote
     * call fails.
     */
    public void openSideBar(@OPEN_PAGE int open, int clickPosition) {
        try {
        	GameConfigs.showMsgTips = false;
            getService().openSideBar(open, clickPosition);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    private void addLoginListener(RemoteLoginListener loginListener) {
        try {
            getService().addLoginListener(loginListener);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Wraps the game's login listener. loginResult stores the uid before posting, so a later
     * initSliderBar can pass it to the menu. Account-change results re-show the sidebar. logout
     * and exitGame clear isDoLoginAction so a service rebind does not log in again.
     */
    public void addLoginListener(final LoginListener loginListener) {
        addLoginListener(new RemoteLoginListener.Stub() {

            @Override
            public void loginResult(final int actionResult, final GameUser user) throws RemoteException {
                uid = user.uid;
                hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (loginListener != null) {
                            loginListener.loginResult(actionResult, user);
                        }
                    }
                });
            }

            @Override
            public void changeAccountCancle() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A cancelled account switch leaves the old session in place, so the
                        // sidebar is rebuilt only if the service still reports a logged-in user.
                        if (isLogin()) {
                            GamePlatform.this.initSliderBar(hostActivity);
                            initSideBar = true;
                        }

                        if (loginListener != null) {
                            loginListener.changeAccountCancle();
                        }
                    }

                });
            }

            @Override
            public void changeAccountSuccess(final int actionResult, final GameUser user)
                    throws RemoteException {

                // The new account's uid is stored before initSliderBar runs, so its delayed task
                // hands the menu the switched uid.
                uid = user.uid;
                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GamePlatform.this.initSliderBar(hostActivity);

                        if (loginListener != null) {
                            loginListener.changeAccountSuccess(actionResult, user);
                        }

                    }
                });

            }

            @Override
            public void logout() throws RemoteException {
                GameConfigs.isDoLoginAction = false;
                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loginListener != null) {
                            loginListener.logout();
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
                        if (loginListener != null) {
                            loginListener.exitGame();
                        }

                    }
                });

            }
        });

    }

    private void addPaymentListener(RemotePayListener payListener) {
        try {
            getService().addPaymentListener(payListener);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Relays payment events to the game on the UI thread. A null game listener is tolerated and
     * drops each event.
     */
    public void addPaymentListener(final PayListener payListener) {
        addPaymentListener(new RemotePayListener.Stub() {
            @Override
            public void leavePlatform() throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener != null) {
                            payListener.leavePlatform();
                        }

                    }
                });
            }

            @Override
            public void paymentResult(final int actionResult) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payListener != null) {
                            payListener.paymentResult(actionResult);
                        }

                    }
                });

            }
        });

    }

    /**
     * Returns null when the proxy is absent or the call fails. A malformed string from the service
     * throws JSONException to the caller instead.
     */
    public JSONObject getQIYIType() throws JSONException {
        // 此接口只能同步调用使用，禁止在耗时很久的地方进行调用。
        GameLog.log_i("GamePlatform, getQIYIType");
        try {
            return new JSONObject(getService().getQIYIInfo());
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
        return null;
    }

    private void getQIYIInfoAsync(Activity activity, RemoteQIYIInfoCallBack infocallBack) {
        try {
            getService().getQIYIInfoAsync(infocallBack);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }

    }

    /**
     * The service's string is parsed into JSON on the UI thread. With a null callback, nothing is
     * parsed; malformed JSON is logged and the callback is not called.
     */
    public void getQIYIInfoAsync(Activity activity, final QIYIInfoCallBack callBack) {
        getQIYIInfoAsync(activity, new RemoteQIYIInfoCallBack.Stub() {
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

    private void getQIYIUserInfoRealTime(Activity activity, RemoteQIYIInfoCallBack qiyiInfoCallBack) {

        try {
            getService().getQIYIUserInfoRealTime(qiyiInfoCallBack);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }

    }

    /**
     * Same relay as getQIYIInfoAsync, but it asks the service for freshly fetched user info and
     * does not log the raw result.
     */
    public void getQIYIUserInfoRealTime(Activity activity, final QIYIInfoCallBack callBack) {

        getQIYIUserInfoRealTime(activity, new RemoteQIYIInfoCallBack.Stub() {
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
     * Only a process whose name differs from the package name initializes iFlex. For example, with
     * package "a.b", a process named "a.b:x" runs iFlex.init, while the main process "a.b" and an
     * unknown name do nothing.
     */
    public void initApplication(Application application) {
        String processName = getProcessName(application, android.os.Process.myPid());
        GameLog.log_d("GamePlatform application attachBaseContext " + application.getPackageName() + ", "
                + processName);
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        if (!processName.equals(application.getPackageName())) {
            GameLog.log_i("GamePlatform iFlex.init ");
            iFlex.init(application);
            return;
        }

    }

    /**
     * The return value depends only on the launch intent's extra. The service is told the result
     * only while connected, so a call made before binding completes informs only the caller.
     */
    public boolean isLaunchFromGameCenter(Activity activity) {
        String launchFrom = activity.getIntent().getStringExtra("open_app_from");
        if ("iqiyi_game_center".equals(launchFrom)) {
            if (serviceConnected) {
                try {
                    getService().launchFromGameCenter(true);
                } catch (RemoteException e) {
                    GameLog.log_e(e.toString());
                }
            }
            return true;
        }
        if (serviceConnected) {
            try {
                getService().launchFromGameCenter(false);
            } catch (RemoteException e) {
                GameLog.log_e(e.toString());
            }
        }
        return false;
    }

    public void openCustomServer() {
        try {
            getService().openCustomService();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }



    /**
     * A null or empty message is replaced with a fixed default notice before being sent.
     */
    public void antiIndulge(String fcmMsg) {
        if (TextUtils.isEmpty(fcmMsg)) {
            fcmMsg = "账号已达防沉迷时长，请注意休息！";
        }
        try {
            getService().antiIndulge(fcmMsg);
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * With a null callback, nothing is sent to the service and no bind screen opens. Otherwise
     * each outcome is relayed on the UI thread.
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
            public void onBindPhoneSuccess(final String uid) throws RemoteException {
                hostActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callBack.onBindPhoneSuccess(uid);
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
     * Forwards only when the service is connected and the sidebar has been shown. The local menu
     * is updated before the remote service.
     */
    public void onActivityResume() {
        GameLog.log_d("GamePlatform onActivityResume serviceConnected " + serviceConnected + ", initSideBar : "
                + initSideBar);
        if (!(serviceConnected && initSideBar)) {
            return;
        }
        SmallFloatMenu.getInstance(hostActivity).onActivityResume();
        try {
            getService().onActivityResume();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }

    }

    /**
     * Same gate as onActivityResume: pause is forwarded only after the sidebar exists on a live
     * connection.
     */
    public void onActivityPause() {
        GameLog.log_d("GamePlatform onActivityPause serviceConnected " + serviceConnected + ", initSideBar : "
                + initSideBar);
        if (!(serviceConnected && initSideBar)) {
            return;
        }
        SmallFloatMenu.getInstance(hostActivity).onActivityPause();
        try {
            getService().onActivityPause();
        } catch (RemoteException e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Unbinding throws if the connection was never bound; that exception is caught and logged. The
     * lifecycle callback is unregistered outside the try, so it happens even when the unbind
     * fails.
     */
    public void onActivityDestroy() {
        try {
            hostActivity.unbindService(conn);
            SmallFloatMenu.getInstance(hostActivity).resetAllStatus();
            resetAllStatus();
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }

        hostActivity.getApplication().unregisterActivityLifecycleCallbacks(mGameActivityLifeListener);
    }
    
    /**
     * The only state reset here is the sidebar flag; connection fields are left as they are.
     */
    private void resetAllStatus() {
        initSideBar = false;
    }

}
