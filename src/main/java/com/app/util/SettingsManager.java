/*
 * Lazily created singleton over the "settings" SharedPreferences of the app context, with boolean
 * and string access and the server address. Writes use apply, so a later read sees the value at
 * once while saving to disk happens in the background.
 */
package com.app.util;

import android.content.SharedPreferences;

import com.app.controller.AppController;
import com.common.res.R;

/**
 * 本地设置（SharedPreferences）
 */
public class SettingsManager {
	private static final String SERVER_URL = "server_url";
	private static SettingsManager instance = null;

	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		// Mode 0 is private mode; the preferences are fetched from AppController's context on each
		// call.
		return AppController.getInstance().getContext().getSharedPreferences("settings", 0);
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false.
		return getPreferences().getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void putString(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	/* 服务器地址，默认取资源中的 server_url */
	public String getServerUrl() {
		return getString(SERVER_URL, AppController.getInstance().getContext().getString(R.string.server_url));
	}

	public void setServerUrl(String url) {
		putString(SERVER_URL, url);
	}
}
