/*
 * Response that wraps at most one PushB entry alongside the shared error fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PushB;

/**
 * 等待显示的推送消息（没有时 push 为 null）
 */
public class PushP extends BaseProtocol {
	private PushB push;

	public PushB getPush() {
		return push;
	}
}
