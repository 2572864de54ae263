/*
 * Callback pair for a post-login flow: start begins it, and finish resumes it with a sex value.
 */
package com.app.model;

/**
 * 登录或注册后的启动流程
 */
public interface StartProcess {
	void start();

	/* 今日推荐结束，继续流程 */
	void finish(int sex);
}
