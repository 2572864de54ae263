/*
 * Asks the server for a user near a coordinate on each shake, showing the first user returned or a
 * failure message. requesting stays true while a request is pending, and ShakeWidget checks it to
 * avoid overlapping requests.
 */
package com.app.shake;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UsersP;
import com.app.ui.BaseView;

/**
 * 摇一摇：向服务器要一位附近或随机的异性
 */
public class ShakePresenter extends BasePresenter {
	private ShakeWidget view;
	/**
	 * Set before the request and cleared when any response arrives, including one that fails
	 * checkResult.
	 */
	private boolean requesting = false;

	public ShakePresenter(ShakeWidget view) {
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void start() {
	}

	public boolean isRequesting() {
		return requesting;
	}

	public void shake(double latitude, double longitude) {
		requesting = true;
		ApiFactory.getDataService().shake(latitude, longitude, new ResultCallback<UsersP>() {
			@Override
			public void onResult(UsersP result) {
				requesting = false;
				if (checkResult(result, false)) {
					// Only the first user is shown; an empty list counts as a failure and passes
					// on the server's reason, which may be null.
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue() && !result.getList().isEmpty()) {
						view.showUser(result.getList().get(0));
					} else {
						view.shakeFail(result.getError_reason());
					}
				}
			}
		});
	}
}
