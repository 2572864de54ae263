/*
 * Keeps a process-wide registry of open activities so that finishAll can close them together.
 */
package com.app.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面，退出程序时全部关闭
 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return instance;
	}

	public void register(Activity activity) {
		// The contains check keeps each activity in the list at most once, so a single remove
		// fully unregisters it.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		// Iterates over a copy, so the list is free to change while the activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
