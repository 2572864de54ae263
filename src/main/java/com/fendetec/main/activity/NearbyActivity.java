/*
 * Shows a radar widget of nearby people and registers this activity with the shared ActivityStack
 * when it is created. The widget gets this activity as its view and reports greeting results and
 * scan completion through the callbacks below, which turn them into toasts. The right title-bar
 * button asks the widget to refresh, and the left one finishes the activity.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.model.ActivityStack;
import com.app.radar.RadarWidget;
import com.app.radar.RadarWidgetView;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 附近
 */
public class NearbyActivity extends YFBaseActivity implements RadarWidgetView {
    private RadarWidget radarWidget = null;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitleText("附近的人");
        ActivityStack.getInstance().register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                radarWidget.refresh();
            }

        });
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    @Override
    protected BaseWidget createWidget() {
        radarWidget = (RadarWidget) findViewById(R.id.widget_radar);
        radarWidget.setWidgetView(this);
        radarWidget.initWidget();
        return radarWidget;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void greetFail(String msg) {
        // A null or empty message falls back to the app_great_fail string, so the toast still has
        // text.
        showToast(TextUtils.isEmpty(msg) ? getResString(R.string.app_great_fail) : msg);
    }

    @Override
    public void greetSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void firstGreetSuccess(String msg) {
        // Empty text is replaced by the default success string, and the first-greet suffix is then
        // appended in every case. For example, msg "Hi" becomes "Hi" followed by the
        // app_great_success_first text.
        if (TextUtils.isEmpty(msg)) {
            msg = getResString(R.string.app_great_success_default);
        }
        msg += getResString(R.string.app_great_success_first);
        showToast(msg);
    }

    @Override
    public void scanFinished() {
    }

}
