/*
 * Hosts the plugin update screen. It sets the orientation to match the host game, keeps the
 * launching intent's extras for its fragments and shows UpdateHintFragment in a container. The
 * switch and replace helpers move fragments within that container. The back key is ignored, so it
 * cannot dismiss the screen.
 */
package com.selnorio.plugin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iqiyi.iflex.iFlex;
import com.selnorio.plugin.fragment.UpdateHintFragment;
import com.pps.dynamicload.library.R;

public class GamePluginUpdateActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If iFlex reports landscape or sensor-landscape, the screen uses sensor landscape. Any
        // other value, portrait included, gives sensor portrait.
        int orientation = iFlex.getOrientation();

        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != orientation
                && ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE != orientation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(R.layout.plugin_update_activity);

        fragmentManager = getSupportFragmentManager();
        // Holds the extras from whoever started this activity; GamePluginUpdateService passes url,
        // plugin_version and versionName. Fragments read them through getBundle. The value is null
        // when the intent carried no extras.
        bundle = this.getIntent().getExtras();

        toUpdateHintFragment();
    }

    /**
     * The body is empty and super is not called, so the back key neither finishes the activity nor
     * pops fragments.
     */
    public void onBackPressed() {
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    private void toUpdateHintFragment() {
        UpdateHintFragment updateHintFragment = new UpdateHintFragment();
        switchFragment(null, updateHintFragment, false);
    }

    private int getFragmentContainerResId() {
        return R.id.ppsgame_fragment_container;
    }

    /**
     * Hides fromFragment when one is given. The first time toFragment appears it is added to the
     * container, and only then is a back-stack entry made; after that it is just shown. Custom
     * animations apply only when exactly four ids are given, as enter, exit, pop-enter and
     * pop-exit. Nothing happens while fragmentManager is null, that is, before onCreate.
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment,
                               boolean needAddStack, int containResId, int[] animReses) {
        if (null != fragmentManager) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            if (animReses != null && animReses.length == 4) {
                transaction.setCustomAnimations(animReses[0], animReses[1],
                        animReses[2], animReses[3]);
            }
            if (fromFragment != null)
                transaction.hide(fromFragment);
            if (!toFragment.isAdded()) {
                transaction.add(containResId, toFragment);
                if (needAddStack)
                    transaction.addToBackStack(null);
            }
            else
                transaction.show(toFragment);

            // Committing with state loss allowed avoids an IllegalStateException when this runs
            // after the activity has saved its state. The cost is that the change may be lost on
            // restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public void switchFragment(Fragment fromFragment, Fragment toFragment,
                               boolean needAddStack) {
        switchFragment(fromFragment, toFragment, needAddStack,
                getFragmentContainerResId(), null);
    }

    /**
     * Unlike switchFragment, this removes fromFragment and replaces the container's contents
     * instead of hiding, so the old fragment does not stay in the container.
     */
    public void replaceFragment(Fragment fromFragment, Fragment toFragment,
                                boolean needAddStack, int containerResId, int[] animReses) {
        if (null != fragmentManager) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.remove(fromFragment);
            if (animReses != null && animReses.length == 4) {
                transaction.setCustomAnimations(animReses[0], animReses[1],
                        animReses[2], animReses[3]);
            }
            transaction.replace(containerResId, toFragment);
            if (needAddStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void replaceFragment(Fragment fromFragment, Fragment toFragment,
                                boolean needAddStack) {
        replaceFragment(fromFragment, toFragment, needAddStack,
                getFragmentContainerResId(), null);
    }
}
