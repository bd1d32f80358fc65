/*
 * Settings screen that shows the size of the image disk cache and offers clearing it, an update
 * check, the about and feedback screens, and logout. init wires the five injected rows and the
 * title bar back text to click handlers, logic fills in the cache size label, and onClick
 * dispatches on the clicked view's id. Logging out goes through a confirmation dialog. Its
 * positive button wipes the stored user data, closes the personal-info screen if it is open,
 * notifies listeners by local broadcast, and ends this screen.
 */
package com.android.qukanzhan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.qukanzhan.R;
import com.android.qukanzhan.entity.User;
import com.android.qukanzhan.util.CommonUtil;
import com.welnovo.library.LibraryApplication;
import com.welnovo.library.activity.BaseActivity;
import com.welnovo.library.util.UpdateManager;
import com.welnovo.library.widget.EaseTitleBar;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_setup)
public class SetUpActivity extends BaseActivity {
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值
    @ViewInject(R.id.title_bar)
    EaseTitleBar title_bar;
    @ViewInject(R.id.clear_cache)
    TextView clearCache;
    @ViewInject(R.id.update_version)
    TextView updateVersion;
    @ViewInject(R.id.about)
    TextView about;
    @ViewInject(R.id.feedback)
    TextView feedback;
    @ViewInject(R.id.logout)
    Button logout;

    @Override
    public void init(Bundle savedInstanceState) {
        // The activity itself is the listener for these rows, so every click lands in onClick
        // below, which tells them apart by view id; each injected view must already be set when
        // init runs or these calls throw a NullPointerException.
        clearCache.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        about.setOnClickListener(this);
        feedback.setOnClickListener(this);
        logout.setOnClickListener(this);

        title_bar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void logic() {
        calculate();//计算缓存的大小
    }

    /**
     * 计算应用的缓存大小（MainDiskStorageCache）
     */
    private void calculate() {
        ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
        FileCache diskCache = imagePipelineFactory.getMainDiskStorageCache();
        // Only Fresco's main disk cache is measured here, not any other files the app keeps.
        final long cacheSize = diskCache.getSize();
        // A negative size is shown as 0.0KB rather than passed to the formatter.
        if (cacheSize < 0) {
            // The literal 0.00 is a double, so string concatenation prints it as "0.0", giving a
            // label that ends in "0.0KB)".
            clearCache.setText(getString(R.string.clearCache) + 0.00 + "KB)");
        } else {
            // Only ")" is appended after the formatted value, so any unit in the label has to come
            // from the FormetFileSize result itself.
            String result = CommonUtil.FormetFileSize(cacheSize);
            clearCache.setText(getString(R.string.clearCache) + result + ")");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache://清理缓存
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // The label is then set straight to the zero text rather than measured again, so
                // it does not reflect anything written to the cache afterwards.
                imagePipeline.clearCaches();// 清理缓存
                clearCache.setText(getString(R.string.clearCache) + 0.00 + "KB)");
                break;
            case R.id.update_version:
                // A new UpdateManager is built on each click; the check itself runs inside that
                // library class.
                UpdateManager updateManager = new UpdateManager(this);
                updateManager.checkUpdate();
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutCompanyActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Nothing is cleared until the positive button is pressed; the cancel button only
                // dismisses the dialog.
                builder.setTitle(getString(R.string.logout)).setMessage(getString(R.string.hint_logout))
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        clearLoginInfo();

                                    }
                                }).create().show();
            default:
                break;
        }
    }

    /**
     * 清空用户登录信息
     */
    private void clearLoginInfo() {
        // The "userinfo" preferences are wiped with commit, which writes synchronously, before the
        // user object is cleared and before the broadcast goes out, so the stored data is already
        // gone when listeners are notified.
        CommonUtil.getSp(this, "userinfo")
                .edit().clear().commit();
        User.clearUserInfo(this);
        // The personal-info screen is looked up by key in the library's shared activity map; when
        // nothing is registered under that key, no screen is closed.
        Activity activity = LibraryApplication.activityMap.get("activity.PersonalInfoActivity");
        if (activity != null) {
            activity.finish();
        }
        Intent intent = new Intent();
        // Receivers in this process registered for LOGOUTSUCCESS update their state from
        // this broadcast.
        intent.setAction(MainActivity.LOGOUTSUCCESS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
