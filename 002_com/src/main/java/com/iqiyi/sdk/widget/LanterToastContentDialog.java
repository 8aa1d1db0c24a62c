/*
 * Shows one news item's title and content in a centered, titleless dialog with a white rounded
 * background that can be closed only with its confirm button. The constructor stores the model and
 * context and builds the whole view at once, so the model has to be non-null when the dialog is
 * created.
 */
package com.iqiyi.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.sdk.service.aidl.LanternNewsModel;
import com.selnorio.plugin.utils.CPResourceUtil;

public class LanterToastContentDialog extends Dialog {
    private TextView lantern_title;
    private TextView lantern_content;
    private LanternNewsModel lanternNewsModel;
    private Context context;
    private Button positiveBtn;
    public LanterToastContentDialog(Context context,LanternNewsModel lanternNewsModel) {
        super(context);
        this.lanternNewsModel = lanternNewsModel;
        this.context = context;
        initView();
    }

    private void initView() {
        // Has to run before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(CPResourceUtil.getLayoutId(getContext(), "lantern_toast_content_dialog"));
        lantern_title = findViewById(CPResourceUtil.getId(getContext(), "lantern_news_title"));
        lantern_content = findViewById(CPResourceUtil.getId(getContext(), "lantern_news_content"));
        lantern_title.setText(lanternNewsModel.title);
        lantern_content.setText(lanternNewsModel.content);
        // Lets long content scroll inside its TextView instead of growing the dialog.
        lantern_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // With both flags off, back presses and outside taps are ignored, leaving the confirm
        // button's dismiss as the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(getWhiteDrawable());
        positiveBtn = (Button) findViewById(CPResourceUtil.getId(context,  "lantern_news_content_confirm_btn"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Solid white fill with a 13 pixel corner radius and a 1 pixel border in the same white, so
     * the border does not show as a separate outline.
     */
    private GradientDrawable getWhiteDrawable() {
        int radius = 13;
        int strokeWidth = 1;
        int whiteColor = Color.parseColor("#FFFFFF");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(whiteColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeWidth,whiteColor);
        return gradientDrawable;
    }
}
