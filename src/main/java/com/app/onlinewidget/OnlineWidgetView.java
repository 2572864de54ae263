/*
 * Callbacks the host screen implements for the online list, on top of GreetView.
 */
package com.app.onlinewidget;

import com.app.ui.GreetView;

/**
 * 在线用户的宿主界面
 */
public interface OnlineWidgetView extends GreetView {
	void getDataFail(String msg);

	void getDataSuccess();

	void toUserDetails(String uid);
}
