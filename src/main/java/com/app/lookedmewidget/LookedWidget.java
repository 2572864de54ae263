/*
 * Screen widget listing who viewed the user, switching between a visitor list and a non-VIP prompt
 * with a followed-users grid. It is its own LookedView: LookedPresenter reports results here, and
 * showVisitors picks the layout from the presenter's can-view flag. Pull-down and pull-up on the
 * list go to VisitorAdapter, which calls back into the presenter. getPresenter must run before
 * initViews and loadData, which use the presenter without creating it, and setWidgetView must run
 * before initViews, which calls the activity view.
 */
package com.app.lookedmewidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.model.form.ConcernForm;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 非vip，vip界面切换
 * 数据加载，调用Presenter的方法
 * 
 */
public class LookedWidget extends BaseWidget implements View.OnClickListener,LookedView {

	private GridView concernedGrid;//已关注
	private ConcernedAdapter concernedAdapter = null;
	private LookedPresenter presenter;
	private PullToRefreshListView visitorListView;//上拉下拉ListView
	private VisitorAdapter visitorAdapter;
	private Button joinVipButton;		//加入VIP
	private TextView noVipText;			//未加为VIP提示
	private ImageView warningImage;
	private TextView concernedNumText;
	private LookedActivityView activityView;
	private LinearLayout concernedLayout;		

	public LookedWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LookedWidget(Context context) {
		super(context);
	}

	public LookedWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void bindListeners() {
		joinVipButton.setOnClickListener(this);
		visitorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉，刷新
				visitorAdapter.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载更多
				visitorAdapter.loadMore();
			}
		});
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter== null) {
			presenter = new LookedPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void loadData() {
		presenter.loadVisitors();//加载访客数据
	}

	public void reloadVisitors() {
		// With view permission the list is reloaded through the adapter's refresh; otherwise the
		// first page is requested directly.
		if (presenter.canViewVisitors()) {
			visitorAdapter.refresh();
		} else {
			presenter.loadFirstPage();
		}
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_looked);
		activityView.showProgress();
		concernedLayout = (LinearLayout) findViewById(R.id.linear_concerned);
		concernedGrid = (GridView) findViewById(R.id.gridview_concerned);//关注列表
		concernedAdapter = new ConcernedAdapter(getContext(),presenter);
		concernedGrid.setAdapter(concernedAdapter);
		concernedNumText = (TextView) findViewById(R.id.txt_concerned_num);
        noVipText = (TextView) findViewById(R.id.txt_no_vip);
        warningImage = (ImageView) findViewById(R.id.imgview_warning);
        joinVipButton = (Button) findViewById(R.id.btn_join_vip);
        visitorListView = (PullToRefreshListView) findViewById(R.id.prl_lookme);
        // BOTH enables pull-down refresh and pull-up load-more, handled by the listener in
        // bindListeners.
        visitorListView.setMode(PullToRefreshBase.Mode.BOTH);//上拉或下拉
        ListView listView = visitorListView.getRefreshableView();
        // The adapter gets the inner ListView rather than the pull-to-refresh wrapper.
        visitorAdapter = new VisitorAdapter(listView, getContext(), presenter);
        visitorListView.setAdapter(visitorAdapter);//设置适配器
	}
	
	@Override
	public void setWidgetView(BaseView view) {
		activityView = (LookedActivityView) view;
	}

	@Override
	public void showLoading() {
		activityView.showLoading();
	}

	@Override
	public void hideLoading() {
		activityView.hideLoading();
	}

	@Override
	public void showWarning(String msg) {
		activityView.showWarning(msg);
	}

	@Override
	public void showNetworkError() {
		activityView.showNetworkError();
		// Ending the pull animation here matters because LookedPresenter calls this at the start
		// of each result callback.
		visitorListView.onRefreshComplete();//取消刷新
	}

	@Override
	public void showProgress() {
		activityView.showProgress();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_join_vip) {
			openVipPage();
		}
	}
	
	public void openVipPage() {//开通VIP
		presenter.getAppController().getLocalStore().openBuyVip();
	}

	@Override
	public void concernUser(String uid) {
		ConcernForm form = new ConcernForm();
        form.setUid(uid);
        form.setConcern(true);
        presenter.getAppController().getLocalStore().openConcern(form);
        
	}

	@Override
	public void showVisitors() {
		// Permission comes from the last result: with it the followed-users panel is hidden and
		// the list is rebound; without it the grid is redrawn and the VIP prompt and join button
		// replace the count and warning icon.
		if (presenter.canViewVisitors()) {//是否能查看访客
			concernedLayout.setVisibility(View.GONE);
			visitorAdapter.refreshList();//加载视图
		} else {//非VIP,显示关注的人，和非VIP提示界面
			concernedAdapter.notifyDataSetChanged();
			concernedNumText.setVisibility(View.INVISIBLE);
			noVipText.setVisibility(View.VISIBLE);
			warningImage.setVisibility(View.GONE);
			joinVipButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void showBuyVipDialog() {
		// The positive button opens the VIP purchase page; the negative one just closes the
		// dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(R.string.buy_vip_looked_me);
		dialog.setMessage(R.string.message_looked_me);
		dialog.setPositiveButton(R.string.positive_looked_me, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				presenter.getAppController().getLocalStore().openBuyVip();
			}
		});
		dialog.setNegativeButton(R.string.negative_looked_me, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.create().show();
	}

	@Override
	public void showNoVisitor() {
		// Reuses the non-VIP text view for the no-visitor message and hides the join button.
		noVipText.setText(R.string.txt_no_man_looked_you);
		noVipText.setVisibility(View.VISIBLE);
		joinVipButton.setVisibility(View.GONE);
	}

	@Override
	public void showNoMoreData() {
		// Stops the pull-up spinner before the no-more-data warning, since no request was made to
		// end it.
		visitorListView.onRefreshComplete();
		showWarning(getResources().getString(R.string.txt_nodate_more));
		
	}

}
