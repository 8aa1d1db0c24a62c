/*
 * Declares the operations that GamePlatformService forwards to an object it loads by reflection
 * from a plugin class loader and casts to this type. Every Context argument the service passes is
 * the service itself, not an activity. The service calls setMVersion and setIsFirstLaunchApp
 * before initPlatform and setOrientation only after it. Int results other than initPlatform's go
 * back to the remote caller unchanged. getQIYIInfo must not return null, because the service calls
 * toString on its result directly.
 */
package com.iqiyi.sdk.platform;

import android.content.Context;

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

import org.json.JSONObject;

/**
 * An implementing class needs a public no-argument constructor, because the service creates it
 * with Class.newInstance.
 */
public interface GamePlatformSDKApi {

    /**
     * 平台SDK初始化
     * 
     * @param activity
     * @param gameID
     * @param listenr
     */
    public int initPlatform(Context activity, String gameID, RemoteGamePlatformInitListener listenr);

    /**
     * 创建角色接口
     * 
     * @param activity
     * @param serverID
     */
    public int createRole(Context activity, String serverID);

    /**
     * 进入游戏接口
     * 
     * @param activity
     * @param serverID
     */
    public int enterGame(Context activity, String serverID);

    /**
     * 登录
     * 
     * @param activity
     */
    public int iqiyiUserLogin(Context activity);
    
    /**
     * 注销
     * @param activity
     */
    public int iqiyiUserLogout(Context activity);
    
    /**
     * 支付接口
     * 
     * @param activity
     * @param gold
     * @param roledID
     * @param serverID
     * @param cpInfo
     * @param callBackUrl
     */
    public int iqiyiPayment(Context activity, int gold, String roledID, String serverID, String cpInfo,
            String callBackUrl);

    /**
     * 切换账号
     * 
     * @param context
     */
    public int iqiyiChangeAccount(Context context);

    /**
     * 用户是否已登录
     */
    public boolean isLogin();

    /**
     * 初始化滑动条
     */
    public void initSliderBar(Context context);

    /**
     * 购买游戏vip
     */
    public void payForGameVIP(Context context);

    /**
     * 设置login监听，判断用户登录后回调
     */
    public void addLoginListener(RemoteLoginListener loginListener);

    /**
     * 设置payment监听，判断充值订单的成功与失败
     */
    public void addPaymentListener(RemotePayListener payListener);

    /**
     * 获取iqiyi登录账户信息
     */
    public JSONObject getQIYIInfo();

    /**
     * 初始化QQ登录
     * 
     * @param mTencentAppId
     *            QQ互联申请的id
     * @param mUnionAppId
     *            分享appId 给sdk用
     * @param mReserve
     *            预留参数
     */
    public void initQQLogin(String mTencentAppId, String mUnionAppId, String mReserve);

    /**
     * Takes an app id and secret for a second third-party login; the service passes its own second
     * argument, named unionAppId there, as appSecret.
     */
    public void initWeChatLogin(String appId, String appSecret);

    /**
     * 微信登录结果
     * 
     * @param resp
     */
    public void weChatOauthResp(BaseResponse resp);

    /**
     * Receives the host's GameConfigs.VERSION before initPlatform runs.
     */
    public void setMVersion(String mVersion);

    /**
     * Receives GameUtils.isFirstLaunchApp for the service, also before initPlatform runs.
     */
    public void setIsFirstLaunchApp(boolean mIsFirstLaunchApp);

    /**
     * Called only after initPlatform, so initPlatform cannot rely on the orientation already being
     * set.
     */
    public void setOrientation(int orientation);

    public void getQIYIInfoAsync(Context activity, RemoteQIYIInfoCallBack callBack);

    public void getQIYIUserInfoRealTime(Context context, RemoteQIYIInfoCallBack callBack);

    public void setGameSDKForceUpdateCallBack(GameSDKForceUpdateCallBack sdkUpdateCallBack);

    /**
     * The service forwards this and onActivityPause only after initSliderBar has been called
     * through its binder.
     */
    public void onActivityResume(Context activity);

    public void onActivityPause(Context activity);

    /**
     * Reached through the binder method onUpdateImage, not through a method of the same name.
     */
    public void floatMenuCallBack(Context context, GameFloatMenuCallBack callBack);

    /**
     * 注册游戏内消息回调
     * 
     * @param context
     * @param callBack
     */
    public void setLanternCallBack(Context context, GameLanternCallBack callBack);

    /**
     * 游戏内消息——标记消息已读
     * 
     * @param msgId
     */
    public void setLanternNewsHasRead(String msgId);

    /**
     * 游戏内消息——跳转内容页面
     * 
     * @param msgId
     */
    public void launchPushActivityWhenClickLantern(Context context, String msgId);

    /**
     * The open flag and click position arrive exactly as the remote caller sent them, with no
     * range check on the way.
     */
    void openSideBar(Context context, int open, int clickPosition);

    void onSDKExitCallBack(GameSDKExitCallBack callBack);

    void setLaunchFromGameCenter(boolean isLaunchFromGameCenter);

    /**
     * 打开客服
     * @param context
     */
    public void openCustomService(Context context);

    void launchPhoneBindView(Context context,RemoteGameBindPhoneCallBack callBack);
}
