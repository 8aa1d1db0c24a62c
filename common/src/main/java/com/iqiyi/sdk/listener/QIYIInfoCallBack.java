/*
 * Receives the user information as one JSONObject through onResult.
 */
package com.iqiyi.sdk.listener;

import org.json.JSONObject;

public interface QIYIInfoCallBack {

    /**
     * @param qiyiUserInfo 爱奇艺用户信息
     */
    void onResult(JSONObject qiyiUserInfo);

}
