/*
 * Holds one DataService, created on first use, and a synchronized key-value map that screens use
 * to hand objects to each other.
 */
package com.app.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据服务入口，另存放界面间传递的数据
 */
public class ApiFactory {
	private static final ApiFactory instance = new ApiFactory();
	private static DataService dataService = null;
	private final Map<String, Object> data = new HashMap<String, Object>();

	public static ApiFactory getInstance() {
		return instance;
	}

	public static synchronized DataService getDataService() {
		if (dataService == null) {
			dataService = new DataService();
		}
		return dataService;
	}

	public synchronized void putData(String key, Object value) {
		data.put(key, value);
	}

	/* remove 为 true 时取出后删除 */
	public synchronized Object getData(String key, boolean remove) {
		// Returns null for an unknown key. With remove set to true, a value can be taken only
		// once.
		return remove ? data.remove(key) : data.get(key);
	}
}
