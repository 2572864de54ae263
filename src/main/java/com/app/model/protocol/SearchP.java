/*
 * Extends the user-list response with paging fields (page size and current page) and an online
 * count.
 */
package com.app.model.protocol;

/**
 * 搜索结果：一页用户（含广告行）
 */
public class SearchP extends UsersP {
	private int per_page;
	private int current_page;
	private int online_num;

	public int getPer_page() {
		return per_page;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public int getOnline_num() {
		return online_num;
	}
}
