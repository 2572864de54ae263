/*
 * Hosts the avatar upload widget on top of CameraActivity and supplies its photo sources.
 * takePhoto opens the camera, selectPhoto opens the gallery, and takePhotoWithFlag opens the front
 * camera. Each of them passes the widget's callback and CropActivity through to the base class.
 * The left title button, the right skip text and the Back key all call the widget's skip.
 */
package com.fendetec.main.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.CameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.ResultCallback;
import com.app.model.ActivityStack;
import com.app.ui.BaseWidget;
import com.app.uploadavatar.UploadavatarWidget;
import com.app.uploadavatar.UploadavatarWidgetView;
import com.fendetec.main.R;

/**
 * 上传头像
 */
public class UploadavatarActivity extends CameraActivity implements UploadavatarWidgetView {
	private UploadavatarWidget uploadavatarWidget;

	@Override
	protected BaseWidget createWidget() {
		uploadavatarWidget = (UploadavatarWidget) findViewById(R.id.widget_uploadavatar);
		// The widget is attached with bindView and is returned without an initWidget call here.
		uploadavatarWidget.bindView(this);
		return uploadavatarWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.uploadavatar);
		ActivityStack.getInstance().register(this);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				uploadavatarWidget.skip();
			}
		});
		setRightText(R.string.skip, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳过
				uploadavatarWidget.skip();
			}
		});
	}

	@Override
	public void takePhoto(final ResultCallback<String> callBack) {
		openCamera(callBack, CropActivity.class);
	}

	@Override
	public void selectPhoto(final ResultCallback<String> callBack) {
		openGallery(callBack, CropActivity.class);
	}

	@Override
	public void onUploadMessage(String msg) {
	}

	@Override
	public void takePhotoWithFlag(final ResultCallback<String> callBack) {
		// The extra argument selects the front-facing camera. In every other respect the call
		// matches takePhoto.
		openCamera(callBack, CropActivity.class, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back, on key-down or key-up, is consumed and mapped to skip. Other keys return false
		// without reaching the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			uploadavatarWidget.skip();
			result = true;
		}
		return result;
	}
}
