/*
 * Extends the login host screen with saved-account list display, account filling and account
 * removal.
 */
package com.app.login;

import com.app.model.protocol.UserDetailP;

import java.util.List;

/**
 * 登录控件：帐号列表与帐号填写
 */
public interface LoginView extends LoginActivityView {
	void showUserList(List<UserDetailP> users);

	void setAccount(UserDetailP user);

	void deleteUser(UserDetailP user);
}
