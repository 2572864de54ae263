/*
 * Reads an image path from the launching intent and cuts the largest centred square out of the
 * image. It writes the square as a JPEG at quality 90 into the cache directory and returns the new
 * path as the result before finishing. Any failure returns RESULT_CANCELED with no path.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片裁成居中的正方形，存为新文件，路径放在结果里
 */
public class CropActivity extends Activity {
	public static final String EXTRA_PATH = "path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(EXTRA_PATH);
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The square's side is the shorter edge. For a 400x300 image the side is 300, and the crop
		// starts at x=50, y=0.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		// The output name puts crop_ before the source file name, so camera_123.jpg becomes
		// crop_camera_123.jpg.
		File out = new File(getCacheDir(), "crop_" + new File(path).getName());
		try {
			FileOutputStream stream = new FileOutputStream(out);
			square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, out.getAbsolutePath()));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
