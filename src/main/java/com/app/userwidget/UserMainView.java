/*
 * Calls the presenter makes on the user home screen, beyond the shared presenter-view ones.
 */
package com.app.userwidget;

import com.app.model.protocol.UserDetailP;

public interface UserMainView extends UserMainPresenterView {
	
	void showUserDetail(UserDetailP userDetail);
	
	void onAvatarUploadFail(String msg);
	
	void onAvatarUploadWait(String msg);
	
	void showBuyVipDialog();
	
	void onLookMeClick();
	
}
