/*
 * Loads the ad SDK from a downloaded plugin APK and forwards ad calls to it. initGameAdSDK sets
 * shared GameConfigs fields. It then either schedules loading of the existing plugin file after 3
 * seconds through handler, or checks the version and downloads a new file when none exists or,
 * outside DEBUG, the file's MD5 or recorded SDK version does not match. loadPlugin creates the
 * plugin class through the plugin's DexClassLoader, stores it in the static api and records its
 * versionName in GamePlatformConstans.SDKVERSION. The ad methods forward to api once it is set and
 * show a toast otherwise, and the result is reported to the static listener.
 */
package com.selnorio.single.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.sdk.platform.GamePlatformConstans;
import com.selnorio.plugin.GamePluginUpdateService;
import com.selnorio.plugin.internal.GamePluginManager;
import com.selnorio.plugin.internal.GamePluginPackage;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginDownload;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.Locale;

public class GameAdPlatform implements GameAdApi {

    /**
     * Null until loadPlugin succeeds. Static, so every caller of getInstance sees the same loaded
     * plugin.
     */
    private static GameAdApi api;
    private static GameAdPlatform instance;
    /**
     * Replaced by each initGameAdSDK call, so callbacks still pending from an earlier call reach
     * the latest listener.
     */
    private static SDKInitListener listener;
    private static final String PLUGIN_PAKAGE_NAME = "com.pps.gamead";

    /**
     * The loaded class must implement GameAdApi, or the cast in loadPlugin throws
     * ClassCastException, which is not caught there.
     */
    private static final String PLUGIN_CLASS_NAME = "com.pps.gamead.activity.GameAdApiImpl";

    /**
     * A no-argument Handler binds to the looper of the thread that builds the instance, so
     * getInstance must first run on a thread with a looper. msg.obj must be the calling Activity.
     * Only this path starts GamePluginUpdateService after a successful load.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Activity activity = (Activity) msg.obj;
            File pluginFile = new File(GamePluginDownload
                    .getPluginPath(activity) + "/" + GameConfigs.PLUGIN_FILE_NAME + ".apk");
            if (loadPlugin(activity, GameConfigs.GAMEID, pluginFile)) {
                Intent intent = new Intent(activity, GamePluginUpdateService.class);
                activity.startService(intent);
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                listener.onFail("plugin load  error");
            }
        };
    };

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean loadPlugin(Activity activity, String gameid, File pluginFile) {
        try {
            GamePluginPackage pluginPackage = GamePluginManager.getInstance(activity).loadApk(
                    pluginFile.getAbsolutePath());
            if (pluginPackage == null) {
                return false;
            }
            // This global version is what PingBackController sends as sdk_ver.
            GamePlatformConstans.SDKVERSION = pluginPackage.packageInfo.versionName;
            DexClassLoader classLoader = pluginPackage.classLoader;
            Class<?> clazz = classLoader.loadClass(PLUGIN_CLASS_NAME);
            api = (GameAdApi) clazz.newInstance();
            api.initGameAdSDK(activity, gameid, null);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    };

    /**
     * Shows a spinner dialog that cannot be cancelled and is dismissed in each callback.
     * pluginFile is only used here to create the parent directory, because the download target
     * comes from PLUGIN_FILE_NAME.
     */
    private void downloadPlugin(final Activity activity, final String gameid, final File pluginFile) {
        if (!pluginFile.getParentFile().exists()) {
            pluginFile.getParentFile().mkdirs();
        }
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(GameConfigs.getLoadingString());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        GamePluginDownload.checkPluginVersion(activity, gameid, 0,
                new GamePluginDownload.PPSPluginUpdateListener() {
                    @Override
                    public void onUpdate(String url, String pluginVersion,
                                         String force_update) {
                        GamePluginDownload.downloadPlugin(activity, GameConfigs.PLUGIN_FILE_NAME, url,
                                pluginVersion,
                                force_update, new GamePluginDownload.PPSPluginDownloadListener() {

                                    @Override
                                    public void onSuccess(File file) {
                                        GameLog.log_i("downloadPlugin success");
                                        dialog.dismiss();

                                        String plugin_md5 = GamePluginDownload.getPluginMd5(activity);
                                        // Both hashes are lowercased so that hex case does not
                                        // matter: "ABCD" and "abcd" compare equal.
                                        plugin_md5 = plugin_md5.toLowerCase(Locale.getDefault());
                                        String file_md5 = GamePluginDownload.getFileMD5(file);
                                        file_md5 = file_md5.toLowerCase(Locale.getDefault());
                                        String plugin_sdk_version = GamePluginDownload
                                                .getPluginSdkVersion(activity);
                                        // The file is accepted only when its MD5 matches the
                                        // stored MD5 and the recorded plugin SDK version is
                                        // exactly "5.8.0". Failing either check reports "plugin
                                        // file error".
                                        if (!(TextUtils.equals(plugin_md5, file_md5) && TextUtils
                                                .equals("5.8.0", plugin_sdk_version))) {
                                            Toast.makeText(activity, GameConfigs.getInitErrorString(), Toast.LENGTH_SHORT).show();
                                            if (listener != null) {
                                                listener.onFail("plugin file error");
                                            }
                                        } else if (loadPlugin(activity, gameid, file)) {
                                            if (listener != null) {
                                                listener.onSuccess();
                                            }
                                        } else {
                                            Toast.makeText(activity, GameConfigs.getInitErrorString(), Toast.LENGTH_SHORT).show();
                                            if (listener != null) {
                                                listener.onFail("plugin load  error");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        GameLog.log_i("downloadPlugin fail");
                                        dialog.dismiss();
                                        if (listener != null) {
                                            listener.onFail("download plugin fail");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onFail() {
                        GameLog.log_i("checkPluginVersion fail");
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onFail("checkPluginVersion fail");
                        }
                    }
                });
    };

    public static GameAdPlatform getInstance() {
        if (instance == null) {
            instance = new GameAdPlatform();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private GameAdPlatform() {
    }

    @Override
    public void initGameAdSDK(Activity activity, String gameId, SDKInitListener listener) {
        GameLog.log_i("SDK VERSION : 5.8.0");
        GameConfigs.GAMEID = gameId;
        // PLUGIN_FILE_NAME must be set before pluginFile is built below, since it names the APK.
        GameConfigs.PLUGIN_FILE_NAME = "PPSGameSingleAdSDK";
        GameConfigs.SINGLE = true;
        GameConfigs.SINGLE_TYPE = 12;
        GameAdPlatform.listener = listener;
        File pluginFile = new File(GamePluginDownload.getPluginPath(activity) + "/"
                + GameConfigs.PLUGIN_FILE_NAME + ".apk");
        // Four outcomes: a missing file downloads, a DEBUG build loads the existing file, a
        // release build with a matching MD5 and version loads it, and a mismatch downloads. Each
        // download first needs free space.
        if (pluginFile.exists()) {
            if (!GamePlatformConstans.DEBUG) {
                String plugin_md5 = GamePluginDownload.getPluginMd5(activity);
                plugin_md5 = plugin_md5.toLowerCase(Locale.getDefault());
                String file_md5 = GamePluginDownload.getFileMD5(pluginFile);
                file_md5 = file_md5.toLowerCase(Locale.getDefault());
                String plugin_sdk_version = GamePluginDownload.getPluginSdkVersion(activity);
                if (!(TextUtils.equals(plugin_md5, file_md5) && TextUtils.equals("5.8.0",
                        plugin_sdk_version))) {
                    // Without enough space the caller gets the space error string both as a toast
                    // and through onFail.
                    if (GamePluginDownload.isAvaiableSpace()) {
                        downloadPlugin(activity, GameConfigs.GAMEID, pluginFile);
                    } else {
                        Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onFail(GameConfigs.getSpaceErrorString());
                        }
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = activity;
                    // Loads after a 3000 ms delay on the handler's thread, and success or failure
                    // is reported from handleMessage.
                    handler.sendMessageDelayed(msg, 3000);
                }
            } else {
                // DEBUG skips the MD5 and version check and loads whatever file is present.
                Message msg = new Message();
                msg.obj = activity;
                handler.sendMessageDelayed(msg, 3000);
            }

        } else {
            if (GamePluginDownload.isAvaiableSpace()) {
                downloadPlugin(activity, GameConfigs.GAMEID, pluginFile);
            } else {
                Toast.makeText(activity, GameConfigs.getSpaceErrorString(), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onFail(GameConfigs.getSpaceErrorString());
                }
            }
        }
    }

    @Override
    public void getVideoAdList(Activity activity, VideoAdCallback videoAdCallback) {
        // Forwards only after a successful load; before that a short toast is shown and the call
        // is dropped.
        if (api != null) {
            api.getVideoAdList(activity, videoAdCallback);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showVideoAdView(Activity activity, String gameId) {
        if (api != null) {
            api.showVideoAdView(activity, gameId);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showPopUpAdView(final Activity activity) {
        if (api != null) {
            api.showPopUpAdView(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showBannerAdView(Activity activity) {
        if (api != null) {
            api.showBannerAdView(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showRecommondAdView(Activity activity) {
        if (api != null) {
            api.showRecommondAdView(activity);
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "" when the plugin is not loaded or no package is registered under
     * PLUGIN_PAKAGE_NAME, and otherwise returns that package's versionName.
     */
    public String getSDKVersion(Activity activity) {
        String sdkVersion = "";
        if (api != null) {
            GamePluginPackage pluginPackage = GamePluginManager.getInstance(
                    activity).getPackage(PLUGIN_PAKAGE_NAME);
            if (pluginPackage != null) {
                sdkVersion = pluginPackage.packageInfo.versionName;
            }
        } else {
            Toast.makeText(activity, "未初始化成功", Toast.LENGTH_SHORT).show();
        }
        return sdkVersion;
    }
}
