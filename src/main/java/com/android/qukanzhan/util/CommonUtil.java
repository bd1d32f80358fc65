/*
 * Static helpers: one shared loading dialog, private SharedPreferences access, the login flag,
 * file-size text and the installed version name. The dialog is kept in a static field, so
 * showDialog and dismissDialog called from any screen act on the same instance.
 */
package com.android.qukanzhan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;

/**
 * 通用工具类
 */
public class CommonUtil {
    // 当前显示的加载对话框，同一时间只有一个
    private static ProgressDialog dialog;

    /**
     * 显示加载对话框，已有的先关闭
     */
    public static void showDialog(Context context) {
        // Closing the old dialog first means a second show never leaves an earlier dialog on
        // screen with no reference left to dismiss it.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭加载对话框，没有显示时什么也不做
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts fresh.
        dialog = null;
    }

    public static SharedPreferences getSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getStringById(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * 是否已登录（LoginActivity登录成功时写入）
     */
    public static boolean checkLoginState(Context context) {
        return getSp(context, "userinfo").getBoolean("loginState", false);
    }

    /**
     * 格式化文件大小，如 12.30KB
     */
    public static String FormetFileSize(long fileS) {
        // Units step by 1024. For example, 12595 bytes is not below 1048576, so it becomes
        // 12595/1024 = 12.30KB, while 1023 gives 1023.00B.
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS < 1024) {
            return df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }

    /**
     * 当前安装的版本名
     */
    public static String getOldversionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
