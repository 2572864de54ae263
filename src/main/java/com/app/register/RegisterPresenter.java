/*
 * Sends the registration form to the server. On success it tells the widget, stores the host's
 * start process on the app controller and starts it; on a server error it passes the reason to the
 * widget.
 */
package com.app.register;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.StartProcess;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

/**
 * 注册：服务器检查资料，成功后保存为当前帐号并开始启动流程
 */
public class RegisterPresenter extends BasePresenter {
	private RegisterWidget view;

	public RegisterPresenter(RegisterWidget view) {
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void start() {
	}

	public void register(int sex, String age, String nickname, String password) {
		view.startRequestData();
		ApiFactory.getDataService().register(sex, age, nickname, password, new ResultCallback<UserDetailP>() {
			@Override
			public void onResult(UserDetailP result) {
				view.requestDataFinish();
				// Only a result accepted by checkResult is handled; otherwise the widget gets no
				// success or failure call.
				if (checkResult(result, false)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// The success message shown is the server's error_reason text.
						view.registerSuccess(result.getError_reason());
						StartProcess process = view.getStartProcess();
						// Stored before starting so later steps, such as RegAnswerPresenter.goOn,
						// can find and resume the same process.
						getAppController().setStartProcess(process);
						process.start();
					} else {
						view.registerFail(result.getError_reason());
					}
				}
			}
		});
	}
}
