/*
 * Shows the screen after a failed plugin update, with two buttons handled by one click listener.
 * Cancel records a pingback, finishes the host activity and notifies the singleton listener. Retry
 * records a pingback and swaps this fragment for a fresh UpdatingFragment, which starts the
 * download again.
 */
package com.selnorio.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnorio.plugin.GamePluginUpdateActivity;
import com.selnorio.plugin.utils.NotificationManager;
import com.selnorio.plugin.utils.PingBackController;
import com.pps.dynamicload.library.R;

public class UpdateFailFragment extends Fragment implements View.OnClickListener {

    private View mView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches pass the retry choice constant, so pingbacks from this screen are told
        // apart from the first update prompt.
        if (id == R.id.update_fail_cancel) {
            PingBackController.getInstance().updateViewCancelBtnClickPB(getActivity(), PingBackController.PB_L_P_CHOICE_UPDATE_RETRY);
            getActivity().finish();
            NotificationManager.getInstance().notifyListener();
        } else if (id == R.id.update_fail_retry) {
            PingBackController.getInstance().updateViewUpdateBtnClickPB(getActivity(), PingBackController.PB_L_P_CHOICE_UPDATE_RETRY);
            toUpdatingFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView reads mView, so the layout must be inflated before it runs.
        mView = inflater.inflate(R.layout.update_fail, container, false);
        initView();
        return mView;
    }

    private void initView() {
        Button buttonCancel = (Button) mView.findViewById(R.id.update_fail_cancel);
        Button buttonRetry = (Button) mView.findViewById(R.id.update_fail_retry);
        buttonCancel.setOnClickListener(this);
        buttonRetry.setOnClickListener(this);
    }

    private void toUpdatingFragment() {
        UpdatingFragment updatingFragment = new UpdatingFragment();
        // The swap only happens when the host is a GamePluginUpdateActivity; otherwise the click
        // ends after the pingback.
        if (getActivity() instanceof GamePluginUpdateActivity) {
            ((GamePluginUpdateActivity) getActivity()).replaceFragment(this, updatingFragment, false);
        }
    }

}
