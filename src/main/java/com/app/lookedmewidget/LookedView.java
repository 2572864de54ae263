/*
 * Callbacks LookedPresenter needs from the who-viewed-me widget beyond those of the activity view.
 */
package com.app.lookedmewidget;

/**
 * 谁看过我 业务逻辑
 * 
 */
public interface LookedView extends LookedActivityView {

	void concernUser(String uid);
	
	void showVisitors();

	void showBuyVipDialog();

	void showNoVisitor();

	void showNoMoreData();

}
