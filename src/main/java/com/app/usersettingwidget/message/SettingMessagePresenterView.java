package com.app.usersettingwidget.message;

import com.app.ui.BaseView;

/**
 * 消息设置的宿主界面
 */
public interface SettingMessagePresenterView extends BaseView {
}
