/*
 * Host of the credit level: handles clicks for profile completion, upload, mobile and identity.
 */
package com.app.usersettingwidget.newcredit;

import com.app.ui.BaseView;

/**
 * 信用等级的宿主界面：四项认证的入口
 */
public interface NewCreditViewBase extends BaseView {
	void onCompleteClick();

	void onUploadClick();

	void onMobileClick();

	void onIdCardClick();
}
