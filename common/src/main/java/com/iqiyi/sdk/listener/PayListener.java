package com.iqiyi.sdk.listener;

/**
 * paymentResult receives GameSDKResultCode values 2 to 8. leavePlatform carries no result.
 */
public interface PayListener {

    /**
     * 支付结束的回调,
     * @param resultCode 2、支付成功
     *                   3、支付失败
     *                   4、服务器ID或ServerID为空
     *                   5、角色ID或RoleID为空
     *                   6、支付金额错误
     *                   7、GameID 错误
     *                   8、QudaoID错误
     */
    public void paymentResult(int resultCode);

    /**
     * 离开爱奇艺支付页面
     */
    public void leavePlatform();
}
