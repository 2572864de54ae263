/*
 * Base adapter for a paged list: subclasses fetch pages in onRefresh and onLoadMore and hand each
 * page to setData. refresh sets a flag so the next setData replaces the contents instead of
 * appending.
 */
package com.app.ui;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表适配器：refresh 从第一页取，loadMore 取下一页，数据由子类请求后 setData
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected final ListView listView;
	/**
	 * Rows in display order; getCount, getItem and getItemData all read from it.
	 */
	private final List<T> data = new ArrayList<T>();
	/* refresh 之后到来的数据替换原有数据 */
	private boolean refreshing = false;

	public BaseListAdapter(ListView listView) {
		this.listView = listView;
	}

	public T getItemData(int position) {
		return data.get(position);
	}

	/* 追加一页数据（refresh 之后为替换），total 为数据总数或每页数 */
	public void setData(List<T> list, int total) {
		// Example: 20 rows shown, refresh, then a 10-row page leaves 10 rows; a following loadMore
		// page of 10 makes 20. A null list after refresh still clears the old rows.
		if (refreshing) {
			data.clear();
			refreshing = false;
		}
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		data.clear();
	}

	public void refresh() {
		// Set before onRefresh so the data that comes back replaces the rows.
		refreshing = true;
		onRefresh();
	}

	public void loadMore() {
		onLoadMore();
	}

	protected abstract void onRefresh();

	protected abstract void onLoadMore();

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are replaced.
		return position;
	}
}
