/*
 * Hosts the online-users widget and turns its callbacks into screen feedback. Data results hide
 * the progress dialog and greet results become toasts. Picking a user opens the details screen
 * with a ConcernForm that carries that uid. When the widget reports a network error, a hidden
 * error panel is shown, and its button opens the network settings. The title is set inside
 * createWidget, and the left title-bar button only finishes the activity.
 */
package com.fendetec.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.activity.YFBaseActivity;
import com.app.model.form.ConcernForm;
import com.app.onlinewidget.OnlineWidget;
import com.app.onlinewidget.OnlineWidgetView;
import com.app.ui.BaseWidget;
import com.app.util.EventUtil;
import com.fendetec.main.R;

public class OnlineActivity extends YFBaseActivity implements OnlineWidgetView {
    OnlineWidget onlineWidget;

    @Override
    public void getDataFail(String msg) {// 获取数据失败
        hideProgress();
        // An empty message falls back to the generic app_data_fail string. Any other text from the
        // widget is shown as it is.
        if (msg.length() == 0) {
            showToast(R.string.app_data_fail);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void getDataSuccess() {// 获取数据成功
        hideProgress();
    }

    @Override
    public void greetSuccess(String msg) {// 操作成功
        msg = TextUtils.isEmpty(msg) ? getResString(R.string.app_great_success_default) : msg;// 操作完成
        showToast(msg);
    }

    @Override
    public void greetFail(String msg) {// 操作失败
        msg = TextUtils.isEmpty(msg) ? getResString(R.string.app_great_fail) : msg; // 操作失败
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
    public void toUserDetails(String uid) {
        // A "visite" analytics event is logged with the uid before navigation. The uid then
        // reaches DetailsActivity inside a ConcernForm.
        EventUtil.onEvent("visite", uid);
        ConcernForm form = new ConcernForm();
        form.setUid(uid);
        goTo(DetailsActivity.class, form);
    }

    @Override
    public void showNetError() {// 网络错误
        hideProgress();
        // The error panel is looked up in this activity's layout and its button label is replaced.
        // In the click listener, v is the clicked button and not the panel, so only the button is
        // hidden after the network settings open.
        View v = findViewById(R.id.network_error);
        v.setVisibility(View.VISIBLE);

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
    protected BaseWidget createWidget() {
        setTitleText(getString(R.string.tab_online));
        onlineWidget = (OnlineWidget) findViewById(R.id.widget_online);
        onlineWidget.setWidgetView(this);
        onlineWidget.initWidget();
        return onlineWidget;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
