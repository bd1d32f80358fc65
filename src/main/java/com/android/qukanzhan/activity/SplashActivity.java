/*
 * Launch screen that fades its layout in and, after a fixed wait on a background thread, opens
 * either a guide screen or the main screen. A preference flag keyed by the app's version name
 * decides which one. The first launch for a given version name opens CirclesDefaultActivity and
 * clears the flag, and later launches open MainActivity. The splash finishes itself after starting
 * the next screen.
 */
package com.android.qukanzhan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.util.CommonUtil;
import com.welnovo.library.activity.BaseActivity;

public class SplashActivity extends BaseActivity {
    /**
     * 休眠时间
     */
    private static final int sleepTime = 4000;
    private RelativeLayout rootLayout;
    private TextView versionText;

    /**
     * 延时后根据是否首次启动当前版本跳转到相应页面
     */
    private void start() {
        new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                // 获取当前时间的方法
                long costTime = System.currentTimeMillis() - start;
                //判断是否达到设定时间，如果未达到则sleep至相应时间。
                //如果start方法本身就已经超过了事先制定的指定时间，则表现为直接切换
                if (sleepTime - costTime > 0) {
                    try {
                        Thread.sleep(sleepTime - costTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A user who pressed back during the wait has left; no next screen opens.
                if (SplashActivity.this.isFinishing()) {
                    return;
                }
                SharedPreferences sp = getSharedPreferences("WisdomAgriculture", MODE_PRIVATE);
                // The default of true means a version name with no stored key counts as a first
                // launch; a new version name gives a new key, so the guide appears once per
                // version.
                boolean once = sp.getBoolean("once" + CommonUtil.getOldversionName(SplashActivity.this), true);
                if (once) {// true则引导页面
                    // The flag is written with commit before the guide starts, so a later launch
                    // of the same version goes straight to MainActivity.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("once" + CommonUtil.getOldversionName(SplashActivity.this), false);
                    editor.commit();
                    startActivity(new Intent(SplashActivity.this, CirclesDefaultActivity.class));
                    SplashActivity.this.finish();
                } else {// false则直接主页面
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }
        }).start();
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private String getVersion() {
        // Fallback text returned when the package lookup throws NameNotFoundException.
        String versionName = "版本号错误";
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.ac_splash);
        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText("");
        // Fades from 30% to full opacity over 2000 ms, half of the 4000 ms wait, so the screen
        // stays fully visible for the remaining time.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(2000);
        rootLayout.startAnimation(animation);
        start();
    }

    @Override
    protected void logic() {

    }

}
