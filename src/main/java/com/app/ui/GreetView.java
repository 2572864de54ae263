/*
 * Host of a list that can greet users; adds a callback for a failed greeting.
 */
package com.app.ui;

/**
 * 可以打招呼的列表的宿主界面
 */
public interface GreetView extends BaseView {
	void greetFail(String msg);
}
