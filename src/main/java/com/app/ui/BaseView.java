/*
 * Callbacks that a screen or a widget answers: loading and progress indicators, messages and
 * toasts, request and refresh outcomes, session expiry, network errors and greeting results.
 * BaseWidget answers each one by passing it to the Activity that hosts it.
 */
package com.app.ui;

/**
 * 视图回调：界面（Activity）和控件（BaseWidget）共同的回调接口
 */
public interface BaseView {
	void showLoading();

	void hideLoading();

	void showProgress();

	void hideProgress();

	void showNetworkError();

	void showWarning(String msg);

	void showMessage(String msg);

	void showErrorMessage(String msg);

	void showToast(String msg);

	void showContent();

	void dismissDialog();

	void showLoadFailure();

	void onRequestSuccess();

	void onRequestEmpty();

	void onRequestFinish();

	void onRefreshError(String msg);

	void onRefreshDone();

	void onSessionExpired();

	void onNetworkError();

	void showNetError();

	void startRequestData();

	void requestDataFinish();

	void requestDataFail(String msg);

	/* 打招呼结果 */
	void greetSuccess(String msg);

	void firstGreetSuccess(String msg);
}
