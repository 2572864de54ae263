/*
 * Host of the account widget; it also opens phone binding.
 */
package com.app.usersettingwidget.account;

import com.app.ui.BaseView;

/**
 * 帐号管理的宿主界面
 */
public interface UserSettingAccountWidgetView extends BaseView {
	void toBindPhone();
}
