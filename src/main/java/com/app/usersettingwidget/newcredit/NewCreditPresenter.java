/*
 * Presenter for the credit level. loadCredit fetches the user detail and passes it to the view,
 * and parseCredit turns a user into stars. The profile star needs all six profile fields filled,
 * an album and mobile verification give one star each and identity verification two, for at most
 * five.
 */
package com.app.usersettingwidget.newcredit;

import android.text.TextUtils;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;

/**
 * 信用等级：资料完整 1 星、相册 1 星、手机认证 1 星、身份认证 2 星
 */
public class NewCreditPresenter extends BasePresenter {
	private NewCreditView view;

	public NewCreditPresenter(NewCreditView view) {
		this.view = view;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void start() {
	}

	public void loadCredit() {
		view.showProgress();
		ApiFactory.getDataService().loadUserDetail("", new ResultCallback<UserDetailP>() {
			@Override
			public void onResult(UserDetailP result) {
				// Runs only when checkResult passes; then ErrorNone shows the detail and any other
				// code shows the load failure.
				if (checkResult(result, true)) {
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						view.showUserDetail(result);
					} else {
						view.showLoadFailure();
					}
				}
			}
		});
	}

	public void parseCredit(UserDetailP user) {
		String[] profile = { user.getNickname(), user.getMonologue(), user.getEducation(), user.getIncome(),
				user.getOccupation(), user.getMarriage() };
		int filled = 0;
		for (String field : profile) {
			if (!TextUtils.isEmpty(field)) {
				filled++;
			}
		}
		// Integer percent, rounded down: 4 of 6 fields filled gives 400 / 6 = 66.
		int integrity = filled * 100 / profile.length;
		// All six fields are needed for the star; 5 of 6 gives 83 percent and no star.
		int integrityStars = filled == profile.length ? 1 : 0;
		int mobileStars = user.getMobile_auth_status() ? 1 : 0;
		int idcardStars = user.isIdcard_auth_status() ? 2 : 0;
		int albumStars = user.getAlbums() != null && !user.getAlbums().isEmpty() ? 1 : 0;
		// Example: full profile, mobile and identity verified, no album gives 1 + 1 + 2 + 0 = 4.
		int total = integrityStars + mobileStars + idcardStars + albumStars;
		view.showStarLevel(total, integrity, integrityStars, mobileStars, idcardStars, albumStars);
	}
}
