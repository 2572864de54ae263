/*
 * Credit-rating panel that shows a star-level line, per-item star badges and a row of filled and
 * empty stars, and turns taps on four verification rows into callbacks on the host view. On resume
 * it asks the presenter to load credit data. User detail handed to showUserDetail goes to the
 * presenter's parseCredit, and showStarLevel paints the results. The presenter comes from
 * getPresenter and the host from setWidgetView, and both must be set before these paths run.
 */
package com.app.usersettingwidget.newcredit;

import android.content.Context;
import android.util.AttributeSet;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.presenter.BasePresenter;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.module.usersetting.R;

public class NewCreditWidget extends BaseWidget implements View.OnClickListener, NewCreditView{
	private RelativeLayout completeLayout,uploadLayout,mobileLayout,idCardLayout;
	private NewCreditPresenter presenter;
	private NewCreditViewBase widgetView;
	private TextView starLevelText;
	private LinearLayout honestStarLayout;
	private ImageView completeIcon,uploadIcon,mobileIcon,idCardIcon,idCardIcon2;
	@Override
	protected void initViews() {
		this.inflateLayout(R.layout.user_center_setting_newcredit);
		//挂载布局
		completeLayout = (RelativeLayout) 
				this.findViewById(R.id.layout_complete);
		uploadLayout = (RelativeLayout) 
				this.findViewById(R.id.layout_upload);
		mobileLayout = (RelativeLayout) 
				this.findViewById(R.id.layout_moblie);
		idCardLayout = (RelativeLayout) 
				this.findViewById(R.id.layout_idcard);
		honestStarLayout = (LinearLayout) 
				this.findViewById(R.id.layout_honest_star);
		//挂载文本显示
		starLevelText = (TextView) this.findViewById(R.id.txt_star_level);
		//挂载覆盖
		completeIcon = (ImageView) this.findViewById(R.id.iv_credit_complete);
		uploadIcon = (ImageView) this.findViewById(R.id.iv_credit_upload);
		mobileIcon = (ImageView) this.findViewById(R.id.iv_credit_moblie);
		idCardIcon = (ImageView) this.findViewById(R.id.iv_credit_idcard);
		idCardIcon2 = (ImageView) this.findViewById(R.id.iv_credit_idcard2);
	}

	@Override
	public void setWidgetView(BaseView view) {
		// The cast fails if the host is not a NewCreditViewBase, and all four click callbacks go
		// through this reference.
		widgetView = (NewCreditViewBase) view; 
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void bindListeners() {
		completeLayout.setOnClickListener(this);
		uploadLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		idCardLayout.setOnClickListener(this);
	}

	@Override
	public BasePresenter getPresenter() {
		// Lazily created once; requestCredit and showUserDetail use the field directly, so this
		// must have been called first.
		if (presenter == null) {
			presenter = new  NewCreditPresenter(this);
		}
		return presenter;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The ids of the four registered rows are matched here; clicks from any other view do
		// nothing.
		if(R.id.layout_complete == id){
			this.onCompleteClick();
		}else if(R.id.layout_upload == id){
			this.onUploadClick();
		}else if(R.id.layout_moblie == id){
			this.onMobileClick();
		}else if(R.id.layout_idcard == id){
			this.onIdCardClick();
		}
	}

	@Override
	public void onIdCardClick() {
		widgetView.onIdCardClick();
	}

	@Override
	public void onMobileClick() {
		widgetView.onMobileClick();
	}

	@Override
	public void onUploadClick() {
		widgetView.onUploadClick();
	}

	@Override
	public void onCompleteClick() {
		widgetView.onCompleteClick();		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Credit data is reloaded on every resume, not just the first.
		requestCredit();
	}
	public void requestCredit(){
		presenter.loadCredit();
	}
	
	@Override
	public void showLoading() {
		
	}

	@Override
	public void showLoadFailure() {
		
	}

	@Override
	public void showProgress() {
		
	}

	@Override
	public void hideProgress() {
		
	}

	@Override
	public void showMessage(String msg) {
		
		
	}

	@Override
	public void showUserDetail(UserDetailP currentP) {
		presenter.parseCredit(currentP);
	}

	@Override
	public void showStarLevel(int totalstar, int  integrity, int integrity_stars,
			int mobile_stars, int idcard_stars, int album_stars) {
		//显示信用星级
		String text = this.getResources().getString(R.string.txt_star_level);
		// The text is the star-level label, the total, a space and the explanation string;
		// Html.fromHtml lets those resources carry markup.
		text += totalstar + " "+this.getResources().getString(R.string.txt_explain);
		starLevelText.setText(Html.fromHtml(text));
		//信用认证注册程度
		if(integrity_stars == 1){
			// Icons switch to the star drawable only on a match; other values leave whatever
			// background the icon already had.
			completeIcon.setBackgroundResource(R.drawable.star);
		}
		//手机认证程度
		if(mobile_stars == 1){
			mobileIcon.setBackgroundResource(R.drawable.star);
		}
		
		//相册认证程度
		if(album_stars == 1){
			uploadIcon.setBackgroundResource(R.drawable.star);
		}
		//身份认证程度
		if(idcard_stars == 2){
			// Identity verification needs a value of 2, and then both identity icons are filled.
			idCardIcon.setBackgroundResource(R.drawable.star);
			idCardIcon2.setBackgroundResource(R.drawable.star);
		}
		//显示星星数量
		this.setImgHonest(totalstar);
	}
	/**
	 * Each pass adds a wrap-content ImageView with 10 px horizontal padding to honestStarLayout; a
	 * count of zero or less adds nothing.
	 */
	private void addStarIcons(int resource, LinearLayout layout, int times){
		for(int i = 0; i < times; i++){
			ImageView img = new ImageView(this.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(lp);
			img.setPadding(10, 0, 10, 0);
			img.setImageResource(resource);
			honestStarLayout.addView(img);
		}
	}

	public void setImgHonest(int starNum) {
		// Old icons are cleared first, so repeated calls replace the row instead of appending to
		// it.
		honestStarLayout.removeAllViews();
		if (starNum <= 0) {
			starNum = 0;
		}
		// For inputs 0 to 5, filled plus empty makes five: an input of 3 gives three filled and
		// two blank stars. A negative input is first raised to 0, giving five blanks. Above 5,
		// blankNum goes negative, so only filled stars are added.
		int blankNum = 5 - starNum;
		addStarIcons(R.drawable.total_star,honestStarLayout,starNum);
		addStarIcons(R.drawable.blank_star,honestStarLayout,blankNum);
	}
	protected NewCreditWidget() {
		// Passes a null context to the single-argument base constructor.
		super(null);
	}

	public NewCreditWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewCreditWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewCreditWidget(Context context) {
		super(context);
	}

}
