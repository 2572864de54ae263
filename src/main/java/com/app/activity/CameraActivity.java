/*
 * Lets a subclass take a photo or pick one from the gallery, sends the image file to a crop
 * screen, and hands the cropped file's path to a callback. openCamera or openGallery stores the
 * callback and the crop screen class in fields, then launches the system app. onActivityResult
 * routes each of the three request codes: a camera or gallery result goes to crop, and the crop
 * result goes to the callback. Gallery images are first copied into the cache directory, so the
 * crop screen always gets a plain file path.
 */
package com.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.controller.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，经裁剪界面后把图片文件路径交给回调
 */
public abstract class CameraActivity extends YFBaseActivity {
	/* 拍照的 flag：1 为前置摄像头 */
	public static final String EXTRA_CAMERA_FACING = "android.intent.extras.CAMERA_FACING";
	/**
	 * Request codes that onActivityResult uses to tell which step just finished.
	 */
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_GALLERY = 1002;
	private static final int REQUEST_CROP = 1003;
	private ResultCallback<String> callback;
	private Class<?> cropClass;
	private File photoFile;

	protected void openCamera(ResultCallback<String> callback, Class<?> cropClass) {
		openCamera(callback, cropClass, 0);
	}

	protected void openCamera(ResultCallback<String> callback, Class<?> cropClass, int flag) {
		this.callback = callback;
		this.cropClass = cropClass;
		// The camera app writes the photo straight to this cache file. The timestamp name keeps
		// each capture separate, and the field keeps the path for when the result comes back.
		photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		intent.putExtra(EXTRA_CAMERA_FACING, flag);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	protected void openGallery(ResultCallback<String> callback, Class<?> cropClass) {
		this.callback = callback;
		this.cropClass = cropClass;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends the flow quietly, and the callback is not called.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			crop(photoFile.getAbsolutePath());
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			crop(copyToCache(data.getData()));
		} else if (requestCode == REQUEST_CROP && data != null) {
			callback.onResult(data.getStringExtra(CropActivity.EXTRA_PATH));
		}
	}

	private void crop(String path) {
		// copyToCache returns null when the copy fails, so the crop step is skipped and the
		// callback never runs.
		if (path == null) {
			return;
		}
		Intent intent = new Intent(this, cropClass);
		intent.putExtra(CropActivity.EXTRA_PATH, path);
		startActivityForResult(intent, REQUEST_CROP);
	}

	private String copyToCache(Uri uri) {
		try {
			File file = new File(getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read reports no more bytes.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
