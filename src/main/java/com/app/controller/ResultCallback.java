/*
 * Generic single-method callback through which data-service requests hand back their typed
 * response.
 */
package com.app.controller;

/**
 * 异步请求结果回调，在主线程执行；失败时结果为 null
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
