/*
 * A visitor shown in the user center, holding only a user id and an avatar.
 */
package com.app.model.protocol.bean;

/**
 * 用户中心的访客
 */
public class GuestB {
	private String uid;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}
}
