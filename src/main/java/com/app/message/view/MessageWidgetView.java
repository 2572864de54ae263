/*
 * Host-screen callbacks that a MessageWidget forwards when paging ends or a load completes.
 */
package com.app.message.view;

import com.app.ui.BaseView;

/**
 * 我的关注的宿主界面
 */
public interface MessageWidgetView extends BaseView {
	void noMoreData();

	void loadFinished();
}
