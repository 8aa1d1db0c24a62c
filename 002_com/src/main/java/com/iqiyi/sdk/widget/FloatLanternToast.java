/*
 * Shows a queue of scrolling announcement titles in a window added through the activity's
 * WindowManager near the top of the screen, with a megaphone icon on the left and a close button
 * on the right. One shared instance is built on first request. Its constructor lays out the views
 * and starts the marquee on the first message. Each finished scroll marks that message read
 * through GamePlatform and moves to the next, until the list runs out. A static flag tracks
 * whether the view is attached and gates adding and removing the window, and tapping the text acts
 * on the message's open type.
 */
package com.iqiyi.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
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

import java.util.List;

public class FloatLanternToast {

    private Activity mActivity;

    /**
     * The single live instance; it is cleared on dismiss or when the last message finishes, so the
     * next request builds a new one from fresh data.
     */
    private static FloatLanternToast sFloatLanternToast;
    private List<LanternNewsModel> mLanternNewsModels;
    private LanternNewsModel mHostNewsModel;
    /**
     * Timing settings in milliseconds: 1*60*60*1000 = 3,600,000 ms is one hour, the box value
     * below is two hours, and 1*60*1000 = 60,000 ms is one minute; the per-day count is 4.
     */
    public static long showToastMsgTime = 1 * 60 * 60 * 1000;

    public static long showBoxMsgTime = 2 * 60 * 60 * 1000;
    public static long waitingTimeAfterCloseBoxMsg = 1 * 60 * 1000;
    public static int showBoxMsgNumOneDay = 4;

    RelativeLayout mRlToast;
    MarqueeTextView textInfo;


    private WindowManager mWindowManager;
    /**
     * Static window parameters shared by every instance; initWMLayoutParams fills them during
     * init, and showing only changes x and y.
     */
    public static WindowManager.LayoutParams sMsgBoxToastWmParams = new WindowManager.LayoutParams();
    /**
     * Toast height in dp, later converted with dip2px: 40 normally, plus half the status bar
     * height value when the window is not full screen.
     */
    private int mHeight   ;
    /**
     * Width in pixels of the text bar, a fraction of the screen width; the window and root layout
     * add 8 dp to it.
     */
    int displayWidth;

    /**
     * Static, so it reflects whether any instance's view is attached; the constructor skips layout
     * while it is true, and show and hide use it to avoid adding or removing twice.
     */
    public static boolean mShowMsgBoxToast = false;

    /**
     * Base top offset in pixels; show adds notch allowances for one call and then resets it to 10.
     */
    private static int mLocationY = 10;
    private static final String TAG = "FloatLanternToast";

    /**
     * Returns the existing instance when there is one, so the activity and list passed on later
     * calls are ignored until the instance is cleared.
     */
    public static synchronized FloatLanternToast getInstance(Activity activity, List<LanternNewsModel> lanternNewsModels) {
        if (sFloatLanternToast == null) {
            sFloatLanternToast = new FloatLanternToast(activity, lanternNewsModels);
        }
        return sFloatLanternToast;
    }

    private FloatLanternToast(Activity activity, List<LanternNewsModel> lanternNewsModels) {
        this.mActivity = activity;
        mLanternNewsModels = lanternNewsModels;
        // Layout is built only while no toast is showing; an empty list makes get(0) in init
        // throw, which is logged here instead of propagating.
        if (!mShowMsgBoxToast) {
            try {
                init(lanternNewsModels);
            } catch (Exception e) {
                GameLog.log_e(e.toString());
            }
        }
    }

    private void initWMLayoutParams() {
        // Matches the root layout size built in init, so displayWidth and mHeight must be set
        // before this runs.
        sMsgBoxToastWmParams.width = displayWidth + UICommonUtil.dip2px(mActivity, 8);

        sMsgBoxToastWmParams.height = UICommonUtil.dip2px(mActivity, mHeight);

        sMsgBoxToastWmParams.windowAnimations = android.R.style.Animation;
        sMsgBoxToastWmParams.gravity= Gravity.TOP;
        // Not focusable and not touch modal: key input stays with the activity, and touches
        // outside the bar reach the window underneath.
        sMsgBoxToastWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        sMsgBoxToastWmParams.format = PixelFormat.RGBA_8888;


        sMsgBoxToastWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }
    /**
     * Index of the message currently shown; it starts at 0 and moves forward only in the
     * scroll-finish callback.
     */
    private  int msgQueen = 0;
    public void init(final List<LanternNewsModel> lanternNewsModels) {
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        mHeight = 32 + 8 ;
        if(!isFullScreen()){
             mHeight = 32 + 8 + UICommonUtil.getStatusBarHeight(mActivity)/2;
        }
        // Width follows the requested orientation: 90% of the display width in portrait and 70% in
        // landscape, so a 1080 px wide portrait screen gives 972. Any other requested orientation
        // falls back to the current configuration.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            //竖屏
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.9);
        } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || mActivity.getRequestedOrientation() == ActivityInfo
                .SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            //横屏


            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.7);


        } else {
            //其他方向：按当前屏幕方向
            displayWidth = (int) (mWindowManager.getDefaultDisplay().getWidth()
                    * (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0.9 : 0.7));
        }
        // Root layout is displayWidth plus 8 dp wide and mHeight dp tall, the same size the window
        // parameters get.
        LinearLayout.LayoutParams item_param = new LinearLayout.LayoutParams(displayWidth + UICommonUtil.dip2px(mActivity, 8), UICommonUtil.dip2px(mActivity, mHeight));
        
        mRlToast = new RelativeLayout(mActivity);
        mRlToast.setLayoutParams(item_param);


        RelativeLayout.LayoutParams text_l = new RelativeLayout.LayoutParams(displayWidth + UICommonUtil.dip2px(mActivity, 8), UICommonUtil.dip2px(mActivity, 36));
        text_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        text_l.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        textInfo = new MarqueeTextView(mActivity, displayWidth-UICommonUtil.dip2px(mActivity, 20));
        textInfo.setSingleLine();
        textInfo.setGravity(Gravity.CENTER_VERTICAL);
        textInfo.setTextColor(Color.rgb(255, 255, 255));
        textInfo.setLayoutParams(text_l);
        // 120 px of horizontal padding keeps the scrolling text clear of the megaphone on the left
        // and the close button on the right, which each sit 60 px in from the edge.
        textInfo.setPadding(120, 0, 120, 0);
        textInfo.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "lantern_toast_background"));

        textInfo.setText(Html.fromHtml(lanternNewsModels.get(msgQueen).title));
        textInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTextInfoPressed();
            }
        });

        // Each time a title finishes scrolling, the callback moves to the UI thread, marks that
        // message read and advances the index. With three messages, the third finish makes
        // msgQueen 3, equal to the size, so the text is cleared, the window removed and the
        // instance dropped.
        textInfo.Start(new MarqueeTextView.OnScollFinishCallBack() {
                            @Override
                            public void onFinish() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        GamePlatform.getInstance().setLanternNewsHasRead(mLanternNewsModels.get(msgQueen).msgId);
                                        msgQueen++;
                                        if(msgQueen < lanternNewsModels.size()){
                                            textInfo.setText(Html.fromHtml(lanternNewsModels.get(msgQueen).title));

                                        }else if(msgQueen == lanternNewsModels.size() ){
                                            textInfo.setText("");
                                            hideFloatMenu();
                                            // Clearing the singleton lets the next
                                            // showLanternToast build a fresh toast instead of
                                            // reusing this finished one.
                                            sFloatLanternToast=null;
                                        }

                                    }
                                });
                            }
                        });
        mRlToast.addView(textInfo);

        RelativeLayout.LayoutParams setting_param = new RelativeLayout.LayoutParams(UICommonUtil.dip2px(mActivity,36),UICommonUtil.dip2px(mActivity,36));
        setting_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        setting_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Close button: a 36 dp square pinned bottom right and inset 60 px; its tap goes through
        // dismiss, which marks the current message read.
        setting_param.rightMargin = 60;
        ImageView closeIcon = new ImageView(mActivity);

        closeIcon.setImageResource(CPResourceUtil.getDrawableId(mActivity, "icon_msg_box_toast_close"));
        closeIcon.setContentDescription("关闭");
        closeIcon.setLayoutParams(setting_param);
        // Large left padding and 13 dp top and bottom padding shrink the drawn icon inside the 36
        // dp touch area.
        closeIcon.setPadding(80,UICommonUtil.dip2px(mActivity,13),0,UICommonUtil.dip2px(mActivity,13));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mRlToast.addView(closeIcon);

        RelativeLayout.LayoutParams mega_param = new RelativeLayout.LayoutParams(UICommonUtil.dip2px(mActivity,12),UICommonUtil.dip2px(mActivity,12));
        mega_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mega_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, textInfo.getId());
        mega_param.leftMargin = 60;
        // Centres the 12 dp megaphone in the 36 dp text bar: if dip2px gives 72 and 24 px, the
        // bottom margin is (72-24)/2 = 24 px.
        mega_param.bottomMargin = (UICommonUtil.dip2px(mActivity, 36)- UICommonUtil.dip2px(mActivity, 12))/2;
        ImageView megaIcon = new ImageView(mActivity);

        megaIcon.setImageResource(CPResourceUtil.getDrawableId(mActivity, "icon_msg_box_toast_megaphone"));
        megaIcon.setLayoutParams(mega_param);
        mRlToast.addView(megaIcon);


        initWMLayoutParams();  //唯一的一次初始化
    }

    //显示浮动菜单
    private void showLanternToast(int x, int y) {
        // WindowManager rejects adding a view that is already attached, so a showing toast is left
        // as is.
        if (mShowMsgBoxToast) {
            return;
        }
        sMsgBoxToastWmParams.x = x;
        sMsgBoxToastWmParams.y = y;
        mWindowManager.addView(mRlToast, sMsgBoxToastWmParams);
        mShowMsgBoxToast = true;
    }


    //更新浮动菜单
    private void updateFloatMenu(int x, int y) {
        if (mShowMsgBoxToast) {
            return;
        }
        sMsgBoxToastWmParams.x = x;
        sMsgBoxToastWmParams.y = y;
        mWindowManager.updateViewLayout(mRlToast, sMsgBoxToastWmParams);
        mShowMsgBoxToast = true;
    }

    //隐藏浮动菜单
    private void hideFloatMenu() {
        // The flag check makes repeated hides do nothing; removeViewImmediate detaches the view
        // synchronously.
        if (mShowMsgBoxToast) {
            mWindowManager.removeViewImmediate(mRlToast);
            mShowMsgBoxToast = false;
        }
    }
    private boolean isFullScreen(){
        boolean isFull ;
        WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
        // Full screen only when the FLAG_FULLSCREEN bit is set on the activity window's own
        // attributes.
        if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            isFull = true;
        } else {
            isFull = false;
        }
        return isFull;
    }
    private void onTextInfoPressed() {
        try {
            // The open type is converted to an int and switched on; a value that cannot be parsed
            // throws and is logged, as are failures starting an activity.
            switch (Integer.valueOf(mLanternNewsModels.get(msgQueen).openType)) {
                //打开内容页
                case LanternNewsModel.CLICK_TYPE_DETAIL:
                    GameLog.log_d("LanterToast Clicked   type  detail");
                    // The dialog is posted to the UI thread while dismiss runs right away; dismiss
                    // does not change msgQueen, so the dialog still gets the tapped message.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LanterToastContentDialog dialog = new LanterToastContentDialog(mActivity, mLanternNewsModels.get(msgQueen));
                            dialog.show();

                        }
                    });

                    dismiss();
                    break;
                //直接启动了链接
                case LanternNewsModel.CLICK_TYPE_H5:
                    // Opens the message's URL with ACTION_VIEW in a new task; unlike the detail
                    // case, the toast stays visible.
                    Intent webViewIntent = new Intent();
                    webViewIntent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(mLanternNewsModels.get(msgQueen).openUrl);
                    webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    webViewIntent.setData(content_url);
                    mActivity.startActivity(webViewIntent);
                    break;
                case LanternNewsModel.CLICK_TYPE_REGISTERED:
                    GamePlatform.getInstance().launchPushActivityWhenClickLantern(mLanternNewsModels.get(msgQueen).openUrl);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }

    }

    public void setText(String text) {
        if (textInfo != null) textInfo.setText(text);
    }

    public void show() {
        GameLog.log_d("FloatLanternToast, SHOW") ;
        try {
            // Offset adds fixed notch allowances: 80 px on a notched Oppo and 110 px on a notched
            // MIUI device, both only in requested portrait, and 80 px on other notched devices in
            // any orientation. A MIUI portrait device gives 10 + 110 = 120.
            if(RomUtil.isOppo() && ScreenAdaptationUtil.hasNotchInOppo(mActivity)) {
                if(mActivity.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        mActivity.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    mLocationY = mLocationY + 80;//oppo的刘海高度
                    GameLog.log_d("FloatLanternToast, SHOW on oppo notch height") ;
                }
            } else if(RomUtil.isMiui() && RomUtil.hasNotchScreen(mActivity) ) {
                if(mActivity.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        mActivity.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    mLocationY = mLocationY + 110;//小米的刘海高度

                    GameLog.log_e("FloatLanternToastSHOW MIUI_NOTCH_HEIGHT ") ;
                }
            }
            else  if(RomUtil.hasNotchScreen(mActivity) && !RomUtil.isMiui() && !RomUtil.isOppo()) {
                mLocationY = mLocationY + 80;//非小米和Oppo的刘海屏高度
            }
            showLanternToast(0, mLocationY);
            // Reset so the allowance does not pile up on the next show.
            mLocationY = 10 ;
        } catch (Exception e) {
            GameLog.log_e(e.toString());
            GameLog.log_d("FloatLanternToast, SHOW err") ;
        }
    }

    public void dismiss() {
        try {
                 // After the last message finishes, msgQueen equals the list size, so this get
                 // throws and is logged, skipping the rest; the finish callback has already hidden
                 // the window by then.
                 GamePlatform.getInstance().setLanternNewsHasRead(mLanternNewsModels.get(msgQueen).msgId);
            hideFloatMenu();
            sFloatLanternToast = null;
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
    }

    //隐藏提示，但不把当前消息标记为已读
    public void dismissWithNoMsg() {
        try {
            hideFloatMenu();
            sFloatLanternToast = null;
        } catch (Exception e) {
            GameLog.log_e(e.toString());
        }
    }

    /**
     * Entry point: builds or reuses the instance and shows it; while an instance exists, its
     * arguments are ignored.
     */
    public static void showLanternToast(final Activity activity, List<LanternNewsModel> lanternNewsModels) {
      getInstance(activity, lanternNewsModels).show();
    }
}
