package com.app.onlinewidget;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.SearchP;
import com.app.ui.BaseView;

/**
 * 在线的异性，分页；打招呼
 */
public class OnlinePresenter extends BasePresenter {
	private OnlineWidget view;
	private DataService dataService;
	private int page = 0;

	public OnlinePresenter(OnlineWidget view) {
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

	public void refresh() {
		load(1);
	}

	public void loadMore() {
		load(page + 1);
	}

	private void load(final int requested) {
		view.showProgress();
		dataService.getOnlineUsers(requested, new ResultCallback<SearchP>() {
			@Override
			public void onResult(SearchP result) {
				view.onRefreshDone();
				if (result == null) {
					view.showNetError();
				} else if (checkResult(result, false)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						page = requested;
						view.showUsers(result.getList(), requested > 1);
						view.getDataSuccess();
					} else {
						view.getDataFail(result.getError_reason() == null ? "" : result.getError_reason());
					}
				}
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
