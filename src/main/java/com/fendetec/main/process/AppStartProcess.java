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
	/* 本次运行中注册的帐号已走过的步骤 */
	private boolean answered = false;
	private boolean avatarDone = false;

	/* 打开还欠的第一步，关闭当前一步 */
	@Override
	public void start() {
		AppController controller = AppController.getInstance();
		controller.setStartProcess(this);
		Activity current = controller.getCurrentActivity();
		UserDetailP user = ApiFactory.getDataService().getCurrentUser();
		boolean registered = user.getUid().equals(ApiFactory.getDataService().getRegisteredUid());
		if (registered && !answered) {
			answered = true;
			controller.startActivity(RegAnswerActivity.class);
		} else if (registered && !avatarDone) {
			avatarDone = true;
			controller.startActivity(UploadavatarActivity.class);
		} else if (!controller.hasRecommend()) {
			controller.startActivity(user.getSex() == SEX_MAN ? PKManActivity.class : PKWomanActivity.class);
		} else {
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
