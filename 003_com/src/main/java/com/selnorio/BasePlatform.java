/*
 * Prepares a game plugin APK and loads it once supporting data is ready. After the permission
 * screen reports that access was allowed, two background threads start: one exports skin images
 * and one reads login settings from external storage. At the same time, the plugin file on storage
 * is checked against stored MD5, SDK-version and version-code records; it is reused if the checks
 * pass and copied again from assets if they fail. Both paths post a message to handler, which
 * polls the two static completion flags every 100 ms and calls loadPlugin only when both are true.
 * Failures are reported through the shared static listener.
 */
package com.selnorio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.game.bingo.Bingo;
import com.iqiyi.game.bingo.generic.CrashReportParams;
import com.iqiyi.sdk.platform.GamePlatformCheckPermissionListener;
import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.iqiyi.sdk.platform.PermissionCheckActivity;
import com.iqiyi.sdk.service.aidl.RemoteGamePlatformInitListener;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameConstants;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginManager;
import com.selnorio.plugin.utils.GameUtils;
import com.selnorio.plugin.utils.PersonalityImageResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;

import org.json.JSONObject;

public class BasePlatform {

	//判断获取皮肤动画是否结束
	protected static boolean isSetPersonalityImgFinish = false;
	//登录配置是否读取完成
	protected static boolean isGetCgCfgFinish = false;
	/**
	 * Stay null until the getCgCfg thread fills them; optString gives an empty string for a
	 * missing key. They are written on a worker thread and should be read only after
	 * isGetCgCfgFinish is true.
	 */
	protected String wechatLogin,qqLogin,thirdLogin,iqiyiLogin;
	/**
	 * Static, so one listener is shared by every instance; each use checks it for null first.
	 */
	protected static RemoteGamePlatformInitListener listener;

	// 由子类实现插件加载
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
		// Base version loads nothing and returns false. handler calls it only after both readiness
		// flags are set.
		return false;
	}
	
    /**
     * 开启权限检测Activity
     */
    protected void startPermissionsActivity(final Activity activity){
    	GameLog.log_i("startPermissionsActivity");
		// On deny, the user sees a toast and the listener gets a failure. On allow, both
		// background preparations start before the plugin check, so the flags can be set while the
		// file is verified or copied.
		GamePlatformCheckPermissionListener myPermissionListener = new GamePlatformCheckPermissionListener(){

			@Override
			public void onDeny() {
				Toast.makeText(activity, GameConfigs.getUnPermissionString(), Toast.LENGTH_SHORT).show();
				if(listener != null){
					try {
						listener.onFail(GameConfigs.getUnPermissionString());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onAllow() {
				setPersonalityImg(activity);
				getCgCfg();
				handleDownload(activity, GameConfigs.GAMEID);
			}
		};
		// The listener is registered statically before the activity starts, so it is already in
		// place when the activity reports its result.
		PermissionCheckActivity.setPermissionListener(myPermissionListener);
		Intent intentPermission = new Intent();  
		intentPermission.setClass(activity, PermissionCheckActivity.class);
    	activity.startActivity(intentPermission);
    }

	/**
	 * 设置皮肤动画
	 */
	protected void setPersonalityImg(final Context mContext) {
		new Thread(new Runnable() {

			public void run() {
				int CpversionCode = getCPVersionCode(mContext);
				int SPversionCode = GameUtils.getCPVersionCode(mContext);
				boolean isSetFinish = GameUtils.getPersonalityImageResourceFinish(mContext);
				//判断版本号是否相同
				if(isSetFinish && CpversionCode == SPversionCode){
					isSetPersonalityImgFinish = true;
					return;
				}
				long time1 = System.currentTimeMillis();
				for (int i = 0; i < GameConstants.IQIYI_IMGS.length; i++) {
					try {
						final int id = CPResourceUtil.getDrawableId(mContext,GameConstants.IQIYI_IMGS[i]);
						Drawable drawable = null;
						// getDrawableId gives 0 when the name has no matching drawable, and then
						// drawable stays null.
						if(id != 0){
							drawable = ContextCompat.getDrawable(mContext, id);
						}
						PersonalityImageResourceUtil.drawableToFile(drawable,GameConstants.IQIYI_IMGS[i],Bitmap.CompressFormat.PNG);
					} catch (Resources.NotFoundException e) {
						GameLog.log_e("BasePlatform setPersonalityImg Exception = " + e.getMessage());
					}
				}
				long time2 = System.currentTimeMillis();
				GameLog.log_d("BasePlatform copy img time = "+(time2-time1));
				// The in-memory flag is set before the finish marker and version code are
				// persisted. Nothing here resets it to false.
				isSetPersonalityImgFinish = true;
				GameUtils.setPersonalityImageResourceFinish(mContext);
				GameUtils.setCPVersionCode(mContext,CpversionCode);
			}
		}).start();
	}
	
	/**
	 * 从文件中读取登录配置信息
	 */
	protected void getCgCfg(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Directory under the external storage root. A missing file leaves the login
					// fields null but still marks reading as done, so handler does not wait
					// forever.
					String jsonFile = Environment.getExternalStorageDirectory() + "/selnorio/.cg_cfg/";
					File file = new File(jsonFile, "config.json"); 
					if(file.exists()){
						JSONObject json = new JSONObject(readJsonFile(file));
						wechatLogin = json.optString("wechat");
						qqLogin = json.optString("qq");
						thirdLogin = json.optString("third");
						iqiyiLogin = json.optString("iqiyi");
					}
					isGetCgCfgFinish = true;
				} catch (Exception e) { // unreadable or malformed file: keep the default login types
					e.printStackTrace();
					isGetCgCfgFinish = true;
				}
				
			}
		}).start();
	}
	
	/**
	 * 读取json文件转化为json字符串
	 */
	public String readJsonFile(File jsonFile) {
 
		try {
			FileReader fileReader = new FileReader(jsonFile);
 
			Reader reader = new InputStreamReader(new FileInputStream(jsonFile),
					"utf-8");
			int ch = 0;
			StringBuffer sb = new StringBuffer();
			// Reads one decoded UTF-8 character at a time until read returns -1 at end of file.
			while ((ch = reader.read()) != -1) {
				sb.append((char) ch);
			}
			fileReader.close();
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields null, which the caller's JSONObject constructor rejects by
			// throwing.
			return null;
		}
	}
	
	private int getCPVersionCode(Context mContext){
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	protected void handleDownload(Activity activity, String gameid) {
		// Same path that handler later hands to loadPlugin.
		File toFile = new File(GamePluginManager.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
		if (toFile.exists()) {
			// In DEBUG mode an existing file is loaded without any MD5 or version checks.
			if (!GamePlatformConstans.DEBUG) {
				String configPreMD5 = GamePluginManager.getPluginMd5(activity);
				String fileCurrentMD5 = GamePluginManager.getFileMD5(toFile);
				String pluginCurrentVersion = GamePluginManager.getPluginSdkVersion(activity);
				String pluginFileLastVersionCode = GamePluginManager.getPluginFileVersionCode(activity);
				String pluginConfigLastVersionCode = GamePluginManager.getPluginVersionCode(activity);
				// Reuse needs all of these: stored MD5 equal to the file's current MD5 (ignoring
				// case), stored SDK version equal to the literal that copyPluginToSDCard saves,
				// and matching non-empty file and config version codes. Any empty value forces a
				// fresh copy.
				if(!TextUtils.isEmpty(configPreMD5) && !TextUtils.isEmpty(fileCurrentMD5) && !TextUtils.isEmpty(pluginCurrentVersion)
						&& configPreMD5.equalsIgnoreCase(fileCurrentMD5) && "8.8.0".equalsIgnoreCase(pluginCurrentVersion)
						&& !TextUtils.isEmpty(pluginFileLastVersionCode) && !TextUtils.isEmpty(pluginConfigLastVersionCode) && pluginConfigLastVersionCode.equalsIgnoreCase(pluginFileLastVersionCode)) {
					GameLog.log_i("check plugin info normal");
					String pluginFileCurrentVersionName = GamePluginManager.getPluginFileVersionName(activity);
					CrashReportParams.getInstance().setSdk_ver(getSDKPluginVersionName(pluginFileCurrentVersionName));
					GamePlatformConstans.SDKVERSION = pluginFileCurrentVersionName;
					Message msg = new Message();
					msg.obj = activity;
					// Delivered to handler after 100 ms, and handler keeps polling until both
					// background flags are set.
					handler.sendMessageDelayed(msg, 100);
				} else {
					GameLog.log_w("check plugin info error");
					// Copying is tried only if GamePluginManager reports enough free space;
					// otherwise the user and listener are told about the space error.
					if (GamePluginManager.isAvaiableSpace()) {
						copyPluginToSDCard(activity, gameid, toFile);
					} else {
						Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
						if(listener != null){
							try {
								listener.onFail(GameConfigs.getSpaceErrorString());
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

				}
			} else {
				Message msg = new Message();
				msg.obj = activity;
				handler.sendMessageDelayed(msg, 100);
			}
		} else {
			if (GamePluginManager.isAvaiableSpace()) {
				copyPluginToSDCard(activity, gameid, toFile);
			} else {
				Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
				if(listener != null){
					try {
						listener.onFail(GameConfigs.getSpaceErrorString());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	protected void copyPluginToSDCard(final Activity activity, String gameid, final File toFile) {
		GameLog.log_i("copyPluginToSDCard");
		final Context context = activity;
		new Thread(new Runnable() {

			public void run() {
				// Parent directories are created and any old file is deleted, so the copy always
				// starts from an empty file.
				if (!toFile.getParentFile().exists()) {
					toFile.getParentFile().mkdirs();
				}
				if (toFile.exists()) {
					toFile.delete();
				}
				InputStream myInput = null;
				OutputStream myOutput = null;
				try {
					myOutput = new FileOutputStream(toFile);
					myInput = context.getAssets().open(GameConfigs.PLUGIN_FILE_NAME + ".apk");
					// Copies in 1 KB chunks until read returns -1 at the end of the asset.
					byte[] buffer = new byte[1024];
					int length = myInput.read(buffer);
					while (length > 0) {
						myOutput.write(buffer, 0, length);
						length = myInput.read(buffer);
					}

					// Flushed before hashing, so the MD5 is computed over every written byte.
					myOutput.flush();

					// Records the new file's MD5, the SDK version literal and the version code, so
					// the next handleDownload can reuse this copy without copying again.
					String md5 = GamePluginManager.getFileMD5(toFile);
					String pluginVersion = GamePluginManager.getPluginFileVersionCode(context);
					GamePluginManager.savePluginMd5(context, md5, "8.8.0");
					GamePluginManager.savePluginVersionCode(context, pluginVersion);
					GameLog.log_i("copyPluginToSDCard success");
					String pluginFileCurrentVersionName = GamePluginManager.getPluginFileVersionName(activity);
					CrashReportParams.getInstance().setSdk_ver(getSDKPluginVersionName(pluginFileCurrentVersionName));
					GamePlatformConstans.SDKVERSION = pluginFileCurrentVersionName;
					Message msg = new Message();
					msg.obj = activity;
					handler.sendMessageDelayed(msg, 100);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					GameLog.log_e("copyPluginToSDCard FileNotFoundException");
					// Either failure ends the chain with no message to handler, so loadPlugin is
					// not reached on this path.
					notifyCopyFail();
				} catch (IOException e) {
					e.printStackTrace();
					GameLog.log_e("copyPluginToSDCard IOException");
					notifyCopyFail();
				} finally {
					try {
						if (myInput != null) {
							myInput.close();
						}
						if (myOutput != null) {
							myOutput.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	// 等待皮肤图片与登录配置都准备好后再加载插件，否则每100ms重试
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj always carries the Activity set by the sender, both here and in the retry below.
			Activity activity = (Activity) msg.obj;
			if(isSetPersonalityImgFinish && isGetCgCfgFinish){
				File pluginFile = new File(GamePluginManager.getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
				loadPlugin(activity, GameConfigs.GAMEID, pluginFile);
			}else{
				// Re-posts the same activity, so polling goes on every 100 ms for as long as
				// either flag stays false.
				Message message = handler.obtainMessage();
				message.obj = activity;
				GameLog.log_i("BasePlatform looping........");
				handler.sendMessageDelayed(message, 100);
			}
        }
    };
    
	private void notifyCopyFail() {
		if (listener != null) {
			try {
				// Fixed message for both copy failures, unlike the localized strings used
				// elsewhere.
				listener.onFail("copy plugin fail");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	protected void initBingoSDK(Context context){
    	// Fills the shared CrashReportParams instance before Bingo is initialized with the same
    	// context.
    	CrashReportParams.getInstance().setGame_id2(GameConfigs.GAMEID).setQiyi_id(GameConfigs.getQiYiID(context)).setQd_source(GameUtils.getSourceId(context)).setSdk_mver("8.8.0").setProduct_type("game");
    	Bingo.getInstance().init(context);
    }
    
    protected String getProcessName(Context cxt, int pid) {  
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();  
		// Returns null when the process list is unavailable or no running process has the given
		// pid.
		if (runningApps == null) {  
			return null;  
		}  
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {  
			if (procInfo.pid == pid) {  
				return procInfo.processName;  
			}  
		}  
		return null;  
	}
    
    private String getSDKPluginVersionName(String originalVersionName) {
		// Drops one leading "v" or "V": "v1.2.3" becomes "1.2.3", while "1.2.3", an empty string
		// or null is returned as given.
		if(!TextUtils.isEmpty(originalVersionName) && (originalVersionName.startsWith("v") || originalVersionName.startsWith("V"))) {
			return originalVersionName.substring(1);
		}
		return originalVersionName;
	}
}
