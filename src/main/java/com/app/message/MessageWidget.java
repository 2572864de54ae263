/*
 * Shows followed users in a pull-to-refresh list that loads in both directions: pulling down
 * reloads page 1 and pulling up fetches the next page through MessagePresenter. The presenter
 * calls back with showUsers, noMoreData and loadFinished. The last two are forwarded to the host
 * given by setWidgetView, so that host has to be set before any reply arrives. A row tap opens the
 * user's details page with a ConcernForm, and a greet tap goes to the presenter.
 */
package com.app.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.AppController;
import com.app.message.view.MessageWidgetView;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.ui.UserRowAdapter;
import com.common.res.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 我的关注：下拉刷新，上拉下一页；只看模式下没有操作按钮
 */
public class MessageWidget extends BaseWidget implements MessageWidgetView, UserRowAdapter.Listener {
	private MessageWidgetView widgetView;
	private MessagePresenter presenter;
	private PullToRefreshListView listView;
	private UserRowAdapter adapter;
	/**
	 * Read only in initViews when the adapter is built, so setShowOnlyMode has an effect only if
	 * it runs before the views are initialised.
	 */
	private boolean showOnlyMode = false;

	public MessageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MessageWidget(Context context) {
		super(context);
	}

	public void setShowOnlyMode(boolean showOnly) {
		showOnlyMode = showOnly;
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily here. The refresh listeners and loadData use the field directly, so they
		// depend on getPresenter having been called first.
		if (presenter == null) {
			presenter = new MessagePresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		// The cast means the host passed in has to implement MessageWidgetView, or a
		// ClassCastException is thrown.
		widgetView = (MessageWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_user_list);
		listView = (PullToRefreshListView) findViewById(R.id.prl_users);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserRowAdapter(getContext(), this, !showOnlyMode);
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
	public void loadData() {
		presenter.refresh();
	}

	public void refresh() {
		presenter.refresh();
	}

	public void loadMore() {
		presenter.loadMore();
	}

	public void showUsers(List<UserSimpleB> users, boolean append) {
		adapter.setUsers(users, append);
	}

	@Override
	public void onRowClick(UserSimpleB user) {
		ConcernForm form = new ConcernForm();
		form.setUid(user.getUid());
		AppController.getInstance().getLocalStore().openConcern(form);
	}

	@Override
	public void onGreetClick(UserSimpleB user) {
		presenter.greet(user.getUid());
	}

	@Override
	public void noMoreData() {
		widgetView.noMoreData();
	}

	@Override
	public void loadFinished() {
		// Stops the list's refresh indicator before telling the host; the presenter reaches this
		// after every reply.
		listView.onRefreshComplete();
		widgetView.loadFinished();
	}
}
