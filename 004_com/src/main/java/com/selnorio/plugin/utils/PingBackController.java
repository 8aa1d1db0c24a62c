/*
 * Sends analytics pingbacks for SDK initialization and plugin update events. Each public method
 * builds a fresh parameter map with getBasicParams, adds its event fields and hands the map to
 * httpRequest. httpRequest runs an AsyncTask that first makes sure the four game info fields in
 * GameConfigs are filled, fetching them from the game info service if any is empty. It then merges
 * those fields into the map and sends a GET to the pingback endpoint. The game info fields are
 * shared static state written from the background thread, and pingback responses are read but not
 * used.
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
     * Shared instance, created lazily by getInstance.
     */
    public static PingBackController pingBackController;
    //PingBack基本url
    private static final String PINGBACK_URL = "http://pingback.example/v5/yx/yxfc";
    //运行时没有网络
    public static final String PB_FAIL_TYPE_NETWORK = "2";
    //更新失败——运行时没有网络
    public static final String PB_FAIL_TYPE_UPDATE_NON_NETWORK = "6";
    //运营方式——2 初始化
    private String PB_YX_FUNC_INIT = "2";
    //运营方式——29 更新
    private String PB_YX_FUNC_UPDATE = "29";
    //运营方式——30 更新成功
    private String PB_YX_FUNC_UPDATE_SUCCESS = "30";
    //运营方式——31 更新失败
    private String PB_YX_FUNC_UPDATE_FAILED = "31";
    //强制更新 1
    private String PB_FORCE_UPDATE = "1";
    //非强制更新 2
    private String PB_NON_FORCE_UPDATE = "2";

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static PingBackController getInstance() {
        if (pingBackController == null) {
            pingBackController = new PingBackController();
        }
        return pingBackController;
    }

    @SuppressWarnings("unchecked")
    public void beginInitPB(Context context) {
        // The init event carries only the basic parameters.
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_INIT);
        httpRequest(params);
    }

    @SuppressWarnings("unchecked")
    public void updatePB(final Context context, final String update_type) {
        // Any update_type other than "1", including null, is reported as "2": "1" stays "1", while
        // "0" or null become "2".
        String pb_update_type = update_type;
        if (!PB_FORCE_UPDATE.equals(update_type)) {
            pb_update_type = PB_NON_FORCE_UPDATE;
        }
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE);
        // update_cont is always "1" for the update, success and failure events.
        params.put("update_cont", "1");
        params.put("update_type", pb_update_type);
        httpRequest(params);
    }

    @SuppressWarnings("unchecked")
    public void updateSuccessPB(final Context context, final String update_type) {
        String pb_update_type = update_type;
        if (!PB_FORCE_UPDATE.equals(update_type)) {
            pb_update_type = PB_NON_FORCE_UPDATE;
        }
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_SUCCESS);
        params.put("update_cont", "1");
        params.put("update_type", pb_update_type);
        httpRequest(params);
    }

    @SuppressWarnings("unchecked")
    public void updateFailedPB(final Context context, final String update_type,
                               final String fail_type) {
        String pb_update_type = update_type;
        if (!PB_FORCE_UPDATE.equals(update_type)) {
            pb_update_type = PB_NON_FORCE_UPDATE;
        }
        Map<String, String> params = getBasicParams(context, PB_YX_FUNC_UPDATE_FAILED);
        params.put("update_cont", "1");
        params.put("update_type", pb_update_type);
        // fail_type is passed through unchanged, for example PB_FAIL_TYPE_NETWORK or
        // PB_FAIL_TYPE_UPDATE_NON_NETWORK.
        params.put("fail_type", fail_type);
        httpRequest(params);
    }

    /**
     * Builds a new HashMap on each call, so the fields one event adds never leak into another
     * event.
     */
    private Map getBasicParams(Context context, String yx_func) {
        Map<String, String> params = new HashMap<String, String>();
        String qiyi_id = GameConfigs.getQiYiID(context);
        String game_id2 = GameConfigs.GAMEID;
        // SDKVERSION is replaced with the plugin's versionName once GameAdPlatform loads a plugin,
        // so pingbacks sent before that carry the earlier value.
        String sdk_ver = getSDKVersion();
        params.put("devicetype", GameUtils.stringToEncode(GameUtils.getDeviceType()));//设备型号
        params.put("sdk_ver", sdk_ver);
        // Fixed shell version, the same string GameAdPlatform requires of a downloaded plugin.
        params.put("sdk_mver", "5.8.0");
        params.put("qd_source", GameUtils.getSourceId(context));//渠道号
        params.put("device_ver", GameUtils.getOSVersion());//操作系统版本
        params.put("terminal", "1");
        params.put("area", "1");
        params.put("yx_func", yx_func);
        params.put("game_id2", game_id2);
        params.put("qiyi_id", qiyi_id);
        // Joins the two ids with an underscore: "abc" and "123" give "abc_123", and a null id
        // gives "null_123".
        params.put("qy_gid", qiyi_id + "_" + game_id2);
        return params;
    }

    /**
     * The map is captured by the task and changed on the background thread by putGameInfoParams.
     */
    private void httpRequest(final Map<String, String> params) {
        String qipuUrl = "http://gameinfo.example/production/game.info?type=1&id=" + GameConfigs.GAMEID;
        AsyncTask<String, Integer, String> pingBackTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... strings) {
                String urlStr = strings[0];
                // Must run before putGameInfoParams, or the pingback would carry game fields that
                // have not been fetched yet. If the fetch fails, whatever values were already
                // there are sent.
                initGameConfig(urlStr);//获取游戏信息，并保存
                String urlString = GameConfigs.getUrlWithParams(PINGBACK_URL, putGameInfoParams(params));
                // The pingback response is ignored, and failures are only printed.
                urlConnection(urlString);
                return urlStr;
            }

            @Override
            protected void onPostExecute(String urlStr) {
                super.onPostExecute(urlStr);
            }
        };
        // qipuUrl becomes strings[0] in doInBackground.
        pingBackTask.execute(qipuUrl);
    }

    /**
     * Sends a GET with 10 second connect and read timeouts. Returns the body only for HTTP 200,
     * and null for any other code or for a URL or IO error.
     */
    private String urlConnection(String urlStr) {
        HttpURLConnection urlConnection;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            int code = urlConnection.getResponseCode();
            // Any non-200 success code, such as 204, also gives null.
            if (HttpURLConnection.HTTP_OK != code) {
                return null;
            }
            InputStream is = urlConnection.getInputStream();
            String str = inputStreamToJSONObject(is);
            return str;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset.
     * It returns "" if reading fails, because jsonString is only set after the loop ends.
     */
    private String inputStreamToJSONObject(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        String jsonString = "";
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            jsonString = baos.toString();
            baos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Skips the network when all four fields are non-empty, so the game info is fetched again on
     * each pingback until it has been stored once.
     */
    private void initGameConfig(String urlStr) {
        if (!TextUtils.isEmpty(GameConfigs.GAME_NAME) && !TextUtils.isEmpty(GameConfigs.QIPU_ID)
                && !TextUtils.isEmpty(GameConfigs.GAME_TYPE) && !TextUtils.isEmpty
                (GameConfigs.OP_MODEL)) {
            return;
        }
        String s = urlConnection(urlStr);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getString throws JSONException when a key is missing, and that is caught below.
            String ret = jsonObject.getString("ret");
            if ("200".equals(ret)) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    // The fields are assigned one by one, so a missing later key such as game_type
                    // leaves the earlier fields already updated.
                    GameConfigs.GAME_NAME = data.getString("game_name");
                    GameConfigs.QIPU_ID = data.getString("qipu_id");
                    GameConfigs.GAME_TYPE = data.getString("game_type");
                    GameConfigs.OP_MODEL = data.getString("op_mode");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first character when the version contains v or V anywhere, for example "v5.8.1"
     * becomes "5.8.1".
     */
    private String getSDKVersion() {
        String sdk_ver = GamePlatformConstans.SDKVERSION;
        if (sdk_ver.contains("v") || sdk_ver.contains("V")) {
            sdk_ver = sdk_ver.substring(1);
        }
        return sdk_ver;
    }

    /**
     * Changes the map passed in and returns that same map. game_id here is QIPU_ID, separate from
     * game_id2, which is GAMEID.
     */
    private Map<String, String> putGameInfoParams(Map<String, String> params) {
        params.put("game_name", GameConfigs.GAME_NAME);
        params.put("game_type", GameConfigs.GAME_TYPE);
        params.put("op_way", GameConfigs.OP_MODEL);
        params.put("game_id", GameConfigs.QIPU_ID);
        return params;
    }
}
