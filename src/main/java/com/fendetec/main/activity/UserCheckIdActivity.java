/*
 * Identity check screen: createWidget binds the layout's UserCheckIdWidget to this activity and
 * returns it, and the widget reports an empty name or an empty ID number through the two show
 * methods, each of which shows its own toast.
 */
package com.fendetec.main.activity;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.app.userwidget.idcard.CheckIdBaseView;
import com.app.userwidget.idcard.UserCheckIdWidget;
import com.fendetec.main.R;

/**
 * 身份认证
 */
public class UserCheckIdActivity extends YFBaseActivity implements CheckIdBaseView {

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.check_id_title);
		UserCheckIdWidget checkIdWidget = (UserCheckIdWidget) findViewById(R.id.widget_user_check_id);
		checkIdWidget.setWidgetView(this);
		checkIdWidget.initWidget();
		return checkIdWidget;
	}

	@Override
	public void showNameEmpty() {
		showToast(R.string.check_id_name_empty);
	}

	@Override
	public void showIdEmpty() {
		showToast(R.string.check_id_number_empty);
	}
}
