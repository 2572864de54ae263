/*
 * Base for presenters, which supply their view and a start step. checkResult gives them one place
 * to turn a missing response or an expired session into view callbacks.
 */
package com.app.activity.presenter;

import com.app.controller.AppController;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.BaseView;

/**
 * 业务逻辑基类
 */
public abstract class BasePresenter {

	public abstract BaseView getView();

	public abstract void start();

	public AppController getAppController() {
		return AppController.getInstance();
	}

	/**
	 * 检查返回数据：null 为无网络，会话过期告知界面；两者都返回 false
	 */
	protected boolean checkResult(BaseProtocol result, boolean hideProgress) {
		BaseView view = getView();
		if (hideProgress && view != null) {
			view.hideProgress();
		}
		// Null means the request failed. Any error other than session expiry still returns true,
		// so callers must check the error code themselves.
		if (result == null) {
			if (view != null) {
				view.onNetworkError();
			}
			return false;
		}
		if (result.getError() == BaseProtocol.Error.ErrorSessionExpired.getValue()) {
			if (view != null) {
				view.onSessionExpired();
			}
			return false;
		}
		return true;
	}
}
