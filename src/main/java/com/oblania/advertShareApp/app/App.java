/*
 * Application subclass that keeps a static reference to itself and sets up the Tiny library and
 * NoHttp once per process, with 30-second timeouts, a disabled database cache, OkHttp as the
 * executor and debug logging.
 */
package com.oblania.advertShareApp.app;

import android.app.Application;
import android.content.Context;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.zxy.tiny.Tiny;

public class App extends Application {

	private static App application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		Tiny.getInstance().init(this);
		NoHttp.initialize(this, new NoHttp.Config()
				.setConnectTimeout(30 * 1000)
				.setReadTimeout(30 * 1000)
				//关闭缓存
				.setCacheStore(new DBCacheStore(this).setEnable(false))
				//使用okhttp
				.setNetworkExecutor(new OkHttpNetworkExecutor()));
		Logger.setDebug(true); // 开启NoHttp的调试模式, 配置后可看到请求过程、日志和错误信息。
		Logger.setTag("NoHttpSample"); // 设置NoHttp打印Log的TAG。
	}

	/**
	 * Returns the instance stored in onCreate, and null if onCreate has not run yet.
	 */
	public static Context getApplication() {
		return application;
	}
}
