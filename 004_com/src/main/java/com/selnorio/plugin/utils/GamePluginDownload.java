/*
 * Checks the update server for a newer plugin, downloads it to a temp file, verifies it and
 * renames it over the installed apk. checkPluginVersion fills the static md5, sdkVersion and
 * pluginVersion from the server reply, and checkInfoOfApkAndStorage later compares the downloaded
 * file against them, so a check must complete before its download. Each step runs in its own
 * AsyncTask held in a static field, and a second call while one is running returns without calling
 * back. Ping-backs report the start, each failure type and success, and verified metadata is saved
 * to SharedPreferences.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePluginDownload {

    /**
     * Relative to the app's internal files directory; getPluginPath adds a version or debug
     * subfolder.
     */
    private static final String PLUGIN_PATH = "/selnorio/.vip_plugin";

    /**
     * SharedPreferences file holding the verified md5, sdk version and plugin version code.
     */
    private static final String GAME_PLUGIN = "game_plugin";

    private static final String PLUGIN_FILE_VERSION_CODE = "plugin_file_version_code";
    
    /**
     * The download lands here first and is renamed to the plugin name only after verification.
     */
    private static final String TEMP_FILE_NAME = "temp.apktmpfile";

    /**
     * Threshold in whole megabytes; space must be strictly greater than this.
     */
    public static final int FREE_MB = 20;

    /**
     * Written on the check task's background thread and read during the download task's
     * verification.
     */
    private static String md5;
    
    private static String sdkVersion;
    
    private static String pluginVersion;

    /**
     * Example: 6000 available blocks of 4096 bytes is 24576000 bytes, and integer division by
     * 1048576 gives 23, which exceeds 20, so the result is true. blocks is long, so the product
     * does not overflow int.
     */
    public static boolean isAvaiableSpace() {
        boolean ishasSpace = false;
        // Any state other than mounted reports no space.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            long availableSpare = (blocks * blockSize) / (1024 * 1024);
            if (availableSpare > FREE_MB) {
                ishasSpace = true;
            }
        }
        return ishasSpace;
    }

    public static void savePluginMd5(Context cx,  String md5, String sdkVersion) {
    	// An empty md5 writes nothing, so previously stored values stay.
    	if (TextUtils.isEmpty(md5)) return;
        SharedPreferences sp = cx.getSharedPreferences(GAME_PLUGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString("md5", md5);
        e.putString("sdkVersion", sdkVersion);
        // commit writes synchronously before returning.
        e.commit();
    }

    public static void savePluginVersionCode(Context cx, String code) {
        SharedPreferences sp = cx.getSharedPreferences(GAME_PLUGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(PLUGIN_FILE_VERSION_CODE, code);
        e.commit();
    }

    /**
     * Reads the version code from the downloaded temp apk. A missing or unparseable file gives "",
     * which verification treats as a mismatch.
     */
    public static String getPluginTempFileVersionCode(Context cx) {
        String pakPath = getPluginPath(cx) + "/" + TEMP_FILE_NAME;
        PackageInfo packageInfo = cx.getPackageManager().getPackageArchiveInfo(pakPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo == null) {
            return "";
        }
        return String.valueOf(packageInfo.versionCode);
    }

    public static String getPluginPath(Context cx) {
        // The SDK version string is part of the path, so plugins for different SDK versions live
        // in separate folders. DEBUG builds use a test folder instead.
        String temp = cx.getFilesDir() + PLUGIN_PATH + "/" + "5.8.0";
        if (GamePlatformConstans.DEBUG) {
            temp = cx.getFilesDir() + "/selnorio/.vip_plugin/test";
        }
        File file = new File(temp);
        if (!file.exists())
            file.mkdirs();
        return temp;
    }


    public static String getPluginMd5(Context cx) {
        SharedPreferences sp = cx.getSharedPreferences(GAME_PLUGIN, Context.MODE_PRIVATE);
        return sp.getString("md5", "");
    }
    
    public static String getPluginSdkVersion(Context cx) {
        SharedPreferences sp = cx.getSharedPreferences(GAME_PLUGIN, Context.MODE_PRIVATE);
        return sp.getString("sdkVersion", "");
    }
    
    private static AsyncTask<String, Integer, String> checkTask;

    public static void checkPluginVersion(final Context context, String gameid, int apkVersionCode, final PPSPluginUpdateListener call) {
    	md5 = "";
    	pluginVersion = "";
    	sdkVersion = "";
        GameLog.log_i("checkPluginVersion");
        // RUNNING covers only an unfinished task; a finished one is replaced by a new task.
        if (checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        checkTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                String url = GameConfigs.getUpdateUrl(params[0], params[1],
                        params[2]);
                HttpGet getMethod = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(getMethod);
                    // Any non-200 status returns null, which reaches onFail.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        JSONObject json = new JSONObject(result);
                        // A status other than 1 skips this block and falls through to the final
                        // return null. A missing key throws JSONException, which also returns
                        // null.
                        if (1 == json.getInt("status")) {
                            String downloadUrl = json.getJSONObject("data").getString("download_url").trim();
                            String md5_temp = json.getJSONObject("data").getString("md5");
                            String sdkVersion_temp = json.getJSONObject("data").getString("mobile_sdk_version");
                            String pluginVersion_temp = json.getJSONObject("data").getString("sdk_version");
                            // When the server omits force_update, "0" is passed on.
                            String force_update = "0";
                            if (json.getJSONObject("data").has("force_update")) {
                            	force_update = json.getJSONObject("data").getString("force_update");
                            }
                            // The statics are set before the https test, so a reply with a
                            // rejected URL still leaves its values in place.
                            md5 = md5_temp;
                            sdkVersion = sdkVersion_temp;
                            pluginVersion = pluginVersion_temp;
                            // Only https download URLs pass. The result packs the URL, version and
                            // force flag as "URL∑12∑0" for onPostExecute to split.
                            if (URLUtil.isHttpsUrl(downloadUrl)) {
                                return downloadUrl + "∑" + pluginVersion_temp + "∑" + force_update;
                            } else {
                                return null;
                            }
                        }
                    } else {
                        return null;
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so both callbacks arrive there.
                if (!TextUtils.isEmpty(result)) {
                    if (call != null) {
                        // The split assumes exactly three parts, so neither the URL nor the
                        // version may contain ∑.
                        String[] temp = result.split("∑");
                        String plugin_url = temp[0];
                        String plugin_version = temp[1];
                        String force_update = temp[2];
                        call.onUpdate(plugin_url, plugin_version, force_update);
                    }
                } else {
                    if (call != null) {
                        call.onFail();
                    }
                }
            }
        };
        // The order of the values must match the gameid, sdkVersion, apkVersionCode parameters of
        // getUpdateUrl.
        checkTask.execute(new String[] {
                gameid, "5.8.0",
                String.valueOf(apkVersionCode)
        });
    }

    private static AsyncTask<String, Integer, File> downloadTask;
    
    public static void downloadPlugin(final Context context, final String fileName, String downloadUrl, final String versionCode, final String force_update,
            final PPSPluginDownloadListener call) {
        GameLog.log_i("downloadPlugin");
        // The start ping-back is sent before the RUNNING guard, so it is sent even when the call
        // returns early.
        PingBackController.getInstance().updatePB(context, force_update);
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        downloadTask = new AsyncTask<String, Integer, File>() {
            @Override
            protected File doInBackground(String... params) {
                String url = params[0];
                String fileName = params[1];
                HttpGet getMethod = new HttpGet(url);
                InputStream in = null;
                FileOutputStream out = null;
                HttpParams httpParameters = new BasicHttpParams();  
                // Sets only the connection timeout.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);  
                
                try {
                    HttpResponse response = httpClient.execute(getMethod);
                    if (response.getStatusLine().getStatusCode() == 200) {
                    	File tempFile = new File(getPluginPath(context) + "/" + TEMP_FILE_NAME);
                    	if (tempFile.exists()) {
                    		// An earlier temp file is renamed to a timestamped name and deleted,
                    		// so the new download starts from an empty file.
                    		File tempdel = new File(tempFile.getAbsolutePath() + System.currentTimeMillis());
                    		tempFile.renameTo(tempdel);
                    		tempdel.delete();
                    	}
                    	tempFile.createNewFile();

                        HttpEntity entity = response.getEntity();
                        in = entity.getContent();
                        out = new FileOutputStream(tempFile);
                        byte[] data = new byte[1024];
                        int c = -1;
                        while ((c = in.read(data)) != -1) {
                            out.write(data, 0, c);
                        }

                        // The FileOutputStream has no buffer, so every written byte is in the file
                        // when verification reads it, although out is still open.
                        if (checkInfoOfApkAndStorage(context, force_update)) {
                        	File pluginFile = new File(getPluginPath(context) + "/" + fileName + ".apk");
                        	if (pluginFile.exists()) {
                        		File tempdel = new File(pluginFile.getAbsolutePath() + System.currentTimeMillis());
                        		pluginFile.renameTo(tempdel);
                        		tempdel.delete();
                        	}
                            // If the rename fails, control falls through to return null, which
                            // deletes the temp file and calls onFail.
                            boolean rename = tempFile.renameTo(pluginFile);
                            if (rename) {
                                return pluginFile;
                            }
                        }
                        else {
                        	// A file that fails verification is deleted here; its failure
                        	// ping-back was already sent by checkInfoOfApkAndStorage.
                        	tempFile.delete();
                        }
                    } else {
                        PingBackController.getInstance().updateFailedPB(context, force_update, PingBackController.PB_FAIL_TYPE_NETWORK);
                    }
                } catch (SocketException e) {
                	e.printStackTrace();
                    PingBackController.getInstance().updateFailedPB(context, force_update, PingBackController.PB_FAIL_TYPE_NETWORK);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    PingBackController.getInstance().updateFailedPB(context, force_update, "16");
                } catch (IOException e) {
                    e.printStackTrace();
                    PingBackController.getInstance().updateFailedPB(context, force_update, "16");
                } finally {
                    // The streams are closed whether the copy succeeded or threw.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                // null covers every failure path: non-200, exceptions, failed verification and a
                // failed rename.
                if (result == null) {
                	deleteTempFile(context);
                    if (call != null) {
                        call.onFail();
                    }
                } else {
                    if (call != null) {
                        call.onSuccess(result);
                    }
                }
            };

        };

        downloadTask
                .execute(new String[] {
                        downloadUrl, fileName, versionCode
                });
    }

    /**
     * The version and force_update values are strings exactly as the server sent them.
     */
    public static interface PPSPluginUpdateListener {
        public void onUpdate(String downloadUrl, String version, String force_update);

        public void onFail();
    }

    public static interface PPSPluginDownloadListener {
        public void onSuccess(File file);

        public void onFail();
    }

    /**
     * Streams the file in 1KB chunks. It returns null for a non-file or a read error, otherwise 32
     * lowercase hex characters.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] messageDigest = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            int number = 0xFF & messageDigest[i];// 解决负数问题
            String str = Integer.toHexString(number);
            // Same padding as in GameConfigs.stringToMd5: 0x7 becomes "07".
            if (number <= 0xF) {
                str = "0" + str;
            }
            hexString.append(str);
        }
        return hexString.toString();
    }

	/**
	 * Checks run in order, and the first mismatch sends its failure code and returns false. A
	 * server md5 that differs from the file sends 15. A server SDK version other than "5.8.0"
	 * sends 17. An empty or different plugin version code sends 17. A missing temp file returns
	 * false with no ping-back. On success it sends the success ping-back and saves the values.
	 */
	public static boolean checkInfoOfApkAndStorage(final Context context, final String forceUpdate) {
    	File temp = new File(getPluginPath(context) + "/" + TEMP_FILE_NAME);
    	if (temp.exists()) {
    		String pluginMd5 = GamePluginDownload.md5;
    		String pluginFileMd5 = getFileMD5(temp);
    		String plugin_sdk_version = GamePluginDownload.sdkVersion;
    		String filePluginVersionCode = getPluginTempFileVersionCode(context);
    		String configUpdatePluginVersionCode = GamePluginDownload.pluginVersion;
    		// Compared ignoring case, since getFileMD5 yields lowercase hex. A null file md5 never
    		// matches, so an unreadable file is reported as code 15.
    		if (!pluginMd5.equalsIgnoreCase(pluginFileMd5)) {
    			PingBackController.getInstance().updateFailedPB(context, forceUpdate, "15");
    			return false;
    		} else if (!"5.8.0".equalsIgnoreCase(plugin_sdk_version)) {
    			PingBackController.getInstance().updateFailedPB(context, forceUpdate, "17");
    			return false;
    		} else if (TextUtils.isEmpty(configUpdatePluginVersionCode) || TextUtils.isEmpty(filePluginVersionCode) 
    				|| !configUpdatePluginVersionCode.equalsIgnoreCase(filePluginVersionCode)) {
    			PingBackController.getInstance().updateFailedPB(context, forceUpdate, "17");
    			return false;
    		} else {
    			PingBackController.getInstance().updateSuccessPB(context, forceUpdate);
    			// Metadata is saved only after all checks pass, so stored values always describe a
    			// verified plugin.
    			GamePluginDownload.savePluginMd5(context, md5, sdkVersion);
    			GamePluginDownload.savePluginVersionCode(context, pluginVersion);
    			return true;
    		}
		}
    	return false;
	}
	
	/**
	 * Called after every failed download so a partial or rejected file does not remain.
	 */
	private static void deleteTempFile(Context context) {
        File temp = new File(getPluginPath(context) + "/" + TEMP_FILE_NAME);
        if (temp.exists()) {
        	temp.delete();
        }
	}
}
