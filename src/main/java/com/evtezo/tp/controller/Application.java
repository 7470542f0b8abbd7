/*
 * Keeps the running Application in a static field so code without a Context, such as Preference,
 * can reach it.
 */
package com.evtezo.tp.controller;

import com.evtezo.tp.common.UserInfo;

/**
 * 应用入口:保存应用实例与当前用户
 */
public class Application extends android.app.Application {

	private static Application application;

	public static UserInfo userInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here, so getApplication answers null until the framework has created the
		// Application.
		application = this;
	}

	public static Application getApplication() {
		return application;
	}
}
