/*
 * Settings panel for message alerts. It inflates four switches and initialises the sound and
 * vibrate ones from the shared AppHolder settings. Toggles of those two are written back into the
 * same settings object, which is saved when the widget is destroyed. Loading, progress and message
 * calls are forwarded to the host view supplied through setWidgetView.
 */
package com.app.usersettingwidget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.app.activity.presenter.BasePresenter;
import com.app.model.AppHolder;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.expansion.SwitchButton;
import com.module.usersetting.R;

@SuppressWarnings("deprecation")
public class UserSettingMessageWidget extends BaseWidget implements CompoundButton.OnCheckedChangeListener, SettingMessageView {

	public UserSettingMessageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingMessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserSettingMessageWidget(Context context) {
		super(context);
	}
	//接口引用
	private SettingMessagePresenterView widgetView;
	//挂在控件
	private SwitchButton idCardSwitch, pushSwitch , soundSwitch, vibrateSwitch;
	private SettingMessagePresenter presenter;
	@Override
	protected void bindListeners() {
		// One listener instance serves all four switches, and onCheckedChanged tells them apart by
		// view id.
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		idCardSwitch.setOnCheckedChangeListener(this);
		pushSwitch.setOnCheckedChangeListener(this);		
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily on first request and then reused, so every caller shares one presenter.
		if (presenter == null) {
			presenter = new SettingMessagePresenter(this);
		}
		return presenter;
	}

	@Override
	protected void loadData() {
		// Only the sound and vibrate switches are initialised from stored settings.
		soundSwitch.setChecked(AppHolder.getInstance().getSettings().isSound());
		vibrateSwitch.setChecked(AppHolder.getInstance().getSettings().isVibrate());
	}
	@Override
	protected void initViews() {
		this.inflateLayout(R.layout.user_center_setting_messages);
		soundSwitch = (SwitchButton) findViewById(R.id.settingmessage_switchbutton_sounds);
		vibrateSwitch = (SwitchButton) findViewById(R.id.settingmessage_switchbutton_shok);
		
		idCardSwitch = (SwitchButton) findViewById(R.id.settingmessage_switchbutton_idcard);
		pushSwitch = (SwitchButton) findViewById(R.id.settingmessage_switchbutton_push);
	}
	@Override
	public void setWidgetView(BaseView view) {
		 // The cast throws if the host view does not implement SettingMessagePresenterView, and
		 // the forwarding methods below need this to have run first.
		 widgetView = (SettingMessagePresenterView) view;
	}
	@Override
	public void showLoading() {
		widgetView.showLoading();
	}
	@Override
	public void showLoadFailure() {
		widgetView.showLoadFailure();
	}
	@Override
	public void showMessage(String msg) {
		widgetView.showMessage(msg);
	}

	@Override
	public void hideProgress() {
		widgetView.hideProgress();
	}

	@Override
	public void showProgress() {
		widgetView.showProgress();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggles change only the in-memory settings object; nothing is written to storage until
		// onDestroy calls saveSettings.
		if(buttonView.getId() == R.id.settingmessage_switchbutton_shok){
			AppHolder.getInstance().getSettings().setVibrate(isChecked);
		}else if(buttonView.getId() == R.id.settingmessage_switchbutton_sounds){
			AppHolder.getInstance().getSettings().setSound(isChecked);
		}
	}
	@Override
	public void onDestroy() {
		// Settings are saved before the base teardown runs.
		AppHolder.getInstance().saveSettings();
		super.onDestroy();
	}
}
