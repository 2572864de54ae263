/*
 * Greeting response that adds a first flag to the shared error code and reason.
 */
package com.app.model.protocol;

/**
 * 打招呼结果
 */
public class GreetP extends BaseProtocol {
	private boolean first;

	public boolean isFirst() {
		return first;
	}
}
