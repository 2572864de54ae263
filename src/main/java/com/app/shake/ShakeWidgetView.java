/*
 * Host callbacks for shake outcomes: failure, success and tip messages.
 */
package com.app.shake;

import com.app.ui.BaseView;

/**
 * 摇一摇的宿主界面
 */
public interface ShakeWidgetView extends BaseView {
	void shakeFail(String msg);

	void shakeSuccess(String msg);

	void shakeTip(String msg);
}
