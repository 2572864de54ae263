/*
 * Common base of responses: an error code and a reason. The Error enum names the codes that
 * callers compare against through getValue, with ErrorNone marking success.
 */
package com.app.model.protocol;

/**
 * 服务器返回的公共字段
 */
public class BaseProtocol {
	public enum Error {
		ErrorNone(0), ErrorGeneral(-1), ErrorForbidden(-2), ErrorFeeGuide(-3), ErrorSessionExpired(-100);

		private final int value;

		Error(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private int error;
	private String error_reason;

	public int getError() {
		return error;
	}

	public String getError_reason() {
		return error_reason;
	}
}
