/*
 * Process-wide singleton that holds the application context, the screen in front, the start
 * process and a LocalStore. It starts activities from whichever context it can use. It also
 * records in SettingsManager, per account and per day, whether the daily recommendation is done.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.model.StartProcess;
import com.app.model.protocol.UserDetailP;
import com.app.util.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序控制：上下文、当前界面、启动流程、页面跳转
 */
public class AppController {
	private static AppController instance = null;
	private Context context;
	private Activity currentActivity;
	private StartProcess startProcess;
	private final LocalStore localStore = new LocalStore(this);
	private boolean chatRequested = false;

	public static synchronized AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/* 新的程序运行（新的 Application）没有当前界面 */
	public void init(Context context) {
		// A different application context means a new run of the app, so the old current activity
		// is dropped.
		if (this.context != context.getApplicationContext()) {
			currentActivity = null;
		}
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public void setCurrentActivity(Activity activity) {
		// Calling init first means setting any activity also sets the application context.
		init(activity);
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setStartProcess(StartProcess process) {
		startProcess = process;
	}

	public StartProcess getStartProcess() {
		return startProcess;
	}

	public LocalStore getLocalStore() {
		return localStore;
	}

	/* 今日推荐是否已完成（按帐号、按天） */
	public boolean hasRecommend() {
		// Example: a stored value equal to today's yyyyMMdd string means done, and an earlier
		// stored date means not done. Locale.US keeps the digits plain ASCII.
		return getToday().equals(SettingsManager.getInstance().getString(getRecommendKey(), ""));
	}

	public void setRecommendDone() {
		SettingsManager.getInstance().putString(getRecommendKey(), getToday());
	}

	private String getRecommendKey() {
		UserDetailP user = ApiFactory.getDataService().getCurrentUser();
		// With no current user the key is just recommend_, shared by every logged-out state.
		return "recommend_" + (user == null ? "" : user.getUid());
	}

	private String getToday() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public String getUserUpdateAction() {
		return context.getPackageName() + ".USER_UPDATE";
	}

	/* 聊天服务不在本项目中：只记录请求 */
	public void requestChatService() {
		chatRequested = true;
	}

	public boolean isChatRequested() {
		return chatRequested;
	}

	public void startActivity(Intent intent) {
		if (currentActivity != null && !currentActivity.isFinishing()) {
			currentActivity.startActivity(intent);
		} else {
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, since there is
			// no activity task to join.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void startActivity(Class<?> cls) {
		// Uses the stored context, so init or setCurrentActivity must have run first.
		startActivity(new Intent(context, cls));
	}

	/* 在浏览器中打开服务器页面 */
	public void openUrl(String path) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsManager.getInstance().getServerUrl() + path)));
	}
}
