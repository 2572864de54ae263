/*
 * Push message shown as a dialog; the bitmap is transient, so serialization leaves it out and it
 * must be filled in separately through setBitmap.
 */
package com.app.model.protocol.bean;

import android.graphics.Bitmap;

/**
 * 推送消息（弹框显示）
 */
public class PushB {
	private String title;
	private String desc;
	private String avatar;
	private transient Bitmap bitmap;

	public String getTitle() { return title; }
	public String getDesc() { return desc; }
	public String getAvatar() { return avatar; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
