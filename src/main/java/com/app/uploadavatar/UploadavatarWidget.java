/*
 * Widget that uploads an avatar. The host supplies photo, selfie and gallery picking through
 * UploadavatarWidgetView; each hands a file path to imageCallback, which starts the upload. During
 * the upload the round avatar shows progress; afterwards the server's message appears in the
 * widget and goes to the host. On success, or when the user skips, the app start process resumes
 * if AppController has one, otherwise the hosting Activity is closed.
 */
package com.app.uploadavatar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.controller.ResultCallback;
import com.app.model.StartProcess;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.CircleImageView;
import com.common.res.R;

/**
 * 上传头像：拍照或选图，裁剪后上传（显示进度），然后继续启动流程
 */
public class UploadavatarWidget extends BaseWidget implements UploadavatarWidgetView {
	/**
	 * Set through setWidgetView; it must be set before the photo buttons are pressed or an upload
	 * message arrives.
	 */
	private UploadavatarWidgetView widgetView;
	private CircleImageView avatarImage;
	private TextView messageText;

	public UploadavatarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UploadavatarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UploadavatarWidget(Context context) {
		super(context);
	}

	@Override
	public BasePresenter getPresenter() {
		// No presenter; the widget calls the data service directly.
		return null;
	}

	@Override
	public void setWidgetView(BaseView view) {
		widgetView = (UploadavatarWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_uploadavatar);
		avatarImage = (CircleImageView) findViewById(R.id.img_upload_avatar);
		messageText = (TextView) findViewById(R.id.txt_upload_message);
	}

	/**
	 * A null path starts no upload.
	 */
	private final ResultCallback<String> imageCallback = new ResultCallback<String>() {
		@Override
		public void onResult(String path) {
			if (path != null) {
				upload(path);
			}
		}
	};

	@Override
	protected void bindListeners() {
		findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto(imageCallback);
			}
		});
		findViewById(R.id.btn_take_selfie).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhotoWithFlag(imageCallback);
			}
		});
		findViewById(R.id.btn_select_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPhoto(imageCallback);
			}
		});
		findViewById(R.id.btn_upload_skip).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skip();
			}
		});
	}

	private void upload(String path) {
		// startRequestData and requestDataFinish go through BaseWidget to the hosting Activity.
		startRequestData();
		ApiFactory.getDataService().uploadAvatar(path, new ResultCallback<AvatarUploadResultP>() {
			@Override
			public void onResult(AvatarUploadResultP result) {
				requestDataFinish();
				// Clears the progress cover whether or not the upload succeeded.
				avatarImage.resetProgress();
				if (result == null) {
					// A null result is reported as a network error.
					onNetworkError();
				} else {
					// The server's reason text is shown on success as well; only ErrorNone goes on
					// to the next step.
					onUploadMessage(result.getError_reason());
					if (result.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						skip();
					}
				}
			}
		}, new HttpProgress() {
			@Override
			public void onProgress(int bytesWritten, int totalSize, boolean dataOrientation) {
				// The cast to float keeps the division from truncating to 0, and a zero total
				// gives 0; e.g. 30000 of 120000 bytes gives 0.25.
				avatarImage.setPercent(totalSize == 0 ? 0 : (float) bytesWritten / totalSize);
			}
		});
	}

	/* 不上传（或上传完成），继续启动流程；流程外打开时回到打开它的界面 */
	public void skip() {
		// The process is read from AppController on each call; when there is none, the Context
		// must be an Activity for the cast to succeed.
		StartProcess process = AppController.getInstance().getStartProcess();
		if (process != null) {
			process.start();
		} else {
			((Activity) getContext()).finish();
		}
	}

	@Override
	public void takePhoto(ResultCallback<String> callback) {
		widgetView.takePhoto(callback);
	}

	@Override
	public void takePhotoWithFlag(ResultCallback<String> callback) {
		widgetView.takePhotoWithFlag(callback);
	}

	@Override
	public void selectPhoto(ResultCallback<String> callback) {
		widgetView.selectPhoto(callback);
	}

	@Override
	public void onUploadMessage(String msg) {
		// Shown in the widget's own text and also passed on to the host.
		messageText.setText(msg);
		widgetView.onUploadMessage(msg);
	}
}
