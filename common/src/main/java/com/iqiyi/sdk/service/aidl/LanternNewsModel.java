/*
 * Holds one announcement message and builds it from a JSON object. getMessageFromJSONObject copies
 * eight same-named keys through the lenient get helpers. Each helper logs and returns a default
 * ("", false, 0 or an empty map) rather than throwing when a key is missing or has the wrong type.
 * The code constants name source, click, location and status values, but no field or method here
 * reads them.
 */
package com.iqiyi.sdk.service.aidl;

import com.selnorio.plugin.utils.GameLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子  消息实体类
 *
 */

public class LanternNewsModel {
    public static final int SOURCE_VIRTUAL = 1;       //用户动账 （付费、退款、赠送等）
    public static final int SOURCE_VOUCHER = 2;       //观影券动账（发放、核销、过期等）

    public static final int CLICK_TYPE_DETAIL = 1;    //消息详情
    public static final int CLICK_TYPE_H5 = 2;        //H5
    public static final int CLICK_TYPE_REGISTERED = 3;//注册对应product的用户后跳转到指定区域

    public static final String LOCATION_MSG_BOX = "2";        //消息盒子入口
    public static final String LOCATION_DIALOG = "4";        //短信弹窗
    public static final String LOCATION_PAY = "5";        //支付成功页传hisport
    public static final String LOCATION_LANTERN = "6";        //平台提供悬浮窗对外展示公告
    public static final String CODE_ERR = "-1";

    public static final int STATUS_UNREAD = 0;      //未读
    public static final int STATUS_HAS_READ = 1;    //已读
    public static final int STATUS_DELETE = -1;    //删除

    public String content;          //消息内容
    public boolean isHasRead;
    public String msgId;
    public long sendTime;           //发送时间
    public String title;            //消息标题
    public long expireTime;
    public String openType;
    public String openUrl;          //URL


    /**
     * A missing key never stops parsing: msgId, title, content, openType and openUrl fall back to
     * "", isHasRead to false, and the two times to 0.
     */
    public static LanternNewsModel getMessageFromJSONObject(JSONObject json) {
        LanternNewsModel mMessage = new LanternNewsModel();
        mMessage.msgId = getString(json, "msgId");
        mMessage.isHasRead = getBoolean(json, "isHasRead");
        mMessage.title = getString(json, "title");
        mMessage.content = getString(json, "content");
        mMessage.sendTime = getLong(json, "sendTime");
        mMessage.expireTime = getLong(json, "expireTime");
        mMessage.openType = getString(json, "openType");
        mMessage.openUrl = getString(json, "openUrl");
        return mMessage;
    }


    /**
     * JSONObject.getString throws JSONException for a missing key; that is caught here and "" is
     * returned.
     */
    public static String getString(JSONObject json, String name) {
        try {
            return json.getString(name) == null ? "" : json.getString(name);
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
        return "";
    }

    /**
     * Copies a nested object's entries into a map of strings. A missing or non-object key gives an
     * empty map. Only JSONException is caught here, unlike the other helpers, which catch
     * Exception.
     */
    public static HashMap<String, String> getMap(JSONObject json, String name) {
        HashMap<String, String> result = new HashMap<String, String>();

        try {
            JSONObject jsonObject = json.getJSONObject(name);
            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = jsonObject.getString(key);
                result.put(key, value);
            }
        } catch (JSONException e) {
            GameLog.log_e(e.toString());
        }
        return result;
    }


    /**
     * Returns false when the key is missing or cannot be read as a boolean, so an unknown read
     * state counts as unread.
     */
    public static boolean getBoolean(JSONObject json, String name) {
        try {
            return json.getBoolean(name);
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
        return false;
    }


    /**
     * Returns 0 when the key is missing or not numeric.
     */
    public static int getInt(JSONObject json, String name) {
        try {
            return json.getInt(name);
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
        return 0;
    }


    /**
     * Returns 0 when the key is missing or not numeric, so a message without sendTime or
     * expireTime reads as time 0.
     */
    public static long getLong(JSONObject json, String name) {
        try {
            return json.getLong(name);
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
        return 0;
    }


}
