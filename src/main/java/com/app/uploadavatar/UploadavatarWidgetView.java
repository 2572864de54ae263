/*
 * Host of the avatar upload: supplies the three image sources, each passing a file path to the
 * given callback, and receives the upload message.
 */
package com.app.uploadavatar;

import com.app.controller.ResultCallback;
import com.app.ui.BaseView;

/**
 * 上传头像的宿主界面：拍照或选图，结果为裁剪后的文件路径
 */
public interface UploadavatarWidgetView extends BaseView {
	void takePhoto(ResultCallback<String> callback);

	void takePhotoWithFlag(ResultCallback<String> callback);

	void selectPhoto(ResultCallback<String> callback);

	void onUploadMessage(String msg);
}
