package com.iqiyi.sdk.platform;

/**
 * 游戏响应码
 * 
 */
public class GameSDKResultCode {
	/** 网络错误 */
	public static final int NETWORKERROR = -1;
	/** 授权登录失败 */
	public static final int ERRORLOGIN = 0;
	/** 授权登录成功 */
	public static final int SUCCESSLOGIN = 1;
	/** 支付成功 */
	public static final int SUCCESSPAYMENT = 2;
	/** 支付失败码 */
	public static final int ERRORPAYMENT = 3;
	/** 服务ID不合法,请检查服务ID */
	public static final int SERVERIDERROR = 4;
	/** 角色ID不合法，请检查角色ID */
	public static final int ROLERIDERROR = 5;
	/** 支付金额错误 */
	public static final int PAYMENTMONEYERROR = 6;
	/** 游戏ID错误，请检查游戏ID */
	public static final int GAMEIDERROR = 7;
	/** 渠道ID错误，请检查渠道ID */
	public static final int QUDAOIDERROR = 8;
	/**请先初始化SDK */
	public static final int INITSDKERROR = 9;
	/** 成功码 */
	public static final int SUCCESSCODE = 10;
	/** 开发环境服务ID不存在 */
	public static final int DEVSERVERIDERROR = 11;
    /** 升级状态:升级未开始 */
    public static final int PPSUPDATESTATUS_NONE = 12;
    /** 升级状态:手机未挂载sdcard */
    public static final int PPSUPDATESTATUS_UNMOUNTED_SDCARD = 13;
    /** 升级状态:升级已被取消 */
    public static final int PPSUPDATESTATUS_CANCEL_UPDATE = 14;
    /** 升级状态:检查更新失败 */
    public static final int PPSUPDATESTATUS_CHECK_FAILURE = 15;
    /** 升级状态: 强制升级，正在下载 */
    public static final int PPSUPDATESTATUS_FORCES_LOADING = 16;
    /** 升级状态: 推荐升级，正在下载 */
    public static final int PPSUPDATESTATUS_RECOMMEND_LOADING = 17;
    /** 平台初始化成功 */
    public static final int PPSPLATFORM_SUCCESS = 18;
    /** 游客模式登陆成功 */
    public static final int PPSGUESTLOGIN = 19;
	/** 用户中心授权错误 */
	public static final int PPSACCOUNTCENTERERROR = 20;
	/** 谷歌支付错误 */
	public static final int GOOGLEBILLINGERROR = 21;
	/**用户取消授权登录**/
	public static final int CANCELLOGIN = 22;
}
