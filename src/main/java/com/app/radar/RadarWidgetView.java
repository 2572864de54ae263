/*
 * Host callbacks for the nearby list: greeting results from GreetView plus notice when a scan
 * ends.
 */
package com.app.radar;

import com.app.ui.GreetView;

/**
 * 附近的人的宿主界面
 */
public interface RadarWidgetView extends GreetView {
	void scanFinished();
}
