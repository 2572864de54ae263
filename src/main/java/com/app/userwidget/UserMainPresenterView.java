/*
 * Host of the user centre; it is given a callback that receives the chosen avatar as a String.
 */
package com.app.userwidget;

import com.app.controller.ResultCallback;
import com.app.ui.BaseView;

/**
 * 用户中心的宿主界面：选择头像图片
 */
public interface UserMainPresenterView extends BaseView {
	void setAvatarCallback(ResultCallback<String> callback);
}
