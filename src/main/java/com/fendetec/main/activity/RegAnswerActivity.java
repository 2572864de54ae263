/*
 * Hosts the registration question widget under the app_name title. A progress dialog is shown
 * while the widget requests data and hidden when the request finishes. The Back key is consumed
 * and handed to the widget's handleBack.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.reganswerwidget.RegAnswerWidget;
import com.app.reganswerwidget.RegAnswerWidgetView;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 注册问答
 */
public class RegAnswerActivity extends YFBaseActivity implements RegAnswerWidgetView {
	private RegAnswerWidget regAnswerWidget;

	@Override
	protected BaseWidget createWidget() {
		regAnswerWidget = (RegAnswerWidget) findViewById(R.id.widget_register_answer);
		regAnswerWidget.setWidgetView(this);
		regAnswerWidget.initWidget();
		return regAnswerWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.app_name);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress(R.string.string_user_get_phone_check_num);
	}
	
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Any Back key event, down or up, goes to handleBack and returns true. Every other key
		// returns false without reaching the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			regAnswerWidget.handleBack();
			result = true;
		}
		return result;
	}
}
