/*
 * Stand-in for the maker's crash reporter parameters (com.iqiyi.game.bingo), which no registry serves.
 * Keeps the values the SDK sets; the setters chain as the SDK calls them.
 */
package com.iqiyi.game.bingo.generic;

import java.util.HashMap;
import java.util.Map;

public class CrashReportParams {

    private static final CrashReportParams INSTANCE = new CrashReportParams();

    private final Map<String, String> values = new HashMap<>();

    public static CrashReportParams getInstance() {
        return INSTANCE;
    }

    /** What the SDK set, by parameter name (game_id2, qiyi_id, qd_source, sdk_mver, product_type, sdk_ver, game_id). */
    public synchronized Map<String, String> values() {
        return new HashMap<>(values);
    }

    private synchronized CrashReportParams set(String name, String value) {
        values.put(name, value);
        return this;
    }

    public CrashReportParams setGame_id2(String value) {
        return set("game_id2", value);
    }

    public CrashReportParams setQiyi_id(String value) {
        return set("qiyi_id", value);
    }

    public CrashReportParams setQd_source(String value) {
        return set("qd_source", value);
    }

    public CrashReportParams setSdk_mver(String value) {
        return set("sdk_mver", value);
    }

    public CrashReportParams setProduct_type(String value) {
        return set("product_type", value);
    }

    public CrashReportParams setSdk_ver(String value) {
        return set("sdk_ver", value);
    }

    public CrashReportParams setGame_id(String value) {
        return set("game_id", value);
    }
}
