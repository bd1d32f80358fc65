/*
 * Shows toasts, and both two-argument forms show a short toast. Only the three-argument form
 * checks for a null context and lets the caller choose the duration.
 */
package com.welnovo.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 界面关闭后才到的回调传入的context为null，此时不再提示
     */
    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
