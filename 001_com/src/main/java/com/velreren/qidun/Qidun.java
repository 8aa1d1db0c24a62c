/*
 * Loads the native qidunkey library and exposes its qdc method.
 */
package com.velreren.qidun;

import android.content.Context;

public class Qidun {


    static {System.loadLibrary("qidunkey");}
    public native String qdc(Context context,String qyid, String url);

}
