/*
 * Message settings screen: createWidget binds the layout's UserSettingMessageWidget to this
 * activity and returns it, and initTitleBar adds a right-hand title action that opens the account
 * screen.
 */
package com.fendetec.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.app.usersettingwidget.message.SettingMessagePresenterView;
import com.app.usersettingwidget.message.UserSettingMessageWidget;
import com.fendetec.main.R;

/**
 * 消息设置；标题栏右边打开帐号管理
 */
public class SettingMessageActivity extends YFBaseActivity implements SettingMessagePresenterView {

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.setting_title);
		UserSettingMessageWidget settingWidget = (UserSettingMessageWidget) findViewById(R.id.widget_setting_message);
		settingWidget.setWidgetView(this);
		settingWidget.initWidget();
		return settingWidget;
	}

	@Override
	protected void initTitleBar() {
		// The base title bar is set up first, and the right-hand text is then added on top of it.
		super.initTitleBar();
		setRightText(R.string.string_user_set_title_account, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(UserAccountActivity.class, null);
			}
		});
	}
}
