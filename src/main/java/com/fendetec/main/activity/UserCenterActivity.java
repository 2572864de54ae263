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

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.main_me);
		UserMainWidget userMainWidget = (UserMainWidget) findViewById(R.id.widget_user_main);
		userMainWidget.setWidgetView(this);
		userMainWidget.initWidget();
		return userMainWidget;
	}

	@Override
	public void setAvatarCallback(ResultCallback<String> callback) {
		openGallery(callback, CropActivity.class);
	}
}
