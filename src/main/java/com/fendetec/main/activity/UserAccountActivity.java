/*
 * Hosts the account-management widget, setting the title and a back-arrow button that finishes the
 * screen. When the widget starts a request, a progress dialog is shown with an extra true
 * argument, and requestDataFinish hides it. toBindPhone opens UserBindPhoneActivity.
 * requestDataFail only passes the message on to the base class.
 */
package com.fendetec.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.ui.BaseWidget;
import com.app.usersettingwidget.account.UserSettingAccountWidget;
import com.app.usersettingwidget.account.UserSettingAccountWidgetView;
import com.fendetec.main.R;

/**
 * 用户设置 -> 账号管理
 */
public class UserAccountActivity extends YFBaseActivity implements UserSettingAccountWidgetView {
	private UserSettingAccountWidget userSettingAccountWidget;

	@Override
	protected BaseWidget createWidget() {
		userSettingAccountWidget = (UserSettingAccountWidget) findViewById(R.id.user_setting_account_widget);
		userSettingAccountWidget.setWidgetView(this);
		userSettingAccountWidget.initWidget();
		setTitle(R.string.string_user_set_title_account);
		setLeftImage(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return userSettingAccountWidget;
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void requestDataFail(String msg) {
		super.requestDataFail(msg);
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		// The saving string is shown with the extra true flag, and requestDataFinish is the method
		// that hides this dialog.
		showProgress(R.string.string_user_saving, true);
	}

	@Override
	public void toBindPhone() {// 去绑定手机
		goTo(UserBindPhoneActivity.class, null);
	}
}
