/*
 * Declares the platform operations a game calls: initialisation, role creation and entry, login,
 * logout, payment and account switching, listener registration, user-info queries, lifecycle
 * forwarding and UI features such as the side bar, lanterns, customer service and phone binding.
 * All callbacks are the Remote* types from the service.aidl package rather than the listener
 * interfaces, and most operations take a Context.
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

public interface GamePlatformSDKApi {

    /**
     * Takes the game id and a remote init listener, through which the initialisation outcome comes
     * back.
     */
    int initPlatform(Context context, String gameId, RemoteGamePlatformInitListener initListener);

    /**
     * Same parameter order as enterGame: server id, then role id, then role name.
     */
    int createRole(Context context, String serverId, String roleId, String roleName);

    int enterGame(Context context, String serverId, String roleId, String roleName);

    int iqiyiUserLogin(Context context);

    int iqiyiUserLogout(Context context);

    /**
     * Note the order here: roleId comes before serverId, the reverse of createRole and enterGame.
     * Swapping them compiles silently because both are Strings.
     */
    int iqiyiPayment(Context context, int money, String roleId, String serverId, String developerInfo, String extra);

    int iqiyiChangeAccount(Context context);

    boolean isLogin();

    /**
     * 在进入游戏画面时调用，初始化工具条，发送游戏信息等
     * @param context
     */
    void initSliderBar(Context context);

    void addLoginListener(RemoteLoginListener loginListener);

    void addPaymentListener(RemotePayListener payListener);

    /**
     * Returns the info directly, whereas getQIYIInfoAsync and getQIYIUserInfoRealTime deliver it
     * through a RemoteQIYIInfoCallBack.
     */
    JSONObject getQIYIInfo();

    void initQQLogin(String appId, String appKey, String scope);

    void initWeChatLogin(String appID, String appsecret);

    /**
     * Receives a WeChat OAuth response wrapped in the AIDL BaseResponse type.
     */
    void weChatOauthResp(BaseResponse baseResponse);

    void setMVersion(String version);

    void setIsFirstLaunchApp(boolean isFirst);

    void setOrientation(int orientation);

    void getQIYIInfoAsync(Context context, RemoteQIYIInfoCallBack qiyiInfoCallBack);

    void getQIYIUserInfoRealTime(Context context,RemoteQIYIInfoCallBack qiyiInfoCallBack);

    void setGameSDKForceUpdateCallBack(GameSDKForceUpdateCallBack gameSDKForceUpdateCallBack);

    /**
     * Takes a Context, unlike the parameterless GamePlatform.onActivityResume that
     * GameActivityLifeListener calls.
     */
    void onActivityResume(Context context);

    void onActivityPause(Context context);

    void floatMenuCallBack(Context context, GameFloatMenuCallBack gameFloatMenuCallBack);

    void setLanternCallBack(Context context, GameLanternCallBack sdkLanternCallBack);

    /**
     * 设置跑马灯已经阅读，下次不在发送了，仅展示展示过的通知
     * @param infoId
     */
    void setLanternNewsHasRead(String infoId);

    /**
     * 点击跑马灯后跳转到相应页面
     * @param context
     * @param intentString 跳转页面的 intent
     */
    void launchPushActivityWhenClickLantern(Context context, String intentString);

    /**
     *  新的打开侧边栏接口，推荐使用
     * @param context
     * @param x 侧边栏相对游戏界面左上角的x坐标
     * @param y 侧边栏相对游戏界面左上角的y坐标
     */
    void openSideBar(Context context, int x, int y);

    /**
     * Registers the callback that receives SDK exit events.
     */
    void onSDKExitCallBack(GameSDKExitCallBack gameSDKExitCallBack);

    /**
     * 设置是游戏中心启动游戏
     * 如果设置为true 则初始化后会自动弹出登录画面
     * @param fromGameCenter
     */
    void setLaunchFromGameCenter(boolean fromGameCenter);

    void openCustomService(Context context);

    void launchPhoneBindView(Context context, RemoteGameBindPhoneCallBack gameBindPhoneCallBack);

    /**
     * 反沉迷验证
     * @param context 上下文
     * @param qiyiuid 爱奇艺id
     */
    void antiIndulge(Context context,String qiyiuid);

    /**
     * 隐藏第三方登录类型
     * @param hide
     */
    void hideThirdLoginType(Context context, boolean hide);

    /**
     * 隐藏爱奇艺登录的方式
     * @param iqiyi
     */
    void hideIqiyiLoginType(Context context, boolean iqiyi);

    /**
     * 设置个性化颜色
     * @param hexcolor 16进制带#的透明度,可为eg.#80FF0000
     */
    public void setPersonalityColor(String hexcolor,int gravity);
}
