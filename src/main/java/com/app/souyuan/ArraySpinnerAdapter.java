/*
 * String adapter for filter spinners: the given layout draws the closed spinner, the platform
 * dropdown item the open list.
 */
package com.app.souyuan;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 筛选条件下拉框
 */
public class ArraySpinnerAdapter extends ArrayAdapter<String> {
	public ArraySpinnerAdapter(Context context, int layout, String[] items) {
		super(context, layout, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
