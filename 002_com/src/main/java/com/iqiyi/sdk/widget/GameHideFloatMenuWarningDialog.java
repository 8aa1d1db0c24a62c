package com.iqiyi.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selnorio.plugin.utils.CPResourceUtil;
import com.selnorio.plugin.utils.PingBackController;

/**
 * Non-cancelable confirm dialog about hiding the float menu. Each button sends a click pingback,
 * notifies the callback, then dismisses.
 */
public class GameHideFloatMenuWarningDialog extends Dialog {

    private Button positiveBtn;
    private Button negativeBtn;
    private FloatMenuHideWarningCallBack callBack;
    private Context context;
    private String uid;

    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     * @param uid     the user id
     */
    public GameHideFloatMenuWarningDialog(Context context, String uid) {
        super(context);
        this.uid = uid;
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
     * @param uid     the iqiyi user id
     */
    public GameHideFloatMenuWarningDialog(Context context, int themeId, String uid) {
        super(context, themeId);
        this.uid = uid;
        this.context = context;
        initView();
    }

    /**
     * Must be set before either button can be tapped, because both click handlers call the
     * callback without a null check.
     */
    public void setFlatMenuWarningDialogCallBack(FloatMenuHideWarningCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Runs from the constructor, so the "show" pingback at the end fires when the dialog is built,
     * not when show() is called.
     */
    private void initView() {
        // Must come before setContentView, because the window rejects feature requests once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setContentView(CPResourceUtil.getLayoutId(getContext(), "game_hide_float_warning_dialog"));
        // Back key and outside taps cannot close it, so the user has to leave through one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.getWindow().setBackgroundDrawable(getWhiteDrawable());
        positiveBtn = (Button) findViewById(CPResourceUtil.getId(context, "game_hide_float_warning_positive_btn"));
        negativeBtn = (Button) findViewById(CPResourceUtil.getId(context, "game_hide_float_warning_negative_btn"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingBackController.getInstance().clickHideFloatMenuDialogPos(context, uid);
                callBack.onHideFloatMenu();
                dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingBackController.getInstance().clickHideFloatMenuDialogNeg(context, uid);
                callBack.onCancel();
                dismiss();
            }
        });
        positiveBtn.setBackground(getWhiteDrawable());
        setNegativeBtnBackGround();
        PingBackController.getInstance().showHideFloatMenuDialog(context, uid);
    }

    private void setNegativeBtnBackGround() {
        int strokeWidth = 1; // 边框宽度
        int roundRadius = 13; // 圆角半径
        int fillColor = Color.parseColor("#FFB718");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        // Radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // bottom-right corner is rounded, by 13 px.
        gd.setCornerRadii(new float[]{0, 0, 0, 0, roundRadius, roundRadius, 0, 0});
        gd.setStroke(strokeWidth, fillColor);
        negativeBtn.setBackground(gd);
    }

    /**
     * Radius and stroke are raw pixels, not dp. The stroke uses the fill color, so no border
     * shows.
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


    protected interface FloatMenuHideWarningCallBack {

        public void onHideFloatMenu();

        public void onCancel();
    }

}
