/*
 * Hosts the shake widget and shows each message it reports, whether failure, success or tip, as a
 * plain toast. createWidget also sets the title and a back-arrow left button that finishes the
 * activity.
 */
package com.fendetec.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.shake.ShakeWidget;
import com.app.shake.ShakeWidgetView;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 摇一摇
 */
public class ShakeActivity extends YFBaseActivity implements ShakeWidgetView {
    private ShakeWidget shakeWidget = null;

    @Override
    protected BaseWidget createWidget() {
        setTitleText(getResString(R.string.shake_title));
        shakeWidget = (ShakeWidget) findViewById(R.id.widget_shake);
        // The widget is given this activity as its view before initWidget runs, the same order the
        // other screens here use.
        shakeWidget.setWidgetView(this);
        shakeWidget.initWidget();
        setLeftImage(R.drawable.back_arrow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return shakeWidget;
    }

    @Override
    public void shakeFail(String msg) {
        showToast(msg);
    }

    @Override
    public void shakeSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void shakeTip(String msg) {
        showToast(msg);
    }
}
