/*
 * Host of phone binding: told whether the phone is valid and given a success message.
 */
package com.app.userwidget.bindphone;

import com.app.ui.BaseView;

/**
 * 绑定手机的宿主界面
 */
public interface BindPhoneHostView extends BaseView {
	void onPhoneValidated(boolean valid);

	void showSuccessMessage(String msg);
}
