/*
 * Loads online users page by page for OnlineWidget and inherits greeting from GreetPresenter.
 * refresh asks for page 1 and loadMore for the page after the last one that loaded; load hands
 * each page to the widget, appending whenever the page number is above 1.
 */
package com.app.onlinewidget;

import com.app.activity.presenter.GreetPresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.SearchP;

/**
 * 在线的异性，分页；打招呼
 */
public class OnlinePresenter extends GreetPresenter {
	private OnlineWidget view;
	private DataService dataService;
	/**
	 * Last page that loaded successfully; 0 until then, so a loadMore before any success asks for
	 * page 1.
	 */
	private int page = 0;

	public OnlinePresenter(OnlineWidget view) {
		this.view = view;
		this.dataService = ApiFactory.getDataService();
	}

	@Override
	public OnlineWidget getView() {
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
				// Runs on every response, including null, so the pull-to-refresh animation always
				// stops.
				view.onRefreshDone();
				if (result == null) {
					view.showNetError();
				} else if (checkResult(result, false)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// The page only advances on success, so a failed loadMore asks for the
						// same page next time.
						page = requested;
						view.showUsers(result.getList(), requested > 1);
						view.getDataSuccess();
					} else {
						// A null reason is passed on as an empty string.
						view.getDataFail(result.getError_reason() == null ? "" : result.getError_reason());
					}
				}
			}
		});
	}
}
