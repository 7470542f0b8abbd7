/*
 * Stores the signed-in user and the sign-in records as JSON strings in one private
 * SharedPreferences file. Pictures are kept as PNG files in the app's files directory, named from
 * a hash of their url. Everything goes through Application.getApplication(), so it works only
 * after the Application's onCreate has run. Reads decode fresh objects, so changes must be written
 * back with the matching setter.
 */
package com.evtezo.tp.common;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evtezo.tp.controller.Application;
import com.google.gson.Gson;

/**
 * 本地保存:用户信息与签到记录存于 SharedPreferences,图片按 url 存于应用目录
 */
public class Preference {

	private static final String NAME = "tp";
	private static final String USER = "userInfo";
	private static final String SIGN = "signInfo";
	private static final Gson gson = new Gson();
	/**
	 * Every member is static; the instance is only another way to reach them.
	 */
	private static final Preference instance = new Preference();

	public static Preference getInstance() {
		return instance;
	}

	private static SharedPreferences prefs() {
		return Application.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 首次登录前为 null */
	public static UserInfo getUserInfo() {
		// Gson answers null for a null string, which is how a missing entry becomes null here.
		return gson.fromJson(prefs().getString(USER, null), UserInfo.class);
	}

	public static void setUserInfo(UserInfo userInfo) {
		// commit writes synchronously on the calling thread.
		prefs().edit().putString(USER, gson.toJson(userInfo)).commit();
	}

	public static SignInfo getSignInfo() {
		SignInfo signInfo = gson.fromJson(prefs().getString(SIGN, null), SignInfo.class);
		// A missing record yields an empty SignInfo instead of null, so callers can add to its
		// list and save it.
		return signInfo == null ? new SignInfo() : signInfo;
	}

	public static void setSignInfo(SignInfo signInfo) {
		prefs().edit().putString(SIGN, gson.toJson(signInfo)).commit();
	}

	private static File bitmapFile(String url) {
		// The name is the url's String hashCode in hex; a null url hashes the text "null".
		return new File(Application.getApplication().getFilesDir(), "bitmap_" + Integer.toHexString(String.valueOf(url).hashCode()));
	}

	public static Bitmap getBitmap(String url) {
		File file = bitmapFile(url);
		// Null when nothing was saved for this url or the file does not decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void setBitmap(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(bitmapFile(url));
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// Write failures are printed and otherwise ignored; the caller is not told.
			e.printStackTrace();
		}
	}
}
