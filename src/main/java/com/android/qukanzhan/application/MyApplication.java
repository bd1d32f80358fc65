/*
 * Application entry point that installs MultiDex, initializes Fresco and registers Umeng share
 * keys for WeChat, Sina Weibo and QQ. It also holds one process-wide list of LifeItemData.
 */
package com.android.qukanzhan.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.qukanzhan.entity.LifeItemData;
import com.welnovo.library.LibraryApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends LibraryApplication{
	
	/**
	 * Static and mutable, so every screen in the process shares this list until setPos swaps it.
	 */
	public static List<LifeItemData> pos = new ArrayList<>();
	
	public static List<LifeItemData> getPos() {
		return pos;
	}
	
	public static void setPos(List<LifeItemData> pos) {
		MyApplication.pos = pos;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Fresco must be initialized before any SimpleDraweeView is inflated.
		Fresco.initialize(this);
		initUmeng();
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs here so that secondary dex files are loaded before onCreate touches their classes.
		MultiDex.install(this);
	}

	private void initUmeng() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY",
				"YOUR_SINA_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
	}
}
