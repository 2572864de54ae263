package com.app.lookedmewidget;

import com.app.ui.BaseView;

/**
 * 谁看过我的宿主界面
 */
public interface LookedActivityView extends BaseView {
}
