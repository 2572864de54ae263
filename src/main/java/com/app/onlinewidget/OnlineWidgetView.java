package com.app.onlinewidget;

import com.app.ui.BaseView;

/**
 * 在线用户的宿主界面
 */
public interface OnlineWidgetView extends BaseView {
	void getDataFail(String msg);

	void getDataSuccess();

	void greetFail(String msg);

	void toUserDetails(String uid);
}
