/*
 * Response that adds a list of ADB entries to the shared error code and reason.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ADB;

import java.util.List;

/**
 * 某个位置的广告
 */
public class AdP extends BaseProtocol {
	private List<ADB> list;

	public List<ADB> getList() {
		return list;
	}
}
