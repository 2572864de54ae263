/*
 * Base for the app's screens. On creation it picks a layout resource from the class name, runs
 * subclass hooks in a fixed order, starts an optional presenter, and registers a connectivity
 * receiver that calls onNetConnected or onNetDisconnected. Widgets added through addWidget get
 * resume, pause, destroy, new-intent and key events in the order they were added. It implements
 * the BaseView callbacks with one shared progress dialog, toasts and an optional network_error
 * panel. It also keeps the app controller's current activity and the activity stack in step with
 * its lifecycle.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.AppController;
import com.app.controller.LocalStore;
import com.app.model.ActivityStack;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.common.res.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类：按类名设置布局（MyConcernedActivity -> activity_my_concerned），标题栏，进度框，提示，
 * 网络错误面板，把生命周期和按键转给控件
 */
public abstract class YFBaseActivity extends Activity implements BaseView {
	/**
	 * Widgets that get forwarded lifecycle and key events; addWidget keeps this list free of nulls
	 * and duplicates.
	 */
	private final List<BaseWidget> widgets = new ArrayList<BaseWidget>();
	private BasePresenter presenter;
	private ProgressDialog progressDialog;
	/**
	 * When true, the next finish also closes every activity in ActivityStack.
	 */
	private boolean exitOnFinish = false;
	private BroadcastReceiver netReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks this screen as current before any hook runs, so AppController.startActivity calls
		// made from the hooks or the presenter go through this activity.
		AppController.getInstance().setCurrentActivity(this);
		ActivityStack.getInstance().register(this);
		// getIdentifier returns 0 when no layout has the derived name. setContentView is then
		// skipped, and findViewById calls in later hooks find nothing unless a subclass sets a
		// view.
		int layout = getResources().getIdentifier(getLayoutName(), "layout", getPackageName());
		if (layout != 0) {
			setContentView(layout);
		}
		// Order matters: onInitView runs after the layout is set, and the title bar is set up
		// after the views exist. The presenter starts before the widget from createWidget is added
		// and before onAfterCreate runs.
		onInitView(savedInstanceState);
		initTitleBar();
		presenter = createPresenter();
		if (presenter != null) {
			presenter.start();
		}
		addWidget(createWidget());
		onAfterCreate(savedInstanceState);
		netReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isNetConnected()) {
					onNetConnected();
				} else {
					onNetDisconnected();
				}
			}
		};
		// The receiver is registered last and unregistered in onDestroy. On each
		// CONNECTIVITY_ACTION broadcast it reports the current connectivity.
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private String getLayoutName() {
		// Example: MyConcernedActivity loses its trailing Activity, giving MyConcerned. An
		// underscore goes between each lowercase-uppercase pair, giving My_Concerned, and
		// lowercasing plus the prefix gives activity_my_concerned. A run of capitals gets no
		// underscore, so ABTestActivity maps to activity_abtest.
		String name = getClass().getSimpleName().replaceAll("Activity$", "");
		return "activity_" + name.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
	}

	protected void onInitView(Bundle savedInstanceState) {
	}

	protected void onAfterCreate(Bundle savedInstanceState) {
	}

	/**
	 * Required hook; it may return null, because addWidget ignores null.
	 */
	protected abstract BaseWidget createWidget();

	protected BasePresenter createPresenter() {
		return null;
	}

	protected void initTitleBar() {
	}

	protected void addWidget(BaseWidget widget) {
		// contains uses equals, so adding the same widget twice registers it once.
		if (widget != null && !widgets.contains(widget)) {
			widgets.add(widget);
		}
	}

	protected void onNetConnected() {
	}

	protected void onNetDisconnected() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes back the current-activity slot when the user returns from another screen.
		AppController.getInstance().setCurrentActivity(this);
		for (BaseWidget widget : widgets) {
			widget.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (BaseWidget widget : widgets) {
			widget.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Widgets are torn down first, then the receiver is removed, any progress dialog is
		// dismissed and the activity leaves the stack, all before super.onDestroy.
		for (BaseWidget widget : widgets) {
			widget.onDestroy();
		}
		unregisterReceiver(netReceiver);
		hideProgress();
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		for (BaseWidget widget : widgets) {
			widget.handleIntent(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKeyDown(keyCode, event);
	}

	/* 控件先处理按键 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// The first widget that returns true consumes the key, and later widgets never see it. If
		// none does, the default Activity handling runs.
		for (BaseWidget widget : widgets) {
			if (widget.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setExitOnFinish(boolean exit) {
		exitOnFinish = exit;
	}

	@Override
	public void finish() {
		super.finish();
		if (exitOnFinish) {
			// The flag is cleared before finishAll, so a later finish call on this activity does
			// not close all activities again.
			exitOnFinish = false;
			ActivityStack.getInstance().finishAll();
		}
	}

	public void goTo(Class<?> cls, Serializable form) {
		Intent intent = new Intent(this, cls);
		if (form != null) {
			// The form travels under LocalStore.FORM, so the target screen reads it with that key;
			// a null form adds no extra.
			intent.putExtra(LocalStore.FORM, form);
		}
		startActivity(intent);
	}

	public void openNetSetting() {
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	// 标题栏

	@Override
	public void setTitle(int titleId) {
		setTitleText(getString(titleId));
	}

	public void setTitleText(String title) {
		// Sets both the window title and the txt_top_title view. Layouts without that view only
		// get the window title.
		super.setTitle(title);
		TextView titleText = (TextView) findViewById(R.id.txt_top_title);
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public Button getLeftButton() {
		return (Button) findViewById(R.id.btn_top_left);
	}

	private Button getRightButton() {
		return (Button) findViewById(R.id.btn_top_right);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		// getLeftButton and getRightButton cast findViewById, so these title-bar setters need a
		// layout that contains btn_top_left or btn_top_right.
		getLeftButton().setVisibility(View.VISIBLE);
		getLeftButton().setOnClickListener(listener);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(listener);
	}

	public void setLeftImage(int drawable, View.OnClickListener listener) {
		getLeftButton().setBackgroundResource(drawable);
		setLeftClickListener(listener);
	}

	/* 图片按钮不显示默认的文字（刷新） */
	public void setRightImage(int drawable, View.OnClickListener listener) {
		getRightButton().setBackgroundResource(drawable);
		getRightButton().setText(null);
		setRightClickListener(listener);
	}

	public void setRightText(int text, View.OnClickListener listener) {
		getRightButton().setText(text);
		setRightClickListener(listener);
	}

	public void hideLeftButton() {
		getLeftButton().setVisibility(View.GONE);
	}

	// 提示

	public String getResString(int id) {
		return getString(id);
	}

	public void showToast(int id) {
		showToast(getString(id));
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showNotice(String msg) {
		// Unlike showToast, this dialog stays until the user presses OK.
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.ok, null).show();
	}

	@Override
	public void showMessage(String msg) {
		// These BaseView message variants all show a short toast and differ only in name.
		showToast(msg);
	}

	@Override
	public void showWarning(String msg) {
		showToast(msg);
	}

	@Override
	public void showErrorMessage(String msg) {
		showToast(msg);
	}

	@Override
	public void greetSuccess(String msg) {
		showToast(msg);
	}

	@Override
	public void firstGreetSuccess(String msg) {
		showToast(msg);
	}

	@Override
	public void showLoadFailure() {
		showToast(R.string.load_failure);
	}

	@Override
	public void onRefreshError(String msg) {
		// Both error callbacks close the progress dialog first, so it does not stay on screen
		// behind the toast.
		hideProgress();
		showToast(msg);
	}

	@Override
	public void onSessionExpired() {
		hideProgress();
		showToast(R.string.session_expired);
	}

	// 进度框

	public void showProgress(int msg) {
		showProgress(msg, false);
	}

	public void showProgress(int msg, boolean cancelable) {
		// One dialog per activity is created when first needed and then reused. Calling again
		// while it is showing only updates the message and the cancelable flag, instead of
		// stacking a second dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(msg));
		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void showProgress() {
		showProgress(R.string.loading);
	}

	@Override
	public void hideProgress() {
		// Does nothing when the dialog was never created or is already hidden, so the many
		// callbacks below can call it at any time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showLoading() {
		showProgress();
	}

	@Override
	public void hideLoading() {
		hideProgress();
	}

	@Override
	public void dismissDialog() {
		hideProgress();
	}

	/**
	 * Each of these request-end callbacks only closes the progress dialog; requestDataFail ignores
	 * its message.
	 */
	@Override
	public void showContent() {
		hideProgress();
	}

	@Override
	public void onRequestSuccess() {
		hideProgress();
	}

	@Override
	public void onRequestEmpty() {
		hideProgress();
	}

	@Override
	public void onRequestFinish() {
		hideProgress();
	}

	@Override
	public void onRefreshDone() {
		hideProgress();
	}

	@Override
	public void startRequestData() {
		showProgress();
	}

	@Override
	public void requestDataFinish() {
		hideProgress();
	}

	@Override
	public void requestDataFail(String msg) {
		hideProgress();
	}

	// 网络错误

	@Override
	public void showNetworkError() {
		onNetworkError();
	}

	/* 布局有 network_error 面板时显示它，否则提示 */
	@Override
	public void onNetworkError() {
		hideProgress();
		View panel = findViewById(R.id.network_error);
		if (panel == null) {
			showToast(R.string.net_error);
			return;
		}
		panel.setVisibility(View.VISIBLE);
		// The panel's button opens the system wireless settings.
		panel.findViewById(R.id.btn_network_error).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNetSetting();
			}
		});
	}

	/* 只在设备没有网络时显示网络错误 */
	@Override
	public void showNetError() {
		// Unlike showNetworkError, which always shows the error, this checks connectivity first.
		if (!isNetConnected()) {
			onNetworkError();
		}
	}

	private boolean isNetConnected() {
		// When there is no active network the info is null, which counts as disconnected.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
