/*
 * Plain holder of the login credentials and the two remember options, all as public mutable
 * fields.
 */
package com.app.model.bean;

/**
 * 登录请求
 */
public class LoginB {
	public String userName;
	public String password;
	public boolean savePassword;
	public boolean autoLogin;
}
