/*
 * Host contract for registration: result messages, the start process to run after success, and
 * switching to login.
 */
package com.app.register;

import com.app.model.StartProcess;
import com.app.ui.BaseView;

/**
 * 注册的宿主界面
 */
public interface RegisterWidgetView extends BaseView {
	void registerFail(String msg);

	void registerSuccess(String msg);

	StartProcess getStartProcess();

	void toLogin();
}
