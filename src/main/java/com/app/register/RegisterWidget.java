/*
 * Registration form widget with a sex choice, age, nickname and password fields, a submit button
 * and a link to login. Submit passes the field values to RegisterPresenter; success, failure, the
 * start process to run and the switch to login are all delegated to the host set by setWidgetView.
 */
package com.app.register;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.app.activity.presenter.BasePresenter;
import com.app.model.StartProcess;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.common.res.R;

/**
 * 注册表单：性别、年龄、昵称、密码
 */
public class RegisterWidget extends BaseWidget implements RegisterWidgetView {
	private RegisterWidgetView widgetView;
	private RegisterPresenter presenter;
	private RadioButton manButton;
	private EditText nicknameEdit;
	private EditText ageEdit;
	private EditText passwordEdit;

	public RegisterWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RegisterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterWidget(Context context) {
		super(context);
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily; the submit handler uses the presenter field directly, so this must have
		// been called first.
		if (presenter == null) {
			presenter = new RegisterPresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		// Throws ClassCastException if the host does not implement RegisterWidgetView.
		widgetView = (RegisterWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_register);
		manButton = (RadioButton) findViewById(R.id.rb_register_man);
		nicknameEdit = (EditText) findViewById(R.id.edt_register_nickname);
		ageEdit = (EditText) findViewById(R.id.edt_register_age);
		passwordEdit = (EditText) findViewById(R.id.edt_register_password);
	}

	@Override
	protected void bindListeners() {
		findViewById(R.id.btn_register_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sex is 1 when the man button is checked and 0 otherwise, the same value
				// SouyuanPresenter.isMale tests for; age is sent as the raw typed text.
				presenter.register(manButton.isChecked() ? 1 : 0, ageEdit.getText().toString(),
						nicknameEdit.getText().toString(), passwordEdit.getText().toString());
			}
		});
		findViewById(R.id.txt_register_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toLogin();
			}
		});
	}

	@Override
	public void registerFail(String msg) {
		widgetView.registerFail(msg);
	}

	@Override
	public void registerSuccess(String msg) {
		widgetView.registerSuccess(msg);
	}

	@Override
	public StartProcess getStartProcess() {
		// RegisterPresenter calls this on success and starts the process returned, so the host
		// must return a non-null one.
		return widgetView.getStartProcess();
	}

	@Override
	public void toLogin() {
		widgetView.toLogin();
	}
}
