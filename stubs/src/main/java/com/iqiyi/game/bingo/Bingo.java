/*
 * Stand-in for the maker's crash reporter (com.iqiyi.game.bingo.Bingo), which no registry serves.
 * init records the application it was started with and the parameters it was started with.
 */
package com.iqiyi.game.bingo;

import android.content.Context;

import com.iqiyi.game.bingo.generic.CrashReportParams;

import java.util.Map;

public class Bingo {

    private static final Bingo INSTANCE = new Bingo();

    private Context context;
    private Map<String, String> params;

    public static Bingo getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        this.params = CrashReportParams.getInstance().values();
    }

    /** The parameters the reporter was started with, or null before init. */
    public synchronized Map<String, String> startedWith() {
        return context == null ? null : params;
    }
}
