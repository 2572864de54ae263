/*
 * User center screen built on CameraActivity: the layout's UserMainWidget is bound to this
 * activity and reloaded on every resume, and when it asks for an avatar the gallery is opened with
 * cropping through CropActivity.
 */
package com.fendetec.main.activity;

import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.ResultCallback;
import com.app.ui.BaseWidget;
import com.app.userwidget.UserMainPresenterView;
import com.app.userwidget.UserMainWidget;
import com.fendetec.main.R;

/**
 * 我（用户中心）
 */
public class UserCenterActivity extends CameraActivity implements UserMainPresenterView {
	/**
	 * Set only in createWidget; onResume dereferences it, so it must be set before the first
	 * resume.
	 */
	private UserMainWidget userMainWidget;

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.main_me);
		userMainWidget = (UserMainWidget) findViewById(R.id.widget_user_main);
		userMainWidget.setWidgetView(this);
		userMainWidget.initWidget();
		return userMainWidget;
	}

	/* 每次显示时从服务器取最新的资料和访客 */
	@Override
	protected void onResume() {
		super.onResume();
		userMainWidget.onGuestClick();
	}

	@Override
	public void setAvatarCallback(ResultCallback<String> callback) {
		openGallery(callback, CropActivity.class);
	}
}
