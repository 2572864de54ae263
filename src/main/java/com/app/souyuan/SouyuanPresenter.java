/*
 * Drives the search screen: holds the filter values and page, requests a page of results, and
 * keeps the last successful response for the view to read through getSearchResult. refresh
 * restarts at page 1; loadMore asks for the page after the stored result's current page, and an
 * empty page during loadMore is reported as empty without replacing the stored result. It also
 * greets and follows users, marking each locally before the server answers, and opens advert
 * links.
 */
package com.app.souyuan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.SearchP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;

import java.util.HashSet;
import java.util.Set;

/**
 * 搜索：按条件分页查找异性，打招呼，关注
 */
public class SouyuanPresenter extends BasePresenter {
	private SouyuanResultView view;
	private DataService dataService;
	/**
	 * Last response that was accepted; null before the first one, which getOnlineNum and loadMore
	 * treat as zero online and page 1.
	 */
	private SearchP searchResult = null;
	/**
	 * Filters start empty (and income 0) and are sent as they are; the setters only change what
	 * the next request sends.
	 */
	private String province = "";
	private String age = "";
	private String height = "";
	private int income = 0;
	private int page = 1;
	/**
	 * Tells requestData whether an empty page means the end of more results or an empty search.
	 */
	private boolean loadingMore = false;
	/**
	 * Uids greeted in this presenter's lifetime, added when the greet is sent whatever the reply.
	 */
	private final Set<String> greeted = new HashSet<String>();

	public SouyuanPresenter(SouyuanResultView view) {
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

	/* 请求当前页 */
	public void requestData() {
		view.showProgress();
		dataService.search(page, province, age, height, income, new ResultCallback<SearchP>() {
			@Override
			public void onResult(SearchP result) {
				view.onRequestFinish();
				if (result == null) {
					// A null result shows the network error and also ends the load-more state in
					// the view.
					view.showNetError();
					view.onRequestEmpty();
				} else if (checkResult(result, false)) {
					if (result.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
						view.onError(result.getError_reason());
					} else if (result.getList().isEmpty() && loadingMore) {
						view.onRequestEmpty();
					} else {
						// On refresh even an empty page replaces the stored result, and then the
						// view shows its empty state.
						searchResult = result;
						view.getDataSuccess();
						if (result.getList().isEmpty()) {
							view.showEmpty();
						}
					}
				}
			}
		});
	}

	public SearchP getSearchResult() {
		return searchResult;
	}

	public void refresh() {
		loadingMore = false;
		page = 1;
		requestData();
	}

	public void loadMore() {
		loadingMore = true;
		// Example: if the stored result is on page 3, page 4 is requested.
		page = searchResult == null ? 1 : searchResult.getCurrent_page() + 1;
		requestData();
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	public boolean isMale() {
		UserDetailP user = dataService.getCurrentUser();
		// Sex 1 counts as male, matching the value RegisterWidget sends for the man button; no
		// current user means false.
		return user != null && user.getSex() == 1;
	}

	public int getOnlineNum() {
		return searchResult == null ? 0 : searchResult.getOnline_num();
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public boolean isGreeted(String uid) {
		return greeted.contains(uid);
	}

	public void greet(final String uid, final View v) {
		// Added before the reply, so isGreeted is true even if the greet then fails; onGreetFailed
		// gets the uid and view so the caller can undo its display.
		greeted.add(uid);
		dataService.greet(uid, null, new ResultCallback<GreetP>() {
			@Override
			public void onResult(GreetP result) {
				if (checkResult(result, false)) {
					if (result.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
						view.onGreetFailed(result.getError_reason(), uid, v);
					} else if (result.isFirst()) {
						view.firstGreetSuccess(result.getError_reason());
					} else {
						view.greetSuccess(result.getError_reason());
					}
				}
			}
		});
	}

	public void follow(String uid, UserSimpleB user) {
		// Marked followed before the request; on a server error only a failure message is shown
		// and the flag stays true.
		user.setFollowed(true);
		dataService.follow(uid, new ResultCallback<GeneralResultP>() {
			@Override
			public void onResult(GeneralResultP result) {
				if (checkResult(result, false) && result.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
					view.showFailure(result.getError_reason());
				}
			}
		});
	}

	public void showUserDetail(String uid) {
		view.onUidResult(uid);
	}

	/* 广告行打开它的链接 */
	public void onAdClick(UserSimpleB ad) {
		// Opens the advert row's link with ACTION_VIEW.
		getAppController().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
	}
}
