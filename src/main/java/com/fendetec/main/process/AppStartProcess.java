/*
 * Steps a logged-in user through the screens after login. Each start call picks the next screen
 * from the current user, the uid registered in this run, the answered flag and the controller's
 * recommend state, opens that screen and finishes the one that was showing. An account registered
 * in this run goes to the answer screen, then to avatar upload, then, like any other account, to
 * the PK screen for its sex until recommendation is done, and finally to the main screen. finish
 * marks recommendation done and runs start again.
 */
package com.fendetec.main.process;

import android.app.Activity;

import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.model.StartProcess;
import com.app.model.protocol.UserDetailP;
import com.fendetec.main.activity.MainActivity;
import com.fendetec.main.activity.PKManActivity;
import com.fendetec.main.activity.PKWomanActivity;
import com.fendetec.main.activity.RegAnswerActivity;
import com.fendetec.main.activity.UploadavatarActivity;

/**
 * 登录或注册后的流程：注册问答、上传头像（本次注册的帐号），今日推荐，主页
 */
public class AppStartProcess implements StartProcess {
	public static final int SEX_MAN = 1;
	/* 本次运行中注册的帐号已走过问答 */
	private boolean answered = false;

	/* 打开还欠的第一步，关闭当前一步 */
	@Override
	public void start() {
		AppController controller = AppController.getInstance();
		controller.setStartProcess(this);
		// Read before the next screen is started, so the screen finished at the end is the one
		// that was in front.
		Activity current = controller.getCurrentActivity();
		UserDetailP user = ApiFactory.getDataService().getCurrentUser();
		// Needs a current user; a null registered uid simply makes registered false.
		boolean registered = user.getUid().equals(ApiFactory.getDataService().getRegisteredUid());
		if (registered && !answered) {
			answered = true;
			controller.startActivity(RegAnswerActivity.class);
		} else if (registered) {
			// 上传头像是注册后的最后一步，此后登录的帐号和别的帐号一样
			ApiFactory.getDataService().clearRegisteredUid();
			controller.startActivity(UploadavatarActivity.class);
		} else if (!controller.hasRecommend()) {
			controller.startActivity(user.getSex() == SEX_MAN ? PKManActivity.class : PKWomanActivity.class);
		} else {
			// 流程到主页结束：之后打开的上传头像做完回到打开它的界面
			controller.setStartProcess(null);
			controller.startActivity(MainActivity.class);
		}
		if (current != null) {
			current.finish();
		}
	}

	@Override
	public void finish(int sex) {
		AppController.getInstance().setRecommendDone();
		start();
	}
}
