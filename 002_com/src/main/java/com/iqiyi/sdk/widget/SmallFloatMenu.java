/*
 * Shows a draggable floating button over the host Activity through the WindowManager and opens a
 * GamePlatform side bar when it is tapped. showpopwindow builds the view on first use with
 * createPopu and re-adds it on later calls. The touch listener from dragAndDropFunc moves the
 * window while it is dragged. On release it counts a tap, a drop on BottomFloatButton (which opens
 * a hide-warning dialog), or a plain drag, which snaps the button to the nearer side edge. A
 * main-looper Handler runs a two-stage auto-hide, 2000 ms to a hide state and 2000 ms more to a
 * light-hide state, and hideHalfFloatMenu restarts it. The window manager, view, layout params,
 * context and showing flag are static, so every instance shares them.
 */
package com.iqiyi.sdk.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.sdk.platform.GamePlatform;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.RomUtil;
import com.selnorio.plugin.utils.ScreenAdaptationUtil;

import java.lang.reflect.Field;

public class SmallFloatMenu {

	private static String TAG = SmallFloatMenu.class.getSimpleName();
	private static final int MSG_HIDE_FLOAT_MENU = 1;
	private static final int MSG_LIGHT_HIDE_FLOAT_MENU = 2;
	/**
	 * Y offset in pixels used as the default position in landscape; defaultXLocation is the x that
	 * the dialog callbacks reset the button to.
	 */
	private int defaultYLocation = 65;
	private int defaultXLocation = 0;
	private String uid;

	public static final int STATUS_HIDE = 1;
	public static final int STATUS_LIGHT_HIDE = 2;
	public static final int STATUS_NO_HIDE = 0;
	/**
	 * Auto-hide stage (one of the STATUS_* constants below) that hideHalfFloatMenu reads to pick
	 * the next delayed message.
	 */
	private int currentHideStatus;
	public boolean changeAccount = false;

    /** 用于描述float menu 的状态栏位置 */
    private static float xInScreen;
    private static float yInScreen;
   
    /**
     * Raw position at ACTION_DOWN, used to measure how far the finger travelled for the drag and
     * tap thresholds.
     */
    private float xDownInScreen;
    private float yDownInScreen;
   
    /**
     * Finger offset inside the view, subtracted while dragging so the window keeps the spot where
     * it was grabbed under the finger.
     */
    private float xInView;
    private float yInView;
    /**
     * Largest allowed window y: full display height minus 50 dp, plus 80 on notched Oppo devices
     * in portrait.
     */
    private float yMoveMax;
    /**
     * Removes both windows and drops the view, so the next showpopwindow rebuilds it through
     * createPopu; it also re-enables the message tip badges.
     */
    public void resetAllStatus() {
        hidePopWindow();
        sFloatMenuView = null;
        GameConfigs.showMsgTips = true;
    }
    /**
     * Smallest allowed window y: 0, or 80 on notched Oppo devices in portrait.
     */
    private float yMoveMix;

    /**
     * Last window y after clamping during a drag; showpopwindow and updateLocation reuse it.
     */
    private float yLocation;
    
    /**
     * Cached status bar height; 0 means not looked up yet, so a failed lookup is retried on the
     * next call.
     */
    int statusBarHeight = 0;
    /** 用于更新float menu 的位置 */
    private static WindowManager mWindowManager;
    
    public static FloatMenuView sFloatMenuView;
    
    /**
     * True while sFloatMenuView is attached; it keeps addView and removeViewImmediate from running
     * twice.
     */
    private static boolean showingFloatMenu; 

    /**
     * Holds half the display height (createPopu divides by 2), while displayWight holds the full
     * width.
     */
    float displayHeight;
    float displayWight;
    public static SmallFloatMenu mSmallFloatMenu;
    static Context context;
    /**
     * Delay in milliseconds before each auto-hide stage.
     */
    public static final int hideRabbitTime = 2000;
    
    static BottomFloatButton mBottomFloatButton;
    /**
     * Set once the user confirms hiding in the warning dialog; showpopwindow then does nothing
     * until a new instance is constructed.
     */
    public static boolean isNoShow = false;
    /**
     * While true, the hide handler ignores its messages so the button does not shrink under the
     * finger.
     */
    public boolean isTouching = false;
    
	@SuppressLint("NewApi")
	public static SmallFloatMenu getInstance(Context mcontext) {
		// The first caller's context is kept; later calls return the same instance whatever
		// context they pass.
		if(mSmallFloatMenu == null) {
		    mSmallFloatMenu = new SmallFloatMenu(mcontext);
		}
		return mSmallFloatMenu;
	}

	@SuppressLint("NewApi")
	public SmallFloatMenu(Context mcontext) {
		// The context is static, so constructing a new instance replaces it for every static
		// method too.
		context = mcontext;
		if (mWindowManager == null)
			mWindowManager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
		// The width and height lines write to the static field directly and the rest write to the
		// argument; since the same object is passed, all settings land on it.
		initWMLayoutParams(sliderImageButtonWmParams);
		mBottomFloatButton = new BottomFloatButton(mcontext);
		
		// A view left attached by an earlier instance is removed and dropped, so the next show
		// builds a new one with this context.
		if(sFloatMenuView != null && context != null){
			try{	
				hideFloatMenu();
				sFloatMenuView = null;
			}catch (Exception e) {
				GameLog.log_e(TAG+" 122 "+e.toString());
				}		
		}
		
        isNoShow = false;
	}

	//初始化小按钮布局参数
	private void initWMLayoutParams(WindowManager.LayoutParams layoutParams) {
		sliderImageButtonWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		sliderImageButtonWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.windowAnimations = android.R.anim.slide_in_left;
		// With LEFT|TOP gravity, params x and y are offsets from the top-left corner, which the
		// drag and snap code relies on.
		layoutParams.gravity = Gravity.LEFT|Gravity.TOP;   //调整悬浮窗口至左上角
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		layoutParams.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE keeps key input with the game window, and NOT_TOUCH_MODAL passes touches
		// outside the button to the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;	 		
	}

	/**
	 * Adds the view at (x, y) only if it is not already attached.
	 */
	private void showFloatMenu(int x, int y) {

		if (showingFloatMenu)
			return;
		

		sliderImageButtonWmParams.x = x;
		sliderImageButtonWmParams.y = y;
		mWindowManager.addView(sFloatMenuView, sliderImageButtonWmParams);
		showingFloatMenu = true;
	}

	private void updateFloatMenu(int x, int y) {
		if (!showingFloatMenu)
			return;
		sliderImageButtonWmParams.x = x;
		sliderImageButtonWmParams.y = y;
		mWindowManager.updateViewLayout(sFloatMenuView, sliderImageButtonWmParams);
	}

	private static void hideFloatMenu() {
		if (!showingFloatMenu)
			return;
		mWindowManager.removeViewImmediate(sFloatMenuView);
		showingFloatMenu = false;
	}

	@SuppressLint("NewApi")
	public void showpopwindow() {
		if (isNoShow)
			return;

		if (showingFloatMenu) {
			return;
		}
		
		if (context == null || !(context instanceof Activity))
			return;
		//在主线程操作视图
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBottomFloatButton != null)
					mBottomFloatButton.addToWindow();
				if (sFloatMenuView == null) {
					createPopu();
				} else {
					try {
						showFloatMenu(getSmallFloatMenuX(), (int) yLocation);
					} catch (Exception e) {
                        e.printStackTrace();
						GameLog.log_e(TAG+" 243 "+e.toString());
					}
				}
				hideHalfFloatMenu();
			}
		});

	}

	/**
	 * Each removal has its own try block, so a failure removing the button still lets the bottom
	 * drop target be removed.
	 */
	public static void hidePopWindow() {
		
		try {
			if(showingFloatMenu){
				hideFloatMenu();
			}
		} catch (Exception e) {
            e.printStackTrace();
			GameLog.log_e(TAG+" 264 "+e.toString());
		}
		
		try {
			if (mBottomFloatButton != null)
				mBottomFloatButton.removeFromWindow();
		} catch (Exception e) {
            e.printStackTrace();
			GameLog.log_e(TAG+" 272 "+e.toString());
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	private void createPopu() {
		currentHideStatus = STATUS_NO_HIDE;
		try {
			// For example, on a 1920-px-tall display at density 3: displayHeight is 960, yMoveMax
			// is 1920 - 150 = 1770, and the portrait default y is 960 - 144/2 = 888.
			displayHeight = mWindowManager.getDefaultDisplay().getHeight() / 2.0f;
			displayWight = mWindowManager.getDefaultDisplay().getWidth();

			sFloatMenuView = new FloatMenuView(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				sFloatMenuView.setBackground(null);
			} else {
				sFloatMenuView.setBackgroundDrawable(null);
			}

			sFloatMenuView.setPadding(0, 0, 0, 0);
			// xInScreen starts at 0, so a newly created button appears at the left edge.
			showFloatMenu(getSmallFloatMenuX(), getDefaultYLocation());
			yInScreen=getDefaultYLocation();
			yMoveMax = displayHeight * 2.0f - dip2px(context, 50.0f);
            yMoveMix = 0;
			
			// On notched Oppo devices held in portrait, the whole vertical range shifts down by 80
			// px.
			if (RomUtil.isOppo() && ScreenAdaptationUtil.hasNotchInOppo(context)) {
			    if (context instanceof Activity) {
                    if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            || ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        yMoveMix = 80;
                        yMoveMax += 80;
                    }
			    }
            }
			
			yLocation = yInScreen;
		} catch (Exception e) {
            e.printStackTrace();
		}
		dragAndDropFunc();
	}

	/**
	 * Installs the touch handler that drives dragging, tapping and dropping; the params are set to
	 * 50 dp around the install and reset to WRAP_CONTENT afterwards.
	 */
	private void dragAndDropFunc() {
		// 设置touch listener，点击时打开侧边栏,滑动时移动图标位置

		sliderImageButtonWmParams.width = dip2px(context,50);
		sliderImageButtonWmParams.height = dip2px(context,50);
				
		try {
		sFloatMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Any touch turns off the tip badges and resets the hide stage, so the next
                // hideHalfFloatMenu starts from the first stage again.
                GameConfigs.showMsgTips = false;
				currentHideStatus = STATUS_NO_HIDE;
				isTouching = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Cancels a pending hide and restores the normal icon so the button is fully
					// visible while it is held.
					hideHandler.removeMessages(MSG_HIDE_FLOAT_MENU);
					sFloatMenuView.setStatus(FloatMenuView.STATUS_NORMAL);
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					yDownInScreen = event.getRawY();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float xInScreen_tmp = event.getRawX();
					float yInScreen_tmp = event.getRawY();

					if (yInScreen_tmp >= mWindowManager.getDefaultDisplay().getHeight())
						yInScreen_tmp = mWindowManager.getDefaultDisplay().getHeight();

					float x_abs1 = Math.abs(xDownInScreen - xInScreen_tmp);
					float y_abs1 = Math.abs(yDownInScreen - yInScreen_tmp);

					// The window only follows the finger after it travels more than 20 px from the
					// down point. For example, down at (100,500) and move to (112,515) gives about
					// 19.2 and no drag, while a move to (115,520) gives 25 and the window moves.
					if ((Math.sqrt(x_abs1 * x_abs1 + y_abs1 * y_abs1)) > 20.0) {
						xInScreen = xInScreen_tmp;
						yInScreen = yInScreen_tmp;						
						yLocation = yInScreen - yInView;							
							 
						 // Only y is clamped to [yMoveMix, yMoveMax] during a drag, and yLocation
						 // takes the clamped value; x follows the finger freely until release.
						 if (yLocation > yMoveMix  && yLocation < yMoveMax) {
							updateFloatMenu((int) (xInScreen - xInView), (int) yLocation);
						} else {
							if (yLocation <= yMoveMix) {
								updateFloatMenu((int) (xInScreen - xInView), (int) (yMoveMix));
								yLocation = yMoveMix;
							} else {
								updateFloatMenu((int) (xInScreen - xInView), (int) (yMoveMax));
								yLocation = yMoveMax;
							}
						}
						mBottomFloatButton.show();
					}

					// Raw Y counts from the top of the screen, so the status bar height is
					// subtracted before comparing with the bottom button's bounds; inside them the
					// button plays its highlight animation.
					if (xInScreen_tmp <= mBottomFloatButton.x_2 && xInScreen_tmp >= mBottomFloatButton.x_1 && yInScreen_tmp - getStatusBarHeight() >= mBottomFloatButton.y_1 && yInScreen_tmp - getStatusBarHeight() <= mBottomFloatButton.y_2) {
						mBottomFloatButton.setAnimation();
					} else {
						mBottomFloatButton.closeAnimation();
					}
					break;
				case MotionEvent.ACTION_UP:
					isTouching = false;
					xInScreen_tmp = event.getRawX();
					yInScreen_tmp = event.getRawY();

					if (yInScreen_tmp >= mWindowManager.getDefaultDisplay().getHeight())
						yInScreen_tmp = mWindowManager.getDefaultDisplay().getHeight();

					x_abs1 = Math.abs(xDownInScreen - xInScreen_tmp);
					y_abs1 = Math.abs(yDownInScreen - yInScreen_tmp);
					
					// The tap test comes before the drop test, so a release within 30 px opens the
					// side bar even over the drop target. A release after moving 20 to 30 px also
					// counts as a tap.
					if ((Math.sqrt(x_abs1 * x_abs1 + y_abs1 * y_abs1)) < 30) {
						onFloatMenuClicked();
					} else if(xInScreen_tmp <= mBottomFloatButton.x_2 && xInScreen_tmp >= mBottomFloatButton.x_1 && yInScreen_tmp - getStatusBarHeight() >= mBottomFloatButton.y_1 && yInScreen_tmp - getStatusBarHeight() <= mBottomFloatButton.y_2){
						removeSmallFloatMenu(sFloatMenuView);
					}else{

						// A plain drag ends by snapping x to the nearer edge while keeping the
						// clamped y.
						updateLocation();
					}

					// Re-applying the current status also resets the hide stage and restarts the
					// auto-hide timer.
					updateFloatMenuIcon(updateStatus);
					mBottomFloatButton.dissmis();
					break;
				case MotionEvent.ACTION_CANCEL:
					isTouching = false;
					mBottomFloatButton.dissmis();
					break;
				}

				// Every event is consumed, so the view itself never receives clicks.
				return true;
			}
		});
	
		sliderImageButtonWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		sliderImageButtonWmParams.height =WindowManager.LayoutParams.WRAP_CONTENT;
		} catch (Exception e) {
            GameLog.log_e(TAG+" 396 "+e.toString());
		}
	}

	/**
	 * Snaps the button to the edge chosen by isLeft and moves it to yLocation clamped to the
	 * allowed range; it does nothing when the view is not attached.
	 */
	public void updateLocation(){
		if(showingFloatMenu&&context != null){
			if (yLocation > yMoveMix  && yLocation < yMoveMax) {
				updateFloatMenu(getSmallFloatMenuX(), (int) yLocation);
			} else {
				if (yLocation <= yMoveMix) {
					updateFloatMenu(getSmallFloatMenuX(), (int) (yMoveMix));
				} else {
					updateFloatMenu(getSmallFloatMenuX(), (int) (yMoveMax));
				}
			}
		}
	}


	/**
	 * For example, with a width of 1080, xInScreen 500 gives 1000 < 1080 (left), while 600 gives
	 * 1200 (right).
	 */
	private boolean isLeft() {
		boolean isLeft = false;
		if( 2*xInScreen < displayWight)
			isLeft = true;
		else isLeft = false;
		return isLeft;
	}
	private int getSmallFloatMenuX() {
		int x =0;		
		if(isLeft()){ 
			x = 0;
		} else {
			x =(int) (displayWight);
		}
		return x;
	}
	
	/**
	 * Voucher and welfare both open the welfare page; backpack, red dot and normal fall to the
	 * default page.
	 */
	public void onFloatMenuClicked() {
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
	 * Last flag passed to updateFloatMenuIcon; the click handler and the hide handler both read it
	 * to choose a page or an icon variant.
	 */
	private int updateStatus = 0;
	
	/**
	 * The context must be an Activity because of the cast. Badge statuses show their full icon
	 * only while GameConfigs.showMsgTips is true and otherwise show the red dot; the flag is then
	 * cleared, so a badge is shown at most once until resetAllStatus.
	 */
	public void updateFloatMenuIcon(final int flag) {
		if (sFloatMenuView == null || context == null)
			return;
		GameLog.log_d(TAG+", updateFloatMenuIcon , flag :" + flag);
		((Activity) context).runOnUiThread(new Runnable() {										
		   
				@Override
				public void run() {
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
							if(GameConfigs.showMsgTips)
							    sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_VOUCHER);		
							else setRedDotStatus();
							break;
						case FloatMenuView.STATUS_HAS_WELFARE:
							if(GameConfigs.showMsgTips)
							    sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_WELFARE);					
							else setRedDotStatus();
							break;
							
						case FloatMenuView.STATUS_HAS_PRIVILEGE:

							if(GameConfigs.showMsgTips)
							    sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_PRIVILEGE);								
							else setRedDotStatus();
							break;
							
						case FloatMenuView.STATUS_HAS_NEWS:
							if(GameConfigs.showMsgTips)
								sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_NEWS);								
							else setRedDotStatus();
							break;
						case FloatMenuView.STATUS_HAS_ACTIVITY:
							if(GameConfigs.showMsgTips)
								sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_ACTIVITY);								
							else setRedDotStatus();
							break;	
						case FloatMenuView.STATUS_HAS_BACKPACK:
							if(GameConfigs.showMsgTips)
								sFloatMenuView.setStatus(FloatMenuView.STATUS_HAS_BACKPACK);								
							else setRedDotStatus();
							break;
							
						default:
							sFloatMenuView.setStatus(FloatMenuView.STATUS_NORMAL);	
							break;
						}
						
						GameConfigs.showMsgTips = false;
					
						currentHideStatus = STATUS_NO_HIDE;
						hideHalfFloatMenu();
					} catch (Exception e) {
                        e.printStackTrace();
						GameLog.log_e(TAG+" 497 "+e.toString());
					}
				}
		});
	
	}
	
	private void setRedDotStatus() {
		sFloatMenuView.setStatus(FloatMenuView.STATUS_RED_DOT);
	}
	
////////////////////////////////////////////////////////////////////////

	Handler hideHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(isTouching ||sFloatMenuView == null || context == null)
				return;
			
			switch (msg.what) {
			case MSG_HIDE_FLOAT_MENU:
				// The light-hide stage is queued first, so it follows 2000 ms later even if
				// setting the icon throws.
				hideHandler.sendEmptyMessageDelayed(MSG_LIGHT_HIDE_FLOAT_MENU, hideRabbitTime);				
				 try {
                    // A plain icon uses the plain hidden variant and any other status uses the
                    // red-dot variant; the side comes from isLeft.
                    if (isLeft() && FloatMenuView.STATUS_NORMAL == updateStatus) {
						 sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_LEFT);
					} else if(!isLeft()&& FloatMenuView.STATUS_NORMAL == updateStatus) {
						sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_RIGHT);
					} else {
					 	if(isLeft()){
					 		sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_LEFT_RED_DOT);
					 	}else sFloatMenuView.setStatus(FloatMenuView.STATUS_HIDE_RIGHT_RED_DOT);
					}
						currentHideStatus = STATUS_HIDE; 
						mBottomFloatButton.dissmis();
						
				} catch (Exception e) {
					 e.printStackTrace();
                     GameLog.log_e(TAG+" 532 "+e.toString());
					}

				break;
				//轻隐藏
			case MSG_LIGHT_HIDE_FLOAT_MENU:
				 if (isLeft() && FloatMenuView.STATUS_NORMAL == updateStatus) {
					 sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_LEFT);
				} else if(!isLeft()&& FloatMenuView.STATUS_NORMAL == updateStatus){
					sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_RIGHT);
				} else {
			 		if(isLeft()){
			 			sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_LEFT_RED_DOT);
			 		}else sFloatMenuView.setStatus(FloatMenuView.STATUS_LIGHT_HIDE_RIGHT_RED_DOT);
				}
				currentHideStatus = STATUS_LIGHT_HIDE; 
				
				break;
			}
		};
	};
	
	// 恢复隐藏设定
	public void hideHalfFloatMenu() {
		hideHandler.removeMessages(MSG_HIDE_FLOAT_MENU);
		hideHandler.removeMessages(MSG_LIGHT_HIDE_FLOAT_MENU);
		GameLog.log_d(TAG+",hideHalfFloatMenu, currentHideStatus :" + currentHideStatus);
		switch (currentHideStatus) {
		case STATUS_NO_HIDE:
			hideHandler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_MENU, hideRabbitTime);
			break;

		case STATUS_HIDE:
			hideHandler.sendEmptyMessageDelayed(MSG_LIGHT_HIDE_FLOAT_MENU, hideRabbitTime);
			break;
		case STATUS_LIGHT_HIDE:

			break;
		default:
			break;
		}
	}
	
	///////////////////////////////////////////////////////////////////
	private int getStatusBarHeight() {
		if(statusBarHeight == 0){
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
                e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
  public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel; for example, 50 dp at density
	    // 2.75 is 137.5 + 0.5, which gives 138.
	    return (int) (dpValue * scale + 0.5f);
	}
/**
 * One static params object is shared by showFloatMenu, updateFloatMenu and dragAndDropFunc, so
 * their x, y and size changes affect each other.
 */
public static WindowManager.LayoutParams sliderImageButtonWmParams = new WindowManager.LayoutParams();
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void removeSmallFloatMenu(final View view) {
		GameHideFloatMenuWarningDialog dialog=new GameHideFloatMenuWarningDialog(context,uid);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				onActivityPause();
			}


		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				showpopwindow();
				// Setting xInScreen to 0 makes isLeft true, so later snaps also go to the left
				// edge.
				xInScreen=0;
				yLocation = getDefaultYLocation();
				updateFloatMenu(defaultXLocation, getDefaultYLocation());
				updateFloatMenuIcon(updateStatus);
				mBottomFloatButton.dissmis();
			}
				
		});
		dialog.setFlatMenuWarningDialogCallBack(new GameHideFloatMenuWarningDialog.FloatMenuHideWarningCallBack() {
			
			@Override
			public void onHideFloatMenu() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// The animator supplies values from 1 to 0 over 500 ms; the update listener
					// below applies them as the view's scale.
					ObjectAnimator anim = ObjectAnimator.ofFloat(view, "zhy", 1.0f, 0.0f).setDuration(500);
					anim.start();
					anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float cVal = (Float) animation.getAnimatedValue();
							view.setScaleX(cVal);
							view.setScaleY(cVal);
						}
					});

					anim.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {}

						@Override
						public void onAnimationRepeat(Animator animation) {}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Hiding is final whether the shrink ends or is cancelled: isNoShow
							// blocks later shows.
							isNoShow = true;
							hidePopWindow();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							isNoShow=true;
					 		hidePopWindow();	
						}
					});
				}else{
					// Below Honeycomb there is no animation, and the menu is hidden at once.
					isNoShow=true;
					hidePopWindow();	
				}
			}
			
			@Override
			public void onCancel() {
				// Cancelling puts the button back at the left edge at the default y and restarts
				// its icon and hide timer.
				xInScreen=0;
				yLocation = getDefaultYLocation();
				updateFloatMenu(defaultXLocation, getDefaultYLocation());
				updateFloatMenuIcon(updateStatus);
				mBottomFloatButton.dissmis();
			}
				
		});
		dialog.show();
		
    }

	/**
	 * Shows the button again only for a logged-in user who is not switching accounts, and restarts
	 * the auto-hide timer.
	 */
	public void onActivityResume() {
		try{
			if(GamePlatform.getInstance().isLogin() && !changeAccount){
				GameLog.log_d(TAG+" onActivityResume showPopWindow");
				showpopwindow();
                isTouching = false;
				hideHalfFloatMenu();					
		    }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG +" on resume "+ e.toString());
        }
	}

	/**
	 * Removes both windows when a user is logged in, so they are not left attached while the
	 * Activity is paused.
	 */
	public void onActivityPause() {
		try{
			if(GamePlatform.getInstance().isLogin()){
				GameLog.log_d(TAG+" onActivityPause hidePopWindow");
				hidePopWindow();
			}
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG +" on pause "+ e.toString());
        }
	}
	/**
	 * The uid is handed to the hide-warning dialog in removeSmallFloatMenu.
	 */
	public void setUID(String uid) {
		this.uid = uid;
	}
	
	/**
	 * The context must be an Activity, and displayHeight must already be set by createPopu. In
	 * landscape it returns 65; otherwise it returns half the height minus half of 48 dp, which
	 * centres the button vertically.
	 */
	private int getDefaultYLocation() {
        int orientation = ((Activity) context).getRequestedOrientation();
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)) {
            return defaultYLocation;
        } else {
            return (int) (displayHeight) - dip2px(context, 48) / 2;
        }
    }
	
	
}
