/*
 * Credit-level screen: createWidget binds the layout's NewCreditWidget to this activity as its
 * view, initializes it and returns it, and the widget's four click callbacks land here. Completing
 * the profile and the mobile and ID card checks open through the controller's local store, while
 * uploading opens the avatar upload screen.
 */
package com.fendetec.main.activity;

import com.app.activity.YFBaseActivity;
import com.app.controller.AppController;
import com.app.ui.BaseWidget;
import com.app.usersettingwidget.newcredit.NewCreditViewBase;
import com.app.usersettingwidget.newcredit.NewCreditWidget;
import com.fendetec.main.R;

/**
 * 信用等级
 */
public class NewCreditActivity extends YFBaseActivity implements NewCreditViewBase {

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.credit_title);
		NewCreditWidget newCreditWidget = (NewCreditWidget) findViewById(R.id.widget_new_credit);
		newCreditWidget.setWidgetView(this);
		newCreditWidget.initWidget();
		return newCreditWidget;
	}

	@Override
	public void onCompleteClick() {
		AppController.getInstance().getLocalStore().openInformation();
	}

	@Override
	public void onUploadClick() {
		goTo(UploadavatarActivity.class, null);
	}

	@Override
	public void onMobileClick() {
		AppController.getInstance().getLocalStore().openMobileAuth();
	}

	@Override
	public void onIdCardClick() {
		AppController.getInstance().getLocalStore().openIdCardAuth();
	}
}
