/*
 * Home screen with five buttons, each opening one screen. createWidget makes this activity the
 * click listener of every button, and onClick maps the clicked view's id to the activity to open.
 * Each time the screen resumes, it also asks the push helper to check pushes.
 */
package com.fendetec.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.fendetec.main.PushHelper;
import com.fendetec.main.R;

/**
 * 主页：搜索、在线、附近、摇一摇、我
 */
public class MainActivity extends YFBaseActivity implements View.OnClickListener {
	private final PushHelper pushHelper = new PushHelper();

	@Override
	protected BaseWidget createWidget() {
		setTitle(R.string.app_name);
		// Every id here needs a matching branch in onClick; an id without one still gets the
		// listener, but a click on it does nothing.
		int[] buttons = { R.id.btn_main_search, R.id.btn_main_online, R.id.btn_main_nearby, R.id.btn_main_shake, R.id.btn_main_me };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		pushHelper.checkPush(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_main_search) {
			goTo(SouyuanActivity.class, null);
		} else if (id == R.id.btn_main_online) {
			goTo(OnlineActivity.class, null);
		} else if (id == R.id.btn_main_nearby) {
			goTo(NearbyActivity.class, null);
		} else if (id == R.id.btn_main_shake) {
			goTo(ShakeActivity.class, null);
		} else if (id == R.id.btn_main_me) {
			goTo(UserCenterActivity.class, null);
		}
	}
}
