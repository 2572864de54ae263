/*
 * Pages through followed users for a MessageWidget. refresh asks for page 1 and loadMore asks for
 * the page after the last one shown.
 */
package com.app.message;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.SearchP;
import com.app.ui.BaseView;

/**
 * 我关注的人，分页
 */
public class MessagePresenter extends BasePresenter {
	private MessageWidget view;
	/**
	 * Last page that came back successfully. It is zero until the first success, so loadMore
	 * called before any refresh also asks for page 1.
	 */
	private int page = 0;

	public MessagePresenter(MessageWidget view) {
		this.view = view;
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
		ApiFactory.getDataService().getFollows(requested, new ResultCallback<SearchP>() {
			@Override
			public void onResult(SearchP result) {
				if (checkResult(result, false)) {
					if (result.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
						view.showToast(result.getError_reason());
					} else if (result.getList().isEmpty() && requested > 1) {
						view.noMoreData();
					} else {
						page = requested;
						view.showUsers(result.getList(), requested > 1);
					}
				}
				// Runs after every reply, failed ones included, so the widget's refresh indicator
				// is reset each time.
				view.loadFinished();
			}
		});
	}

	public void greet(String uid) {
		ApiFactory.getDataService().greet(uid, null, new ResultCallback<GreetP>() {
			@Override
			public void onResult(GreetP result) {
				if (checkResult(result, false)) {
					view.showToast(result.getError_reason());
				}
			}
		});
	}
}
