/*
 * Loads another user's profile through the data service, runs actions on it and reports the
 * outcomes to the DetailsView. Loading, refreshing and skipping to the next user share one
 * callback that stores the response as userDetail, copies its liked flag and rebinds the view, so
 * whichever request answers last decides the profile shown. The like, greet, blacklist and report
 * actions take the uid from that stored profile. liked and the greeted set are local flags,
 * updated before the server replies.
 */
package com.app.details;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户详情：加载他人资料，喜欢、打招呼、拉黑、举报、通话请求、下一位
 */
public class DetailsPresenter extends BasePresenter {
	private DetailsView view;
	private DataService dataService;
	private UserDetailP userDetail = null;
	private boolean liked = false;
	/**
	 * Uids greeted while this presenter lives; a uid is added before its request is sent and
	 * removed only when the server rejects the greeting.
	 */
	private final Set<String> greeted = new HashSet<String>();

	public DetailsPresenter(DetailsView view) {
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

	/**
	 * Hides loading on every reply. Only an ErrorNone response replaces userDetail, so a failed
	 * refresh or next-user request keeps the previous profile and shows the server's reason.
	 */
	private final ResultCallback<UserDetailP> detailCallback = new ResultCallback<UserDetailP>() {
		@Override
		public void onResult(UserDetailP result) {
			view.hideLoading();
			if (checkResult(result, false)) {
				if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					userDetail = result;
					liked = result.isLiked();
					view.scrollToTop();
					view.bindUser(result);
				} else {
					view.showErrorMessage(result.getError_reason());
				}
			}
		}
	};

	/* 加载表单中 uid 的资料（服务器记下这次访问） */
	public void loadUserDetail() {
		view.showLoading();
		dataService.loadUserDetail(view.getParamForm().getUid(), detailCallback);
	}

	public void refresh() {
		view.showLoading();
		// Reloads the profile on screen, falling back to the form's uid only when nothing has
		// loaded yet, so after showNextUser it refreshes the newer user, not the one the page
		// opened with.
		dataService.loadUserDetail(userDetail == null ? view.getParamForm().getUid() : userDetail.getUid(), detailCallback);
	}

	public void showNextUser() {
		view.showLoading();
		// Sends the uid on screen, or an empty string before any load; the reply goes through the
		// shared callback and replaces userDetail.
		dataService.nextUser(userDetail == null ? "" : userDetail.getUid(), detailCallback);
	}

	public UserDetailP getUserDetail() {
		return userDetail;
	}

	public boolean isLiked() {
		return liked;
	}

	public boolean isGreeted(String uid) {
		return greeted.contains(uid);
	}

	/* VIP 才能看到联系方式 */
	public boolean canViewContact() {
		// Also false when no current user is known, not only when that user lacks VIP.
		UserDetailP me = dataService.getCurrentUser();
		return me != null && me.isVip();
	}

	/* 操作结果：成功显示提示，失败显示原因 */
	private ResultCallback<GeneralResultP> toast() {
		return new ResultCallback<GeneralResultP>() {
			@Override
			public void onResult(GeneralResultP result) {
				if (checkResult(result, false)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						view.showToast(result.getError_reason());
					} else {
						view.showErrorMessage(result.getError_reason());
					}
				}
			}
		};
	}

	/* 资料加载之前，喜欢、打招呼、拉黑、举报什么也不做 */
	public void like() {
		if (userDetail == null) {
			return;
		}
		// liked becomes true before the server replies and keeps that value whatever the reply;
		// the next profile load resets it from the server's value.
		liked = true;
		dataService.like(userDetail.getUid(), toast());
	}

	public void greet() {
		if (userDetail == null) {
			return;
		}
		final String uid = userDetail.getUid();
		// Added before the reply, so isGreeted is already true while the request is in flight; an
		// error reply removes the uid again.
		greeted.add(uid);
		dataService.greet(uid, null, new ResultCallback<GreetP>() {
			@Override
			public void onResult(GreetP result) {
				if (checkResult(result, false)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						view.showToast(result.getError_reason());
						// Rebinds the stored profile so the view can read the updated isGreeted
						// state.
						view.bindUser(userDetail);
					} else {
						greeted.remove(uid);
						view.showErrorMessage(result.getError_reason());
					}
				}
			}
		});
	}

	public void addToBlacklist() {
		if (userDetail == null) {
			return;
		}
		dataService.addToBlacklist(userDetail.getUid(), toast());
	}

	public void report() {
		if (userDetail == null) {
			return;
		}
		dataService.report(userDetail.getUid(), toast());
	}

	public void requestCall() {
		dataService.requestCall(userDetail.getUid(), toast());
	}

	public void acceptCallRequest(String uid) {
		// Takes the uid from the caller rather than from the loaded profile, so it does not depend
		// on userDetail.
		dataService.acceptCall(uid, toast());
	}

	/* 通话本身不在本项目中：服务器记下开始，界面显示结果 */
	public void startCall(UserDetailP user) {
		dataService.startCall(user.getUid(), toast());
	}
}
