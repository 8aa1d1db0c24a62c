/*
 * Compound floating-ball view. The constructor inflates a layout that holds an icon image and a
 * content image. setStatus then maps a status constant to four things: the icon drawable, whether
 * the content image shows, what a click on it opens, and the icon's left margin. Drawables are
 * found by name through getValidDrawableId, which tries the prefixed name before the bare one. The
 * view starts in STATUS_NORMAL, and callers change its look only by calling setStatus again.
 */
package com.iqiyi.sdk.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.sdk.platform.GamePlatform;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.UICommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 浮球菜单视图，根据状态切换浮球图标和浮球消息内容
 *
 * <p>
 * 浮球图标: iv_float_menu_icon
 * 浮球内容: iv_float_menu_content
 */
public class FloatMenuView extends FrameLayout {

	/**
	 * Source-retained IntDef, so lint flags setStatus calls with ints outside these seventeen
	 * constants. Nothing is kept at runtime, which is why setStatus still needs its default
	 * branch.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({FloatMenuView.STATUS_NORMAL, FloatMenuView.STATUS_RED_DOT,
			FloatMenuView.STATUS_HAS_VOUCHER, FloatMenuView.STATUS_HAS_WELFARE,
			FloatMenuView.STATUS_HAS_PRIVILEGE, FloatMenuView.STATUS_HAS_NEWS,
			FloatMenuView.STATUS_HAS_ACTIVITY, FloatMenuView.STATUS_HIDE_LEFT,
			FloatMenuView.STATUS_HIDE_RIGHT, FloatMenuView.STATUS_HIDE_LEFT_RED_DOT,
			FloatMenuView.STATUS_HIDE_RIGHT_RED_DOT, FloatMenuView.STATUS_LIGHT_HIDE_LEFT,
			FloatMenuView.STATUS_LIGHT_HIDE_RIGHT, FloatMenuView.STATUS_LIGHT_HIDE_LEFT_RED_DOT,
			FloatMenuView.STATUS_LIGHT_HIDE_RIGHT_RED_DOT, FloatMenuView.STATUS_HAS_BACKPACK,
			FloatMenuView.STATUS_HAS_CUSTOMER_SERVICE_MSG
	})
	public @interface STATUS {
	}

	/**
	 * IntDef over the two position values; this view itself only passes POSITION_MSG_TIPS, from
	 * the content-image click handlers.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({POSITION_SIDEBAR, POSITION_MSG_TIPS})
	public @interface POSITION {
	}

	public static final int STATUS_NORMAL = 0;  // 普通放（不带红点）浮球菜单icon
	public static final int STATUS_RED_DOT = 1;  // 带红点的浮球菜单icon
	public static final int STATUS_HAS_VOUCHER = 2;  // 带代金券
	public static final int STATUS_HAS_WELFARE = 3;  // 带福利
	public static final int STATUS_HAS_PRIVILEGE = 4;  // 带特权
	public static final int STATUS_HAS_NEWS = 5;  // 带新闻
	public static final int STATUS_HAS_ACTIVITY = 6;  // 带活动
	public static final int STATUS_HIDE_LEFT = 7;  // 隐藏浮球menu icon 左
	public static final int STATUS_HIDE_RIGHT = 8;  // 隐藏浮球menu icon 右
	public static final int STATUS_HIDE_LEFT_RED_DOT = 9;  // 隐藏浮球menu icon 左（带小红点）
	public static final int STATUS_HIDE_RIGHT_RED_DOT = 10;  // 隐藏浮球menu icon 右（带小红点）
	public static final int STATUS_LIGHT_HIDE_LEFT = 11;  // 高亮隐藏浮球menu icon 左
	public static final int STATUS_LIGHT_HIDE_RIGHT = 12;  // 高亮隐藏浮球menu icon 右
	public static final int STATUS_LIGHT_HIDE_LEFT_RED_DOT = 13;  // 高亮隐藏浮球menu icon 左（带小红点）
	public static final int STATUS_LIGHT_HIDE_RIGHT_RED_DOT = 14;  // 高亮隐藏浮球menu icon 右（带小红点）
	public static final int STATUS_HAS_BACKPACK = 15;  // 带背包
	public static final int STATUS_HAS_CUSTOMER_SERVICE_MSG = 16;  // 带客服消息

	/**
	 * Position values start at 1001, outside the status range 0 to 16.
	 */
	public static final int POSITION_SIDEBAR = 1001;  // 浮球菜单 的位置
	public static final int POSITION_MSG_TIPS = 1002;  // 浮球消息 的位置

	/**
	 * Prefix tried first by getValidDrawableId; a name whose prefixed drawable is missing falls
	 * back to the bare name.
	 */
	private static final String PRE_STRING = "iqiyi_";
	/**
	 * Icon image, shown in every status; only its drawable and left margin change.
	 */
	private ImageView mIvIcon;
	/**
	 * Message image, VISIBLE only for the five statuses voucher, welfare, privilege, news and
	 * activity, and GONE for all others.
	 */
	private ImageView mIvContent;

	public FloatMenuView(@NonNull Context context) {
		this(context, null);
	}

	public FloatMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's children are added to this FrameLayout and the
		// returned view is this view itself; the lookups below search those children.
		View view = LayoutInflater.from(context).inflate(
				CPResourceUtil.getLayoutId(context, "view_float_menu"), this, true);
		mIvIcon = (ImageView) view.findViewById(CPResourceUtil.getId(context, "iv_float_menu_icon"));
		mIvContent = (ImageView) view.findViewById(CPResourceUtil.getId(context, "iv_float_menu_content"));
		// Must run after both image fields are set, since setStatus dereferences them.
		setStatus(FloatMenuView.STATUS_NORMAL);
	}

	/**
	 * Every branch sets the icon drawable, the content visibility and the margin, so nothing
	 * visible carries over from the previous status. A click listener set by a message status
	 * stays on mIvContent after a later status hides it, but a GONE view receives no clicks.
	 */
	public void setStatus(@STATUS int status) {
		switch (status) {
			case STATUS_NORMAL:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(4);
				break;
			// Red-dot icon with a 4 dp margin; the same icon is reused by the message, backpack
			// and customer-service statuses.
			case STATUS_RED_DOT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(4);
				break;
			// Message statuses show the red-dot icon plus a content image. Its listener is created
			// afresh on each call and hands a section constant and POSITION_MSG_TIPS to
			// GamePlatform.openSideBar.
			case STATUS_HAS_VOUCHER:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.VISIBLE);
				mIvContent.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_has_voucher"));
				mIvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击浮球消息region，代理到浮球menu position，并弹出对应的window
						GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_BACKPACK, FloatMenuView.POSITION_MSG_TIPS);
					}
				});
				setMarginLeft(4);
				break;
			case STATUS_HAS_WELFARE:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.VISIBLE);
				mIvContent.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_has_welfare"));
				mIvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击浮球消息region，代理到浮球menu position，并弹出对应的window
						GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_WELFARE, FloatMenuView.POSITION_MSG_TIPS);
					}
				});
				setMarginLeft(4);
				break;
			case STATUS_HAS_PRIVILEGE:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.VISIBLE);
				mIvContent.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_has_privilege"));
				mIvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击浮球消息region，代理到浮球menu position，并弹出对应的window
						GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_PRIVILEGE, FloatMenuView.POSITION_MSG_TIPS);
					}
				});
				setMarginLeft(4);
				break;
			case STATUS_HAS_NEWS:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.VISIBLE);
				mIvContent.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_has_news"));
				mIvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击浮球消息region，代理到浮球menu position，并弹出对应的window
						GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_NEWS, FloatMenuView.POSITION_MSG_TIPS);
					}
				});
				setMarginLeft(4);
				break;
			case STATUS_HAS_ACTIVITY:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.VISIBLE);
				mIvContent.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_has_activity"));
				mIvContent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击浮球消息region，代理到浮球menu position，并弹出对应的window
						GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_ACTIVITY, FloatMenuView.POSITION_MSG_TIPS);
					}
				});
				setMarginLeft(4);
				break;
			// Hidden statuses drop the margin to 0 dp and differ only in drawable name: left or
			// right side, plain or light, with or without a red dot. Example:
			// STATUS_LIGHT_HIDE_RIGHT_RED_DOT (14) loads icon_side_bar_light_hide_right_red_dot.
			case STATUS_HIDE_LEFT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_hide_left"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_HIDE_RIGHT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_hide_right"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_HIDE_LEFT_RED_DOT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_hide_left_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_HIDE_RIGHT_RED_DOT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_hide_right_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_LIGHT_HIDE_LEFT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_light_hide_left"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_LIGHT_HIDE_RIGHT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_light_hide_right"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_LIGHT_HIDE_LEFT_RED_DOT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_light_hide_left_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			case STATUS_LIGHT_HIDE_RIGHT_RED_DOT:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_light_hide_right_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
			// Backpack and customer-service statuses look the same as STATUS_RED_DOT: red-dot
			// icon, no content image, 4 dp margin.
			case STATUS_HAS_BACKPACK:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(4);
				break;
			case STATUS_HAS_CUSTOMER_SERVICE_MSG:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(4);
				break;
			// Any other int, such as 17 or POSITION_SIDEBAR, gets the plain icon as in
			// STATUS_NORMAL, but with a 0 dp margin instead of 4.
			default:
				mIvIcon.setImageResource(getValidDrawableId(getContext(), "icon_side_bar_menu"));
				mIvContent.setVisibility(View.GONE);
				setMarginLeft(0);
				break;
		}
	}

	/**
	 * Casts the icon's params to LinearLayout.LayoutParams, so the inflated layout must place the
	 * icon directly in a LinearLayout or the cast throws ClassCastException. The dp value goes
	 * through dip2px, and setLayoutParams reapplies the changed params so the new margin takes
	 * effect.
	 */
	private void setMarginLeft(int dp) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
		params.leftMargin = UICommonUtil.dip2px(getContext(), dp);
		mIvIcon.setLayoutParams(params);
	}

	/**
	 * Example: for "icon_side_bar_menu" it first asks CPResourceUtil for the prefixed name. A
	 * result of 0 means no such drawable, so it retries with the bare name; if both lookups give
	 * 0, it returns 0.
	 */
	private int getValidDrawableId(Context context, String drawableName) {
		int resId = CPResourceUtil.getDrawableId(context, PRE_STRING + drawableName);
		if (0 == resId) {
			resId = CPResourceUtil.getDrawableId(context, drawableName);
		}
		return resId;
	}
}
