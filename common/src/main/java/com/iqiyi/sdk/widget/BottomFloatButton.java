/*
 * Builds a bottom-centred 250 × 100 dp panel with an eye icon, kept in its own application window.
 * addToWindow attaches it hidden, show makes it visible (attaching it first if needed), and
 * dissmis hides it but leaves it attached. Both addToWindow and show recompute x_1, y_1, x_2 and
 * y_2, the panel's rectangle in screen pixels, and expose them as public fields. setAnimation and
 * closeAnimation grow and shrink the icon, and the isScale flag makes them alternate.
 */
package com.iqiyi.sdk.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnorio.plugin.utils.CPResourceUtil;

import java.lang.reflect.Field;

@SuppressLint("ViewConstructor")
public class BottomFloatButton extends RelativeLayout {

	/**
	 * Used for dp conversion and the status bar lookup, as well as for the window manager.
	 */
	Context context;
	ImageView eye_icon;
	private WindowManager mWindowManager;
	/**
	 * Corners of the panel rectangle in pixels: (x_1, y_1) top-left and (x_2, y_2) bottom-right.
	 * They stay 0 until addToWindow or show runs.
	 */
	public int x_1 = 0;
	public int y_1 = 0;
	public int x_2 = 0;
	public int y_2 = 0;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public BottomFloatButton(Context context) {
		super(context);
		this.context = context;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				this.setBackgroundResource(CPResourceUtil.getDrawableId(
						getContext(), "slidebar_bottom_delete_bg"));
			} else {
				this.setBackgroundResource(CPResourceUtil.getDrawableId(
						getContext(), "slidebar_bottom_delete_bg"));
			}

			eye_icon = new ImageView(context);
			eye_icon.setBackgroundResource(CPResourceUtil.getDrawableId(
					getContext(), "slidebar_eye_icon"));

			// The icon size is 100 raw pixels, not dp, so it looks different on different
			// densities.
			RelativeLayout.LayoutParams eye_icon_param = new RelativeLayout.LayoutParams(
					100, 100);
			eye_icon_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			eye_icon.setLayoutParams(eye_icon_param);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		addView(eye_icon);
	}

	/**
	 * Does nothing when already attached. Otherwise it adds the panel as a new window pinned to
	 * the bottom centre.
	 */
	public synchronized void addToWindow() {
		if (getParent() != null) {
			return;
		}

		WindowManager.LayoutParams bottomParams = new WindowManager.LayoutParams();
		bottomParams.format = PixelFormat.RGBA_8888;
		bottomParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		bottomParams.width = dip2px(context, 250);
		bottomParams.height = dip2px(context, 100);
		bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		try {
			removeFromWindow();
			mWindowManager.addView(this, bottomParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Attached but hidden; show() later makes it visible.
		setVisibility(View.GONE);
		 // Example with a 1080 × 1920 display, density 3 and a 72 px status bar: x_1 = (1080 −
		 // 750) / 2 = 165, y_1 = 1920 − 300 − 72 = 1548, x_2 = 915, y_2 = 1848.
		 x_1 =   ( mWindowManager.getDefaultDisplay().getWidth()-dip2px(context, 250))/2;
		 y_1 =  mWindowManager.getDefaultDisplay().getHeight() - dip2px(context, 100)-getStatusBarHeight();
		 x_2 =   x_1 + dip2px(context, 250) ;
		 y_2 =   y_1 + dip2px(context, 100);

	}

	public synchronized void removeFromWindow() {
		try {
			if (getParent() != null) {
				mWindowManager.removeView(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the panel visible if attached, otherwise attaches it (which hides it), then refreshes
	 * the rectangle for the current display size.
	 */
	public synchronized void show() {
		if (getParent() != null) {
			setVisibility(View.VISIBLE);
		} else {
			addToWindow();
		}
		 x_1 =   ( mWindowManager.getDefaultDisplay().getWidth()-dip2px(context, 250))/2;
		 y_1 =  mWindowManager.getDefaultDisplay().getHeight() - dip2px(context, 100)-getStatusBarHeight();
		 x_2 =   x_1 + dip2px(context, 250) ;
		 y_2 =   y_1 + dip2px(context, 100);

	}

	/**
	 * Only hides the panel, so a later show() reuses the same window.
	 */
	public synchronized void dissmis() {
		try {
			if (getParent() != null) {
				setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the icon is enlarged. It makes setAnimation and closeAnimation each run once per
	 * change.
	 */
	private boolean isScale = false;

	public void setAnimation() {

		if (isScale) {
			return;
		}

		isScale = true;

		eye_icon.clearAnimation();
		// Scales from 1.0 to 1.4 around the icon centre over 500 ms. setFillAfter keeps the
		// enlarged size after the animation ends.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		eye_icon.setAnimation(animation);
		animation.startNow();

	}

	public void closeAnimation() {

		if (!isScale) {
			return;
		}

		eye_icon.clearAnimation();
		// Reverses the enlargement from 1.4 back to 1.0, and runs only if setAnimation ran first.
		ScaleAnimation animation = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		eye_icon.setAnimation(animation);
		animation.startNow();
		isScale = false;
	}

	/**
	 * Reads the status bar height dimension through reflection on the platform's internal resource
	 * class. Any failure is logged and gives 0, which leaves y_1 and y_2 unadjusted.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			int x = 0;
			// 获取status_bar_height资源的ID
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			x = (Integer) field.get(obj);
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	
	public int dip2px(Context mContext, float dpValue) {
		// Rounds to the nearest pixel. For example, 250 dp at density 3 is 750.5, which becomes
		// 750, and 12 dp at density 1.5 is 18.5, which becomes 18.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
