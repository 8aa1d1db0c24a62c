/*
 * Fragment activity that requires storage-write and phone-state permissions. When mFrom is 0,
 * every resume checks both permissions. If either is missing, a dialog offers to finish the
 * activity or to request the two permissions.
 */
package com.selnorio.plugin;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.selnorio.plugin.utils.GameLog;

public class GameBasePluginFragmentActivity extends FragmentActivity {
	private static final String TAG = "DLBasePluginFragmentActivity";
    
    /**
     * 0 is logged as internal and turns on the permission check in onResume. Any other value is
     * logged as external.
     */
    protected int mFrom = 0;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLog.log_d(TAG + " onCreate: from= " + (mFrom == 0 ? "DLConstants.FROM_INTERNAL" : "FROM_EXTERNAL"));
        
        // 检查权限，结果在此不作处理
        int checkForWrite = ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE);
        int checkForRead = ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE);
        if ((checkForWrite != PackageManager.PERMISSION_GRANTED) || (checkForRead != PackageManager.PERMISSION_GRANTED)) {
        }
	}

    @Override
    public void onResume()
    {
        // Everything in this method, including super.onResume, runs only when mFrom is 0.
        if(this.mFrom == 0)
        {
            super.onResume();
            final Activity act = this;
            int checkForWrite = ContextCompat.checkSelfPermission(act, permission.WRITE_EXTERNAL_STORAGE);
            int checkForRead = ContextCompat.checkSelfPermission(act, permission.READ_PHONE_STATE);
            // Missing either permission is enough to show the dialog. onResume runs again after
            // the system permission dialog closes, so a refusal brings this dialog back.
            if ((checkForWrite != PackageManager.PERMISSION_GRANTED) || (checkForRead != PackageManager.PERMISSION_GRANTED)) {
                new AlertDialog.Builder(act).setMessage("No permission,exit")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                act.finish();
                            }
                        }).setNegativeButton("Open permission", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 110 is the request code that identifies this request in the permission
                        // result callback.
                        ActivityCompat.requestPermissions(act, new String[]{
                                permission.WRITE_EXTERNAL_STORAGE, permission.READ_PHONE_STATE}, 110);
                    }
                }).create().show();
            }
        }
    }

}
