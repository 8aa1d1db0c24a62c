/*
 * Stand-in for the maker's plugin framework iFlex (com.iqiyi.iflex), which no registry serves.
 * Only the members the SDK's parts call; the host's screen orientation is kept as the SDK sets it.
 */
package com.iqiyi.iflex;

public class iFlex {

    private static int orientation = -1;

    public static void setOrientation(int value) {
        orientation = value;
    }

    public static int getOrientation() {
        return orientation;
    }
}
