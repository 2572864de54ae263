/*
 * Online-user list widget: a pull-to-refresh list backed by UserRowAdapter. Pulling down calls the
 * presenter's refresh, pulling up its loadMore, and loadData runs the first refresh; results come
 * back through showUsers and onRefreshDone. Row clicks, data outcomes and greet failures go to the
 * host set through setWidgetView, while greet clicks go to the presenter.
 */
package com.app.onlinewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.app.activity.presenter.BasePresenter;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.ui.UserRowAdapter;
import com.common.res.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 在线用户列表：下拉刷新，上拉下一页
 */
public class OnlineWidget extends BaseWidget implements OnlineWidgetView, UserRowAdapter.Listener {
	private OnlineWidgetView widgetView;
	private OnlinePresenter presenter;
	private PullToRefreshListView listView;
	private UserRowAdapter adapter;

	public OnlineWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OnlineWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnlineWidget(Context context) {
		super(context);
	}

	/**
	 * Creates the presenter on first call; the listeners and loadData use the presenter field
	 * directly, so this must have run before any pull or load.
	 */
	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new OnlinePresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		// Throws ClassCastException if the host does not implement OnlineWidgetView.
		widgetView = (OnlineWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_user_list);
		listView = (PullToRefreshListView) findViewById(R.id.prl_users);
		// BOTH enables pull-down and pull-up, matching the two-way listener bound below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserRowAdapter(getContext(), this, true);
		listView.setAdapter(adapter);
	}

	@Override
	protected void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.loadMore();
			}
		});
	}

	@Override
	protected void loadData() {
		presenter.refresh();
	}

	public void showUsers(List<UserSimpleB> users, boolean append) {
		// append is true for pages after the first, so later pages extend the list while page 1
		// replaces it.
		adapter.setUsers(users, append);
	}

	@Override
	public void onRefreshDone() {
		listView.onRefreshComplete();
	}

	@Override
	public void onRowClick(UserSimpleB user) {
		// Row clicks go to the host instead of opening details here.
		toUserDetails(user.getUid());
	}

	@Override
	public void onGreetClick(UserSimpleB user) {
		presenter.greet(user.getUid());
	}

	@Override
	public void getDataFail(String msg) {
		widgetView.getDataFail(msg);
	}

	@Override
	public void getDataSuccess() {
		widgetView.getDataSuccess();
	}

	@Override
	public void greetFail(String msg) {
		widgetView.greetFail(msg);
	}

	@Override
	public void toUserDetails(String uid) {
		widgetView.toUserDetails(uid);
	}
}
