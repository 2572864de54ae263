/*
 * Account settings widget. It shows the current user's id and mobile number each time the host
 * calls onResume, and leaves phone binding to the host. It changes the password from two text
 * fields, reports finish or failure to the host, and then shows the server's reason, or the
 * net_error text when no result arrives, as a toast.
 */
package com.app.usersettingwidget.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.common.res.R;

/**
 * 帐号管理：帐号与绑定的手机，修改密码
 */
public class UserSettingAccountWidget extends BaseWidget implements UserSettingAccountWidgetView {
	/**
	 * Set through setWidgetView; toBindPhone needs it.
	 */
	private UserSettingAccountWidgetView widgetView;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;

	public UserSettingAccountWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingAccountWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserSettingAccountWidget(Context context) {
		super(context);
	}

	@Override
	public BasePresenter getPresenter() {
		return null;
	}

	@Override
	public void setWidgetView(BaseView view) {
		widgetView = (UserSettingAccountWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_user_account);
		oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
	}

	@Override
	public void onResume() {
		// Reads the current user again on each resume, so a change made elsewhere, such as a new
		// mobile binding, appears when the host resumes the widget; a null user would throw here.
		UserDetailP user = ApiFactory.getDataService().getCurrentUser();
		((TextView) findViewById(R.id.txt_account_uid)).setText(user.getUid());
		((TextView) findViewById(R.id.txt_account_mobile)).setText(user.getMobile());
	}

	@Override
	protected void bindListeners() {
		findViewById(R.id.layout_account_mobile).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toBindPhone();
			}
		});
		findViewById(R.id.btn_change_password).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	private void changePassword() {
		// The host shows the request state before the call is made.
		startRequestData();
		// Both fields are sent as typed.
		ApiFactory.getDataService().changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(),
				new ResultCallback<GeneralResultP>() {
					@Override
					public void onResult(GeneralResultP result) {
						// A null result gets the local net_error text as its reason.
						String reason = result == null ? getResString(R.string.net_error) : result.getError_reason();
						// Success needs a result whose error is ErrorNone; every other case goes
						// to requestDataFail with the reason.
						if (result != null && result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
							requestDataFinish();
						} else {
							requestDataFail(reason);
						}
						// The toast is shown on success and on failure alike.
						showToast(reason);
					}
				});
	}

	@Override
	public void toBindPhone() {
		// Phone binding is done by the host.
		widgetView.toBindPhone();
	}
}
