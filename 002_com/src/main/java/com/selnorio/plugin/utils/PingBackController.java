/*
 * Sends event reports as HTTP GET query strings. Each public report method builds a common map of
 * device, SDK and game fields plus an event code, the dialog events add the user id, and the map
 * goes to httpRequest. That starts an AsyncTask which, on its background thread, first makes sure
 * game details are cached in static GameConfigs fields, fetching them from a game info endpoint if
 * any is empty. It then copies those details into the map and sends the report. The cached details
 * are shared by all later reports, so the info fetch normally happens once.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iqiyi.game.bingo.generic.CrashReportParams;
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
	 * Event codes sent as yx_func, one per reported action.
	 */
	private String PB_YX_FUNC_INIT 							= "2";
	private String PB_YX_FUNC_SHOW_HIDE_FLOAT_MENU_DIALOG	= "182";
	private String PB_YX_FUNC_HIDE_DIALOG_POSITIVE			= "183";
	private String PB_YX_FUNC_HIDE_DIALOG_NEGATIVE			= "184";

	/**
	 * Holds the instance created by the first getInstance call.
	 */
	public static PingBackController pingBackController;

	private static final String PINGBACK_URL  				= "https://pingback.example/v5/yx/yxfc";

	//单例模式
	public static PingBackController getInstance(){
		if (pingBackController == null) {
			pingBackController = new PingBackController();
		}

		return pingBackController;
	}

	//初始化上报
	public void beginInitPB(Context context){

		Map<String,String> params = getBasicParams(context,PB_YX_FUNC_INIT);

		 httpRequest(params);
	}

	//显示隐藏工具栏对话框
	public void showHideFloatMenuDialog(Context context, String uid){

		Map<String,String> params = getBasicParams(context,PB_YX_FUNC_SHOW_HIDE_FLOAT_MENU_DIALOG);

		// Only the dialog events carry a uid; the init report omits it.
		params.put("uid", uid);

		 httpRequest(params);
	}

	//隐藏工具栏对话框点击确定
	public void clickHideFloatMenuDialogPos(Context context, String uid){

		Map<String,String> params = getBasicParams(context,PB_YX_FUNC_HIDE_DIALOG_POSITIVE);

		params.put("uid", uid);

		 httpRequest(params);
	}

	//隐藏工具栏对话框点击取消
	public void clickHideFloatMenuDialogNeg(Context context, String uid){

		Map<String,String> params = getBasicParams(context,PB_YX_FUNC_HIDE_DIALOG_NEGATIVE);

		params.put("uid", uid);

 		 httpRequest(params);
	}

	//基本参数组装
	private Map getBasicParams(Context context, String yx_func){

		Map<String,String> params = new HashMap<>();

		String qiyi_id 	= GameConfigs.getQiYiID(context);
		String game_id2 = GameConfigs.GAMEID;
		String sdk_ver 	= getSDKVersion();

		params.put("devicetype", GameUtils.getDeviceType());
		params.put("sdk_ver",sdk_ver);
		params.put("sdk_mver", GameConfigs.VERSION);
		params.put("qd_source", GameUtils.getSourceId(context));
		params.put("device_ver", GameUtils.getOSVersion());
		params.put("terminal", "1");
		params.put("area", "1");
		params.put("yx_func", yx_func);
		params.put("game_id2", game_id2);
		params.put("qiyi_id",qiyi_id);

		// qy_gid = qiyi_id + "_" + game_id2
		params.put("qy_gid", qiyi_id + "_" + game_id2);

		return params;
	}

	private void httpRequest(final Map<String,String> params){

    	 // Game info endpoint for the configured game id, fetched only while cached game details
    	 // are incomplete.
    	 final String qipuUrl = "http://gameapi.example/ver2/production/game.info?type=1&id=" + GameConfigs.GAMEID;

    	/**开启线程，上报数据*/
		AsyncTask<String, Integer, String> pingBackTask = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... strings) {

				String urlStr = strings[0];
				// Must run before putGameInfoParams so the GameConfigs fields it reads are filled;
				// if the fetch fails, whatever GameConfigs still holds is sent.
				initGameConfig(urlStr);
				String url_connection = GameConfigs.getUrlWithParams(PINGBACK_URL, putGameInfoParams(params));
				// The report response body is read and then ignored.
				urlConnection(url_connection);
				return urlStr;
			}


			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
			}
		};


		// qipuUrl arrives in doInBackground as strings[0].
		pingBackTask.execute(qipuUrl);
	}

	private String urlConnection(String urlStr) {

		try {

			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Ten-second limits for both connecting and reading, so a stalled server cannot hold
			// the task indefinitely.
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			// 判断请求Url是否成功
			int code = urlConnection.getResponseCode();
			// Any status other than 200 yields null, which initGameConfig treats as no data.
			if (HttpURLConnection.HTTP_OK != code) {
				return null;
			}

			InputStream is = urlConnection.getInputStream();
			return inputStreamToJSONObject(is);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the whole stream into a string despite the name; returns an empty string if reading
	 * fails before conversion.
	 */
	private String inputStreamToJSONObject(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		String jsonString = "";
		try {
			while((len = is.read(buffer)) != -1){
				baos.write(buffer, 0, len);
			}
			// Decodes with the platform default charset.
			jsonString = baos.toString();
			baos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonString;

	}

	private void initGameConfig(String urlStr) {
		// All four cached fields present means no network call is needed.
		if (!TextUtils.isEmpty(GameConfigs.GAME_NAME) && !TextUtils.isEmpty(GameConfigs.QIPU_ID) && !TextUtils.isEmpty(GameConfigs.GAME_TYPE)
																									&&  !TextUtils.isEmpty(GameConfigs.OP_WAY) ) {
			return;
		}

		String s = urlConnection(urlStr);

		if (TextUtils.isEmpty(s)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(s);
			// A missing key throws JSONException, caught below; fields assigned before the throw
			// keep their new values.
			String ret = jsonObject.getString("ret");
			if ("200".equals(ret)) {
				JSONObject data = jsonObject.getJSONObject("data");
				if (data != null) {
					GameConfigs.GAME_NAME = data.getString("game_name");
					GameConfigs.QIPU_ID = data.getString("qipu_id");
					// The server's op_group is cached as GAME_TYPE and converted later by
					// getGameType.
					GameConfigs.GAME_TYPE = data.getString("op_group");
					GameConfigs.OP_WAY = data.getString("op_mode");

					// 设置qipu_id
					CrashReportParams.getInstance().setGame_id(GameConfigs.QIPU_ID);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	private String getSDKVersion(){

		String sdk_ver = GamePlatformConstans.SDKVERSION;

		// Drops the first character, so "v3.2" becomes "3.2".
		if (sdk_ver.contains("v") || sdk_ver.contains("V")) {
			sdk_ver = sdk_ver.substring(1);
		}

		return sdk_ver;
	}

	/**
	 * Mutates and returns the same map passed in.
	 */
	private Map<String, String> putGameInfoParams(Map<String, String> params) {

		params.put("game_name", GameConfigs.GAME_NAME);
		params.put("game_type", getGameType(GameConfigs.GAME_TYPE));
		params.put("op_way", GameConfigs.OP_WAY);
		params.put("game_id", GameConfigs.QIPU_ID);
		return params;
	}

	// op_group游戏种类
	private String getGameType(String game_type) {

		// Maps server op_group codes to report codes, for example "6" gives "2" and "10" gives
		// "8"; empty or unknown codes give an empty string.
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
		} else if (game_type.equals("10") || game_type.equals("11")) {
			return "8";
		} else if (game_type.equals("12")) {
			return "9";
		} else {
			return "";
		}

	}
}
