/*
 * Callbacks the login widget forwards to its hosting screen: messages, errors, opening register or
 * password-recovery pages, and the start process.
 */
package com.app.login;

import com.app.model.StartProcess;
import com.app.ui.BaseView;

/**
 * 登录的主页面业务逻辑
 * 
 */
public interface LoginActivityView extends BaseView {

	  void showMessage(String msg);

	  void showError(String msg);

	  /* 弹出注册页面 */
	  void openRegister();

	  StartProcess getStartProcess();

	  void openForgotPassword();

}
