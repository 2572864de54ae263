/*
 * Holds process-wide state behind a single instance: a back-key flag and the message sound and
 * vibration settings. The settings are read from SettingsManager on first request and written back
 * only by saveSettings.
 */
package com.app.model;

import com.app.util.SettingsManager;

/**
 * 程序全局状态
 */
public class AppHolder {
	private static final AppHolder instance = new AppHolder();
	/* 返回键是否当作点击标题栏左按钮 */
	public boolean clickLeftOnBack = false;
	private Settings settings;

	public static AppHolder getInstance() {
		return instance;
	}

	/* 消息设置：声音、振动 */
	public static class Settings {
		private boolean sound;
		private boolean vibrate;

		public boolean isSound() {
			return sound;
		}

		public void setSound(boolean sound) {
			this.sound = sound;
		}

		public boolean isVibrate() {
			return vibrate;
		}

		public void setVibrate(boolean vibrate) {
			this.vibrate = vibrate;
		}
	}

	public Settings getSettings() {
		// Loaded once and cached; changes made through the setters stay in memory until
		// saveSettings is called.
		if (settings == null) {
			settings = new Settings();
			settings.sound = SettingsManager.getInstance().getBoolean("sound");
			settings.vibrate = SettingsManager.getInstance().getBoolean("vibrate");
		}
		return settings;
	}

	public void saveSettings() {
		// Nothing is written if getSettings was never called.
		if (settings != null) {
			SettingsManager.getInstance().putBoolean("sound", settings.sound);
			SettingsManager.getInstance().putBoolean("vibrate", settings.vibrate);
		}
	}
}
