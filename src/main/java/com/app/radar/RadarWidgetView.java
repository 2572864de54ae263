package com.app.radar;

import com.app.ui.BaseView;

/**
 * 附近的人的宿主界面
 */
public interface RadarWidgetView extends BaseView {
	void greetFail(String msg);

	void scanFinished();
}
