/*
 * Shows the first prompt that a newer plugin version is available, with the target and current
 * versions, and lets the user cancel or start the update. The host GamePluginUpdateActivity
 * supplies a Bundle whose plugin_version and versionName strings are reformatted for display, and
 * a pingback records that the prompt was shown. Cancel finishes the activity and notifies the
 * singleton listener. Confirm replaces this fragment with UpdatingFragment.
 */
package com.selnorio.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnorio.plugin.GamePluginUpdateActivity;
import com.selnorio.plugin.utils.NotificationManager;
import com.selnorio.plugin.utils.PingBackController;
import com.pps.dynamicload.library.R;

public class UpdateHintFragment extends Fragment implements View.OnClickListener {

    private View mView;

    private TextView tartgetVersion;//更新版本号
    private TextView currentVersion;//当前版本号

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.button_cancel) {// 取        消
            PingBackController.getInstance().
                    updateViewCancelBtnClickPB(getActivity(), PingBackController.PB_L_P_CHOICE_FIRST_UPDATE);
            getActivity().finish();
            NotificationManager.getInstance().notifyListener();
        } else if (id == R.id.button_ensure) {// 立    即    升    级
            PingBackController.getInstance().
                    updateViewUpdateBtnClickPB(getActivity(), PingBackController.PB_L_P_CHOICE_FIRST_UPDATE);
            toUpdatingFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.update_hint, container, false);
        initView();
        // The host is cast here without a type check, and a null bundle leaves both version labels
        // with their layout text.
        Bundle bundle = ((GamePluginUpdateActivity) getActivity()).getBundle();
        if (bundle != null) {
            tartgetVersion.setText(getVerName(bundle.getString("plugin_version")));
            currentVersion.setText(getCurrentVerName(bundle.getString("versionName")));
        }
        //更新提示框弹出
        PingBackController.getInstance().showUpdateViewPB(getActivity());
        return mView;
    }

    private void initView() {
        tartgetVersion = (TextView) mView.findViewById(R.id.update_version_No);
        currentVersion = (TextView) mView.findViewById(R.id.cur_version_No);
        Button buttonCancel = (Button) mView.findViewById(R.id.button_cancel);
        Button buttonEnsure = (Button) mView.findViewById(R.id.button_ensure);
        buttonCancel.setOnClickListener(this);
        buttonEnsure.setOnClickListener(this);
    }

    private void toUpdatingFragment() {
        UpdatingFragment updatingFragment = new UpdatingFragment();
        if (getActivity() instanceof GamePluginUpdateActivity) {
            ((GamePluginUpdateActivity) getActivity()).replaceFragment(this, updatingFragment, false);
        }
    }

    /**
     * 目的： 按格式显示插件版本号
     * 参数： versionCode 插件版本号
     * 返回值： 按格式显示的插件版本号，比如01015000应该显示成1.50.0版本
     */

    private String getVerName(String versionCode) {
        // Codes that are empty or shorter than five characters are returned as they are, and any
        // exception from the slicing also falls back to the raw code.
        try {
            if (TextUtils.isEmpty(versionCode) || versionCode.length() < 5) {
                return versionCode;//插件版本信息异常时的判断
            }

            int length = versionCode.length();
            String versionNameFir = "";//第一位
            String versionNameSec = "";//第二位
            String versionNameThi = "";//第三位
            //第一位
            if (length == 5) {
                versionNameFir = versionCode.substring(0, 1);
            } else if ("0".equals(versionCode.substring(0, 1))) {
                versionNameFir = versionCode.substring(1, 2);
            } else {
                versionNameFir = versionCode.substring(0, 2);
            }

            // Trace for 01015000: the length is 8 and index 4 holds 5, so the second part is 50;
            // index 6 holds 0, so the third part is the last digit 0, giving 1.50.0.
            if ("0".equals(versionCode.substring((length - 4), (length - 3)))) {
                versionNameSec = versionCode.substring((length - 3), (length - 2));
            } else {
                versionNameSec = versionCode.substring((length - 4), (length - 2));
            }
            if ("0".equals(versionCode.substring((length - 2), (length - 1)))) {
                versionNameThi = versionCode.substring((length - 1), length);
            } else {
                versionNameThi = versionCode.substring((length - 2), length);
            }
            return versionNameFir + "." + versionNameSec + "." + versionNameThi;
        } catch (Exception e) {
            e.printStackTrace();
            return versionCode;
        }
    }

    /**
     * 目的：去掉所有当前插件版本号中的v
     * 参数：versionName 当前插件版本号
     */

    private String getCurrentVerName(String versionName) {

        // Every lowercase v is removed wherever it appears, so v1.2.3 becomes 1.2.3; an uppercase
        // V is kept.
        if (versionName.contains("v")) {
            return versionName.replace("v", "");
        }
        return versionName;
    }
}
