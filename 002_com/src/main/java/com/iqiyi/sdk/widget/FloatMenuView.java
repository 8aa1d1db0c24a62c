/*
 * Renders the floating menu button as a two-image widget whose look is driven entirely by an
 * integer status code. The constructor inflates the layout into this frame, caches the icon and
 * content image views and applies STATUS_NORMAL, so the view is never shown unconfigured. Each
 * setStatus call picks one of two parallel drawable sets by GameConfigs.GAME_SEX_ATTRIBUTE. It
 * then sets the icon image, shows or hides the content image and moves the icon's left margin
 * through setMarginLeft. In the states that show the content image, tapping it asks GamePlatform
 * to open the side bar at a given section, tagged with POSITION_MSG_TIPS.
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
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.UICommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FloatMenuView extends FrameLayout {

    /**
     * 默认
     * 红点
     * 可领取的代金券
     * 可领取的福利
     * 可领取的特权
     * 可查看的新闻
     * 可查看的活动
     * 隐藏左边
     * 隐藏右边
     * 红点和隐藏左边
     * 红点和隐藏右边
     */
    @IntDef({
            // SOURCE retention means the annotation only lets lint flag literal ints outside this
            // list; at runtime setStatus accepts any int, which is why it keeps a default branch.
            STATUS_NORMAL, STATUS_RED_DOT,
            STATUS_HAS_VOUCHER, STATUS_HAS_WELFARE, STATUS_HAS_PRIVILEGE,
            STATUS_HAS_NEWS, STATUS_HAS_ACTIVITY,
            STATUS_HIDE_LEFT, STATUS_HIDE_RIGHT, STATUS_HIDE_LEFT_RED_DOT, STATUS_HIDE_RIGHT_RED_DOT,
            STATUS_LIGHT_HIDE_LEFT,STATUS_LIGHT_HIDE_RIGHT,STATUS_LIGHT_HIDE_LEFT_RED_DOT,STATUS_LIGHT_HIDE_RIGHT_RED_DOT,
            STATUS_HAS_BACKPACK

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {
    }

    /**
     * STATUS_NORMAL, STATUS_RED_DOT and codes 2 to 6 keep an icon left margin of 4; codes 2 to 6
     * alone show the content image and install a click handler on it.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_RED_DOT = 1;
    public static final int STATUS_HAS_VOUCHER = 2;
    public static final int STATUS_HAS_WELFARE = 3;
    public static final int STATUS_HAS_PRIVILEGE = 4;
    public static final int STATUS_HAS_NEWS = 5;
    public static final int STATUS_HAS_ACTIVITY = 6;
    /**
     * Codes 7 to 14 only swap the icon for a left or right variant, hide the content image and
     * drop the icon margin to 0.
     */
    public static final int STATUS_HIDE_LEFT = 7;
    public static final int STATUS_HIDE_RIGHT = 8;
    public static final int STATUS_HIDE_LEFT_RED_DOT = 9;
    public static final int STATUS_HIDE_RIGHT_RED_DOT = 10;
    /**
     * The LIGHT codes 11 to 14 mirror codes 7 to 10 one for one, each mapped to its own drawable
     * name containing light.
     */
    public static final int STATUS_LIGHT_HIDE_LEFT = 11;
    public static final int STATUS_LIGHT_HIDE_RIGHT = 12;
    public static final int STATUS_LIGHT_HIDE_LEFT_RED_DOT = 13;
    public static final int STATUS_LIGHT_HIDE_RIGHT_RED_DOT = 14;
    /**
     * Unlike codes 2 to 6, this code shows the red-dot icon without the content image, so there is
     * nothing extra to tap.
     */
    public static final int STATUS_HAS_BACKPACK = 15;

    /**
     * 侧边栏
     * 浮窗消息提醒
     */
    @IntDef({
            POSITION_SIDEBAR, POSITION_MSG_TIPS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface POSITION {
    }

    /**
     * Passed as the second argument of GamePlatform.openSideBar; every content-image click handler
     * in setStatus passes POSITION_MSG_TIPS.
     */
    public static final int POSITION_SIDEBAR = 1001;
    public static final int POSITION_MSG_TIPS = 1002;


    /**
     * Main button image; setMarginLeft casts its layout params to LinearLayout.LayoutParams, so in
     * the inflated layout its parent has to be a LinearLayout.
     */
    private ImageView mIvIcon;
    /**
     * Secondary image that is VISIBLE only for codes 2 to 6; while GONE it takes no space and
     * receives no taps, so a listener left from an earlier status does not fire.
     */
    private ImageView mIvContent;

    public FloatMenuView(@NonNull Context context) {
        // Passes null attributes so that code-built and XML-built instances share the same
        // inflation and initial status.
        this(context, null);
    }

    public FloatMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate adds the layout's views under this frame and returns
        // this frame itself, so mView is this view and the lookups below search its children.
        View mView = inflater.inflate(CPResourceUtil.getLayoutId(context, "view_float_menu"), this, true);

        mIvIcon = mView.findViewById(CPResourceUtil.getId(context, "iv_float_menu_icon"));
        mIvContent = mView.findViewById(CPResourceUtil.getId(context, "iv_float_menu_content"));
        // Applied last because setStatus dereferences both image views; with GAME_SEX_ATTRIBUTE
        // equal to 1 this loads icon_side_bar_menu_g, otherwise icon_side_bar_menu, and sets the
        // icon margin to 4.
        setStatus(STATUS_NORMAL);
    }

    /**
     * Resets the whole visual state on every call rather than layering onto the previous one. Each
     * branch sets the icon image, the content visibility and the icon margin, so the result
     * depends only on the given code and on GAME_SEX_ATTRIBUTE as read at call time. A later
     * change to GAME_SEX_ATTRIBUTE has no effect until setStatus runs again. Codes outside 0 to 15
     * fall to the default branch.
     */
    public void setStatus(@STATUS int status) {
        // Logs the value that decides the branch, on every call and before it is read.
        GameLog.log_i("FloatMenuView: GAME_SEX_ATTRIBUTE:"+GameConfigs.GAME_SEX_ATTRIBUTE);
        // Only the exact value 1 selects the drawable names ending in _g; 0, 2 or any other value
        // goes to the else branch with the plain names.
        if (GameConfigs.GAME_SEX_ATTRIBUTE == 1) {
            switch (status){
                case STATUS_NORMAL:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(4);
                    break;
                case STATUS_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_VOUCHER:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_voucher_g"));
                    // Each time this case runs, a new listener replaces the one from any earlier
                    // status; the side-bar section it opens is fixed by the case, not read at tap
                    // time.
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The voucher bubble opens the side bar at GamePlatform.OPEN_BACKPACK,
                            // not at a voucher-specific section; the else branch does the same.
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_BACKPACK, POSITION_MSG_TIPS);
                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_WELFARE:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_welfare_g"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_WELFARE, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_PRIVILEGE:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_privilege_g"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_PRIVILEGE, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_NEWS:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_news_g"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_NEWS, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_ACTIVITY:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_activity_g"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_ACTIVITY, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;

                // From here through code 14, the icon sits flush with margin 0, and the cases
                // differ only in drawable name by side, red dot and light variant.
                case STATUS_HIDE_LEFT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_left_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HIDE_RIGHT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_right_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HIDE_LEFT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_left_red_dot_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HIDE_RIGHT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_right_red_dot_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_LEFT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_left_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_RIGHT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_right_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_LEFT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_left_red_dot_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_RIGHT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_right_red_dot_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                // Same icon, visibility and margin as STATUS_RED_DOT, so the two codes produce
                // identical output.
                case STATUS_HAS_BACKPACK:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(4);
                    break;
                // Reached only for ints outside the STATUS list; it shows the normal icon but with
                // margin 0, so it differs from STATUS_NORMAL, which uses 4.
                default:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_g"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;

            }
        }else {
            // Mirrors the branch above using drawable names without the _g suffix; when a status
            // is added or changed, both switches have to be updated case by case to stay in step.
            switch (status) {
                case STATUS_NORMAL:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(4);
                    break;
                case STATUS_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_VOUCHER:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_voucher"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_BACKPACK, POSITION_MSG_TIPS);
                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_WELFARE:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_welfare"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_WELFARE, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_PRIVILEGE:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_privilege"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_PRIVILEGE, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_NEWS:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_news"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_NEWS, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;
                case STATUS_HAS_ACTIVITY:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.VISIBLE);
                    mIvContent.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_has_activity"));
                    mIvContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePlatform.getInstance().openSideBar(GamePlatform.OPEN_ACTIVITY, POSITION_MSG_TIPS);

                        }
                    });
                    setMarginLeft(4);
                    break;

                case STATUS_HIDE_LEFT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_left"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HIDE_RIGHT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_right"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HIDE_LEFT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_left_red_dot"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HIDE_RIGHT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_hide_right_red_dot"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_LEFT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_left"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_RIGHT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_right"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_LEFT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_left_red_dot"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_LIGHT_HIDE_RIGHT_RED_DOT:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_light_hide_right_red_dot"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;
                case STATUS_HAS_BACKPACK:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu_red_dot"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(4);
                    break;
                // Same fallback as the first switch: normal icon, content hidden and margin 0.
                default:
                    mIvIcon.setImageResource(CPResourceUtil.getDrawableId(getContext(), "icon_side_bar_menu"));
                    mIvContent.setVisibility(View.GONE);
                    setMarginLeft(0);
                    break;

            }
        }
    }

    /**
     * The value goes through UICommonUtil.dip2px and the result is stored as leftMargin, which
     * Android reads in pixels; setStatus calls this only with 4 or 0.
     */
    private void setMarginLeft(int margin) {
        // Reuses the icon's existing params object; the cast throws ClassCastException if the
        // layout places the icon under a parent other than LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        params.leftMargin = UICommonUtil.dip2px(getContext(), margin);
        // Setting the params back makes the view request a new layout; changing leftMargin alone
        // would not be applied until something else triggered one.
        mIvIcon.setLayoutParams(params);
    }
}
