/*
 * Routes navigation requests to screens: a few destinations start a local Activity through the
 * shared AppController, and the rest hand a server path to the controller's openUrl. Every method
 * delegates to the controller given at construction, so the class holds no other state. The
 * constructor is package-private, so only code in this package can build one.
 */
package com.app.controller;

import android.content.Intent;

import com.app.model.form.ConcernForm;
import com.fendetec.main.activity.DetailsActivity;
import com.fendetec.main.activity.LookedActivity;
import com.fendetec.main.activity.MyConcernedActivity;
import com.fendetec.main.activity.NewCreditActivity;
import com.fendetec.main.activity.SettingMessageActivity;
import com.fendetec.main.activity.UserBindPhoneActivity;
import com.fendetec.main.activity.UserCheckIdActivity;

/**
 * 页面跳转：本项目有的页面直接打开，其余打开服务器上的页面
 */
public class LocalStore {
	/**
	 * Intent extra key under which openConcern stores the ConcernForm; a receiving screen has to
	 * use this same key to get the form back.
	 */
	public static final String FORM = "form";
	private final AppController controller;

	LocalStore(AppController controller) {
		this.controller = controller;
	}

	public void openVisitors() {
		controller.startActivity(LookedActivity.class);
	}

	public void openCredit() {
		controller.startActivity(NewCreditActivity.class);
	}

	public void openMobileAuth() {
		controller.startActivity(UserBindPhoneActivity.class);
	}

	public void openIdCardAuth() {
		controller.startActivity(UserCheckIdActivity.class);
	}

	public void openMyLikes() {
		controller.startActivity(MyConcernedActivity.class);
	}

	public void openSettings() {
		controller.startActivity(SettingMessageActivity.class);
	}

	/**
	 * Builds an explicit Intent instead of passing a class, so the form can travel as an extra;
	 * putExtra accepts it because ConcernForm implements Serializable.
	 */
	public void openConcern(ConcernForm form) {
		Intent intent = new Intent(controller.getContext(), DetailsActivity.class);
		intent.putExtra(FORM, form);
		controller.startActivity(intent);
	}

	public void openUrl(String path) {
		controller.openUrl(path);
	}

	/**
	 * From here down, each method passes a fixed server-relative path unchanged to openUrl, which
	 * forwards it to the controller.
	 */
	public void openBuyVip() {
		openUrl("/page/buy_vip");
	}

	public void openUpgradePage() {
		openUrl("/page/upgrade");
	}

	public void openInformation() {
		openUrl("/page/information");
	}

	public void openPhotos() {
		openUrl("/page/photos");
	}

	public void openPower() {
		openUrl("/page/power");
	}

	public void openMonthly() {
		openUrl("/page/monthly");
	}

	public void openMember() {
		openUrl("/page/member");
	}

	public void openNoGuest() {
		openUrl("/page/no_guest");
	}

	public void openLikesMe() {
		openUrl("/page/likes_me");
	}

	public void openHiVoice() {
		openUrl("/page/hi_voice");
	}

	public void openCondition() {
		openUrl("/page/condition");
	}
}
