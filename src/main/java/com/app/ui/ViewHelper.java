/*
 * Gives a CircleImageView the shared list-avatar look, a white border 2 pixels wide.
 */
package com.app.ui;

import android.graphics.Color;

import com.app.widget.CircleImageView;

public class ViewHelper {
	/* 列表头像的统一样式：白色细边框 */
	public static void applyStyle(CircleImageView view) {
		view.setBorder(Color.WHITE, 2);
	}
}
