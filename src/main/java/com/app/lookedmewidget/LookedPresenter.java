/*
 * Loads pages of profile visitors through the data service and keeps the latest VisitorsP, its
 * visitor list and its can-view flag for the widget and adapters to read. loadVisitors and
 * loadPage share the same result handling and differ in the empty-list test: the first checks the
 * user's can-view flag, the second the VIP flag. loadFirstPage sends no previous result and
 * loadNextPage passes the last one back. The Handler relays the end-of-data signal to the view.
 */
package com.app.lookedmewidget;

import android.os.Handler;
import android.os.Message;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VisitorsP;
import com.app.model.protocol.bean.VisitorB;
import com.app.ui.BaseView;

import java.util.List;

/**
 * 谁看过我 逻辑
 *
 */
public class LookedPresenter extends BasePresenter {
	private LookedView view;
	/**
	 * Read once in the constructor; the empty-list checks use this snapshot, not any later user
	 * state.
	 */
	private UserDetailP currentUser;
	private DataService dataService;
	private List<VisitorB> visitors;
	private VisitorsP lastResult;
	private boolean canViewVisitors = false;
	/**
	 * Created in the constructor, so the presenter must be built on a thread with a Looper; what 0
	 * is the only message acted on.
	 */
	private Handler handler;
	
	public LookedPresenter(LookedView view) {
		this.view = view;
		this.dataService = ApiFactory.getDataService();
		this.currentUser = this.dataService.getCurrentUser();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					view.showNoMoreData();
				}

			}
		};
	}

	@Override
	public BaseView getView() {
		return null;
	}

	@Override
	public void start() {
	}

	public void loadVisitors() {
		view.showProgress();
		dataService.getVisitors(null,new ResultCallback<VisitorsP>() {
			@Override
			public void onResult(VisitorsP result) {
				view.showNetworkError();
				if (result != null) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						if (result != null) {
							lastResult = result;
							canViewVisitors = lastResult.isCan_view_visitor();
							visitors = lastResult.getList();
							// An empty list shows the no-visitor notice only when the cached user
							// may view visitors; otherwise showVisitors runs, even for an empty
							// list.
							if (currentUser.isCan_view_visitor() && visitors.size() <= 0) {
								view.showNoVisitor();
							} else {
								view.showVisitors();
							}
						}
					} else {
						view.showWarning(result.getError_reason());
					}
				}
			}
		});
	}


	/**
	 * Count and item lookups read the list from the most recent successful result; before any
	 * result they give 0 and null.
	 */
	public int getVisitorCount() {
		return visitors == null ? 0 : visitors.size();
	}

	public VisitorB getVisitor(int position) {
		return visitors == null ? null : visitors.get(position);
	}

	public void concernUser(String uid) {
		view.concernUser(uid);
	}

	public boolean canViewVisitors() {
		return canViewVisitors;
	}

	public void showVipDialog() {
		view.showBuyVipDialog();
	}

	public void loadFirstPage() {
		loadPage(null);
	}

	public void loadNextPage() {
		// When the current page equals the total, page 3 of 3 for example, no request is made and
		// message 0 posts showNoMoreData through the handler; with no earlier result the null is
		// passed on like a first-page load.
		if (lastResult != null && lastResult.getCurrent_page() == lastResult.getTotal_pages()) {
			handler.sendEmptyMessage(0);
		} else {
			loadPage(lastResult);
		}
	}

	public void loadPage(VisitorsP visitorsP) {
		view.showProgress();
		dataService.getVisitors(visitorsP, new ResultCallback<VisitorsP>() {
			@Override
			public void onResult(VisitorsP result) {
				view.showNetworkError();
				if (result != null) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						if (result != null) {
							lastResult = result;
							canViewVisitors = lastResult.isCan_view_visitor();
							visitors = lastResult.getList();
							if (currentUser.isVip()
									&& visitors.size() <= 0) {
								view.showNoVisitor();
							} else {
								view.showVisitors();
							}
						}
					} else {
						view.showWarning(result.getError_reason());
					}
				}
			}
		});
	}


	public VisitorsP getResult() {
		return lastResult;
	}

}
