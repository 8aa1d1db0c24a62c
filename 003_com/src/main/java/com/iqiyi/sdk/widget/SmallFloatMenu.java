/*
 * Keeps one draggable floating ball per Activity in an attached dialog window, and tapping it
 * opens a side bar on the platform singleton. getInstance builds the instance and its shared
 * window parameters, and showpopwindow or showpopwindowWithPos adds the ball on the UI thread and
 * also shows the bottom removal target. A touch listener tells taps from drags, snaps a released
 * ball to the nearer side edge, and opens a hide-confirmation dialog when it is dropped on the
 * removal target. A main-looper handler shrinks the ball to a half-hidden and then a light state
 * in two-second steps unless a touch is in progress, and updateFloatMenuIcon sets which badge the
 * ball shows and restarts that countdown.
 */
package com.iqiyi.sdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.iqiyi.sdk.platform.GamePlatform;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.RomUtil;
import com.selnorio.plugin.utils.ScreenAdaptationUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：悬浮的小窗口,点击打开侧边栏
 */
public class SmallFloatMenu {

    /**
     * Last flag passed to updateFloatMenuIcon. It picks the side bar tab on a tap and whether the
     * hide states use the red-dot variants, even when the ball itself shows only a red dot.
     */
    private int updateStatus = 0;

    /**
     * Prefix for every log line, which also carries an ad hoc tag number to tell the catch sites
     * apart.
     */
    private static String TAG = SmallFloatMenu.class.getSimpleName();
    /**
     * Handler message that moves the ball into its half-hidden state; it is posted hideRabbitTime
     * after the countdown starts.
     */
    private static final int MSG_HIDE_FLOAT_MENU = 1;

    /**
     * Handler message that fades a half-hidden ball to its light state, posted hideRabbitTime
     * after the half-hide.
     */
    private static final int MSG_LIGHT_HIDE_FLOAT_MENU = 2;

    private String uid;

    /**
     * Values of currentHideStatus, which hideHalfFloatMenu reads to decide which stage of the
     * countdown to post next.
     */
    private static final int STATUS_HIDE = 1;

    private static final int STATUS_LIGHT_HIDE = 2;

    private static final int STATUS_NO_HIDE = 0;

    /**
     * 記錄當前小圖標的状态
     */
    private int currentHideStatus;

    /**
     * Public flag the caller sets; while it is true, onActivityResume does not re-show the ball.
     */
    public boolean changeAccount = false;

    /**
     * Position asked for by the last show request. 999 in both is the sentinel for the default
     * position, and the dismiss listener of the hide dialog uses it to replay the same show call.
     */
    private int startPosX = 0;
    private int startPosY = 0;

    //悬浮框的自定view
    private FloatMenuView sFloatMenuView;
    /**
     * Static, so the newest instance's WindowManager replaces the one used by every other
     * instance.
     */
    private static WindowManager mWindowManager;

    /**
     * One set of layout params shared by all instances. It is only created when no WindowManager
     * is cached for the context, and each add or update writes x and y into it.
     */
    private static WindowManager.LayoutParams sliderImageButtonWmParams;
    //显示的自定义view的初始位置
    private float displayHeight;
    /**
     * Full display width in pixels, while displayHeight above holds half the display height; both
     * are read when the ball is created or shown at a percentage.
     */
    private float displayWight;
    /**
     * Allowed range for yLocation, set in createPopu; updateLocation clamps the window y into
     * [yMoveMix, yMoveMax].
     */
    private float yMoveMix;
    private float yMoveMax;
    /**
     * Window y the ball was last placed at, kept so a later showpopwindow can re-add it at the
     * same height.
     */
    private float yLocation;
    // 触屏监听
    private static float xInScreen;
    /**
     * Raw screen coordinates of the latest touch or placement. They are static and shared, and
     * isLeft reads xInScreen to decide which edge the ball snaps to.
     */
    private static float yInScreen;

    // 悬浮框地位置信息 是否 显示
    private static boolean showingFloatMenu;

    /**
     * Instance returned by the last getInstance call.
     */
    private static SmallFloatMenu mSmallFloatMenu;

    /**
     * Each map holds at most one entry because it is cleared before every put, so asking for a
     * different Context drops the earlier entry.
     */
    private static Map<Context, SmallFloatMenu> hashMapSmallFloatMenu = new HashMap<>();
    private static Map<Context, WindowManager> hashMapWindowManager = new HashMap<>();

    /**
     * Expected to be an Activity: UI work is posted through runOnUiThread and the orientation is
     * read from it.
     */
    private Context context;

    // 小小小兔子隐藏时间
    private final static int hideRabbitTime = 2 * 1000;

    // 底部关闭
    private BottomFloatButton mBottomFloatButton;

    /**
     * Set to true only after the user confirms hiding in the warning dialog. Both show methods
     * then return at once, until a new instance is built by the constructor.
     */
    private static boolean isNoShow = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; hideHandler ignores its messages
     * while it is true so a ball being dragged is never shrunk.
     */
    private boolean isTouching = false;

    /**
     * Read once in the constructor, so an orientation change after construction does not update
     * it.
     */
    private boolean portraitOrientation;


    /**
     * Returns the cached instance for this exact Context; otherwise it builds a new one, and the
     * cache then holds only that new one.
     */
    @SuppressLint("NewApi")
    public static SmallFloatMenu getInstance(Context mcontext) {
        mSmallFloatMenu = hashMapSmallFloatMenu.get(mcontext);
        if (mSmallFloatMenu == null) {
            mSmallFloatMenu = new SmallFloatMenu(mcontext);
            hashMapSmallFloatMenu.clear();
            hashMapSmallFloatMenu.put(mcontext, mSmallFloatMenu);
        }
        return mSmallFloatMenu;
    }

    /**
     * Sets up the window manager, layout params and bottom removal button. The view itself is
     * created lazily by createPopu on the first show.
     */
    @SuppressLint("NewApi")
    private SmallFloatMenu(Context mcontext) {
        this.context = mcontext;
        // A cache hit keeps the existing layout params, so they are created only when the
        // WindowManager is fetched fresh.
        mWindowManager = hashMapWindowManager.get(context);
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            sliderImageButtonWmParams = new WindowManager.LayoutParams();
            hashMapWindowManager.clear();
            hashMapWindowManager.put(context, mWindowManager);
        }

        // Runs on every construction, so width, gravity, type and flags are reset even on shared
        // params; x and y stay as they were.
        initWMLayoutParams(sliderImageButtonWmParams);

        // 底部关闭 按钮
        mBottomFloatButton = new BottomFloatButton(context);

        if (sFloatMenuView != null && context != null) {
            try {
                hideFloatMenu();
                sFloatMenuView = null;
            } catch (Exception e) {
                GameLog.log_e(TAG + " 122 " + e.toString());
            }
        }
        // Must run after context is set, because isPortraitOrientation casts it to Activity.
        portraitOrientation = isPortraitOrientation();
        isNoShow = false;
    }

    /**
     * 初始化 WM 变量
     */
    private void initWMLayoutParams(WindowManager.LayoutParams sliderImageButtonWmParams) {

        // Wrap-content sizing lets the window follow the FloatMenuView's own measured size for
        // each status image.
        sliderImageButtonWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        sliderImageButtonWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置弹出动画
        sliderImageButtonWmParams.windowAnimations = android.R.anim.slide_in_left;
        // With START|TOP gravity, x and y are offsets from the top-left corner, which all of the
        // coordinate maths in this class assumes.
        sliderImageButtonWmParams.gravity = Gravity.START | Gravity.TOP;

        // Attached-dialog type rides on the Activity's window token, so the ball exists only while
        // it is added to that Activity.
        sliderImageButtonWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        //设置图片格式，效果为背景透明
        sliderImageButtonWmParams.format = PixelFormat.RGBA_8888;

        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        sliderImageButtonWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    }

    /**
     * Adds the view at (startX, startY). The static showingFloatMenu guard stops a second addView
     * of the same view.
     */
    private void showFloatMenu(int startX, int startY) {
        if (showingFloatMenu) {
            return;
        }

        sliderImageButtonWmParams.x = startX;
        sliderImageButtonWmParams.y = startY;
        // Assumes sFloatMenuView is not null; callers create it in createPopu first or reach here
        // only from its else branches.
        mWindowManager.addView(sFloatMenuView, sliderImageButtonWmParams);
        showingFloatMenu = true;
    }

    /**
     * Moves an already shown ball; it does nothing when the ball is not attached, so drags after
     * hiding have no effect.
     */
    private void updateFloatMenu(int x, int y) {
        if (!showingFloatMenu) {
            return;
        }
        sliderImageButtonWmParams.x = x;
        sliderImageButtonWmParams.y = y;
        mWindowManager.updateViewLayout(sFloatMenuView, sliderImageButtonWmParams);
    }

    /**
     * removeViewImmediate detaches the view synchronously, so the flag and the window agree as
     * soon as this returns.
     */
    private void hideFloatMenu() {
        if (showingFloatMenu) {
            mWindowManager.removeViewImmediate(sFloatMenuView);
            showingFloatMenu = false;
        }
    }

    /**
     * Shows the ball at its default or last known position. It returns early if hiding was
     * confirmed, the ball is already up, or the context is not an Activity.
     */
    @SuppressLint("NewApi")
    public void showpopwindow() {
        if (isNoShow) {
            return;
        }
        if (showingFloatMenu) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 初始化底部
                if (mBottomFloatButton != null) {
                    // The removal target is added to the window together with the ball but stays
                    // invisible until a drag passes the move threshold.
                    mBottomFloatButton.addToWindow();
                }
                // First show: the 999 pair makes createPopu place the ball at the side edge and
                // the default height.
                if (sFloatMenuView == null) {
                    startPosX = 999;
                    startPosY = 999;
                    //创造popupwindow并赋予大小 参数
                    createPopu(startPosX, startPosY);
                } else {
                    try {
                        // Re-show of an existing view reuses the snapped edge from isLeft and the
                        // last yLocation.
                        showFloatMenu(getSmallFloatMenuX(), (int) yLocation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GameLog.log_e(TAG + " 243 " + e.toString());
                    }
                }
                // 开始倒计时隐藏
                hideHalfFloatMenu();
            }
        });

    }

    /**
     * 根据x和y值显示悬浮窗
     */
    @SuppressLint("NewApi")
    public void showpopwindowWithPos(final int x, final int y) {
        // Stored before the early returns, so even a rejected or skipped call changes what the
        // hide dialog's dismiss listener replays.
        startPosX = x;
        startPosY = y;
        if (isNoShow) {
            return;
        }
        if (showingFloatMenu) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBottomFloatButton != null) {
                    mBottomFloatButton.addToWindow();
                }
                // Accepts only x of -1 for the left edge or 1 for the right edge, and y as a
                // percentage from 0 to 100; anything else only shows a toast and does not place
                // the ball.
                if (x != -1 && x != 1 || y < 0 || y > 100) {
                    Toast.makeText(context, " x  y is erro,init sliderBar false", Toast.LENGTH_SHORT).show();
                } else {
                    //根据百分比得到具体的坐标
                    displayHeight = mWindowManager.getDefaultDisplay().getHeight() / 2.0f;
                    displayWight = mWindowManager.getDefaultDisplay().getWidth();
                    // y is measured from the bottom of the screen. For a 1920-pixel-high display,
                    // displayHeight is 960 and y=25 gives 1920 - 1920*25/100 = 1440, while y=100
                    // gives 0 at the top.
                    yLocation = 2 * displayHeight - 2 * displayHeight * y / 100;
                    // Setting xInScreen here also decides the later isLeft result, so the snap
                    // side after a drag starts from this edge.
                    if (x == -1) {
                        xInScreen = 0;
                    } else {
                        xInScreen = displayWight;
                    }
                    // createPopu gets real coordinates, not the 999 sentinel, so the clamp range
                    // and yInScreen are taken from startY.
                    if (sFloatMenuView == null) {
                        createPopu((int) xInScreen, (int) yLocation);
                    } else {
                        try {
                            showFloatMenu((int) xInScreen, (int) yLocation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GameLog.log_e(TAG + " 243 " + e.toString());
                        }
                    }
                    // 开始倒计时隐藏
                    hideHalfFloatMenu();
                }

            }
        });
    }

    // 隐藏 悬浮球
    private void hidePopWindow() {
        // Each removal is wrapped on its own so a failure with the ball still lets the bottom
        // button be removed.
        try {
            if (showingFloatMenu) {
                hideFloatMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG + " 264 " + e.toString());
        }

        try {
            if (mBottomFloatButton != null) {
                mBottomFloatButton.removeFromWindow();

            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG + " 272 " + e.toString());
        }
    }

    /**
     * 创建悬浮球并添加到窗口
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void createPopu(final int startX, final int startY) {
        // A new view starts fully visible, so hideHalfFloatMenu will post the first half-hide
        // message.
        currentHideStatus = STATUS_NO_HIDE;
        try {
            // Half-height is stored; getDefaultYLocation and the y clamp both depend on this being
            // set before they run.
            displayHeight = mWindowManager.getDefaultDisplay().getHeight() / 2.0f;
            displayWight = mWindowManager.getDefaultDisplay().getWidth();

            sFloatMenuView = new FloatMenuView(context);
            sFloatMenuView.setBackground(null);
            // The 999 pair is the default-position sentinel from showpopwindow; there the x edge
            // comes from isLeft and y from getDefaultYLocation.
            sFloatMenuView.setPadding(0, 0, 0, 0);
            // 判断 是否为默认位置
            if (startX == 999 && startY == 999) {
                showFloatMenu(getSmallFloatMenuX(), getDefaultYLocation());
            } else {
                showFloatMenu(startX, startY);
            }

            // Only startY is checked here, so a call with a real x but y 999 still gets the
            // default height.
            if (startY == 999) {
                yInScreen = getDefaultYLocation();
            } else {
                yInScreen = (int) startY;
            }

            // By default y may range over the full display height, 0 to 2*displayHeight.
            yMoveMax = 2 * displayHeight;
            yMoveMix = 0;

            // On an Oppo device with a notch in portrait, the range shifts down by 80 pixels: for
            // a 1920-pixel-high screen it becomes 80 to 2000.
            if (RomUtil.isOppo()) {
                // 竖屏刘海屏时避开刘海区域
                if (ScreenAdaptationUtil.hasNotchInOppo(context) && portraitOrientation) {
                    yMoveMix = 80;
                    yMoveMax = yMoveMax + 80;
                }
            }
            // Any exception above is only logged, so the touch listener is still attached below if
            // the view was created.
            yLocation = yInScreen;
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_d(TAG + " createPopu Exception: " + e.getMessage());
        }
        // Runs outside the try; if the FloatMenuView constructor threw, sFloatMenuView is null and
        // dragAndDropFunc's own catch logs the failure.
        dragAndDropFunc();
    }

    /**
     * 拖拽隐藏功能
     */
    @SuppressLint("ClickableViewAccessibility")
    private void dragAndDropFunc() {
        // Attaches the listener that handles taps, drags, edge snapping and drop-to-remove for the
        // ball.
        try {
            // Fields of the anonymous listener carry the ACTION_DOWN state (raw and in-view finger
            // positions) into the later MOVE and UP events of the same gesture.
            sFloatMenuView.setOnTouchListener(new View.OnTouchListener() {
                int viewHight;
                float xDownInScreen;
                float yDownInScreen;
                float xInView;
                float yInView;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Read on every event by reflection; if that fails it is 0 and no status-bar
                    // offset is applied.
                    int statusBarHeight = getStatusBarHeight();
                    // Any touch turns off message-specific badges, so later updateFloatMenuIcon
                    // calls show a plain red dot for those statuses.
                    GameConfigs.showMsgTips = false;
                    // Marking the ball as not hidden makes the hideHalfFloatMenu run from
                    // updateFloatMenuIcon on ACTION_UP restart the full two-step countdown.
                    currentHideStatus = STATUS_NO_HIDE;
                    isTouching = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stops a pending half-hide, and the NORMAL status below shows the
                            // whole ball again while the finger is down.
                            hideHandler.removeMessages(MSG_HIDE_FLOAT_MENU);

                            sFloatMenuView.setStatus(FloatMenuView.STATUS_NORMAL);

                            // 坐标系统是相对于当前屏幕左上角的位置作为坐标系的原点（这个位置是之前设置的Gravity的位置）
                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY();
                            xInView = event.getX();
                            yInView = event.getY();

                            // viewHight is only stored here and is not read by the other cases.
                            viewHight = v.getHeight();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Raw coordinates are screen-absolute, while xInView and yInView are
                            // the finger's offset inside the ball, so subtracting them keeps the
                            // grab point under the finger.
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY();

                            // Caps raw y at the display height from the WindowManager.
                            if (yInScreen >= mWindowManager.getDefaultDisplay().getHeight()) {
                                yInScreen = mWindowManager.getDefaultDisplay().getHeight();
                            }

                            // 手指移动的时候更新小 悬浮窗的位置
                            float x_abs = Math.abs(xDownInScreen - xInScreen);
                            float y_abs = Math.abs(yDownInScreen - yInScreen);

                            double abs = Math.sqrt(x_abs * x_abs + y_abs * y_abs);
                            // Movement under 30 pixels from the down point does not move the ball,
                            // so a shaky tap is not taken as a drag.
                            if (abs >= 30) {
                                // In portrait the status bar offset is taken from y; in landscape
                                // it is taken from x instead.
                                if (portraitOrientation) {
                                    //竖屏处理
                                    yLocation = yInScreen - yInView - statusBarHeight;
                                    updateLocation((int) (xInScreen - xInView));
                                } else {
                                    //横屏处理
                                    yLocation = yInScreen - yInView;
                                    updateLocation((int) (xInScreen - xInView - statusBarHeight));
                                }
                                // 显示移除icon
                                mBottomFloatButton.show();
                            }

                            // Hit test against the removal button's bounds; y is shifted by the
                            // status bar height so it matches the button's window coordinates.
                            // Entering or leaving the area starts or stops the button's highlight
                            // animation.
                            if ((xInScreen >= mBottomFloatButton.x_1 && xInScreen <= mBottomFloatButton.x_2)
                                    && (yInScreen - statusBarHeight >= mBottomFloatButton.y_1 && yInScreen - statusBarHeight <= mBottomFloatButton.y_2)) {
                                mBottomFloatButton.setAnimation();
                            } else {
                                mBottomFloatButton.closeAnimation();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            // Cleared first so the hide countdown restarted by updateFloatMenuIcon
                            // below is not ignored by hideHandler.
                            isTouching = false;
                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY();

                            if (yInScreen >= mWindowManager.getDefaultDisplay().getHeight()) {
                                yInScreen = mWindowManager.getDefaultDisplay().getHeight();
                            }

                            // 手指抬起时的移动距离
                            float x_abs1 = Math.abs(xDownInScreen - xInScreen);
                            float y_abs1 = Math.abs(yDownInScreen - yInScreen);

                            // Same 30-pixel rule as MOVE. For example, down at (100,500) and up at
                            // (118,524) gives sqrt(18*18+24*24) = 30, which counts as a tap and
                            // opens the side bar.
                            double abs1 = Math.sqrt(x_abs1 * x_abs1 + y_abs1 * y_abs1);
                            if (abs1 <= 30) {
                                onFloatMenuClicked();
                            } else {
                                //是否移除
                                if ((xInScreen >= mBottomFloatButton.x_1 && xInScreen <= mBottomFloatButton.x_2)
                                        && (yInScreen - statusBarHeight >= mBottomFloatButton.y_1 && yInScreen - statusBarHeight <= mBottomFloatButton.y_2)) {
                                    // Dropping inside the removal target does not remove the ball
                                    // directly; it opens the confirmation dialog.
                                    removeSmallFloatMenu(sFloatMenuView);

                                } else {
                                    // Otherwise snaps to the nearer edge, x 0 or the display
                                    // width, chosen from the release point in xInScreen, with y
                                    // clamped by updateLocation.
                                    updateLocation(getSmallFloatMenuX());
                                }
                            }
                            // Re-applies the current badge, which the touch state reset may have
                            // changed, and restarts the hide countdown.
                            updateFloatMenuIcon(updateStatus);
                            mBottomFloatButton.dissmis();
                            break;

                        // A cancelled gesture only clears the touch flag and hides the target; the
                        // ball stays where the last move put it.
                        case MotionEvent.ACTION_CANCEL:
                            isTouching = false;
                            mBottomFloatButton.dissmis();
                            break;
                    }

                    return true;
                }
            });
        } catch (Exception e) {
            GameLog.log_e(TAG + " 396 " + e.toString());
        }
    }

    /**
     * 对悬浮窗的位置进行更新，居右居左
     *
     * @param xLocation
     */
    private void updateLocation(int xLocation) {
        // Checks showing and context first; the x passed in is used as is, and only y is clamped.
        if (!showingFloatMenu || context == null) {
            return;
        }

        // Clamps yLocation into [yMoveMix, yMoveMax]; with the range 0 to 1920, a dragged y of -40
        // places the window at 0 and 2100 places it at 1920.
        if (yLocation > yMoveMix && yLocation < yMoveMax) {
            updateFloatMenu(xLocation, (int) yLocation);
        } else if (yLocation <= yMoveMix) {
            updateFloatMenu(xLocation, (int) yMoveMix);
        } else {
            updateFloatMenu(xLocation, (int) yMoveMax);
        }

    }

    /**
     * Left when the latest x is in the left half: with a width of 1080, xInScreen 500 gives 1000 <
     * 1080, so left, and 600 gives right.
     */
    private boolean isLeft() {
        boolean left = xInScreen * 2 < displayWight;
        return left;
    }

    /**
     * Returns 0 for the left edge or the full display width for the right edge; the latter is the
     * x at which the window is placed.
     */
    private int getSmallFloatMenuX() {
        int xlocation = 0;
        if (!isLeft()) {
            xlocation = (int) displayWight;
        }
        return xlocation;
    }

    /**
     * 打开侧边栏
     */
    private void onFloatMenuClicked() {
        // Tab follows the last badge flag: voucher and welfare both open the welfare tab, and the
        // backpack, customer-service, red-dot and normal flags fall to the default tab.
        Log.e("channel", "  updateStatussss" + updateStatus);
        switch (updateStatus) {
            case FloatMenuView.STATUS_HAS_VOUCHER:
            case FloatMenuView.STATUS_HAS_WELFARE:
                GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_WELFARE, FloatMenuView.POSITION_SIDEBAR);
                break;
            case FloatMenuView.STATUS_HAS_PRIVILEGE:
                GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_PRIVILEGE, FloatMenuView.POSITION_SIDEBAR);
                break;
            case FloatMenuView.STATUS_HAS_NEWS:
                GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_NEWS, FloatMenuView.POSITION_SIDEBAR);
                break;
            case FloatMenuView.STATUS_HAS_ACTIVITY:
                GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_ACTIVITY, FloatMenuView.POSITION_SIDEBAR);
                break;
            default:
                GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_NORMAL, FloatMenuView.POSITION_SIDEBAR);
                break;
        }

    }

    /**
     * 更新小图标
     */
    public void updateFloatMenuIcon(final int flag) {
        // Both nulls are logged separately first, then one guard returns, so no icon change
        // happens before createPopu has built the view.
        if (sFloatMenuView == null) {
            GameLog.log_e(TAG + ", updateFloatMenuIcon " + "sFloatMenuView==null");
        } else if (context == null) {
            GameLog.log_e(TAG + ", updateFloatMenuIcon " + "context==null");
        }
        // context is cast to Activity below without a check.
        if (sFloatMenuView == null || context == null) {
            return;
        }
        GameLog.log_d(TAG + ", updateFloatMenuIcon , flag :" + flag);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored even when the badge is shown as a red dot, so a later tap still opens the
                // tab for the real flag.
                updateStatus = flag;
                try {
                    switch (flag) {
                        case FloatMenuView.STATUS_NORMAL:
                            sFloatMenuView.setStatus(FloatMenuView.STATUS_NORMAL);

                            break;
                        case FloatMenuView.STATUS_RED_DOT:
                            setRedDotStatus();
                            break;

                        case FloatMenuView.STATUS_HAS_VOUCHER:
                            // Each message-specific flag shows its own image only when showMsgTips
                            // is true; it is true only after resetAllStatus and turns false after
                            // any touch or icon update.
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_VOUCHER);
                            }
                            break;

                        case FloatMenuView.STATUS_HAS_WELFARE:
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_WELFARE);
                            }
                            break;

                        case FloatMenuView.STATUS_HAS_PRIVILEGE:
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_PRIVILEGE);
                            }
                            break;

                        case FloatMenuView.STATUS_HAS_NEWS:
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_NEWS);
                            }
                            break;

                        case FloatMenuView.STATUS_HAS_ACTIVITY:
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_ACTIVITY);
                            }
                            break;

                        case FloatMenuView.STATUS_HAS_BACKPACK:
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_BACKPACK);
                            }
                            break;

                        case FloatMenuView.STATUS_HAS_CUSTOMER_SERVICE_MSG:
                            if (!GameConfigs.showMsgTips) {
                                setRedDotStatus();
                            } else {
                                sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_CUSTOMER_SERVICE_MSG);
                            }
                            break;


                        // Unknown flags show the normal ball, but updateStatus keeps the unknown
                        // value, so the hide states use the red-dot variants.
                        default:
                            sFloatMenuView.setStatus(FloatMenuView.STATUS_NORMAL);
                            break;

                    }
                    // Clearing the tip flag here means only the first badge after resetAllStatus
                    // can show its specific image.
                    GameConfigs.showMsgTips = false;
                    currentHideStatus = STATUS_NO_HIDE;
                    // A badge change counts as activity: the ball is marked visible and the
                    // two-step hide countdown starts from the beginning.
                    hideHalfFloatMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                    GameLog.log_e(TAG + " 497 " + e.toString());
                }
            }
        });
    }

    /**
     * Shared fallback for every message-specific flag when tips are off.
     */
    private void setRedDotStatus() {
        sFloatMenuView.setStatus(FloatMenuView.STATUS_RED_DOT);
    }

    /**
     * Bound to the main looper, so setStatus runs on the UI thread even when messages are posted
     * from elsewhere.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive during a touch or before the view exists are dropped, not
            // re-posted; the countdown restarts through hideHalfFloatMenu later.
            if (isTouching || sFloatMenuView == null || context == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_FLOAT_MENU:
                    // The light stage is queued before the status is changed, so it still follows
                    // two seconds later even if setStatus below throws.
                    hideHandler.sendEmptyMessageDelayed(MSG_LIGHT_HIDE_FLOAT_MENU, hideRabbitTime);
                    try {
                        // Picks the side from isLeft, and the red-dot variant whenever the last
                        // flag is anything but NORMAL, so pending news stays visible while the
                        // ball is half hidden.
                        if (isLeft() && FloatMenuView.STATUS_NORMAL == updateStatus) {
                            sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_LEFT);
                        } else if (!isLeft() && FloatMenuView.STATUS_NORMAL == updateStatus) {
                            sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_RIGHT);
                        } else if (isLeft()) {
                            sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_LEFT_RED_DOT);
                        } else {
                            sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_RIGHT_RED_DOT);
                        }
                        // The bottom removal button is dismissed along with the half-hide.
                        currentHideStatus = STATUS_HIDE;
                        mBottomFloatButton.dissmis();

                    } catch (Exception e) {
                        e.printStackTrace();
                        GameLog.log_e(TAG + " 532 " + e.toString());
                    }

                    break;

                // Same side and red-dot choice as the half-hide, using the light image set; this
                // is the last stage and nothing further is posted.
                case MSG_LIGHT_HIDE_FLOAT_MENU:
                    if (isLeft() && FloatMenuView.STATUS_NORMAL == updateStatus) {
                        sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_LEFT);
                    } else if (!isLeft() && FloatMenuView.STATUS_NORMAL == updateStatus) {
                        sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_RIGHT);
                    } else if (isLeft()) {
                        sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_LEFT_RED_DOT);
                    } else {
                        sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_RIGHT_RED_DOT);
                    }
                    // STATUS_LIGHT_HIDE makes hideHalfFloatMenu post nothing, until a touch or
                    // icon update resets the status to STATUS_NO_HIDE.
                    currentHideStatus = STATUS_LIGHT_HIDE;
                    break;
            }
        }
    };

    /**
     * 开始隐藏和变浅色的倒计时
     */
    private void hideHalfFloatMenu() {
        // Both pending messages are removed first, so calling this repeatedly never stacks timers.
        hideHandler.removeMessages(MSG_HIDE_FLOAT_MENU);
        hideHandler.removeMessages(MSG_LIGHT_HIDE_FLOAT_MENU);
        GameLog.log_d(TAG + ",hideHalfFloatMenu, currentHideStatus :" + currentHideStatus);
        // From NO_HIDE the half-hide comes in two seconds; from HIDE only the light stage is
        // posted; from LIGHT_HIDE nothing is scheduled.
        switch (currentHideStatus) {
            case STATUS_NO_HIDE:
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_MENU, hideRabbitTime);

                break;
            case STATUS_HIDE:
                hideHandler.sendEmptyMessageDelayed(MSG_LIGHT_HIDE_FLOAT_MENU, hideRabbitTime);
                break;
        }
    }

    // 获得状态栏的高度
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension id by reflection and turns it
        // into pixels with this context's resources.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Any failure here (class, instance, field or resource lookup) is caught, and 0 is
            // returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = (Integer) field.get(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 弹出隐藏悬浮球的确认框
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeSmallFloatMenu(final View view) {

        // Confirmation dialog for hiding the ball; it receives the uid stored by setUID.
        GameHideFloatMenuWarningDialog hideFloatMenuWarningDialog = new GameHideFloatMenuWarningDialog(context, uid);

        // While the dialog is up, the ball and removal target are taken off the window, through
        // onActivityPause, which hides them only when the platform reports a login.
        hideFloatMenuWarningDialog
                .setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        onActivityPause();
                    }

                });
        // On dismiss the ball is put back with the same call that first placed it, using the 999
        // sentinel to choose between default and explicit position, then the badge and countdown
        // are restored.
        hideFloatMenuWarningDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //判断 是否为默认位置
                        if (startPosX == 999 && startPosY == 999) {
                            // Resets to the left edge and the default height before showpopwindow
                            // re-adds the existing view.
                            xInScreen = 0;
                            yLocation = getDefaultYLocation();
                            showpopwindow();

                        } else {
                            showpopwindowWithPos(startPosX, startPosY);
                        }
                        updateFloatMenuIcon(updateStatus);
                        mBottomFloatButton.dissmis();
                    }
                });

        // Confirming hiding shrinks the view to nothing over 500 ms; only when the animation ends
        // is isNoShow set and the windows removed.
        hideFloatMenuWarningDialog.setFlatMenuWarningDialogCallBack(new GameHideFloatMenuWarningDialog.FloatMenuHideWarningCallBack() {
            @Override
            public void onHideFloatMenu() {
                AnimatorSet mAnimatorSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f);
                mAnimatorSet.setDuration(500);
                mAnimatorSet.play(scaleX).with(scaleY);
                mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        // From here on both show methods return early, so the ball does not
                        // reappear on resume for this instance.
                        isNoShow = true;
                        hidePopWindow();

                    }
                });
                mAnimatorSet.start();
            }

            @Override
            public void onCancel() {
            }
        });
        // The dialog is built and shown on each drop onto the removal target.
        hideFloatMenuWarningDialog.show();

    }

    /**
     * Re-shows the ball on resume only for a logged-in user and when no account change is flagged,
     * then restarts the hide countdown.
     */
    public void onActivityResume() {
        try {
            if (GamePlatform.getInstance().isLogin()) {
                // isTouching is reset so a gesture cut off by leaving the Activity does not block
                // hideHandler for good.
                if (!changeAccount) {
                    GameLog.log_d(TAG + " onActivityResume showPopWindow" + yLocation);
                    showpopwindow();
                    isTouching = false;
                    hideHalfFloatMenu();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG + " on resume " + e.toString());
        }

    }

    /**
     * Takes the ball and removal target off the window when a user is logged in; the view object
     * is kept so a resume can re-add it.
     */
    public void onActivityPause() {

        try {
            // With no login reported, nothing is removed here.
            if (GamePlatform.getInstance().isLogin()) {
                GameLog.log_d(TAG + " onActivityPause hidePopWindow");
                hidePopWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG + " on pause " + e.toString());
        }
    }

    /**
     * Stored only to be passed to the hide confirmation dialog.
     */
    public void setUID(String uid) {
        this.uid = uid;
    }

    /**
     * Portrait places the ball at half the display height (displayHeight already holds that half);
     * landscape places it 65 pixels from the top.
     */
    private int getDefaultYLocation() {
        if (portraitOrientation) {
            return (int) displayHeight;
        }
        // displayHeight must have been set by createPopu or showpopwindowWithPos before the
        // portrait branch is used.
        return 65;
    }

    /**
     * Only the two portrait constants count; any other requested orientation, including
     * unspecified, is treated as landscape.
     */
    private boolean isPortraitOrientation() {
        int requestedOrientation = ((Activity) context).getRequestedOrientation();
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the windows and drops the view, so the next show call builds a new FloatMenuView
     * through createPopu.
     */
    public void resetAllStatus() {
        hidePopWindow();
        sFloatMenuView = null;
        // Turns tips on again, so the next badge update can show its specific image instead of a
        // red dot.
        GameConfigs.showMsgTips = true;
    }

}
