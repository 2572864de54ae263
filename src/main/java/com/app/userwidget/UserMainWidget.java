/*
 * User home-screen widget that shows the user's avatar, nickname, balance, follow and visitor
 * counts, credit and verification medals, and a grid of visitors. Taps are routed to navigation
 * methods on the presenter's local store. The VisitorPresenter from getPresenter supplies the app
 * controller used to register a local broadcast receiver, loads the stored user detail in
 * loadData, and is the source of user data passed to showUserDetail. For avatar changes,
 * pickAvatar hands the host a callback, and the chosen image is uploaded with a progress listener
 * that fills the circular avatar.
 */
package com.app.userwidget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.presenter.BasePresenter;
import com.app.controller.ResultCallback;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.DebugConfig;
import com.app.widget.CircleImageView;
import com.module.usercenter.R;

@SuppressWarnings("deprecation")
public class UserMainWidget extends BaseWidget implements View.OnClickListener, UserMainView {

	public UserMainWidget(Context context) {
		super(context);
	}

	public UserMainWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public UserMainWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Host screen set through setWidgetView; loading, messages, toasts and avatar picking are
	 * forwarded to it.
	 */
	private UserMainPresenterView widgetView = null;
	private VisitorPresenter presenter = null;

	private CircleImageView avatarView;

	private ImageView creditMedal;
	private ImageView monthlyMedal;
	private ImageView memberMedal;

	private TextView nicknameText;
	private TextView moneyText;
	private TextView visitorsText;

	private Button photoButton;
	private Button appStoreButton;
	private Button informationButton;
	private Button settingButton;

	private RelativeLayout powerLayout;

	private ImageView mobileMedal;
	private ImageView idCardMedal;
	private ImageView avatarStatusIcon;

	/**
	 * Created in loadData with the add-avatar drawable as placeholder, and shared with the visitor
	 * grid adapter.
	 */
	private AvatarLoader imageLoader = null;

	private View noGuestView = null;

	private VisitorPhotoAdapter guestAdapter = null;
	/**
	 * Built once on the first avatar pick and reused for every later upload.
	 */
	private HttpProgress progressListener = null;
	
	private LinearLayout likeLayout,likeMeLayout,lookMeLayout,livingLayout,conditionLayout,sysSettingLayout;
	private TextView likeNumText,likeMeNumText,lookMeNumText;
	private ProfileReceiver receiver = null;
	private LocalBroadcastManager broadcastManager;
	private GridView guestGrid;
	// 信用星级图标
	private int[] honestIcons = { R.drawable.honest_0, R.drawable.honest_1, R.drawable.honest_2,
			R.drawable.honest_3, R.drawable.honest_4, R.drawable.honest_5 };
	
	private ProgressBar progressBar = null;
	
	@Override
	public void showLoading() {
		// Loading, failure and message calls require setWidgetView to have run, since they go
		// straight to the host.
		widgetView.showLoading();
	}

	@Override
	public void showLoadFailure() {
		widgetView.showLoadFailure();
	}

	@Override
	public void showMessage(String msg) {
		widgetView.showMessage(msg);
	}

	@Override
	public void hideProgress() {
		// Progress uses this widget's own bar, while loading, failure and message calls go to the
		// host.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {
		this.inflateLayout(R.layout.user_widget_layout);

		avatarView = (CircleImageView) this
				.findViewById(R.id.usercenter_imageview_avatar);
		// Starts with the add-avatar image until user detail supplies a real one.
		avatarView.setImageResource(R.drawable.avatar_add);
		avatarStatusIcon = (ImageView) this
				.findViewById(R.id.usercenter_imageview_avatar_status);

		nicknameText = (TextView) this
				.findViewById(R.id.usercenter_textview_nickname);
		moneyText = (TextView) this
				.findViewById(R.id.usercenter_textview_money);
		visitorsText = (TextView) this
				.findViewById(R.id.usercenter_textview_visitors);

		// buttons
		photoButton = (Button) this.findViewById(R.id.buttonphoto);
		appStoreButton = (Button) this.findViewById(R.id.buttonappstore);
		informationButton = (Button) this.findViewById(R.id.buttoninformation);
		settingButton = (Button) this.findViewById(R.id.buttonsetting);

		powerLayout = (RelativeLayout) this
				.findViewById(R.id.layout_usercenter_power);

		guestGrid = (GridView) this.findViewById(R.id.gridview_usercenter_guest);

		// medal
		creditMedal = (ImageView) this
				.findViewById(R.id.imageview_usercenter_medal_credit);
		monthlyMedal = (ImageView) this
				.findViewById(R.id.imageview_usercenter_medal_monthly);
		memberMedal = (ImageView) this
				.findViewById(R.id.imageview_usercenter_medal_member);
		mobileMedal = (ImageView) this
				.findViewById(R.id.imageview_medal_mobile);
		idCardMedal = (ImageView) this
				.findViewById(R.id.imageview_medal_idcard);
		//ilike
		likeLayout = (LinearLayout)this.findViewById(R.id.layout_usermain_ilike);
		likeMeLayout = (LinearLayout)this.findViewById(R.id.layout_usermain_likeme);
		lookMeLayout = (LinearLayout)this.findViewById(R.id.layout_usermain_lookme);
		likeNumText = (TextView)this.findViewById(R.id.txtView_usermain_ilike_num);
		likeMeNumText = (TextView)this.findViewById(R.id.txtView_usermain_likeme_num);
		lookMeNumText = (TextView)this.findViewById(R.id.txtView_usermain_lookme_num);
		livingLayout = (LinearLayout)this.findViewById(R.id.layout_usermain_hivoice);
		// 邀约
		conditionLayout = (LinearLayout) this.findViewById(R.id.layout_usermain_condition);
		//系统设置
		sysSettingLayout = (LinearLayout) this.findViewById(R.id.layout_usermain_syssetting);
		
		noGuestView = this.findViewById(R.id.layout_user_main_no_guest);
		progressBar = (ProgressBar)findViewById(R.id.pgb_user_main_widget_load);
		// register receiver
		if (receiver == null) {
			// Registered only once per instance; onDestroy unregisters the same receiver.
			receiver = new ProfileReceiver();
			IntentFilter filter = new IntentFilter();
			// Needs the presenter to exist already, so getPresenter must have run before
			// initViews.
			filter.addAction(presenter.getAppController().getUserUpdateAction());
			broadcastManager = LocalBroadcastManager.getInstance(getContext());
			broadcastManager.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void loadData() {
		// The loader must exist before user detail arrives, since both the avatar display and the
		// visitor adapter use it.
		imageLoader = new AvatarLoader(R.drawable.avatar_add);
		presenter.loadLocalDetail();
	}

	@Override
	protected void bindListeners() {
		// Every registered view shares this single listener, which dispatches on view id in
		// onClick.
		avatarView.setOnClickListener(this);

		creditMedal.setOnClickListener(this);
		monthlyMedal.setOnClickListener(this);
		memberMedal.setOnClickListener(this);

		mobileMedal.setOnClickListener(this);
		idCardMedal.setOnClickListener(this);

		photoButton.setOnClickListener(this);
		appStoreButton.setOnClickListener(this);
		informationButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		powerLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		likeMeLayout.setOnClickListener(this);
		lookMeLayout.setOnClickListener(this);
		
		livingLayout.setOnClickListener(this);
		conditionLayout.setOnClickListener(this);
		sysSettingLayout.setOnClickListener(this);
		
		noGuestView.setOnClickListener(this);
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily with this widget and the resources; many methods use the field directly
		// and rely on this having run.
		if (presenter == null) {
			presenter = new VisitorPresenter(this, getResources());
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		widgetView = (UserMainPresenterView) view;
	}

	@Override
	public void onDestroy() {
		// Base teardown runs first, then the receiver is removed from the same
		// LocalBroadcastManager it was registered with.
		super.onDestroy();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void showUserDetail(UserDetailP currUser) {
		// The adapter is built once and attached to the grid; later calls only tell it the data
		// changed, and it reads visitors through the presenter.
		if (guestAdapter == null) {
			guestAdapter = new VisitorPhotoAdapter(getContext(), presenter, imageLoader);
			guestGrid.setAdapter(guestAdapter);
		}
		guestAdapter.notifyDataSetChanged();
		
		updateAvatarStatus(currUser.getAvatar_auth(), currUser.getAvatar());
		nicknameText.setText(getResources().getString(
				R.string.string_user_main_widget_nick_name)
				+ " " +currUser.getNickname());
		moneyText.setText(getResources().getString(R.string.string_user_main_widget_money)+
				currUser.getMoney() +
				getResources().getString(R.string.string_user_main_widget_money_name));
		// The visitor label resource is followed by the presenter's total and a closing
		// parenthesis.
		visitorsText.setText(getResources().getString(R.string.string_user_main_widget_visitor_num)
				+ presenter.getTotalVisitors() + ")");
		
		// Counts are turned into text by appending an empty string, because passing an int to
		// setText would be read as a resource id.
		likeMeNumText.setText(currUser.getTotal_followers() + "");
		likeNumText.setText(currUser.getTotal_follows() + "");
		lookMeNumText.setText(currUser.getTotal_visitors() + "");
		
		// honest int img
		int honest = 0;
		// Honest values 0 to 5 index honestIcons, so 3 shows honest_3; any other value leaves
		// resource id 0.
		if (currUser.getHonest() > -1
				&& currUser.getHonest() < honestIcons.length) {
			honest = honestIcons[currUser.getHonest()];
		}
		creditMedal.setImageResource(honest);
		// A false flag grays the medal, and a true one clears any filter.
		setMedalEnabled(monthlyMedal, currUser.getMonthly().booleanValue());
		setMedalEnabled(memberMedal, currUser.isVip());
		setMedalEnabled(mobileMedal, currUser.getMobile_auth_status().booleanValue());
		setMedalEnabled(idCardMedal, currUser.getidCard_auth_status().booleanValue());
		
		// visitor number
		if (presenter.getVisitorCount() > 0) {
			// The no-visitor placeholder shows only when the presenter reports zero or fewer
			// visitors.
			noGuestView.setVisibility(View.GONE);
		} else {
			noGuestView.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Status values other than fail, success and wait change nothing, and an empty URL leaves the
	 * current avatar image in place.
	 */
	private void updateAvatarStatus(int status, String avatarUrl) {
		// On failure the avatar falls back to the add image, whatever the URL.
		if (status == UserDetailP.AVATAR_AUTH.AvatarFail.getValue()) {
			avatarStatusIcon.setImageResource(R.drawable.avatar_status_fail);
			avatarView.setImageResource(R.drawable.avatar_add);
		} else if (status == UserDetailP.AVATAR_AUTH.AvatarSuccess.getValue()) {
			// Success and wait both load a non-empty URL; they differ only in the status icon.
			avatarStatusIcon.setImageResource(R.drawable.avatar_status_success);
			if (!TextUtils.isEmpty(avatarUrl)) {
				imageLoader.displayImage(avatarUrl, avatarView);
			}
		} else if (status == UserDetailP.AVATAR_AUTH.AvatarWait.getValue()) {
			if (!TextUtils.isEmpty(avatarUrl)) {
				imageLoader.displayImage(avatarUrl, avatarView);
			}
			avatarStatusIcon.setImageResource(R.drawable.avatar_status_wait);
		}
	}

	@Override
	public void showBuyVipDialog() {
		
		// The ignore button just closes the dialog; the upgrade button opens the member page and
		// then closes it.
		final Dialog dialog = new Dialog(this.getContext(), R.style.dialog);
		dialog.setContentView(R.layout.dialog_buy_vip);
		Button btn_ignore = (Button) dialog.findViewById(R.id.btn_dialog_buy_vip_ignore);
		Button btn_update = (Button) dialog.findViewById(R.id.btn_dialog_buy_vip_update);
		
		TextView txtTitle = (TextView)dialog.findViewById(R.id.txt_dialog_buy_vip_title);
		TextView txtFeature = (TextView)dialog.findViewById(R.id.txt_dialog_buy_vip_feature);
		
		txtTitle.setText(R.string.widget_user_main_buy_vip_title);
		txtFeature.setText(R.string.widget_user_main_buy_vip_content);
		
		btn_ignore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMemberMedalClick();
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		// The window width is set after showing and is based on screen height in both
		// orientations: 0.9 of height in landscape and 0.5 in portrait, so a 1080 by 1920 portrait
		// screen gives 960 px.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE); 
	    Display display = windowManager.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics(); 
	    display.getMetrics(metrics);
	    int height = metrics.heightPixels;
	    int width = metrics.widthPixels;
	    if (width > height) {
	    	lp.width = (int)(height * 0.9);
	    } else {
	    	lp.width = (int)(height * 0.5);
	    }
	    dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Asks the presenter to reload user detail from the remote side.
	 */
	public void onGuestClick() {
		presenter.loadRemoteDetail();
	}
	
	private ColorMatrixColorFilter grayFilter = null;
	/**
	 * Saturation 0 turns the medal gray. One filter is created lazily and shared by every medal,
	 * and passing true removes it.
	 */
	public void setMedalEnabled(ImageView view, boolean show) {
		if (show) {
			view.setColorFilter(null);
		} else {
			// 设置灰度
			if (grayFilter == null) {
				ColorMatrix cMatrix = new ColorMatrix();
				cMatrix.setSaturation(0);
				grayFilter = new ColorMatrixColorFilter(cMatrix);
			}
			view.setColorFilter(grayFilter);
		}
	}

	@Override
	public void onLookMeClick() {
		// Opens the visitors page through the presenter's local store, the same target as the
		// look-me row.
		presenter.getLocalStore().openVisitors();
	}
	
	public void onInformationClick() {
		presenter.getLocalStore().openInformation();
	}

	public void onPhotoClick() {
		presenter.getLocalStore().openPhotos();
	}

	public void onSettingClick() {
		presenter.getLocalStore().openSettings();
	}

	public void onPowerClick() {
		presenter.getLocalStore().openPower();
	}

	public void onCreditMedalClick() {
		presenter.getLocalStore().openCredit();
	}

	public void onMonthlyMedalClick() {
		presenter.getLocalStore().openMonthly();
	}

	public void onMemberMedalClick() {
		presenter.getLocalStore().openMember();
	}
	
	public void onMobileMedalClick() {
		presenter.getLocalStore().openMobileAuth();
	}
	
	public void onIdCardMedalClick() {
		presenter.getLocalStore().openIdCardAuth();
	}

	/**
	 * The host does the avatar picking; this widget only relays the callback.
	 */
	@Override
	public void setAvatarCallback(ResultCallback<String> callback) {
		widgetView.setAvatarCallback(callback);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The app store button opens the condition page, the same target as the condition layout.
		if (R.id.buttonappstore == id) {
			onConditionClick();
		} else if (R.id.buttoninformation == id) {
			onInformationClick();
		} else if (R.id.buttonphoto == id) {
			onPhotoClick();
		} else if (R.id.buttonsetting == id) {
			onSettingClick();
		} else if (R.id.layout_usercenter_power == id) {
			onPowerClick();
		} else if (R.id.imageview_usercenter_medal_credit == id) {
			onCreditMedalClick();
		} else if (R.id.imageview_usercenter_medal_monthly == id) {
			onMonthlyMedalClick();
		} else if (R.id.imageview_usercenter_medal_member == id) {
			onMemberMedalClick();
		} else if (R.id.imageview_medal_mobile == id ) {
			onMobileMedalClick();
		} else if (R.id.imageview_medal_idcard == id) {
			onIdCardMedalClick();
		} else if (R.id.usercenter_imageview_avatar == id) {
			// Avatar taps start the pick-and-upload flow instead of opening a page.
			pickAvatar();
		} else if (R.id.layout_user_main_no_guest == id) {
			presenter.getLocalStore().openNoGuest();
		} else if(R.id.layout_usermain_ilike == id) {//我赞过的
			presenter.getLocalStore().openMyLikes();
		} else if(R.id.layout_usermain_likeme == id) {//赞我的
			presenter.getLocalStore().openLikesMe();
		} else if(R.id.layout_usermain_lookme == id) {//看过我的
			// Same destination as onLookMeClick.
			presenter.getLocalStore().openVisitors();
		} else if(R.id.layout_usermain_hivoice == id) {//去直播
			presenter.getLocalStore().openHiVoice();
		} else if(R.id.layout_usermain_condition == id) {//邀约
			presenter.getLocalStore().openCondition();
		} else if (R.id.layout_usermain_syssetting == id) {
			onSettingClick();
		}
	}

	private void pickAvatar() {
		if (progressListener == null) {
			progressListener = new HttpProgress() {
				@Override
				public void onProgress(int bytesWritten, int totalSize,
						boolean dataOrientation) {
					// Only progress in the direction flagged true updates the avatar.
					if (dataOrientation) {
						// Gives a fraction from 0 to 1 rounded to two decimals: 512 of 2048 bytes
						// is 0.25, times 100 is 25, and rounding and dividing gives 0.25.
						float percent = Math.round(bytesWritten * 1.0f
								/ totalSize * 100.0f) / 100.0f;
						avatarView.setPercent(percent);
						DebugConfig.log("", percent + "");
					}
				}
			};
		}
		// Each pick hands the host a fresh callback. When the callback returns a URI string, the
		// avatar previews it at once and the same string is uploaded with the shared progress
		// listener.
		widgetView.setAvatarCallback(new ResultCallback<String>() {
			@Override
			public void onResult(String obj) {
				Uri uri = Uri.parse(obj);
				avatarView.setImageURI(uri);
				presenter.uploadAvatar(obj, progressListener);
			}
		});
	}

	@Override
	public void onAvatarUploadFail(String msg) {
		showToast(msg);
		// Progress is cleared and the add image restored, so the failed upload leaves no partial
		// preview.
		avatarView.resetProgress();
		avatarView.setImageResource(R.drawable.avatar_add);
	}

	@Override
	public void onAvatarUploadWait(String msg) {
		showToast(msg);
		avatarView.resetProgress();
		// An empty URL makes updateAvatarStatus set only the waiting icon, keeping the image
		// already previewed.
		updateAvatarStatus(UserDetailP.AVATAR_AUTH.AvatarWait.getValue(), "");
	}

	@Override
	public void showToast(String msg) {
		widgetView.showToast(msg);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	////邀约
	public void onConditionClick(){
		// Shared target of both the app store button and the condition row.
		presenter.getLocalStore().openCondition();
	}
	
	/**
	 * Receiver instance registered in initViews for the controller's user-update action and
	 * removed in onDestroy.
	 */
	private class ProfileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

}
