/*
 * Sends a greeting to one user and reports the outcome to a GreetView in one of three ways.
 */
package com.app.activity.presenter;

import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.ui.GreetView;

/**
 * 列表中打招呼：结果分为失败、首次打招呼、再次打招呼
 */
public abstract class GreetPresenter extends BasePresenter {

	@Override
	public abstract GreetView getView();

	public void greet(String uid) {
		ApiFactory.getDataService().greet(uid, null, new ResultCallback<GreetP>() {
			@Override
			public void onResult(GreetP result) {
				// Passing false leaves the progress dialog alone. After the null and session
				// checks, any error other than ErrorNone goes to greetFail, and isFirst then picks
				// first or repeat success. The server's error_reason text is the message in all
				// three cases.
				if (checkResult(result, false)) {
					if (result.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
						getView().greetFail(result.getError_reason());
					} else if (result.isFirst()) {
						getView().firstGreetSuccess(result.getError_reason());
					} else {
						getView().greetSuccess(result.getError_reason());
					}
				}
			}
		});
	}
}
