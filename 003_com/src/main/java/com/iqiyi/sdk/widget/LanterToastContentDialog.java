/*
 * Non-cancelable, centered dialog that shows a LanternNewsModel's title and content, with one
 * confirm button that dismisses it. initView looks up optional theme resources by name through
 * CPResourceUtil. A result of 0 means the resource is absent, and that styling step is then
 * skipped or replaced by a fallback, leaving the layout's own look.
 */
package com.iqiyi.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.sdk.service.aidl.LanternNewsModel;
import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.GameConstants;

public class LanterToastContentDialog extends Dialog {

    private TextView lantern_title, lantern_content;
    private Button positiveBtn;
    private Context context;
    /**
     * Read once in initView, where its title and content are copied into the text views; it must
     * be non-null.
     */
    private LanternNewsModel lanternNewsModel;
    private LinearLayout mRootView;

    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     */
    public LanterToastContentDialog(Context context, LanternNewsModel lanternNewsModel) {
        // Both fields are assigned before initView, which reads them; calling it first would see a
        // null model and context.
        super(context);
        this.lanternNewsModel = lanternNewsModel;
        this.context = context;
        initView();
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     * @param themeId the theme id for the dialog
     */
    public LanterToastContentDialog(@NonNull Context context, int themeId, LanternNewsModel lanternNewsModel) {
        super(context, themeId);
        this.lanternNewsModel = lanternNewsModel;
        this.context = context;
        initView();
    }

    private void initView() {
        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setContentView(CPResourceUtil.getLayoutId(context, "lantern_toast_content_dialog"));
        mRootView = (LinearLayout) findViewById(CPResourceUtil.getId(context, "ll_lantern_toast_content_dialog_root"));
        // A theme background goes on the root view; only when it is missing does the window get
        // the white rounded drawable.
        int resourceID = CPResourceUtil.getDrawableId(context, GameConstants.IQIYI_BG_SECONDARY);
        if (resourceID != 0) {
            mRootView.setBackgroundResource(resourceID);
        } else {
            this.getWindow().setBackgroundDrawable(getWhiteDrawable());
        }
        lantern_title = (TextView) findViewById(CPResourceUtil.getId(context, "lantern_news_title"));

        resourceID = CPResourceUtil.getColorId(context, GameConstants.IQIYI_COLOR_TITLE_MAIN);
        if (resourceID != 0) {
            lantern_title.setTextColor(ContextCompat.getColor(context, resourceID));
        }

        lantern_content = (TextView) findViewById(CPResourceUtil.getId(context, "lantern_news_content"));
        resourceID = CPResourceUtil.getColorId(context, GameConstants.IQIYI_COLOR_CONTENT_TEXT_NORMAL);
        if (resourceID != 0) {
            lantern_content.setTextColor(ContextCompat.getColor(context, resourceID));
        }
        lantern_title.setText(lanternNewsModel.title);
        lantern_content.setText(lanternNewsModel.content);

        // Lets the content TextView scroll when its text is taller than the view.
        lantern_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The back key and outside taps do not close the dialog; the confirm button is the only
        // way shown here to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        positiveBtn = (Button) findViewById(CPResourceUtil.getId(context, "lantern_news_content_confirm_btn"));
        // Button styling is nested under the frame color, so without it neither the fill nor the
        // text color is applied. The built drawable becomes the background only when the fill
        // color also exists, while the text color is set whenever the frame color exists.
        resourceID = CPResourceUtil.getColorId(context, GameConstants.IQIYI_COLOR_BTN_FRAME_MAIN_CLICKED);
        if (resourceID != 0) {
            Integer strokeColor = ContextCompat.getColor(context, resourceID);

            int roundRadius = 3; // 圆角半径
            int strokeWidth = 3; // 边框宽度

            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(roundRadius);
            gd.setStroke(strokeWidth, strokeColor);

            resourceID = CPResourceUtil.getColorId(context, GameConstants.IQIYI_COLOR_BTN_BG_MAIN_CLICKED);
            if (resourceID != 0) {
                Integer fillColor = ContextCompat.getColor(context, resourceID);
                gd.setColor(fillColor);
                positiveBtn.setBackground(gd);
            }

            resourceID = CPResourceUtil.getColorId(context, GameConstants.IQIYI_COLOR_BTN_TEXT_MAIN_CLICKED);
            if (resourceID != 0) {
                Integer color = ContextCompat.getColor(context, resourceID);
                positiveBtn.setTextColor(color);
            }
        }

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * White fill with a stroke of the same white, so the 1 px border is invisible; corners are
     * rounded at 13 px.
     */
    private GradientDrawable getWhiteDrawable() {
        int strokeWidth = 1; // 边框宽度
        int roundRadius = 13; // 圆角半径
        int fillColor = Color.parseColor("#FFFFFF");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, fillColor);
        return gd;
    }

}
