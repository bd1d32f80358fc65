/*
 * Application class that initializes xUtils and Universal Image Loader once at startup. It keeps
 * the application context in a static field for code that has no Context of its own. It also keeps
 * a registry of open activities keyed by class name.
 */
package com.welnovo.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Application基类
 */
public class LibraryApplication extends Application {
    private static Context context;

    // 打开的activity，key为去掉应用包名后的类名，如 "activity.PersonalInfoActivity"
    public static Map<String, Activity> activityMap = new HashMap<String, Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // xUtils
        x.Ext.init(this);
        // Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    public static void addActivity(Activity activity) {
        // One entry per class: a second instance of the same activity replaces the first.
        activityMap.put(getKey(activity), activity);
    }

    public static void removeListActivity(Activity activity) {
        String key = getKey(activity);
        // Removes the entry only if it still points at this instance, so an older instance
        // finishing does not drop a newer one.
        if (activityMap.get(key) == activity) {
            activityMap.remove(key);
        }
    }

    private static String getKey(Activity activity) {
        String name = activity.getClass().getName();
        String prefix = activity.getPackageName() + ".";
        if (name.startsWith(prefix)) {
            return name.substring(prefix.length());
        }
        return name;
    }
}
