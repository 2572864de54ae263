/*
 * Login screen: hosts LoginWidget, opens registration and the forgotten-password page, and returns
 * a new AppStartProcess on each getStartProcess call.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.widget.CheckBox;

import com.app.activity.YFBaseActivity;
import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.login.LoginActivityView;
import com.app.login.LoginWidget;
import com.app.model.StartProcess;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;
import com.fendetec.main.process.AppStartProcess;

/**
 * 登录（启动页）
 */
public class LoginActivity extends YFBaseActivity implements LoginActivityView {

	@Override
	protected BaseWidget createWidget() {
		LoginWidget loginWidget = (LoginWidget) findViewById(R.id.widget_login);
		loginWidget.setWidgetView(this);
		loginWidget.initWidget();
		return loginWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.login_title);
		// 保存了自动登录的帐号，启动时再登录一次
		if (ApiFactory.getDataService().isAutoLogin()) {
			((CheckBox) findViewById(R.id.chb_autoLogin)).setChecked(true);
			((CheckBox) findViewById(R.id.chb_rememberPassword)).setChecked(true);
			// performClick runs the button's listener at once, so the login starts while the
			// screen is being created.
			findViewById(R.id.btn_login).performClick();
		}
	}

	@Override
	public void showError(String msg) {
		showToast(msg);
	}

	@Override
	public void openRegister() {
		goTo(RegisterActivity.class, null);
	}

	@Override
	public StartProcess getStartProcess() {
		return new AppStartProcess();
	}

	@Override
	public void openForgotPassword() {
		// Opens the server page by path through LocalStore.
		AppController.getInstance().getLocalStore().openUrl("/page/find_password");
	}
}
