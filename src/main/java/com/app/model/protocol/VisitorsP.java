/*
 * Paged visitor response: one page of visitors with the current page, total pages and total
 * entries, plus a flag saying whether visitors may be viewed.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.VisitorB;

import java.util.List;

/**
 * 访客分页
 */
public class VisitorsP extends BaseProtocol {
	private boolean can_view_visitor;
	private List<VisitorB> list;
	private int current_page;
	private int total_pages;
	private int total_entries;

	public boolean isCan_view_visitor() {
		return can_view_visitor;
	}

	public List<VisitorB> getList() {
		return list;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public int getTotal_entries() {
		return total_entries;
	}
}
