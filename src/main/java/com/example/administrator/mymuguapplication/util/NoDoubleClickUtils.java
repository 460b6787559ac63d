/*
 * Throttles clicks with one static timestamp shared by every caller: a call within 2000 ms of the
 * previous call counts as a double click.
 */
package com.example.administrator.mymuguapplication.util;

/**
 *短时间内，按钮只能被点击一次
 */

public class NoDoubleClickUtils {

    private static long lastClickTime;
    private final static int SPACE_TIME = 2000;

    /**
     * State initialization
     */
    public static void initLastClickTime(){
        lastClickTime = 0;
    }

    public synchronized static boolean isDoubleClick() {
        boolean isClick2;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        // Updated on every call, even a rejected one, so steady tapping keeps extending the
        // window.
        lastClickTime = currentTime;
        return isClick2;
    }
}
