/*
 * Serializable so it can ride as an Intent extra. It holds the target uid and a concern flag;
 * until the setters run, uid is null and concern is false.
 */
package com.app.model.form;

import java.io.Serializable;

/**
 * 打开用户详情的参数
 */
public class ConcernForm implements Serializable {
	private String uid;
	private boolean concern;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isConcern() {
		return concern;
	}

	public void setConcern(boolean concern) {
		this.concern = concern;
	}
}
