/*
 * Upload response that adds an integer avatar_auth status to the shared error code and reason.
 */
package com.app.model.protocol;

/**
 * 头像上传结果
 */
public class AvatarUploadResultP extends BaseProtocol {
	private int avatar_auth;

	public int getAvatar_auth() {
		return avatar_auth;
	}
}
