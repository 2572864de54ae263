/*
 * Credit view: shows the loaded user detail, then the total stars with the star count for each
 * item and the profile percentage.
 */
package com.app.usersettingwidget.newcredit;

import com.app.model.protocol.UserDetailP;

/**
 * 信用等级控件
 */
public interface NewCreditView extends NewCreditViewBase {
	void showUserDetail(UserDetailP user);

	void showStarLevel(int totalstar, int integrity, int integrity_stars, int mobile_stars, int idcard_stars, int album_stars);
}
