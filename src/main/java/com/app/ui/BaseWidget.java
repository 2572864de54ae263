/*
 * Base for a widget, a FrameLayout that forms one part of a screen and is driven by its host. The
 * host either calls initWidget, which sets up and then loads data, or calls bindView, which sets
 * the host view and sets up but leaves loading to the caller. Setup runs initViews, initState,
 * bindListeners and onSetup in that order, then starts the presenter if there is one. Each
 * BaseView callback is passed on to the widget's Context, which must implement BaseView.
 */
package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.activity.presenter.BasePresenter;

/**
 * 控件基类：界面中的一块，由宿主界面创建和驱动；BaseView 的回调转给宿主界面
 */
public abstract class BaseWidget extends FrameLayout implements BaseView {

	public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidget(Context context) {
		super(context);
	}

	/**
	 * May return null; setup then starts no presenter.
	 */
	public abstract BasePresenter getPresenter();

	/**
	 * Receives the host; UploadavatarWidget and UserSettingAccountWidget cast it to their own host
	 * interface, so a host of another type throws ClassCastException here.
	 */
	public abstract void setWidgetView(BaseView view);

	/**
	 * Must inflate the layout and find the child views; it runs first in setup, so initState,
	 * bindListeners and onSetup can use them.
	 */
	protected abstract void initViews();

	protected void initState() {
	}

	protected void bindListeners() {
	}

	protected void onSetup() {
	}

	protected void loadData() {
	}

	/**
	 * Defaults to a full reload through loadData.
	 */
	protected void refreshData() {
		loadData();
	}

	/* 初始化：业务逻辑、视图、状态、事件，然后加载数据 */
	public void initWidget() {
		// Setup runs before loadData, so the views that loadData fills already exist.
		setup();
		loadData();
	}

	/* 设置宿主并初始化，数据由调用者加载 */
	public void bindView(BaseView view) {
		// The host is set before setup, so the setup hooks can already reach it.
		setWidgetView(view);
		setup();
	}

	private void setup() {
		// Fetched before the hooks but started only after all of them, so start finds views and
		// listeners in place.
		BasePresenter presenter = getPresenter();
		initViews();
		initState();
		bindListeners();
		onSetup();
		if (presenter != null) {
			presenter.start();
		}
	}

	protected void inflateLayout(int layoutId) {
		// Attaches the inflated views as children of this widget, so findViewById on the widget
		// finds them.
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
	}

	protected String getResString(int id) {
		return getResources().getString(id);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void handleIntent(Intent intent) {
	}

	public void onReset() {
	}

	public void onResumeView() {
	}

	public void onPauseView() {
	}

	/* 宿主界面 */
	private BaseView host() {
		// Casts the Context on every call; if the Context does not implement BaseView, the first
		// forwarded callback throws ClassCastException.
		return (BaseView) getContext();
	}

	@Override
	public void showLoading() {
		host().showLoading();
	}

	@Override
	public void hideLoading() {
		host().hideLoading();
	}

	@Override
	public void showProgress() {
		host().showProgress();
	}

	@Override
	public void hideProgress() {
		host().hideProgress();
	}

	@Override
	public void showNetworkError() {
		host().showNetworkError();
	}

	@Override
	public void showWarning(String msg) {
		host().showWarning(msg);
	}

	@Override
	public void showMessage(String msg) {
		host().showMessage(msg);
	}

	@Override
	public void showErrorMessage(String msg) {
		host().showErrorMessage(msg);
	}

	@Override
	public void showToast(String msg) {
		host().showToast(msg);
	}

	@Override
	public void showContent() {
		host().showContent();
	}

	@Override
	public void dismissDialog() {
		host().dismissDialog();
	}

	@Override
	public void showLoadFailure() {
		host().showLoadFailure();
	}

	@Override
	public void onRequestSuccess() {
		host().onRequestSuccess();
	}

	@Override
	public void onRequestEmpty() {
		host().onRequestEmpty();
	}

	@Override
	public void onRequestFinish() {
		host().onRequestFinish();
	}

	@Override
	public void onRefreshError(String msg) {
		host().onRefreshError(msg);
	}

	@Override
	public void onRefreshDone() {
		host().onRefreshDone();
	}

	@Override
	public void onSessionExpired() {
		host().onSessionExpired();
	}

	@Override
	public void onNetworkError() {
		host().onNetworkError();
	}

	@Override
	public void showNetError() {
		host().showNetError();
	}

	@Override
	public void startRequestData() {
		host().startRequestData();
	}

	@Override
	public void requestDataFinish() {
		host().requestDataFinish();
	}

	@Override
	public void requestDataFail(String msg) {
		host().requestDataFail(msg);
	}

	@Override
	public void greetSuccess(String msg) {
		host().greetSuccess(msg);
	}

	@Override
	public void firstGreetSuccess(String msg) {
		host().firstGreetSuccess(msg);
	}
}
