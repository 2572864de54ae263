/*
 * Adds greet-failure, progress and empty-result callbacks to the search view.
 */
package com.app.souyuan;

import android.view.View;

public interface SouyuanResultView extends SouyuanBaseView{
	public void onGreetFailed(String reason, String uid, View v);
	public void showProgress();
	public void showEmpty();
}
