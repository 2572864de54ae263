/*
 * Hosts the phone-binding widget under a back-arrow title bar and reports its results. A progress
 * dialog wraps each request and failures become notices. Phone validation ends in a success or
 * error toast, and a network error adds its own toast after the base handling. showSuccessMessage
 * shows the widget's text and then closes the screen.
 */
package com.fendetec.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.ui.BaseWidget;
import com.app.userwidget.bindphone.BindPhoneHostView;
import com.app.userwidget.bindphone.UserBindPhoneWidget;
import com.fendetec.main.R;

/**
 * 用户设置 -> 绑定手机号
 */
public class UserBindPhoneActivity extends YFBaseActivity implements BindPhoneHostView {
    private UserBindPhoneWidget userBindPhoneWidget;

    @Override
    protected BaseWidget createWidget() {
        userBindPhoneWidget = (UserBindPhoneWidget) findViewById(R.id.widget_user_bind_phone);
        userBindPhoneWidget.setWidgetView(this);
        userBindPhoneWidget.initWidget();
        setTitle(R.string.string_user_set_title_mobile);
        setLeftImage(R.drawable.back_arrow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return userBindPhoneWidget;
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress(R.string.string_user_get_phone_check_num, true);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void requestDataFail(String msg) {
        super.requestDataFail(msg);
        // The notice is shown after the base requestDataFail has run.
        showNotice(msg);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onPhoneValidated(boolean result) {
        // result selects between the string_user_phone_success and string_user_phone_error toasts.
        if (result) {
            showToast(R.string.string_user_phone_success);
        } else {
            showToast(R.string.string_user_phone_error);
        }
    }

    @Override
    public void onNetworkError() {
        super.onNetworkError();
        showToast(R.string.string_user_net_error);
    }

    @Override
    public void showSuccessMessage(String msg) {
        showToast(msg);
        // finish runs right after the toast is shown, so the success text is still visible as the
        // screen closes.
        finish();
    }

}
