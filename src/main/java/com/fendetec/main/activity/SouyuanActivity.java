/*
 * Hosts the search widget together with an ad widget loaded for the SEARCH position, and registers
 * this activity with ActivityStack. The right title-bar search icon toggles the widget's filter
 * popup, and openCondition also opens it. showNetError shows an error panel. If the connection
 * returns while that panel is visible, the panel is hidden and the presenter reloads, and losing
 * the connection stops the widget's request. Widget callbacks become toasts, and choosing a user
 * opens DetailsActivity with the uid.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.adwidget.ADWidget;
import com.app.model.ActivityStack;
import com.app.model.AppHolder;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.bean.ADB;
import com.app.souyuan.SouyuanBaseView;
import com.app.souyuan.SouyuanPresenter;
import com.app.souyuan.SouyuanWidget;
import com.app.ui.BaseWidget;
import com.app.util.EventUtil;
import com.fendetec.main.R;

/**
 * 搜索
 */
public class SouyuanActivity extends YFBaseActivity implements SouyuanBaseView {
	private SouyuanWidget souyuanWidget = null;
	private ADWidget adWidget;
	private Button topRightButton;
	private Button topLeftButton;
	private View titleBar;

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		super.onInitView(savedInstanceState);
		setTitle(R.string.souyuan_title);
		// These title-bar views are looked up but not used.
		titleBar = findViewById(R.id.title);
		topRightButton = (Button) findViewById(R.id.btn_top_right);
		topLeftButton = (Button) findViewById(R.id.btn_top_left);
		ActivityStack.getInstance().register(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// One button both opens and closes the popup, checking isPopupShowing on each click.
		setRightImage(R.drawable.selector_title_top_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (souyuanWidget.isPopupShowing()) {
					souyuanWidget.dismissPopup();
				} else {
					souyuanWidget.showFilterPopup(null);
				}
			}
		});
		hideLeftButton();
	}

	@Override
	protected void onNetConnected() {
		super.onNetConnected();
		View v = findViewById(R.id.network_error);
		// A reload happens only while the error panel is showing, so a reconnect after a normal
		// load starts no second request. The presenter is cast to SouyuanPresenter to reach
		// requestData.
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
			SouyuanPresenter presenter = (SouyuanPresenter) souyuanWidget.getPresenter();
			presenter.requestData();
		}
	}

	@Override
	protected void onNetDisconnected() {
		super.onNetDisconnected();
		souyuanWidget.stopRequest();
	}

	@Override
	protected BaseWidget createWidget() {
		souyuanWidget = (SouyuanWidget) findViewById(R.id.widget_souyuan);
		souyuanWidget.setWidgetView(this);
		souyuanWidget.initWidget();
		adWidget = (ADWidget) findViewById(R.id.widget_ad);
		// The ad widget goes through addWidget, while the search widget is returned. The ad widget
		// is initialised before loadAd asks for the SEARCH slot.
		addWidget(adWidget);
		adWidget.initWidget();
		adWidget.loadAd(ADB.ADPosition.SEARCH);
		return souyuanWidget;
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void onError(String msg) {
		hideProgress();
		// An empty error message falls back to the app_data_fail string.
		if (msg.length() == 0) {
			showToast(R.string.app_data_fail);
		} else {
			showToast(msg);
		}
	}

	@Override
	public void getDataSuccess() {
		hideProgress();
	}

	@Override
	public void greetSuccess(String msg) {
		msg = TextUtils.isEmpty(msg) ? getResString(R.string.app_great_success_default) : msg;
		showToast(msg);
	}

	@Override
	public void showReason(String msg) {
		msg = TextUtils.isEmpty(msg) ? getResString(R.string.app_great_fail) : msg;
		showToast(msg);
	}
	
	@Override
	public void firstGreetSuccess(String msg) {
		if (TextUtils.isEmpty(msg)) {
			msg = getResString(R.string.app_great_success_default);
		}
		msg += getResString(R.string.app_great_success_first);
		showToast(msg);
	}
	
	@Override
	public void onUidResult(String uid) {
		EventUtil.onEvent("visite", uid);
		ConcernForm form = new ConcernForm();
		form.setUid(uid);
		goTo(DetailsActivity.class, form);
	}

	@Override
	public void showNetError() {// 网络错误
		hideProgress();
		View v = findViewById(R.id.network_error);
		v.setVisibility(View.VISIBLE);

		// The button's click opens network settings and hides only the button, because v there is
		// the clicked button. The panel stays visible until onNetConnected hides it.
		Button btnNetError = (Button) v.findViewById(R.id.btn_network_error);
		btnNetError.setText(R.string.net_unable_open_netsetting_onpage);
		btnNetError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNetSetting();
				v.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefreshDone() {
	}

	@Override
	public void showTip(String msg) {
		showToast(msg);
	}

	@Override
	public void openCondition() {
		souyuanWidget.showFilterPopup(null);
	}

	@Override
	public void showFailure(String fail) {
		showToast(fail);
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Any key dismisses an open popup and is consumed. Otherwise, Back clicks the left title
		// button when AppHolder's clickLeftOnBack flag is set, and any other case goes to the base
		// handleKeyDown.
		boolean result = true;
		if (souyuanWidget.isPopupShowing()) {
			souyuanWidget.dismissPopup();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && AppHolder.getInstance().clickLeftOnBack) {
			Button btn = getLeftButton();
			btn.performClick();
			result = true;
		} else {
			result = super.handleKeyDown(keyCode, event);
		}
		return result;
	}
}
