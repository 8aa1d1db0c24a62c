/*
 * Stand-in for the maker's plugin controller of 002 (com.selnorio.sdk.controller.OpenController, inside the
 * plugin APK com.selnorio.sdk): the sign-in, billing and messaging service. Not rebuilt: it answers the SDK's
 * calls from their input and calls the listeners it is given. Payment answers unpaid (ERRORPAYMENT) unless a
 * test's own call to setPaymentApproved switches it. What the maker's servers would push (float menu state,
 * in-game messages, SDK exit, game exit, force-update cancel) comes in through push*.
 */
package com.selnorio.sdk.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformSDKApi;
import com.iqiyi.sdk.platform.GameSDKResultCode;
import com.iqiyi.sdk.platform.GameUser;
import com.iqiyi.sdk.service.aidl.BaseResponse;
import com.iqiyi.sdk.service.aidl.GameFloatMenuCallBack;
import com.iqiyi.sdk.service.aidl.GameLanternCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKExitCallBack;
import com.iqiyi.sdk.service.aidl.GameSDKForceUpdateCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGameBindPhoneCallBack;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.iqiyi.sdk.service.aidl.RemoteLoginListener;
import com.iqiyi.sdk.service.aidl.RemotePayListener;
import com.iqiyi.sdk.service.aidl.RemoteQIYIInfoCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenController implements GamePlatformSDKApi {

    private static OpenController current;
    private static boolean paymentApproved;

    private String gameId;
    private String mVersion;
    private GameUser user;
    private boolean phoneBound;
    private String qqAppId;
    private String weChatAppId;
    private RemoteLoginListener loginListener;
    private RemotePayListener payListener;
    private GameFloatMenuCallBack floatMenuCallBack;
    private GameLanternCallBack lanternCallBack;
    private GameSDKExitCallBack exitCallBack;
    private GameSDKForceUpdateCallBack forceUpdateCallBack;
    public int sideBarPage = -1;
    public boolean sliderBar;
    public boolean launchFromGameCenter;
    public int resumed;
    public int paused;
    public int customServiceOpened;
    public final List<String> readNews = new ArrayList<>();

    public OpenController() {
        current = this;
    }

    /** The controller the SDK created last. */
    public static OpenController current() {
        return current;
    }

    /** The billing service's answer; only a test's own call switches it. */
    public static void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    public void pushFloatMenuState(int state) throws RemoteException {
        if (floatMenuCallBack != null) floatMenuCallBack.onUpdateImage(state);
    }

    public void pushNews(String news) throws RemoteException {
        if (lanternCallBack != null) lanternCallBack.sendNewsToView(news);
    }

    public void pushExit(int type) throws RemoteException {
        if (exitCallBack != null) exitCallBack.onExit(type);
    }

    public void pushExitGame() throws RemoteException {
        if (loginListener != null) loginListener.exitGame();
    }

    public void pushForceUpdateCancel() throws RemoteException {
        if (forceUpdateCallBack != null) forceUpdateCallBack.onCancel();
    }

    @Override
    public int initPlatform(Context activity, String gameID, RemoteGamePlatformInitListener listenr) {
        gameId = gameID;
        try {
            if (TextUtils.isEmpty(gameID)) {
                listenr.onFail("game id error");
                return GameSDKResultCode.GAMEIDERROR;
            }
            listenr.onSuccess();
        } catch (RemoteException e) {
            return GameSDKResultCode.INITSDKERROR;
        }
        return GameSDKResultCode.SUCCESSCODE;
    }

    private void signIn(String uid) throws RemoteException {
        user = new GameUser();
        user.uid = uid;
        user.name = uid;
        user.nickName = "player " + uid;
        user.timestamp = (int) (System.currentTimeMillis() / 1000);
        if (loginListener != null) loginListener.loginResult(GameSDKResultCode.SUCCESSLOGIN, user);
    }

    @Override
    public int iqiyiUserLogin(Context activity) {
        try {
            signIn(gameId + "_" + mVersion);
        } catch (RemoteException e) {
            return GameSDKResultCode.ERRORLOGIN;
        }
        return GameSDKResultCode.SUCCESSCODE;
    }

    @Override
    public int iqiyiUserLogout(Context activity) {
        if (user == null) return GameSDKResultCode.ERRORLOGIN;
        user = null;
        try {
            if (loginListener != null) loginListener.logout();
        } catch (RemoteException e) {
            return GameSDKResultCode.ERRORLOGIN;
        }
        return GameSDKResultCode.SUCCESSCODE;
    }

    @Override
    public int iqiyiChangeAccount(Context context) {
        try {
            signIn((user == null ? gameId : user.uid) + "_next");
        } catch (RemoteException e) {
            return GameSDKResultCode.ERRORLOGIN;
        }
        return GameSDKResultCode.SUCCESSCODE;
    }

    @Override
    public boolean isLogin() {
        return user != null;
    }

    private int checkRole(String serverID) {
        if (user == null) return GameSDKResultCode.ERRORLOGIN;
        if (TextUtils.isEmpty(serverID)) return GameSDKResultCode.SERVERIDERROR;
        return GameSDKResultCode.SUCCESSCODE;
    }

    @Override
    public int createRole(Context activity, String serverID) {
        return checkRole(serverID);
    }

    @Override
    public int enterGame(Context activity, String serverID) {
        return checkRole(serverID);
    }

    @Override
    public int iqiyiPayment(Context activity, int gold, String roledID, String serverID, String cpInfo, String callBackUrl) {
        int result;
        if (user == null) result = GameSDKResultCode.ERRORLOGIN;
        else if (TextUtils.isEmpty(serverID)) result = GameSDKResultCode.SERVERIDERROR;
        else if (TextUtils.isEmpty(roledID)) result = GameSDKResultCode.ROLERIDERROR;
        else if (gold <= 0) result = GameSDKResultCode.PAYMENTMONEYERROR;
        else result = paymentApproved ? GameSDKResultCode.SUCCESSPAYMENT : GameSDKResultCode.ERRORPAYMENT;
        try {
            if (payListener != null) {
                payListener.paymentResult(result);
                payListener.leavePlatform();
            }
        } catch (RemoteException e) {
            return GameSDKResultCode.ERRORPAYMENT;
        }
        return GameSDKResultCode.SUCCESSCODE;
    }

    @Override
    public void payForGameVIP(Context context) {
        iqiyiPayment(context, 30, user == null ? null : user.uid, gameId, "vip", null);
    }

    @Override
    public void initSliderBar(Context context) {
        sliderBar = true;
    }

    @Override
    public void addLoginListener(RemoteLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void addPaymentListener(RemotePayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public JSONObject getQIYIInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("isLogin", user != null);
            info.put("uid", user == null ? "" : user.uid);
            info.put("phoneBound", phoneBound);
            info.put("qqAppId", qqAppId == null ? "" : qqAppId);
            info.put("weChatAppId", weChatAppId == null ? "" : weChatAppId);
        } catch (JSONException e) {
            return info;
        }
        return info;
    }

    @Override
    public void initQQLogin(String mTencentAppId, String mUnionAppId, String mReserve) {
        qqAppId = mTencentAppId;
    }

    @Override
    public void initWeChatLogin(String appId, String appSecret) {
        weChatAppId = appId;
    }

    @Override
    public void weChatOauthResp(BaseResponse resp) {
        try {
            if (resp.errCode == 0 && !TextUtils.isEmpty(resp.code)) {
                signIn("wx_" + resp.code);
            } else if (loginListener != null) {
                loginListener.loginResult(GameSDKResultCode.CANCELLOGIN, new GameUser());
            }
        } catch (RemoteException e) {
            user = null;
        }
    }

    @Override
    public void setMVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    @Override
    public void setIsFirstLaunchApp(boolean mIsFirstLaunchApp) {
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void getQIYIInfoAsync(Context activity, RemoteQIYIInfoCallBack callBack) {
        try {
            callBack.onResult(getQIYIInfo().toString());
        } catch (RemoteException e) {
            user = null;
        }
    }

    @Override
    public void getQIYIUserInfoRealTime(Context context, RemoteQIYIInfoCallBack callBack) {
        getQIYIInfoAsync(context, callBack);
    }

    @Override
    public void setGameSDKForceUpdateCallBack(GameSDKForceUpdateCallBack sdkUpdateCallBack) {
        forceUpdateCallBack = sdkUpdateCallBack;
    }

    @Override
    public void onActivityResume(Context activity) {
        resumed++;
    }

    @Override
    public void onActivityPause(Context activity) {
        paused++;
    }

    @Override
    public void floatMenuCallBack(Context context, GameFloatMenuCallBack callBack) {
        floatMenuCallBack = callBack;
    }

    @Override
    public void setLanternCallBack(Context context, GameLanternCallBack callBack) {
        lanternCallBack = callBack;
    }

    @Override
    public void setLanternNewsHasRead(String msgId) {
        readNews.add(msgId);
    }

    @Override
    public void launchPushActivityWhenClickLantern(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void openSideBar(Context context, int open, int clickPosition) {
        sideBarPage = open;
    }

    @Override
    public void onSDKExitCallBack(GameSDKExitCallBack callBack) {
        exitCallBack = callBack;
    }

    @Override
    public void setLaunchFromGameCenter(boolean isLaunchFromGameCenter) {
        launchFromGameCenter = isLaunchFromGameCenter;
    }

    @Override
    public void openCustomService(Context context) {
        customServiceOpened++;
    }

    @Override
    public void launchPhoneBindView(Context context, RemoteGameBindPhoneCallBack callBack) {
        try {
            if (user == null) {
                callBack.onBindPhoneFail();
            } else if (phoneBound) {
                callBack.onAlreadyBind();
            } else {
                phoneBound = true;
                callBack.onBindPhoneSuccess();
            }
        } catch (RemoteException e) {
            phoneBound = false;
        }
    }
}
