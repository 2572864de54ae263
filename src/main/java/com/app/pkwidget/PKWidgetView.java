/*
 * Host interface that both PK widgets forward view and redraw calls to.
 */
package com.app.pkwidget;

import com.app.ui.BaseView;

/**
 * View与Activity通信接口
 */
public interface PKWidgetView extends BaseView{
	
	public void refreshView();
	
}
