/*
 * Callbacks a search view takes from its presenter: errors, messages, reasons, tips, user ids,
 * opening filters, data loaded.
 */
package com.app.souyuan;

import com.app.ui.BaseView;

public interface SouyuanBaseView extends BaseView {
	public void onError(String msg);

	public void showMessage(String msg);

	public void showReason(String reason);

	public void showTip(String msg);

	public void onUidResult(String uid);

	public void openCondition();

	public void showFailure(String fail);
	
	public void getDataSuccess();

}
