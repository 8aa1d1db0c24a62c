/*
 * Sends analytics events for the SDK update flow as HTTP GET requests. Each public method gets a
 * parameter map from getBasicParams with its own yx_func code, adds fields for that event and
 * passes the map to httpRequest. httpRequest runs an AsyncTask whose background thread first fills
 * the static GameConfigs game fields from a game-info endpoint when any of them is empty. It then
 * appends those game fields and sends the request to PINGBACK_URL, ignoring the response. The
 * shared state is the singleton and the static GameConfigs fields, which initGameConfig writes and
 * putGameInfoParams reads.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PingBackController {

    /**
     * Base endpoint for every event; httpRequest appends the parameters to it with
     * GameConfigs.getUrlWithParams.
     */
    private static final String PINGBACK_URL = "http://pingback.example/v5/yx/yxfc";

    /**
     * Codes sent as yx_func; each public method passes exactly one of these to getBasicParams.
     */
    private String PB_YX_FUNC_INIT = "2";
    private String PB_YX_FUNC_UPDATE = "29";
    private String PB_YX_FUNC_UPDATE_SUCCESS = "30";
    private String PB_YX_FUNC_UPDATE_FAILED = "31";

    private String PB_YX_FUNC_UPDATE_VIEW = "118";
    private String PB_YX_FUNC_UPDATE_VIEW_UPDATE = "119";
    private String PB_YX_FUNC_UPDATE_VIEW_CANCEL = "120";

    /**
     * Only these two values are ever sent as update_type, because the update methods turn any
     * other input into the non-forced value.
     */
    private String PB_FORCE_UPDATE = "1";  //强制升级
    private String PB_NON_FORCE_UPDATE = "2";  //非强制升级

    /**
     * fail_type codes for callers of updateFailedPB; the method forwards whatever string it
     * receives.
     */
    public static final String PB_FAIL_TYPE_NETWORK = "2";     //网络问题
    public static final String PB_FAIL_TYPE_IO_EXCEPTION = "16";     //I/O异常
    public static final String PB_FAIL_TYPE_CHECK_MD5_FAILED = "15";     //MD5校验失败
    public static final String PB_FAIL_TYPE_CHECK_PLUGIN_VERSIONCODE = "17";     //插件升级校验失败


    private String PB_UPDATE_CONT_SDK = "1";   //SDK升级

    /**
     * l_p_choice values for the two button-click events on the update page.
     */
    public static final String PB_L_P_CHOICE_FIRST_UPDATE = "54";      //首次
    public static final String PB_L_P_CHOICE_UPDATE_RETRY = "55";      //重试

    public static PingBackController pingBackController;

    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static PingBackController getInstance() {
        if (pingBackController == null) {
            pingBackController = new PingBackController();
        }
        return pingBackController;
    }

    /**
     * 初始化PingBack
     */
    public void beginInitPB(Context context) {

        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_INIT);

        httpRequest(params);
    }

    /**
     * 触发自定义升级
     */
    public void updatePB(Context context, String update_type) {
        // Any value other than "1", including null, is reported as "2"; for example "0" or
        // "forced" becomes "2".
        if (!(PB_FORCE_UPDATE.equals(update_type))) {
            update_type = PB_NON_FORCE_UPDATE;
        }
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE);
        params.put("update_cont", PB_UPDATE_CONT_SDK);  //SDK升级
        params.put("update_type", update_type);   //1=强制升级、2=非强制升级

        httpRequest(params);
    }

    /**
     * 下载SDK成功
     */
    public void updateSuccessPB(Context context, String update_type) {
        if (!(PB_FORCE_UPDATE.equals(update_type))) {
            update_type = PB_NON_FORCE_UPDATE;
        }
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_SUCCESS);
        params.put("update_cont", PB_UPDATE_CONT_SDK);  //SDK升级
        params.put("update_type", update_type);   //1=强制升级，2=非强制升级

        httpRequest(params);
    }

    /**
     * 下载SDK失败
     */
    public void updateFailedPB(Context context, String update_type, String fail_type) {
        if (!(PB_FORCE_UPDATE.equals(update_type))) {
            update_type = PB_NON_FORCE_UPDATE;
        }
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_FAILED);
        params.put("update_cont", PB_UPDATE_CONT_SDK);  //SDK升级
        params.put("update_type", update_type);   //1=强制升级，2=非强制升级
        // Unlike update_type, fail_type is not normalized, so an unexpected value is sent
        // unchanged.
        params.put("fail_type", fail_type);   //2=网络问题；16 = I/O异常；15=MD5校验失败; 17=插件升级校验失败

        httpRequest(params);
    }


    /**
     * 自定义升级页面 展示
     */

    public void showUpdateViewPB(Context context) {
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_VIEW);
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        // The page-shown and button events always report a forced update, whatever kind of update
        // triggered them.
        params.put("update_type", PB_FORCE_UPDATE);

        httpRequest(params);
    }

    /**
     * 自定义升级页面 点击立即升级
     */
    public void updateViewUpdateBtnClickPB(Context context, String l_p_choice) {
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_VIEW_UPDATE);
        // Forwarded as given, expected to be 54 for the first prompt or 55 for a retry.
        params.put("l_p_choice", l_p_choice);        //54=首次更新点击升级，55=重试点击升级
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", PB_FORCE_UPDATE);

        httpRequest(params);
    }

    /**
     * 自定义升级页面 点击残忍拒绝
     */
    public void updateViewCancelBtnClickPB(Context context, String l_p_choice) {
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_VIEW_CANCEL);
        params.put("l_p_choice", l_p_choice);        //54=首次更新点击取消，55=重试点击取消
        params.put("update_cont", PB_UPDATE_CONT_SDK);
        params.put("update_type", PB_FORCE_UPDATE);

        httpRequest(params);
    }

    /**
     * 获取基本参数
     *
     * @param context
     * @return
     */
    private Map getBasicParams(Context context, String yx_func) {
        // A new map for every event; putGameInfoParams later adds to it on the background thread,
        // so events never share parameters.
        Map<String, String> params = new HashMap<String, String>();

        String qiyi_id = GameConfigs.getQiYiID(context);
        String game_id2 = GameConfigs.GAMEID;
        String sdk_ver = getSDKVersion();

        //公参
        params.put("devicetype", GameUtils.stringToEncode(GameUtils.getDeviceType()));   //设备类型
        params.put("sdk_ver", sdk_ver);    //pingback元素SDK版本
        // Fixed value, independent of the sdk_ver derived from the platform constant.
        params.put("sdk_mver", "6.3.0");    //SDK模块版本+子版本+测试版本
        params.put("qd_source", GameUtils.getSourceId(context));
        params.put("device_ver", GameUtils.getOSVersion());    //系统版本
        params.put("terminal", "1");
        params.put("area", "1");

        params.put("yx_func", yx_func);    //功能描述
        params.put("game_id2", game_id2);

        params.put("qiyi_id", qiyi_id);
        // Joins the two ids, e.g. qiyi_id "abc" and game id "100" give "abc_100".
        params.put("qy_gid", qiyi_id + "_" + game_id2);

        //游戏参数
        params.put("game_vip_ver", "1");

        return params;
    }

    /**
     * HTTP Request
     *
     * @param params
     */
    private void httpRequest(final Map<String, String> params) {
        //通过qipu_id 获取游戏参数
        final String qipuUrl = "http://gameapi.example/production/game.info?type=1&id=" + GameConfigs.GAMEID;

        // All network work runs off the calling thread; the game-info URL reaches doInBackground
        // as the execute argument, and params is captured and completed there.
        AsyncTask<String, Integer, String> pingBackTask = new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... strings) {
                String qipuUrl = strings[0];

                // Runs before the game fields are appended so that even the first event can carry
                // them. If the lookup fails, the fields keep their current, possibly empty, values
                // and the event is still sent.
                initGameConfig(qipuUrl);

                String pingbackUrl = PINGBACK_URL;

                pingbackUrl = GameConfigs.getUrlWithParams(pingbackUrl,putGameInfoParams(params));

                // The response body is returned but discarded; the event is fire-and-forget.
                urlConnection(pingbackUrl);

                return qipuUrl;
            }

            // Nothing is done with the result on the UI thread.
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        };
        pingBackTask.execute(qipuUrl);

    }

    /**
     * 网络请求
     *
     * @param urlString
     * @return
     */
    private String urlConnection(String urlString) {// 获取url逻辑
        HttpURLConnection urlConnection;
        InputStream is = null;
        // Every path reassigns this: the body on HTTP 200, otherwise null, and initGameConfig
        // treats null and "" alike.
        String resultData = "";
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Each phase is capped at 10 seconds, so a dead server delays the background task by
            // at most about 20 seconds per request.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect(); //The call is blocked until the connection is successfully established

            int responseCode = urlConnection.getResponseCode();
            // Only 200 counts as success; redirects or other 2xx codes yield null.
            if (200 == responseCode) {// Normal server response
                is = urlConnection.getInputStream();
                resultData = inputStreamToJSONObject(is);
            } else {// Server side exception
                resultData = null;
            }
        } catch (MalformedURLException e) {
            resultData = null;
            e.printStackTrace();
        } catch (IOException e) {
            resultData = null;
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * inputStream to JSONObject
     *
     * @param is
     * @return
     */
    private String inputStreamToJSONObject(InputStream is) {
        // Returns the raw body text, not a JSON object. It reads 1 KB chunks until read returns -1
        // and decodes with the platform default charset. An IOException yields "", which callers
        // treat as no data.
        String result = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = baos.toString();
            baos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取游戏配置信息
     */
    private void initGameConfig(String urlString) {

        // The lookup is skipped only when all four fields are non-empty; a single empty field
        // causes all four to be fetched again.
        if (!TextUtils.isEmpty(GameConfigs.GAME_NAME) && !TextUtils.isEmpty(GameConfigs.QIPU_ID)
                && !TextUtils.isEmpty(GameConfigs.GAME_TYPE) && !TextUtils.isEmpty(GameConfigs.OP_MODEL)) {
            return;     //当配置表中游戏配置信息不为空的情况下，直接返回
        }

        String result = urlConnection(urlString);
        if (TextUtils.isEmpty(result)) {
            return;      //返回信息为空，直接返回
        }
        try {
            JSONObject urlResultJson = new JSONObject(result);
            // A missing key throws JSONException, which is caught, so the config keeps whatever
            // was assigned before the throw. If data lacks qipu_id, GAME_NAME is already updated
            // but the other fields are not.
            String ret = urlResultJson.getString("ret");

            if ("200".equals(ret)) {
                JSONObject data = urlResultJson.getJSONObject("data");
                if (data != null) {
                    GameConfigs.GAME_NAME = data.getString("game_name");
                    GameConfigs.QIPU_ID = data.getString("qipu_id");
                    // op_group is stored as GAME_TYPE in its raw form; getGameType remaps it when
                    // the event is sent.
                    GameConfigs.GAME_TYPE = data.getString("op_group");
                    GameConfigs.OP_MODEL = data.getString("op_mode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SDK版本
     */
    private String getSDKVersion() {
        String sdk_ver = GamePlatformConstans.SDKVERSION;
        // Drops the first character whenever a v appears anywhere, assuming it is a prefix; for
        // example "V4.1.2" becomes "4.1.2".
        if (sdk_ver.contains("v") || sdk_ver.contains("V")) {
            sdk_ver = sdk_ver.substring(1);
        }
        return sdk_ver;
    }

    /**
     * 添加游戏参数
     *
     * @param params
     * @return
     */
    private Map<String, String> putGameInfoParams(Map<String, String> params) {
        // Adds to and returns the same map it received, so the caller's map gains these four
        // entries.
        params.put("game_name", GameConfigs.GAME_NAME);
        params.put("game_type", getGameType(GameConfigs.GAME_TYPE));        //op_group 类型转换
        params.put("op_way", GameConfigs.OP_MODEL);
        params.put("game_id", GameConfigs.QIPU_ID);
        return params;
    }

    /**
     * 游戏参数_类型转换
     *
     * @param game_type
     * @return
     */
    private String getGameType(String game_type) {
        // Maps op_group codes to game_type codes: "3"→"1"; "1", "6" and "8"→"2"; "2"→"4"; "4"→"5";
        // "5"→"6"; "7" and "9"→"7". Empty or unknown input gives "", and no input produces "3".
        if (TextUtils.isEmpty(game_type)) {
            return "";
        }

        if (game_type.equals("3")) {
            return "1";
        } else if (game_type.equals("1") || game_type.equals("6") || game_type.equals("8")) {
            return "2";
        } else if (game_type.equals("2")) {
            return "4";
        } else if (game_type.equals("4")) {
            return "5";
        } else if (game_type.equals("5")) {
            return "6";
        } else if (game_type.equals("7") || game_type.equals("9")) {
            return "7";
        } else {
            return "";
        }
    }
}
