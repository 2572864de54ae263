/*
 * Screen listing who viewed the user: sets the title, then hosts LookedWidget and initializes it.
 */
package com.fendetec.main.activity;

import com.app.activity.YFBaseActivity;
import com.app.lookedmewidget.LookedActivityView;
import com.app.lookedmewidget.LookedWidget;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 谁看过我
 */
public class LookedActivity extends YFBaseActivity implements LookedActivityView {

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.looked_title);
		LookedWidget lookedWidget = (LookedWidget) findViewById(R.id.widget_looked);
		lookedWidget.setWidgetView(this);
		lookedWidget.initWidget();
		return lookedWidget;
	}

	/* 控件在每次加载结束时调用：结束加载，只在设备没有网络时提示 */
	@Override
	public void showNetworkError() {
		// Progress is hidden first, so the error is not shown under a running indicator.
		hideProgress();
		showNetError();
	}
}
