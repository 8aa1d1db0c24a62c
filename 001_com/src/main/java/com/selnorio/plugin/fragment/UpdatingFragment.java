/*
 * Downloads the plugin while showing a simulated progress bar, then either relaunches this
 * package's MAIN activity or moves to the failure screen. A Timer thread posts ticks to a Handler,
 * which raises the bar in steps of three up to 99, and the download listener sets one of three
 * outcome flags. When both the bar has reached 99 and an outcome is known, progressTo100 fills the
 * bar, and a delayed message then picks success or failure. A network error that is already known
 * at 99 skips the fill and goes straight to failure.
 */
package com.selnorio.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnorio.plugin.GamePluginUpdateActivity;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.GamePluginDownload;
import com.selnorio.plugin.utils.KPILog;
import com.selnorio.plugin.utils.NotificationManager;
import com.pps.dynamicload.library.R;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UpdatingFragment extends Fragment {

    private View mView;
    private ProgressBar progressBar;
    private TextView progressText;
    private Timer mTimer;
    private int mProgress;

    /**
     * The outcome flags are set by the download listener, and isProgressFinish turns true when the
     * bar shows 99.
     */
    private boolean isDownLoadSuccessFinish = false;//下载是否完成最终状态
    private boolean isDownLoadCheckFail = false;//下载是否校验失败
    private boolean isProgressFinish = false;//进度条模拟是否完成
    private boolean isDownloadNetError = false;// 网络异常

    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_PROGRESS_TO_100 = 1;
    private static final int MSG_SHOW_RESULT = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.updating_fragment, container, false);
        initView();
        initData();
        // The bundle is read without a null check, so the host has to supply url and
        // plugin_version before this view is created.
        Bundle bundle = ((GamePluginUpdateActivity) getActivity()).getBundle();
        downloadPlugin(bundle.getString("url"), bundle.getString("plugin_version"));
        return mView;
    }

    private void initView() {
        progressBar = (ProgressBar) mView.findViewById(R.id.updating_progress);
        progressText = (TextView) mView.findViewById(R.id.updating_progress_text);
    }


    private void initData() {
        mProgress = 0;//校验进度缺省值:0；
        mTimer = new Timer();
        setTimerTask();
    }

    /**
     * 设置进度条定时器，逐次刷新
     */
    private void setTimerTask() {
        // The first tick comes after 20 ms and later ones every 60 ms; 99 is 33 steps of 3, so the
        // bar shows 99 on the 34th tick, about 2000 ms in.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Handler is bound to the looper of the thread that built the fragment, so the
                // view updates run there rather than on the timer thread.
                doActionHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        }, 20, 60);//initialDelay, period
    }


    /**
     * 进度条前半段的执行动作，前半段是从0至99，该阶段由定时器驱动
     * 无论是成功还是校验失败，都要经历这个阶段。
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // After 99 the value becomes 102, so later ticks do nothing, though the timer
                    // keeps firing until onDestroy.
                    if (mProgress <= 99) {
                        updateProgress();
                        mProgress += 3;
                    }

                    break;
                case MSG_PROGRESS_TO_100:
                    progressBar.setProgress(100);
                    progressText.setText(R.string.finish_percent);
                    // The bar stays at 100 percent for 100 ms before the outcome screen appears.
                    doActionHandler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 100);
                    break;
                case MSG_SHOW_RESULT:
                    if (isDownLoadSuccessFinish) {
                        updateSuccess();
                    } else if (isDownLoadCheckFail || isDownloadNetError) {
                        jumpToUpdateFail();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer and clearing queued messages keeps ticks and delayed results from
        // touching views or swapping fragments after this fragment is destroyed.
        mTimer.cancel();
        mTimer = null;
        doActionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新进度条
     */

    private void updateProgress() {
        progressBar.setProgress(mProgress);
        progressText.setText(String.format("%1$s\uff05", Integer.toString(mProgress)));

        if (mProgress == 99) {
            this.isProgressFinish = true;
            // If the download has already ended with success or a verify failure, the bar finishes
            // now. If no outcome is known yet, the listener calls progressTo100 later, and that
            // call now passes the isProgressFinish check.
            if (isDownLoadSuccessFinish || isDownLoadCheckFail) {
                progressTo100();
            } else if (isDownloadNetError) {
                jumpToUpdateFail();
            }
        }
    }


    public void progressTo100() {
        // Calls made before the bar reaches 99 are ignored; updateProgress makes the call again at
        // 99.
        if (isProgressFinish) {
            doActionHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TO_100, 50);
        }
    }

    public void jumpToUpdateFail() {
        UpdateFailFragment updateFailFragment = new UpdateFailFragment();
        if (getActivity() instanceof GamePluginUpdateActivity) {
            ((GamePluginUpdateActivity) getActivity()).replaceFragment(this, updateFailFragment, false);
        }
    }

    public void updateSuccess() {
        final Activity activity = getActivity();
        try {
            final Intent intent = new Intent("android.intent.action.MAIN");
            // 设置FLAG
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The MAIN intent is limited to this package and takes the class name of the first
            // resolved activity whose name is not empty; if none is found, the intent stays
            // implicit.
            intent.setPackage(activity.getPackageName());
            List<ResolveInfo> res = activity.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo re : res) {
                if (!TextUtils.isEmpty(re.activityInfo.name)) {
                    intent.setClassName(activity.getPackageName(), re.activityInfo.name);
                    break;
                }
            }
            activity.startActivity(intent);
            NotificationManager.getInstance().notifyListener();
            // The process ends right after the launch request, so nothing after this call runs.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载插件。
     *
     * @param url            下载插件包的下载地址
     * @param plugin_version 插件版本
     */
    private void downloadPlugin(String url, String plugin_version) {

        final Activity activity = getActivity();

        // The download timing log is closed only in onSuccess.
        KPILog.beginLog(KPILog.PLUGIN_DOWNLOAD_TIME);

        GamePluginDownload.downloadPlugin(
                activity,
                GameConfigs.PLUGIN_FILE_NAME,
                url,
                plugin_version,
                "1",
                new GamePluginDownload.PPSPluginDownloadListener() {
                    @Override
                    public void onSuccess(File file) {

                        KPILog.endLog(KPILog.PLUGIN_DOWNLOAD_TIME);
                        GameLog.log_i("更新完成");
                        isDownLoadSuccessFinish = true;
                        progressTo100();

                    }

                    @Override
                    public void onFail(int failCode) {
                        GameLog.log_i("更新失败");
                        // 2: 校验失败
                        if (failCode == GamePluginDownload.DOWNLOAD_FAIL_CODE_VERIFY) {
                            isDownLoadCheckFail = true;
                        } else {
                            isDownloadNetError = true;
                        }
                        progressTo100();
                    }
                }
        );

    }

}
