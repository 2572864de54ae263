package com.app.radar;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UsersP;
import com.app.ui.BaseView;

/**
 * 附近的人：按与本机位置的距离排序；打招呼
 */
public class RadarPresenter extends BasePresenter {
	private RadarWidget view;
	private DataService dataService;

	public RadarPresenter(RadarWidget view) {
		this.view = view;
		this.dataService = ApiFactory.getDataService();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void start() {
	}

	public void scan(double latitude, double longitude) {
		view.showProgress();
		dataService.getNearbyUsers(latitude, longitude, new ResultCallback<UsersP>() {
			@Override
			public void onResult(UsersP result) {
				if (checkResult(result, true)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						view.showUsers(result.getList());
					} else {
						view.showToast(result.getError_reason());
					}
				}
				view.scanFinished();
			}
		});
	}

	public void greet(String uid) {
		dataService.greet(uid, null, new ResultCallback<GreetP>() {
			@Override
			public void onResult(GreetP result) {
				if (checkResult(result, false)) {
					if (result.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
						view.greetFail(result.getError_reason());
					} else if (result.isFirst()) {
						view.firstGreetSuccess(result.getError_reason());
					} else {
						view.greetSuccess(result.getError_reason());
					}
				}
			}
		});
	}
}
