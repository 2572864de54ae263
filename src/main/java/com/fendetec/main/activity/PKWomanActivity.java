/*
 * Hosts the PKWomanWidget under the fixed daily_recommend title. The widget brackets its loads
 * with startRequestData and requestDataFinish, which show and hide a loading dialog. refreshView
 * is left empty, so unlike the PKManActivity screen there is no step counter in the title. The
 * Back key is routed to the widget's skip.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.pkwidget.PKWidgetView;
import com.app.pkwidget.PKWomanWidget;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 女士PK
 */
public class PKWomanActivity extends YFBaseActivity implements PKWidgetView {
	private PKWomanWidget pkWomanWidget;

	@Override
	protected BaseWidget createWidget() {
		pkWomanWidget = (PKWomanWidget) findViewById(R.id.widget_woman_pk);
		pkWomanWidget.setWidgetView(this);
		pkWomanWidget.initWidget();
		return pkWomanWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.daily_recommend);
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
	
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}
	
	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress(R.string.app_data_loading);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back, on key-down or key-up, calls skip and returns true. Other keys return false
		// without calling the base onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pkWomanWidget.skip();
			result = true;
		}
		return result;
	}
	
	@Override
	public void refreshView() {
	}

}
