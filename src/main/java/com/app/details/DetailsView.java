/*
 * Adds profile binding and invite-state display to the details host contract.
 */
package com.app.details;

import com.app.model.protocol.UserDetailP;

/**
 * 用户详情控件
 */
public interface DetailsView extends DetailsController {
	void bindUser(UserDetailP user);

	void setInviteState(String inviteState);
}
