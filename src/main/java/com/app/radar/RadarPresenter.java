/*
 * Requests users near a given coordinate and passes them to RadarWidget, with greeting inherited
 * from GreetPresenter. scan shows progress, calls the nearby-users service, then shows the list or
 * a toast with the server's reason.
 */
package com.app.radar;

import com.app.activity.presenter.GreetPresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UsersP;

/**
 * 附近的人：按与本机位置的距离排序；打招呼
 */
public class RadarPresenter extends GreetPresenter {
	private RadarWidget view;
	private DataService dataService;

	public RadarPresenter(RadarWidget view) {
		this.view = view;
		this.dataService = ApiFactory.getDataService();
	}

	@Override
	public RadarWidget getView() {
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
				// Unlike the online presenter there is no separate null branch; the result goes
				// straight to checkResult.
				if (checkResult(result, true)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						view.showUsers(result.getList());
					} else {
						view.showToast(result.getError_reason());
					}
				}
				// Called after every response whatever the outcome, so the widget's refresh
				// animation always stops and the host is told the scan ended.
				view.scanFinished();
			}
		});
	}
}
