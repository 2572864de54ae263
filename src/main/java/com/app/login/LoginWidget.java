/*
 * Login screen widget that reads the account and password fields, checks them and passes a LoginB
 * to LoginPresenter, and that shows a popup list of saved accounts under the username field. The
 * widget is its own LoginView, so the presenter and UserListAdapter call back into it, and most
 * display calls are forwarded to the LoginActivityView set through setWidgetView, which must
 * happen before any of them. getPresenter creates the presenter lazily, and loadData, onClick and
 * deleteUser use it without a check, so getPresenter must run first. popupShowing drives the
 * drop-down toggle and the back key.
 */
package com.app.login;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.model.StartProcess;
import com.app.model.bean.LoginB;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.DisplayUtil;
import com.common.res.R;

import java.util.List;

/**
 * 登录主页面
 * 
 */
public class LoginWidget extends BaseWidget implements View.OnClickListener,
		LoginView {

	private LoginPresenter presenter = null;
	private PopupWindow userPopup = null;
	private LinearLayout userListLayout;
	private EditText usernameEdit;
	/**
	 * Set in showUserPopup and cleared only in dismissUserPopup.
	 */
	private boolean popupShowing;
	private EditText passwordEdit = null;
	private CheckBox autoLoginBox = null;
	private CheckBox rememberPasswordBox = null;
	private ListView userListView = null;
	private UserListAdapter userListAdapter = null;
	private LoginActivityView activityView = null;

	public LoginWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.login_widget);
		// The popup content is inflated once with no parent and reused by every PopupWindow that
		// showUserPopup creates.
		userListLayout = (LinearLayout) LayoutInflater.from(this.getContext())
				.inflate(R.layout.login_popup_account, null);
		usernameEdit = (EditText) findViewById(R.id.edtTxt_username);
		passwordEdit = (EditText) findViewById(R.id.edtTxt_password);
		autoLoginBox = (CheckBox) findViewById(R.id.chb_autoLogin);
		rememberPasswordBox = (CheckBox) findViewById(R.id.chb_rememberPassword);

	}

	@Override
	public void setWidgetView(BaseView view) {
		activityView = (LoginActivityView) view;
	}

	@Override
	protected void loadData() {
		presenter.loadAccount();
	}

	@Override
	protected void bindListeners() {//绑定事件
		usernameEdit.setOnClickListener(this);
		View v = findViewById(R.id.imgBtn_login_username_drop);//下拉框
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = findViewById(R.id.btn_login);//登录按钮
		if (v != null) {
			v.setOnClickListener(this);
		}
		v = findViewById(R.id.btn_register);
		if (v != null) {//注册
			v.setOnClickListener(this);
		}
		v = findViewById(R.id.txt_login_forgotpassword);//忘记密码
		if (v != null) {
			TextView txtPwd = (TextView) v;//将v类型转换为TextView类型
			String findPasswordText = getContext()
					.getString(R.string.login_find_pwd);
	        // The string resource is parsed as HTML, so markup in it is rendered in the link text.
	        txtPwd.setText(Html.fromHtml(findPasswordText));
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The drop-down button toggles: with the popup hidden it asks the presenter for saved
		// users, which come back through showUserList; otherwise it closes the popup.
		if (id == R.id.imgBtn_login_username_drop) {// 是否弹出窗口
			if (!popupShowing) {
				presenter.loadUserList();
			} else {
				dismissUserPopup();
			}
		} else if (id == R.id.btn_login) {//登录
			LoginB login = new LoginB();
			login.userName = usernameEdit.getText().toString();
			login.password = passwordEdit.getText().toString();
			login.savePassword = rememberPasswordBox.isChecked();
			login.autoLogin = autoLoginBox.isChecked();
			// The username is checked before the password, so with both empty only the username
			// error appears and nothing is sent.
			if (TextUtils.isEmpty(login.userName)) {
				showError(getContext()
						.getString(R.string.login_err_uid));
				return;
			} else if (TextUtils.isEmpty(login.password)) {
				showError(getContext()
						.getString(R.string.login_err_pwd));
				return;
			}

			presenter.login(login);
		} else if (id == R.id.btn_register) {//注册
			activityView.openRegister();
		} else if (id == R.id.txt_login_forgotpassword) {//忘记密码
			activityView.openForgotPassword();
		} else if (id == R.id.edtTxt_username) {
			dismissUserPopup();
		}
	}

	@Override
	public void showUserList(List<UserDetailP> users) {
		if (users != null && users.size() != 0) {
			// The adapter and list view are set up on the first non-empty list; later calls swap
			// the data into the same adapter.
			if (userListAdapter == null) {
				userListAdapter = new UserListAdapter(users, getContext(), this);
				userListView = (ListView) userListLayout
						.findViewById(R.id.listview_userlogin_users);//用户帐号列表布局
				userListView.setAdapter(userListAdapter);
			} else {
				userListAdapter.setUsers(users);
			}
			// More than four accounts fix the list height at 200dp converted to pixels; for
			// example five saved accounts give a fixed-height scrolling list, while four or fewer
			// keep the height from the layout.
			if (users.size() > 4) {
				ViewGroup.LayoutParams param = userListView.getLayoutParams();
				int height = (int) DisplayUtil.dip2px(getContext(), 200.0F);
				param.height = height;
				userListView.setLayoutParams(param);
			}
			showUserPopup();
		} else {
			activityView.showError(getContext().getString(
					R.string.login_no_more_uid));
		}

	}

	private void showUserPopup() {
		int[] location = new int[2]; // 得到用户名输入框左上角的坐标
		int height = usernameEdit.getHeight();
		int width = usernameEdit.getWidth();

		usernameEdit.getLocationOnScreen(location);
		// Shifting y by the field's height puts the popup's top at the field's bottom; a field at
		// screen y 300 with height 48 places the popup at y 348, aligned to its left edge and as
		// wide as the field.
		location[1] += height;

		// A new PopupWindow is made on each show, and userPopup holds the latest one for
		// dismissal.
		userPopup = new PopupWindow(userListLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT);

		userPopup.setAnimationStyle(R.style.account_pop);

		userPopup.showAtLocation(usernameEdit, Gravity.NO_GRAVITY, location[0],
				location[1]);

		popupShowing = true;
	}

	private void dismissUserPopup() {
		if (userPopup != null) {
			userPopup.dismiss();
			popupShowing = false;
		}
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new LoginPresenter(this);
		}
		return presenter;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup and consumes the key; with no popup it returns false without
		// calling super, reporting the key as not handled. Other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (popupShowing) {
				dismissUserPopup();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setAccount(UserDetailP user) {
		// Chosen accounts arrive here from the popup list, so it is closed before the fields are
		// filled; a null user only closes it.
		dismissUserPopup();
		if (user != null) {
			usernameEdit.setText(user.getUid());
			passwordEdit.setText(user.getPassword());
		}
	}

	@Override
	public void deleteUser(UserDetailP user) {
		presenter.deleteUser(user);
	}

	@Override
	public void showLoading() {
		activityView.showLoading();
	}

	@Override
	public void hideLoading() {
		activityView.hideLoading();
	}

	@Override
	public void showProgress() {
		activityView.showProgress();
	}

	@Override
	public void showNetworkError() {
		activityView.showNetworkError();
	}

	@Override
	public void showWarning(String msg) {
		activityView.showWarning(msg);
	}

	@Override
	public void showMessage(String msg) {
		activityView.showMessage(msg);
	}

	@Override
	public void showError(String msg) {
		activityView.showError(msg);

	}

	@Override
	public void openRegister() {
		activityView.openRegister();
	}

	@Override
	public void openForgotPassword() {
		activityView.openForgotPassword();

	}

	@Override
	public StartProcess getStartProcess() {
		return activityView.getStartProcess();
	}

}
