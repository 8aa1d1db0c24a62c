package com.iqiyi.sdk.platform;

/**
 * These plain ints cross the listener callbacks, and LoginListener and PayListener document them
 * by number. Values are 0 to 24, plus -1, 201 and 203, and each is unique, so changing one breaks
 * callers that compare against literals.
 */
public class GameSDKResultCode {

	/** 登录失败 */
	public static final int ERRORLOGIN = 0;
	
	/** 登录成功 */
	public static final int SUCCESSLOGIN = 1;
	
	/** 支付成功 */
	public static final int SUCCESSPAYMENT = 2;
	
	/** 支付失败 */
	public static final int ERRORPAYMENT = 3;
	
	/** 服务器ID或ServerID为空 */
	public static final int SERVERIDERROR = 4;
	
	/** 角色ID或RoleID为空 */
	public static final int ROLERIDERROR = 5;
	
	/** 支付金额错误 */
	public static final int PAYMENTMONEYERROR = 6;
	
	/** GameID 错误 */
	public static final int GAMEIDERROR = 7;
	
	/** QudaoID错误 */
	public static final int QUDAOIDERROR = 8;
	
	/** SDK初始化失败 */
	public static final int INITSDKERROR = 9;
	
	/** 被踢下线回调   */
	public static final int SUCCESSCODE = 10;
	
	/** 开发服ID错误 */
	public static final int DEVSERVERIDERROR = 11;
	
	/** 更新PPS sdk状态： 无 */
	public static final int PPSUPDATESTATUS_NONE = 12;
	
	/** 更新PPS sdk状态： SD卡未挂载 */
	public static final int PPSUPDATESTATUS_UNMOUNTED_SDCARD = 13;
	
	/** 更新PPS sdk状态：客户端取消更新 */
	public static final int PPSUPDATESTATUS_CANCEL_UPDATE = 14;
	/** 更新PPS sdk状态：检测更新失败 */
	public static final int PPSUPDATESTATUS_CHECK_FAILURE = 15;
	/** 更新PPS sdk状态：检测到新版本后强制更新 */
	public static final int PPSUPDATESTATUS_FORCES_LOADING = 16;
	/** 更新PPS sdk状态：检测到新版本后建议更新而用户选择不更新 */
	public static final int PPSUPDATESTATUS_RECOMMEND_LOADING = 17;
	/** 更新PPS sdk成功*/
	public static final int PPSPLATFORM_SUCCESS = 18;
	/** 游客登录*/
	public static final int PPSGUESTLOGIN = 19;
	
	/** 帐号中心错误*/
	public static final int PPSACCOUNTCENTERERROR = 20;
	/**google支付错误*/
	public static final int GOOGLEBILLINGERROR = 21;

	/**游戏网络错误**/
	public static final int NETWORKERROR = -1;

    /**
     * 取消登录回调
     */
    public static final int CANCELLOGIN = 22;

	/**取消切换帐号*/
	public static final int CANCELCHANGE = 23;

	/**
	 * Success counterpart to CANCELCHANGE (23) when switching accounts.
	 */
	public static final int SUCCESSCHANGE = 24;


    /**
     * 通行证三方验证快捷登录成功
     */
	public static final int IDVERIFY = 201;

	/**
	 * 通行证手机验证快捷登录成功
	 */
	public static final int PHONE_VERIFY_INQUIRY = 203;
}
