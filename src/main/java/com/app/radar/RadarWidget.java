/*
 * Nearby-people widget: reads the last known location and has RadarPresenter scan around it, on
 * first load and on each pull-down. Each result replaces the list contents; scanFinished stops the
 * refresh animation and tells the host. Row clicks open the user's concern form through the app's
 * local store, and greet clicks go to the presenter.
 */
package com.app.radar;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.ListView;

import com.app.activity.presenter.BasePresenter;
import com.app.controller.AppController;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.ui.UserRowAdapter;
import com.app.util.LocationUtil;
import com.common.res.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 附近的人：取本机位置，扫描附近的异性
 */
public class RadarWidget extends BaseWidget implements RadarWidgetView, UserRowAdapter.Listener {
	private RadarWidgetView widgetView;
	private RadarPresenter presenter;
	private UserRowAdapter adapter;
	private PullToRefreshListView listView;

	public RadarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RadarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarWidget(Context context) {
		super(context);
	}

	/**
	 * Creates the presenter lazily; refresh and onGreetClick use the field directly, so this must
	 * have been called first.
	 */
	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new RadarPresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		// Throws ClassCastException if the host does not implement RadarWidgetView.
		widgetView = (RadarWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_user_list);
		adapter = new UserRowAdapter(getContext(), this, true);
		listView = (PullToRefreshListView) findViewById(R.id.prl_users);
		// No mode is set here, and the single-direction OnRefreshListener below gives no pull-up
		// paging.
		listView.setAdapter(adapter);
	}

	/* 下拉和刷新按钮一样，重新定位扫描 */
	@Override
	protected void bindListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
	}

	@Override
	protected void loadData() {
		refresh();
	}

	/* 用最近一次定位扫描；没有定位时按 0,0 */
	public void refresh() {
		// Uses the cached last location rather than waiting for a new fix.
		Location location = LocationUtil.getLastLocation(getContext());
		presenter.scan(location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude());
	}

	public void showUsers(List<UserSimpleB> users) {
		// Always replaces, since a scan returns the whole nearby list, not a page.
		adapter.setUsers(users, false);
	}

	@Override
	public void onRowClick(UserSimpleB user) {
		// Unlike OnlineWidget, the row click is handled here by opening the concern form through
		// the local store.
		ConcernForm form = new ConcernForm();
		form.setUid(user.getUid());
		AppController.getInstance().getLocalStore().openConcern(form);
	}

	@Override
	public void onGreetClick(UserSimpleB user) {
		presenter.greet(user.getUid());
	}

	@Override
	public void greetFail(String msg) {
		widgetView.greetFail(msg);
	}

	@Override
	public void scanFinished() {
		// Stops the list animation before notifying the host.
		listView.onRefreshComplete();
		widgetView.scanFinished();
	}
}
