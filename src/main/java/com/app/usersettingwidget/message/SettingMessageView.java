package com.app.usersettingwidget.message;

/**
 * 消息设置控件
 */
public interface SettingMessageView extends SettingMessagePresenterView {
}
