/*
 * Presenter for message settings that only holds its view: start does nothing and getView returns
 * the view given to the constructor.
 */
package com.app.usersettingwidget.message;

import com.app.activity.presenter.BasePresenter;
import com.app.ui.BaseView;

/**
 * 消息设置：开关保存在本地设置中（AppHolder）
 */
public class SettingMessagePresenter extends BasePresenter {
	private SettingMessageView view;

	public SettingMessagePresenter(SettingMessageView view) {
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void start() {
	}
}
