/*
 * Asks the server for a waiting push message. When there is one, it loads the avatar bitmap,
 * stores the message with the bitmap in ApiFactory under PUSH_DIALOG, and then starts
 * PushDialogActivity.
 */
package com.fendetec.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.activity.base.AvatarLoader;
import com.app.controller.ApiFactory;
import com.app.controller.ResultCallback;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.PushB;
import com.fendetec.main.activity.PushDialogActivity;

/**
 * 推送消息：向服务器取等待的消息，取到头像后放在 ApiFactory 的 "push_dialog" 下并打开弹框
 */
public class PushHelper {
	public static final String PUSH_DIALOG = "push_dialog";
	/**
	 * One loader per helper, built with the default avatar drawable.
	 */
	private final AvatarLoader loader = new AvatarLoader(R.drawable.avatar_default);

	public void checkPush(final Activity activity) {
		ApiFactory.getDataService().getPush(new ResultCallback<PushP>() {
			@Override
			public void onResult(PushP result) {
				// No result or no push: nothing is shown.
				if (result == null || result.getPush() == null) {
					return;
				}
				final PushB push = result.getPush();
				loader.loadBitmap(push.getAvatar(), new ResultCallback<Bitmap>() {
					@Override
					public void onResult(Bitmap bitmap) {
						push.setBitmap(bitmap);
						// Stored before the Activity is started, so the data is there when the
						// Activity opens.
						ApiFactory.getInstance().putData(PUSH_DIALOG, push);
						activity.startActivity(new Intent(activity, PushDialogActivity.class));
					}
				});
			}
		});
	}
}
