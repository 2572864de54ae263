/*
 * Collects events as "event:value" lines in one static list. takeEvents returns a copy and empties
 * the list; both methods are synchronized, so no event added in between is lost or returned twice.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件日志，登录后由 DataService.uploadLog 上传
 */
public class EventUtil {
	private static final List<String> events = new ArrayList<String>();

	public static synchronized void onEvent(String event, String value) {
		events.add(event + ":" + value);
	}

	/* 取出并清空待上传的事件 */
	public static synchronized List<String> takeEvents() {
		List<String> result = new ArrayList<String>(events);
		events.clear();
		return result;
	}
}
