/*
 * Shows a one-line scrolling announcement strip in its own attached-dialog window over an
 * activity, and steps through a list of LanternNewsModel messages. getInstance keeps one instance
 * per activity: the constructor builds the views and window parameters, and show() picks a notch
 * offset and adds the strip to the WindowManager. Each time the marquee finishes, the current
 * message is marked read and msgQueen moves on; after the last message the strip is removed.
 * Tapping the text opens a content dialog for the current message, and the close icon dismisses
 * the strip. The static flag mShowMsgBoxToast records whether the strip is attached, and it guards
 * every add and remove.
 */
package com.iqiyi.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.sdk.platform.GamePlatform;
import com.iqiyi.sdk.service.aidl.LanternNewsModel;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.RomUtil;
import com.selnorio.plugin.utils.ScreenAdaptationUtil;
import com.selnorio.plugin.utils.UICommonUtil;
import com.pps.dynamicload.library.R;

import java.util.List;

/**
 * use：跑马灯模式小喇叭toast
 */

public class FloatLanternToast {

    private final static String TAG = "FloatLanternToast";

    /**
     * Host activity whose window manager holds the strip; getInstance compares it by identity to
     * decide whether to reuse this instance.
     */
    private Activity mActivity;

    /**
     * The single instance, or null. Every dismissal path clears it so the next getInstance call
     * builds a fresh strip.
     */
    private static FloatLanternToast sFloatLanternToast;

    public static long showToastMsgTime = 1000 * 60 * 60L;//默认1小时
    public static long showBoxMsgTime = 1000 * 60 * 60 * 2L;//默认2小时
    public static long waitingTimeAfterCloseBoxMsg = 30 * 1000 * 2L;//关闭消息盒子X按钮之后需要等待的时间
    public static int showBoxMsgNumOneDay = 4;//默认一天显示4次


    //悬浮窗参数
    public static WindowManager.LayoutParams sMsgBoxToastWmParams = new WindowManager.LayoutParams();
    /**
     * Set in init and used to add and remove mRlToast; it stays null if init never ran.
     */
    private WindowManager mWindowManager;


    /**
     * Static and shared: true while mRlToast is attached. The constructor skips init while it is
     * true, showLanternToast returns early, and hideFloatMenu removes the view only when it is
     * set.
     */
    public static boolean mShowMsgBoxToast;

    /**
     * Strip height in dp: 40, plus half of UICommonUtil.getStatusBarHeight when the activity is
     * not fullscreen.
     */
    private int mHeight;

    MarqueeTextView textInfo;

    RelativeLayout mRlToast;

    /**
     * Text area width in pixels: 90% or 70% of the display width, chosen in init.
     */
    int displayWidth;

    /**
     * Index of the message now on screen. It starts at 0 and goes up by one on each marquee
     * finish, so it can reach the list size.
     */
    private int msgQueen = 0;

    private List<LanternNewsModel> mLanternNewsModels;

    /**
     * Static vertical offset for the window. show() raises it from 10 for notched screens and then
     * resets it to 10, so offsets never pile up.
     */
    private static int mLocationY = 10;

    private LanternNewsModel mHostNewsModel;

    /**
     * Reuses the instance only for the same activity. For any other activity it first removes the
     * old strip without marking messages read, then builds a new one.
     */
    public static synchronized FloatLanternToast getInstance(Activity activity, List<LanternNewsModel> lanternNewsModels) {
        if (sFloatLanternToast != null && sFloatLanternToast.mActivity != activity) { // left from another (finished) activity
            sFloatLanternToast.dismissWithNoMsg();
            sFloatLanternToast = null;
            mShowMsgBoxToast = false;
        }
        if (sFloatLanternToast == null) {
            sFloatLanternToast = new FloatLanternToast(activity, lanternNewsModels);
        }
        return sFloatLanternToast;
    }

    /**
     * init runs only if no strip is attached. An exception is just logged, so an empty list
     * (get(0) fails) leaves an instance with no views.
     */
    private FloatLanternToast(Activity activity, List<LanternNewsModel> lanternNewsModels) {
        mActivity = activity;
        mLanternNewsModels = lanternNewsModels;
        if (!mShowMsgBoxToast) {
            try {
                init(lanternNewsModels);
            } catch (Exception e) {
                GameLog.log_e(e.toString());
            }
        }
    }

    /*设置悬浮窗参数*/
    private void initWMLayoutParams() {
        // These params are static and shared by all instances. Width and height match the
        // container built in init. NOT_FOCUSABLE with NOT_TOUCH_MODAL leaves key focus with the
        // activity and lets touches outside the strip reach it.
        sMsgBoxToastWmParams.width = displayWidth + UICommonUtil.dip2px(mActivity, 8);
        sMsgBoxToastWmParams.height = UICommonUtil.dip2px(mActivity, mHeight);
        sMsgBoxToastWmParams.windowAnimations = android.R.style.Animation;
        sMsgBoxToastWmParams.gravity = Gravity.TOP;
        sMsgBoxToastWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        sMsgBoxToastWmParams.format = PixelFormat.RGBA_8888;
        sMsgBoxToastWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }


    /**
     * Builds the view tree: a RelativeLayout holding the marquee text, a close icon and a
     * megaphone icon. It needs mActivity and a non-empty list, and it must run before show().
     */
    public void init(final List<LanternNewsModel> lanternNewsModels) {

        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        // Example: when not fullscreen with a status bar height of 60, mHeight is 40 + 30 = 70 dp.
        // iconHeight is computed the same way.
        mHeight = 40;
        int iconHeight = 8;
        if (!isFullScreen()) {
            mHeight += UICommonUtil.getStatusBarHeight(mActivity) / 2;
            iconHeight += UICommonUtil.getStatusBarHeight(mActivity) / 2;
        }

        // A fixed requested orientation decides the width first, and otherwise the current
        // configuration does. For example, a 1080-wide portrait display gives 972 and a 1920-wide
        // landscape display gives 1344.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.9);

        } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.7);
        } else {
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth()
                    * (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0.9 : 0.7));
        }

        LinearLayout.LayoutParams item_param = new LinearLayout.LayoutParams(
                displayWidth + UICommonUtil.dip2px(mActivity, 8),
                UICommonUtil.dip2px(mActivity, mHeight));

        mRlToast = new RelativeLayout(mActivity);
        mRlToast.setLayoutParams(item_param);

        // The text is a 36 dp band pinned to the bottom, so any extra strip height from the status
        // bar share sits above it.
        RelativeLayout.LayoutParams text_l = new RelativeLayout.LayoutParams(
                displayWidth + UICommonUtil.dip2px(mActivity, 8),
                UICommonUtil.dip2px(mActivity, 36));

        text_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        text_l.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        // The marquee view gets displayWidth minus 20 dp as its constructor width.
        textInfo = new MarqueeTextView(mActivity, displayWidth - UICommonUtil.dip2px(mActivity, 20));
        textInfo.setSingleLine();
        textInfo.setGravity(Gravity.CENTER_VERTICAL);
        textInfo.setTextColor(Color.rgb(255, 255, 255));
        textInfo.setLayoutParams(text_l);
        // Padding is in raw pixels, not dp. The megaphone (60 px left margin) and close icon (60
        // px right margin) are drawn over these side areas.
        textInfo.setPadding(120, 0, 120, 0);
        textInfo.setBackgroundResource(CPResourceUtil.getDrawableId(
                mActivity, "lantern_toast_background"));
        // Titles are parsed as HTML, so markup in a title shows as formatting.
        textInfo.setText(Html.fromHtml(lanternNewsModels.get(msgQueen).title));
        textInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextInfoPressed();
            }
        });

        // The finish callback hops to the UI thread because it changes views and window state.
        textInfo
                .Start(new MarqueeTextView.OnScollFinishCallBack() {
                    @Override
                    public void onFinish() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The message that just finished is marked read before the
                                    // index moves on.
                                    if (lanternNewsModels != null && lanternNewsModels.size() > 0) {
                                        GamePlatform.getInstance().setLanternNewsHasRead(mLanternNewsModels.get(msgQueen).msgId);
                                    }
                                    // Example with three messages: the third finish makes msgQueen
                                    // 3, which equals the size, so the text is cleared, the strip
                                    // removed and the instance dropped.
                                    msgQueen++;
                                    if (lanternNewsModels != null && lanternNewsModels.size() > 0 && msgQueen < lanternNewsModels.size()) {
                                        textInfo.setText(Html.fromHtml(lanternNewsModels.get(msgQueen).title));
                                    } else {//消息读完，移除当前的跑马灯
                                        if (msgQueen == lanternNewsModels.size()) {
                                            textInfo.setText("");
                                            hideFloatMenu();
                                            sFloatLanternToast = null;

                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure while advancing is logged and the strip stays as
                                    // it is.
                                    GameLog.log_e("FloatLanternToast line 166 erro : " + e.toString());
                                }
                            }
                        });

                    }
                });
        mRlToast.addView(textInfo);

        // The close icon is 36 dp square at the bottom right. Its 13 dp top and bottom padding
        // leave 10 dp for the image, and the 80 px left padding widens the tap area.
        RelativeLayout.LayoutParams setting_param = new RelativeLayout.LayoutParams(
                UICommonUtil.dip2px(mActivity, 36),
                UICommonUtil.dip2px(mActivity, 36));
        setting_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        setting_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        setting_param.rightMargin = 60;
        ImageView closeIcon = new ImageView(mActivity);
        closeIcon.setImageResource(CPResourceUtil.getDrawableId(mActivity, "icon_msg_box_toast_close"));
        closeIcon.setContentDescription("关闭");
        closeIcon.setLayoutParams(setting_param);
        closeIcon.setPadding(80, UICommonUtil.dip2px(mActivity, 13), 0, UICommonUtil.dip2px(mActivity, 13));
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through dismiss(), so the message on screen is also marked
                // read.
                dismiss();
            }
        });
        mRlToast.addView(closeIcon);

        RelativeLayout.LayoutParams mega_param = new RelativeLayout.LayoutParams(
                UICommonUtil.dip2px(mActivity, 12),
                UICommonUtil.dip2px(mActivity, 12));
        mega_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mega_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, textInfo.getId());
        mega_param.leftMargin = 60;
        // This centres the 12 dp icon in the 36 dp text band: (36 − 12) / 2 = 12 dp, or (108 − 36)
        // / 2 = 36 px at density 3.
        mega_param.bottomMargin = (UICommonUtil.dip2px(mActivity, 36) - UICommonUtil.dip2px(mActivity, 12)) / 2;
        ImageView megaIcon = new ImageView(mActivity);
        megaIcon.setImageResource(CPResourceUtil.getDrawableId(mActivity, "icon_msg_box_toast_megaphone"));
        megaIcon.setLayoutParams(mega_param);
        mRlToast.addView(megaIcon);

        // Called last because the window size depends on displayWidth and mHeight set above.
        initWMLayoutParams();
    }


    /**
     * Adds the strip at (x, y) from the top, because gravity is TOP. It does nothing if the flag
     * says the strip is already attached.
     */
    private void showLanternToast(int x, int y) {
        if (mShowMsgBoxToast)//已经显示
            return;
        sMsgBoxToastWmParams.x = x;
        sMsgBoxToastWmParams.y = y;
        mWindowManager.addView(mRlToast, sMsgBoxToastWmParams);
        mShowMsgBoxToast = true;
    }

    private void updateFloatMenu(int x, int y) {
        if (mShowMsgBoxToast)//已经显示
            return;
        sMsgBoxToastWmParams.x = x;
        sMsgBoxToastWmParams.y = y;
        mWindowManager.updateViewLayout(mRlToast, sMsgBoxToastWmParams);
        mShowMsgBoxToast = true;
    }

    /**
     * removeViewImmediate detaches at once. Clearing the flag lets a later show() attach the view
     * again.
     */
    private void hideFloatMenu() {
        if (mShowMsgBoxToast) {
            mWindowManager.removeViewImmediate(mRlToast);
            mShowMsgBoxToast = false;
        }
    }

    /*判断是否是全屏*/
    private boolean isFullScreen() {
        // True only when FLAG_FULLSCREEN is set on the activity window's attributes.
        boolean isFull = true;
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            isFull = true;
        } else {
            isFull = false;
        }
        return isFull;
    }


    /**
     * Opens the detail dialog for the message at msgQueen, then dismisses the strip. dismiss
     * leaves msgQueen unchanged, so the dialog and the read mark refer to the same message.
     */
    private void onTextInfoPressed() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    LanterToastContentDialog dialog = new LanterToastContentDialog(mActivity, R.style.ThemeCommonDialog,
                            mLanternNewsModels.get(msgQueen));
                    dialog.show();
                }
            });
            dismiss();
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Does nothing until init has created textInfo. The text is set as plain text, not HTML.
     */
    public void setText(String text) {
        if (textInfo != null) {
            textInfo.setText(text);
        }
    }

    public void show() {
        GameLog.log_d("FloatLanternToast, SHOW");
        try {
            if(RomUtil.isOppo() && ScreenAdaptationUtil.hasNotchInOppo(mActivity)){
                // Requested orientation 1 is SCREEN_ORIENTATION_PORTRAIT and 7 is SENSOR_PORTRAIT.
                // On these two vendor checks the notch offset applies only in portrait, for
                // example y = 10 + 80 = 90.
                if (mActivity.getRequestedOrientation() == 1 || mActivity.getRequestedOrientation() == 7) {
                    mLocationY += 80;
                    GameLog.log_d("FloatLanternToast, SHOW on oppo notch height");
                }
            } else if(RomUtil.isMiui() && RomUtil.hasNotchScreen(mActivity)){
                if (mActivity.getRequestedOrientation() == 1 || mActivity.getRequestedOrientation() == 7) {
                    mLocationY += 110;
                    GameLog.log_e("FloatLanternToastSHOW MIUI_NOTCH_HEIGHT ");
                }
            }else if(RomUtil.hasNotchScreen(mActivity) && !RomUtil.isMiui() && !RomUtil.isOppo()){
                // Other notched devices get the 80 px offset in every orientation.
                mLocationY += 80;
            }
            showLanternToast(0, mLocationY);
            // Reset so the next show starts again from the base offset of 10.
            mLocationY = 10;
        } catch (Exception e) {
            GameLog.log_e(e.toString());
            GameLog.log_d("FloatLanternToast, SHOW err");
        }

    }

    /**
     * Marks the current message read, then removes the strip. Both steps share one try block, so
     * if marking read throws, the strip stays attached and the instance is kept.
     */
    public void dismiss() {
        try {
            GamePlatform.getInstance().setLanternNewsHasRead(mLanternNewsModels.get(msgQueen).msgId);  //调用接口设置已读
            hideFloatMenu();
            sFloatLanternToast = null;
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
    }

    /*消息列表已读完，现实未读列表中没有消息时，即dismiss*/
    public void dismissWithNoMsg() {
        // Removes the strip without marking anything read, for when no unread messages are left
        // and when getInstance swaps activities.
        try {
            hideFloatMenu();
            sFloatLanternToast = null;
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Gets or creates the instance for this activity and shows it in a single call.
     */
    public static void showLanternToast(Activity activity, List<LanternNewsModel> lanternNewsModels) {
        FloatLanternToast.getInstance(activity, lanternNewsModels).show();
    }

}
