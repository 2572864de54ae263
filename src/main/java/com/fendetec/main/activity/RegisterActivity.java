/*
 * Hosts the registration widget and routes its outcomes. Success and failure messages appear as
 * notices and hide the progress dialog, and toLogin opens LoginActivity. getStartProcess returns a
 * new AppStartProcess on each call. The title is set in onInitView, and a right title-bar text
 * button switches to login and closes this screen. onAfterCreate calls showNetError straight after
 * the base create steps.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.StartProcess;
import com.app.register.RegisterWidget;
import com.app.register.RegisterWidgetView;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;
import com.fendetec.main.process.AppStartProcess;

/**
 * 注册
 */
public class RegisterActivity extends YFBaseActivity implements RegisterWidgetView {
    RegisterWidget registerWidget;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        setTitle(R.string.reg_title);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        showNetError();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setRightText(R.string.reg_login, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike toLogin, this path also finishes the registration screen, so leaving
                // LoginActivity does not return here.
                goTo(LoginActivity.class, null);
                finish();
            }
        });
    }

    @Override
    protected BaseWidget createWidget() {
        registerWidget = (RegisterWidget) findViewById(R.id.widget_register);
        registerWidget.setWidgetView(this);
        registerWidget.initWidget();
        return registerWidget;
    }

    @Override
    public void registerFail(String msg) {
        showNotice(msg);
        hideProgress();
    }

    @Override
    public StartProcess getStartProcess() {
        return new AppStartProcess();
    }


    @Override
    public void registerSuccess(String msg) {
        showNotice(msg);
        hideProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // On Back key-down, setExitOnFinish(true) is applied before finish(), so the flag is
            // already set when the activity finishes. All other events use the base handler.
            setExitOnFinish(true);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress(R.string.string_user_get_phone_check_num);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void toLogin() {
        goTo(LoginActivity.class, null);
    }
}
