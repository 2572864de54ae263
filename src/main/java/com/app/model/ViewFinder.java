/*
 * Static helper that looks up a view by id under a parent and returns whatever findViewById
 * returns.
 */
package com.app.model;

import android.view.View;

public class ViewFinder {
	public static View findView(View parent, int id) {
		return parent.findViewById(id);
	}
}
