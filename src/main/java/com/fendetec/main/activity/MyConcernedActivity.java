/*
 * Hosts a message list widget in show-only mode. createWidget finds the widget in the layout,
 * switches it to show-only, binds this activity as its view and starts loading, and the widget
 * reports back through noMoreData and loadFinished. The right title-bar button reloads the list,
 * and the left button and the Back key close the screen. No presenter is created here, so loading
 * is driven through the widget.
 */
package com.fendetec.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.activity.presenter.BasePresenter;
import com.app.message.MessageWidget;
import com.app.message.view.MessageWidgetView;
import com.app.ui.BaseWidget;
import com.fendetec.main.R;

/**
 * 我的关注
 */
public class MyConcernedActivity extends YFBaseActivity implements MessageWidgetView {

    private MessageWidget messageWidget = null;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.my_concerned_title);
    }

    @Override
    protected BaseWidget createWidget() {
        // The cast expects the layout to hold a MessageWidget with this id. The right-button
        // listener reads this field, so the field must be set before that button is clicked.
        messageWidget = (MessageWidget) findViewById(R.id.widget_message);
        messageWidget.setShowOnlyMode(true);
        messageWidget.bindView(this);
        messageWidget.loadData();
        return messageWidget;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void noMoreData() {
        // The widget calls this when no further page exists, and the user gets the message_last
        // string as a toast.
        showToast(R.string.message_last);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setRightClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        messageWidget.refresh();
                    }
                });
        setLeftClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void loadFinished() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-down phase of Back finishes the screen. Every other key, and the Back
        // key-up, goes to the base onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
