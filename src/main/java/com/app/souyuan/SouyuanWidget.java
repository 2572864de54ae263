/*
 * Drives a search screen made of a full-screen popup with four filter spinners, a condition line
 * summarising the chosen filters, and a pull-to-refresh list backed by SouyuanAdapter. Each
 * spinner pick pushes a value to the presenter and records a label in conditionParts.
 * updateConditionText then rebuilds the line and refreshes the list. Presenter callbacks stop the
 * refresh animation and the progress bar, and most are forwarded to the SouyuanBaseView given by
 * setWidgetView, so that view must be set before any callback arrives.
 */
package com.app.souyuan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SouyuanWidget extends BaseWidget implements View.OnClickListener,SouyuanResultView {

	private Spinner provinceSpinner = null;
	private Spinner ageSpinner = null;
	private Spinner heightSpinner = null;
	private Spinner incomeSpinner = null;
	private PullToRefreshListView refreshListView = null;
	private ProgressBar progressBar = null;
	private TextView conditionText = null;
	private Button confirmButton = null;
	private PopupWindow popupWindow = null;
	private SouyuanBaseView mainView = null;
	private SouyuanPresenter presenter = null;
	private SouyuanAdapter adapter = null;
	private View conditionLayout;
	private View totalLayout;
	/**
	 * hasFilter turns true on the first non-zero pick of any spinner and is never reset in this
	 * class. Until then, a position-0 pick changes nothing on screen and starts no refresh.
	 */
	private boolean hasFilter = false;
	private String[] conditionParts; // 第一个元素为省份，第二个为年龄，第三个为身高，第四个为收入

	/**
	 * Gates whether refresh-done and refresh-error callbacks reach mainView; it is set back to
	 * true after each one.
	 */
	private boolean shouldNotify = true;

	public SouyuanWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SouyuanWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SouyuanWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.souyuan_widget);
		conditionLayout = findViewById(R.id.layout_condition);

		// 弹出筛选的popupwindow
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View popView = inflater.inflate(R.layout.pop_selection_view, null);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full display width and height and opens with PopAnimStyle.
		popupWindow = new PopupWindow(popView, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		popupWindow.setAnimationStyle(R.style.PopAnimStyle);
		confirmButton = (Button) popView.findViewById(R.id.btn_pop_confirm);
		conditionText = (TextView) findViewById(R.id.txt_my_condition);

		conditionParts = new String[4];
		// init data
		provinceSpinner = (Spinner) popView.findViewById(R.id.spn_souyuan_province);
		String[] array = getContext().getResources().getStringArray(R.array.souyuan_search_province);
		ArraySpinnerAdapter provinceAdapter = new ArraySpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, array);
		provinceSpinner.setAdapter(provinceAdapter);

		ageSpinner = (Spinner) popView.findViewById(R.id.spn_souyuan_age);
		array = getContext().getResources().getStringArray(R.array.souyuan_search_age);
		ArraySpinnerAdapter ageAdapter = new ArraySpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, array);
		ageSpinner.setAdapter(ageAdapter);

		heightSpinner = (Spinner) popView.findViewById(R.id.spn_souyuan_height);
		array = getContext().getResources().getStringArray(R.array.souyuan_search_height);
		ArraySpinnerAdapter heightAdapter = new ArraySpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, array);
		heightSpinner.setAdapter(heightAdapter);

		incomeSpinner = (Spinner) popView.findViewById(R.id.spn_souyuan_income);
		array = getContext().getResources().getStringArray(R.array.souyuan_search_income);
		ArraySpinnerAdapter incomeAdapter = new ArraySpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, array);
		incomeSpinner.setAdapter(incomeAdapter);

		progressBar = (ProgressBar) findViewById(R.id.pgb_wait);
		refreshListView = (PullToRefreshListView) findViewById(R.id.prl_souyuan);
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setShowIndicator(false);
		// The adapter takes the presenter field as it is now, so getPresenter must already have
		// created it.
		this.adapter = new SouyuanAdapter(getContext(), presenter, refreshListView.getRefreshableView());
		refreshListView.setAdapter(this.adapter);

		totalLayout = findViewById(R.id.layout_total);
	}

	@Override
	public void setWidgetView(BaseView view) {
		mainView = (SouyuanBaseView) view;
	}

	@Override
	protected void refreshData() {
		adapter.refresh();
		if (presenter.isMale()) {
			conditionText.setText(getResString(R.string.souyuan_condition_search_girl));
		} else {
			conditionText.setText(getResString(R.string.souyuan_condition_search_boy));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 当adapter中没有数据时，调用刷新
		if (adapter.isEmpty()) {
			refreshData();
		}
	}
	
	public int getOnlineNum(){
		return presenter.getOnlineNum();
	}

	// 注册事件监听器
	@Override
	protected void bindListeners() {
		confirmButton.setOnClickListener(this);
		conditionLayout.setOnClickListener(this);
		ageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Position 0 is treated as "no limit": the filter is cleared, and once any filter
				// was chosen the condition text is rebuilt and the search runs again.
				if (ageSpinner.getSelectedItemPosition() == 0) {
					presenter.setAge("");
					conditionParts[1] = "";
					if (hasFilter) {
						updateConditionText();
					}
				} else {
					String age = ageSpinner.getSelectedItem().toString();
					hasFilter = true;
					presenter.setAge(age);
					if (conditionParts[1] == null || !conditionParts[1].equals(age)) {
						conditionParts[1] = ageSpinner.getSelectedItem().toString();
					}
					updateConditionText();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		heightSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Follows the same rules as the age spinner, using slot 2 and the height value.
				if (heightSpinner.getSelectedItemPosition() == 0) {
					presenter.setHeight("");
					conditionParts[2] = "";
					if (hasFilter) {
						updateConditionText();
					}
				} else {
					String height = heightSpinner.getSelectedItem().toString();
					hasFilter = true;
					presenter.setHeight(height);
					if (conditionParts[2] == null || !conditionParts[2].equals(height)) {
						conditionParts[2] = heightSpinner.getSelectedItem().toString();
					}
					updateConditionText();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		incomeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Income differs from the other spinners. The presenter receives the position
				// index rather than the text, and only once some filter is active, so a position-0
				// pick before any filter sends nothing.
				if (incomeSpinner.getSelectedItemPosition() > 0) {
					hasFilter = true;
				} else {
					conditionParts[3] = "";
				}

				if (hasFilter) {
					String income = incomeSpinner.getSelectedItem().toString();
					presenter.setIncome(incomeSpinner.getSelectedItemPosition());
					// The slot holds the prefixed item text of a chosen income; no limit leaves it
					// empty.
					if (incomeSpinner.getSelectedItemPosition() > 0) {
						conditionParts[3] = getResString(R.string.souyuan_income) + income;
					}
					updateConditionText();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (provinceSpinner.getSelectedItemPosition() == 0) {
					presenter.setProvince("");
					conditionParts[0] = "";
					if (hasFilter) {
						updateConditionText();
					}
				} else {
					hasFilter = true;
					String province = provinceSpinner.getSelectedItem().toString();
					// The presenter gets the position as a string, such as "3" for the fourth
					// entry, while the condition line shows the entry's label.
					presenter.setProvince(Integer.toString(provinceSpinner.getSelectedItemPosition()));
					if (conditionParts[0] == null || !conditionParts[0].equals(province)) {
						conditionParts[0] = provinceSpinner.getSelectedItem().toString();
					}
					updateConditionText();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		// Pull-down asks the adapter to refresh and pull-up asks it to load more; Mode.BOTH, set
		// in initViews, enables both gestures.
		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.loadMore();
			}
		});
	}

	/**
	 * Joins the non-empty parts in province, age, height and income order, with no separator,
	 * between a header and a gender-based ending. For example, the parts {"A", "25", "", null}
	 * yield header + "A25" + ending. It then clears the presenter's loading-more flag and
	 * refreshes the list, so every filter change reloads the results.
	 */
	private void updateConditionText() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < conditionParts.length; i++) {
			if (conditionParts[i] == null || conditionParts[i].equals("")) {
				continue;
			}
			buf.append(conditionParts[i]);
		}

		if (presenter.isMale()) {
			conditionText.setText(getResString(R.string.souyuan_condition_header) + buf.toString() + getResString(R.string.souyuan_condition_search_girl_end));
		} else {
			conditionText.setText(getResString(R.string.souyuan_condition_header) + buf.toString() + getResString(R.string.souyuan_condition_search_boy_end));
		}
		presenter.setLoadingMore(false);
		adapter.refresh();
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.layout_condition) {
			openCondition();
		}
		if (v.getId() == R.id.btn_pop_confirm) {
			dismissPopup();
		}
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new SouyuanPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onRequestSuccess() {
		hideProgress();
		refreshListView.onRefreshComplete();
		mainView.onRequestSuccess();
	}

	@Override
	public void onRequestEmpty() {
		hideProgress();
		refreshListView.onRefreshComplete();
		mainView.onRequestEmpty();
	}

	@Override
	public void onRequestFinish() {
		mainView.onRequestFinish();
	}

	@Override
	public void onError(String msg) {
		refreshListView.onRefreshComplete();
		if (msg.contains("VIP")) {
			DialogHelper.getInstance().show(getContext(), R.string.nearby_pay_online);
			presenter.setLoadingMore(false);
		} else {
			mainView.onError(msg);
		}
		hideProgress();
	}

	@Override
	public void getDataSuccess() {
		refreshListView.onRefreshComplete();
		adapter.updateList();
		mainView.getDataSuccess();
		hideProgress();
	}

	@Override
	public void showMessage(String msg) {
		mainView.showMessage(msg);
	}

	@Override
	public void showReason(String reason) {
		mainView.showReason(reason);
	}

	@Override
	public void showTip(String msg) {
		mainView.showTip(msg);
	}

	@Override
	public void onUidResult(String uid) {
		mainView.onUidResult(uid);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGreetFailed(String reason, String uid, View v) {
		mainView.showReason(reason);
	}

	@Override
	public void onRefreshError(String msg) {
		refreshListView.onRefreshComplete();
		if (shouldNotify) {
			mainView.onRefreshError(msg);
		}
		shouldNotify = true;
	}

	@Override
	public void onRefreshDone() {
		refreshListView.onRefreshComplete();
		if (shouldNotify) {
			mainView.onRefreshDone();
		}
		shouldNotify = true;
	}

	public void startPullRefresh() {
		refreshListView.setRefreshing();
	}

	@Override
	public void showEmpty() {
		mainView.onError(getContext().getString(R.string.souyuan_no_data));
	}

	@Override
	public void showFailure(String fail) {
		mainView.showFailure(fail);
	}
	
	/**
	 * Anchors the popup below the condition bar; the view argument is not used.
	 */
	public void showFilterPopup(View v){
		popupWindow.showAsDropDown(conditionLayout);
	}
	
	/* 断网时结束加载状态 */
	public void stopRequest() {
		hideProgress();
		refreshListView.onRefreshComplete();
	}

	public boolean isPopupShowing() {
		return popupWindow.isShowing();
	}
	
	/**
	 * When the condition line is exactly 8 characters long, it is swapped for the gender-based
	 * default prompt before the popup closes; text of any other length stays.
	 */
	public void dismissPopup(){
		if(conditionText.getText().toString().length() == 8){
			if (presenter.isMale()) {
				conditionText.setText(getResString(R.string.souyuan_condition_search_girl));
			} else {
				conditionText.setText(getResString(R.string.souyuan_condition_search_boy));
			}
		}
		popupWindow.dismiss();
	}

	@Override
	public void openCondition() {
		mainView.openCondition();
	}
}
