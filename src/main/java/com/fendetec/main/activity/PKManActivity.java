/*
 * Runs a six-step daily recommendation round through the PK widget, with a title that counts the
 * current step. The widget calls startRequestData and requestDataFinish around its loads, which
 * show and hide a loading dialog. It calls refreshView after each step, which advances the
 * counter. The Back key is handed to the widget's skipPk instead of the default handling.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.pkwidget.PKManWidget;
import com.app.pkwidget.PKWidgetView;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 男士PK
 */
public class PKManActivity extends YFBaseActivity implements PKWidgetView {
	private PKManWidget pkManWidget;
	/**
	 * Six stage labels; stageIndex indexes this array and the title shows the current stage, e.g.
	 * stageIndex 2 gives "(3/6)".
	 */
	private String stageLabels[] = { "(1/6)", "(2/6)", "(3/6)", "(4/6)", "(5/6)", "(6/6)" };
	private int stageIndex = 0;

	@Override
	protected BaseWidget createWidget() {
		pkManWidget = (PKManWidget) findViewById(R.id.widget_man_pk);
		pkManWidget.setWidgetView(this);
		pkManWidget.initWidget();
		return pkManWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		// The counter is reset on each create, so a recreated activity starts again at "(1/6)".
		stageIndex = 0;
		setTitleText("每日推荐" + stageLabels[stageIndex]);
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
		showProgress(R.string.app_data_loading);
	}
	
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		hideProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back, in any key action, calls skipPk and is consumed. Other keys return false without
		// reaching the base onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pkManWidget.skipPk();
			result = true;
		}
		return result;
	}

	@Override
	public void refreshView() {
		// After the sixth step, stageIndex reaches 6 and the title keeps "(6/6)", so extra calls
		// never index past the array.
		stageIndex++;
		if (stageIndex < stageLabels.length) {
			setTitleText("每日推荐" + stageLabels[stageIndex]);
		}
	}
}
