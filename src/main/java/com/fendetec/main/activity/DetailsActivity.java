/*
 * Screen showing a user's details through DetailsWidget and answering the widget's
 * DetailsController calls. The form comes from the Intent extra LocalStore.FORM. Chat and greeting
 * open the server's chat page, and a submitted request or a refresh reloads the widget. Opening
 * another user's detail starts a new DetailsActivity with a ConcernForm.
 */
package com.fendetec.main.activity;

import android.app.AlertDialog;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.controller.AppController;
import com.app.controller.LocalStore;
import com.app.details.DetailsController;
import com.app.details.DetailsWidget;
import com.app.model.form.ConcernForm;
import com.app.model.form.RequestForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 用户详情
 */
public class DetailsActivity extends YFBaseActivity implements DetailsController {
	private DetailsWidget detailsWidget;

	@Override
	protected BaseWidget createWidget() {
		// The widget is found in the layout, given this Activity as host, then initialized, which
		// also loads its data.
		detailsWidget = (DetailsWidget) findViewById(R.id.widget_details);
		detailsWidget.setWidgetView(this);
		detailsWidget.initWidget();
		return detailsWidget;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public ConcernForm getParamForm() {
		// Null when the Intent carries no such extra.
		return (ConcernForm) getIntent().getSerializableExtra(LocalStore.FORM);
	}

	@Override
	public void setNickname(String name) {
		setTitleText(name);
	}

	/* 聊天不在本项目中：打开服务器的聊天页面 */
	@Override
	public void startChat(String uid) {
		AppController.getInstance().getLocalStore().openUrl("/page/chat?uid=" + uid);
	}

	@Override
	public void sendGreeting(String uid) {
		// A greeting opens the same chat page.
		startChat(uid);
	}

	@Override
	public void submitRequest(RequestForm form) {
		// The form is not used here; the widget reloads.
		detailsWidget.reload();
	}

	@Override
	public void showDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.ok, null).show();
	}

	@Override
	public void showLoading(String msg) {
		// msg is ignored; only the plain progress is shown.
		showProgress();
	}

	@Override
	public void hideLoading(String msg) {
		hideProgress();
	}

	@Override
	public void showPopup(String msg) {
		showNotice(msg);
	}

	@Override
	public void scrollToTop() {
	}

	@Override
	public void refreshData() {
		detailsWidget.reload();
	}

	@Override
	public void forwardUserDetail(UserDetailP user) {
		ConcernForm form = new ConcernForm();
		form.setUid(user.getUid());
		// Only the uid is set in the new form.
		goTo(DetailsActivity.class, form);
	}

	@Override
	public void goBack() {
		finish();
	}
}
