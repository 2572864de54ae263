package com.app.reganswerwidget;

import com.app.ui.BaseView;

/**
 * 注册问答的宿主界面
 */
public interface RegAnswerWidgetView extends BaseView {
}
