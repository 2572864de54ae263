/*
 * Host-screen contract for a user details page: it extends BaseView with navigation, chat,
 * greeting, request submission and message display calls, and gives access to the ConcernForm the
 * page was opened with.
 */
package com.app.details;

import com.app.model.form.ConcernForm;
import com.app.model.form.RequestForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

/**
 * 用户详情的宿主界面
 */
public interface DetailsController extends BaseView {
	void startChat(String uid);

	ConcernForm getParamForm();

	void sendGreeting(String uid);

	void submitRequest(RequestForm form);

	void showNotice(String msg);

	void showDialog(String msg);

	void showLoading(String msg);

	void hideLoading(String msg);

	void showPopup(String msg);

	void scrollToTop();

	void refreshData();

	void setNickname(String name);

	void finish();

	void forwardUserDetail(UserDetailP user);

	void goBack();
}
