/*
 * View contract for showing a pair of users and their avatars, on top of PKWidgetView.
 */
package com.app.pkwidget;

import com.app.model.protocol.bean.UserSimpleB;

/**
 * 每日推荐控件
 */
public interface PKView extends PKWidgetView {
	void showPkUsers(UserSimpleB user1, UserSimpleB user2);

	void showAvatars();
}
