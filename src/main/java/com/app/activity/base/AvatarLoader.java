/*
 * Downloads images by URL on a shared two-thread pool and puts them into ImageViews, showing a
 * default drawable until the image arrives. load resolves relative URLs against the server URL and
 * tags the view with the full URL. When the image arrives, it sets the bitmap only if the view
 * still carries that tag. Downloaded bitmaps go into a static cache shared by every instance, and
 * the optional list view is invalidated when a new one arrives.
 */
package com.app.activity.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.controller.ResultCallback;
import com.app.util.SettingsManager;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 从服务器加载头像：先显示默认图，下载完成后替换（相对地址加 server_url）
 */
public class AvatarLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Only successful downloads are stored, so a failed URL is fetched again on the next request.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int defaultDrawable;
	private ListView listView;

	public AvatarLoader(int defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}

	/* 图片到达后刷新列表 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void displayImage(String url, ImageView view) {
		load(url, view, null);
	}

	public void load(String url, final ImageView view, final ResultCallback<Boolean> callback) {
		view.setImageResource(defaultDrawable);
		if (TextUtils.isEmpty(url)) {
			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}
		final String fullUrl = fullUrl(url);
		// The content description works as a tag naming the URL this view currently wants.
		view.setContentDescription(fullUrl);
		loadBitmap(fullUrl, new ResultCallback<Bitmap>() {
			@Override
			public void onResult(Bitmap bitmap) {
				// 行视图可能已被复用
				if (bitmap != null && fullUrl.equals(view.getContentDescription())) {
					view.setImageBitmap(bitmap);
				}
				if (callback != null) {
					callback.onResult(bitmap != null);
				}
			}
		});
	}

	/* 相对地址加 server_url */
	private static String fullUrl(String url) {
		// Example: images/a.jpg becomes the server URL followed by images/a.jpg. Any URL starting
		// with http, https included, is kept as it is.
		return url.startsWith("http") ? url : SettingsManager.getInstance().getServerUrl() + url;
	}

	/* 下载图片（有缓存），在主线程回调；没有地址或失败为 null */
	public void loadBitmap(String url, final ResultCallback<Bitmap> callback) {
		if (TextUtils.isEmpty(url)) {
			callback.onResult(null);
			return;
		}
		final String fullUrl = fullUrl(url);
		synchronized (cache) {
			// A cache hit calls back at once on the caller's thread; a miss calls back later on
			// the main thread.
			if (cache.containsKey(fullUrl)) {
				callback.onResult(cache.get(fullUrl));
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(fullUrl).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				// Posting to the main looper makes the cache write, the list refresh and the
				// callback run on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							synchronized (cache) {
								cache.put(fullUrl, result);
							}
							if (listView != null) {
								listView.invalidateViews();
							}
						}
						callback.onResult(result);
					}
				});
			}
		});
	}
}
