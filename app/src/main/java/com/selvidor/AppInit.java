package com.selvidor;

import android.util.DisplayMetrics;

/**
 * 启动时初始化的全局数据
 */
public class AppInit {

    /**
     * The screen's metrics, set by TheLApp when the app starts.
     */
    public static DisplayMetrics displayMetrics;
}
