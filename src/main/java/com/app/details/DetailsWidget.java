/*
 * Shows another user's detail screen and lets the viewer act on it: like, greet, blacklist,
 * report, start a chat, request or start a call, and move to the next user. initViews inflates the
 * layout, builds a bottom popup menu and wires every button to a DetailsPresenter. bindUser then
 * fills all views from a UserDetailP in one pass. Screen-level work such as toasts, dialogs, chat,
 * navigation and the nickname goes to a DetailsController installed by setWidgetView. getPresenter
 * and setWidgetView must both run before any click handler, loadData or bindUser, because those
 * dereference presenter, avatarLoader and controller without null checks.
 */
package com.app.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.presenter.BasePresenter;
import com.app.model.form.ConcernForm;
import com.app.model.form.RequestForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.DebugConfig;
import com.app.util.SettingsManager;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;

/**
 * View half of the detail screen: it keeps the view references and renders state, while the
 * presenter decides actions and the controller owns screen-level UI. The DetailsView methods below
 * mostly forward to one of the two.
 */
@SuppressWarnings({ "deprecation" })
public class DetailsWidget extends BaseWidget implements RadioGroup.OnCheckedChangeListener,
        DetailsView {
	
	private ImageView backgroundImage;
	// mobileLayout and qqLayout are the rows around the contact texts; bindContact makes them open
	// the upgrade page or turns their clicks off.
	private View mobileLayout;
	private View qqLayout;
	private View bodyView;
	private TextView onlineStatusText;
	// A TextView used as a placeholder in place of the real online status when the viewer may not
	// see it; bindUser and its own click handler switch it between shown and hidden.
	private TextView onlineStatusImage;
	private TextView distanceText;
	private Button giftShopButton;
	private View popupAnchorView;

	private LinearLayout popupLayout;
	// Bottom "more" menu, created once in initViews and then only shown or dismissed by
	// togglePopup, dismissPopup, the cancel button, the next button and the report item.
	private PopupWindow popupWindow;
	private TextView blackText;
	private TextView reportText;
	private TextView nickNameText;
	
	
	private final int[] honestIconIds = {
            com.common.res.R.drawable.honest_0_userdetails, com.common.res.R.drawable.honest_1_userdetails,
            com.common.res.R.drawable.honest_2_userdetails, com.common.res.R.drawable.honest_3_userdetails,
            com.common.res.R.drawable.honest_4_userdetails, com.common.res.R.drawable.honest_5_userdetails };
	
	// presenter and avatarLoader are set together by getPresenter; controller is set by
	// setWidgetView.
	private DetailsPresenter presenter = null;
	private AvatarLoader avatarLoader = null;
	private DetailsController controller = null;
	private TextView idCardText;
	private TextView creditText;
	private Button nextButton = null;
	private Button ringButton = null;
	private Button loveButton = null;
	private Button inviteButton = null;
	private Button moreButton = null;
	private TextView mobileText;
	private TextView ageText = null;
	private CircleImageView avatarImage = null;
	private TextView monologueText = null;
	private GridView albumGrid = null;
	private TextView photosLabel = null;
	private TextView provinceText = null;
	private TextView provinceRightText = null;
	private LinearLayout photosLayout = null;
	private LinearLayout provinceLayout = null;
	private ScrollView detailsScrollView = null;
	// Created on the first bind that has albums and then reused, so later binds only swap its
	// data.
	private AlbumAdapter albumAdapter = null;

	
	// The three constructors only pass through to BaseWidget; all view lookup and wiring is done
	// in initViews.
	public DetailsWidget(Context context) {
		super(context);
	}

	public DetailsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSetup() {
	}

	@Override
	public BasePresenter getPresenter() {
		// The presenter and avatar loader are created lazily together. loadData, the click
		// handlers and bindUser all dereference presenter, so getPresenter must run before any of
		// them.
		if (presenter == null) {
			presenter = new DetailsPresenter(this);
			avatarLoader = new AvatarLoader(com.common.res.R.drawable.avatar_default);
		}
		return presenter;
	}

	// Needs getPresenter to have run first, since presenter is only created there.
	@Override
	protected void loadData() {
		presenter.loadUserDetail();
	}
	
	// Requires initViews to have created popupWindow; closes the menu only when it is open, so it
	// is harmless to call after other actions.
	public void dismissPopup() {
		if (popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	// Opens the menu just above the bottom bar, or closes it if it is already open, which is how
	// the more button works as a toggle.
	public void togglePopup(){
		if (popupWindow.isShowing()){
			popupWindow.dismiss();
		} else {
			View anchor = findViewById(com.common.res.R.id.include_bottom);
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			
			// measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so the content reports
			// its natural height before it has ever been laid out.
			popupWindow.getContentView().measure(0, 0);
			int height=popupWindow.getContentView().getMeasuredHeight();
			// With Gravity.TOP the y offset is the popup's top edge. Example: bar top at y=1700
			// and content height 300 gives 1700 - 300 - 4 = 1396, so the menu ends 4 px above the
			// bar.
			popupWindow.showAtLocation(anchor, Gravity.TOP, 0, location[1] - height - 4);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("Recycle")
	@Override
	protected void initViews() {
		inflateLayout(com.common.res.R.layout.userdetails_widget);
		
		backgroundImage = (ImageView) findViewById(com.common.res.R.id.imgView_background);
		mobileLayout = findViewById(com.common.res.R.id.layout_mobile);
		qqLayout = findViewById(com.common.res.R.id.layout_qq);
		bodyView = findViewById(com.common.res.R.id.include_body);
		onlineStatusText = (TextView)findViewById(com.common.res.R.id.btn_online_status);
		onlineStatusImage = (TextView)findViewById(com.common.res.R.id.imgBtn_online_status);
		distanceText = (TextView)findViewById(com.common.res.R.id.txt_distances);
		giftShopButton = (Button)findViewById(com.common.res.R.id.btn_details_giftshop);
		popupAnchorView = findViewById(com.common.res.R.id.view_for_popwindow); 
		
		inviteButton = (Button) findViewById(com.common.res.R.id.btn_still_invite);
		moreButton = (Button) findViewById(com.common.res.R.id.btn_details_more);
		
		// The cast requires the widget's context to be an Activity. The menu view is inflated with
		// no parent, so its width and height come from the PopupWindow created next.
		View popView = ((Activity) getContext()).getLayoutInflater().inflate(com.common.res.R.layout.popupwindow_even_more, null);
		// The measured content height is what togglePopup uses for placement.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(com.common.res.R.style.PopAnimStyle);
		// Touches outside the menu do not close it; only cancel, the more button, next or report
		// do.
		popupWindow.setOutsideTouchable(false);
		popupLayout = (LinearLayout) popView.findViewById(com.common.res.R.id.layout_popupWindow);
		
		blackText = (TextView) findViewById(com.common.res.R.id.tv_userdetails_black);
		reportText = (TextView) findViewById(com.common.res.R.id.tv_userdetails_report);
		Button button_cancel = (Button) popView.findViewById(com.common.res.R.id.button_cancel);
		button_cancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				popupWindow.dismiss();
			}
		});

		// Blacklisting updates the text at once and disables it without waiting for the
		// presenter's result, so it cannot be sent twice.
		blackText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.addToBlacklist();
				setBlackState(false);
			}
		});

		// Reporting closes the menu right after handing the request to the presenter.
		reportText.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				presenter.report();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// The call button works as a state machine over the call status of the user tagged on it
		// in bindUser. Each branch writes the next status back into that tagged object, so the
		// next tap takes the next branch.
		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDetailP userP = (UserDetailP) v.getTag();
				// The status strings are compared with equals on the getter's result. Until bindUser
				// has tagged a user the button does nothing.
				if (userP == null) {
					return;
				}
				// req_call sends the request and moves to wait_agree, disabling the button.
				// setInviteState re-enables it when the presenter reports a new status.
				if (userP.getCall_status().equals("req_call")) {//申请通话状态
					presenter.requestCall();
					userP.setCall_status("wait_agree");
					inviteButton.setText("等待同意");
					inviteButton.setEnabled(false);
				} else if (userP.getCall_status().equals("wait_agree")) {
				} else if (userP.getCall_status().equals("agree")) {
					// agree accepts the other side's request and then calls, showing the warning
					// dialog first unless the "call_warn_no_more" setting is already true.
					// showCallWarning stores that setting.
					inviteButton.setText("通话");
					userP.setCall_status("wait_call");
					presenter.acceptCallRequest(userP.getUid());
					if (!SettingsManager.getInstance().getBoolean("call_warn_no_more")) {
						showCallWarning(userP);
					} else {
						startCall(userP);
					}
				} else if (userP.getCall_status().equals("wait_call")) {
					// wait_call means the request was already accepted, so a tap starts the call
					// directly. A status outside these four strings is ignored.
					startCall(userP);
				}
			}
		});
		
		nextButton = (Button) findViewById(com.common.res.R.id.btn_details_next);
		ringButton = (Button) findViewById(com.common.res.R.id.btn_details_ring);
		loveButton = (Button) findViewById(com.common.res.R.id.btn_details_love);
		// Liking switches the button to the already-liked look and disables it straight after
		// asking the presenter, like blacklisting.
		loveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.like();
				setLikeState(false);
			}
		});
		ageText = (TextView) findViewById(com.common.res.R.id.tv_details_age);
		nickNameText = (TextView) findViewById(com.common.res.R.id.tv_details_nickName);
		avatarImage = (CircleImageView)findViewById(com.common.res.R.id.img_details_avatar);
		avatarImage.setImageSize(90, 90);
		avatarImage.setBorder(Color.WHITE, 2);
		monologueText = (TextView)findViewById(com.common.res.R.id.txt_details_monologue);
		detailsScrollView = (ScrollView)findViewById(com.common.res.R.id.scrollview_details);
		albumGrid = (GridView) findViewById(com.common.res.R.id.gv_album);

		photosLabel = (TextView) findViewById(com.common.res.R.id.txt_details_photos);
		provinceText = (TextView) findViewById(com.common.res.R.id.txt_details_provice);
		provinceRightText = (TextView) findViewById(com.common.res.R.id.tv_provice_right_dubai);
		photosLayout = (LinearLayout) findViewById(com.common.res.R.id.layout_details_photos);
		provinceLayout = (LinearLayout) findViewById(com.common.res.R.id.layout_details_provice);
		creditText = (TextView) findViewById(com.common.res.R.id.txt_credit);
		mobileText = (TextView) findViewById(com.common.res.R.id.txt__mobile);
		idCardText = (TextView) findViewById(com.common.res.R.id.txt_idcard);
		
		moreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				togglePopup();
			}
		});
		
		// Loads the next user through the presenter and closes the menu in case it was left open.
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.showNextUser(); 
				dismissPopup();
			}
		});
		ringButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.greet();
			}
		});
		// Only acts once a user detail is loaded. A permitted viewer just hides the placeholder,
		// using INVISIBLE so its space stays. Others get the upgrade dialog.
		onlineStatusImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter.getUserDetail() != null) {
					if (presenter.getUserDetail().isCan_view_online()){
						onlineStatusImage.setVisibility(View.INVISIBLE);
					} else {
						DialogHelper.getInstance().showUpgradeDialog(getContext());
					}
				}
			}
		});
		
		// Despite its name, this button opens a chat with the shown user through startChat, and
		// only after a detail has loaded.
		giftShopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (presenter.getUserDetail() != null) {
					startChat(presenter.getUserDetail().getUid());
				}
			}
		});
	}
	
	
	// Needs setWidgetView to have installed the controller.
	@Override
	public void startChat(String uid) {
		controller.startChat(uid);
	}
	
	// Checkbox state of the call warning dialog. It lives on the widget rather than on a single
	// dialog, and only a true value is ever saved.
	private boolean callWarnNoMore = false;

	// Warning shown before a call when the user has not opted out. "Soon" starts the call and
	// closes, "later" only closes, and "no more" toggles the checkbox icon. The choice is saved
	// when the dialog closes.
	public void showCallWarning(final UserDetailP user) {
		final Dialog dialog = new Dialog(getContext(), com.common.res.R.style.dialog);
		dialog.setContentView(com.common.res.R.layout.layout_call_dialog_bg);
		TextView txtView_call_soon = (TextView) dialog
				.findViewById(com.common.res.R.id.txtView_call_soon);
		final TextView txtView_call_later = (TextView) dialog
				.findViewById(com.common.res.R.id.txtView_call_later);
		final TextView txtView_call_no_more = (TextView) dialog
				.findViewById(com.common.res.R.id.txtView_call_no_more);

		txtView_call_later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		txtView_call_soon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startCall(user);
				dialog.dismiss();
			}
		});
		txtView_call_no_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				callWarnNoMore = !callWarnNoMore;
				if (callWarnNoMore) {
					txtView_call_no_more.setCompoundDrawablesWithIntrinsicBounds(
							com.common.res.R.drawable.yfzs_checkbox_select, 0, 0, 0);
				} else {
					txtView_call_no_more.setCompoundDrawablesWithIntrinsicBounds(
							com.common.res.R.drawable.yfzs_checkbox_unselect, 0, 0, 0);
				}
			}
		});
		// Dismissal covers every way out of the dialog, so a ticked box is saved whether the user
		// called, chose later or backed out. Nothing here ever writes false, so once saved, the
		// agree branch of the call button skips this dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callWarnNoMore) {
					SettingsManager.getInstance().putBoolean("call_warn_no_more", true);
				}
			}
		});
		dialog.show();
	}

	/** Hands the user over to the presenter to start the call. */
	private void startCall(UserDetailP user) {
		presenter.startCall(user);
	}

	// The cast requires the given view to be a DetailsController. Every forwarding method below
	// uses the controller and fails until this has run.
	@Override
	public void setWidgetView(BaseView view) {
		controller = (DetailsController) view;
	}

	@Override
	public ConcernForm getParamForm() {
		return controller.getParamForm();
	}

	@Override
	public void sendGreeting(String uid) {
		controller.sendGreeting(uid);
	}

	// Intentionally empty on this side; bindUser sends the nickname to the controller instead.
	@Override
	public void setNickname(String name) {
	}

	@Override
	public void submitRequest(RequestForm form) {
		controller.submitRequest(form);
	}

	// Besides showing the error, this resets the greet button to its already-greeted state, or to
	// private message if the user can be messaged. It therefore needs a loaded user detail in the
	// presenter.
	@Override
	public void showErrorMessage(String msg) {
		controller.showErrorMessage(msg);
		setRingState(false);
	}

	@Override
	public void showNotice(String msg) {
		controller.showNotice(msg);
	}

	@Override
	public void showDialog(String msg) {
		controller.showDialog(msg);
	}

	@Override
	public void showLoading(String msg) {
		controller.showLoading(msg);
	}

	@Override
	public void hideLoading(String msg) {
		controller.hideLoading(msg);
	}

	@Override
	public void showPopup(String msg) {
		controller.showPopup(msg);
	}

	@Override
	public void onResumeView() {}

	@Override
	public void onPauseView() {}

	@Override
	public void showToast(String message) {
		controller.showToast(message);
	}

	// Resets this widget's own scroll before letting the controller scroll its part.
	@Override
	public void scrollToTop() {
		detailsScrollView.scrollTo(0, 0);
		controller.scrollToTop();
	}

	@Override
	public void refreshData() {
		controller.refreshData();
	}

	// Renders one user in a fixed order: call tag, greet state, online status, call state, like,
	// blacklist, greet again, avatar, then the sections. Several checks read
	// presenter.getUserDetail() instead of the argument, so the presenter must already hold a
	// detail.
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void bindUser(final UserDetailP user) {
		// The call button handler reads its user from this tag and does nothing until it is set
		// here.
		inviteButton.setTag(user);
		// This first greet setting is overwritten by the isGreeted check further down, so the
		// final state comes from that check and from can_message inside setRingState.
		if (user.isCan_message()) {
			if (DebugConfig.enabled) {
				Log.d("XX", "打过招呼");
			}
			setRingState(false);
		} else {
			setRingState(true);
		}
		// A value of 1 means online; any other value shows the offline text.
		if (presenter.getUserDetail().isCan_view_online()) {
			onlineStatusImage.setVisibility(View.GONE);
			onlineStatusText.setVisibility(View.VISIBLE);
			if (user.isOnline_status() == 1) {
				onlineStatusText.setText(getResources().getString(com.common.res.R.string.details_widget_user_online));
			} else {
				onlineStatusText.setText(getResources().getString(com.common.res.R.string.details_widget_user_offline));
			}
		} else {
			onlineStatusImage.setVisibility(View.VISIBLE);
			onlineStatusText.setVisibility(View.GONE);
		}
		setInviteState(user.getCall_status());
		// setLikeState(true) means "not liked yet", an enabled button with the like icon. So a
		// liked user gets false.
		if (presenter.isLiked()) {
			setLikeState(false);
		} else {
			setLikeState(true);
		}
		// setBlackState follows the same pattern: a blocked user gets false, a disabled item with
		// the already-blacklisted text.
		if (user.isBlock()) {
			setBlackState(false);
		} else {
			setBlackState(true);
		}

		if (presenter.isGreeted(user.getUid())) {
			setRingState(false);
		} else {
			setRingState(true);
		}

		controller.setNickname(user.getNickname());
		avatarImage.setImageResource(com.common.res.R.drawable.avatar_default);
		// avatarLoader was created alongside the presenter in getPresenter, so it is only usable
		// after that call.
		avatarLoader.displayImage(user.getAvatar(), avatarImage);
		// A new listener replaces the previous one on each bind, so a tap always opens the user
		// bound last.
		avatarImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				forwardUserDetail(user);
			}
		});

		// bindContact runs last because it overwrites the user's qq and mobile values with
		// placeholder text.
		bindBasicInfo(user);
		bindAlbums(user);
		monologueText.setText(user.getMonologue());
		bindProfile(user);
		bindPreferences(user);
		bindContact(user);
	}
	
	// The true branch is the likeable state and the false branch the already-liked, disabled
	// state. setCompoundDrawables uses a drawable's existing bounds, so each drawable gets bounds
	// from its minimum size first.
	private void setLikeState(boolean isLike){
		if (isLike){
			Drawable drawable = getResources().getDrawable(
					com.common.res.R.drawable.like_yet);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			loveButton.setCompoundDrawables(null, drawable, null, null);
			loveButton.setText(com.common.res.R.string.details_i_like);
			loveButton.setEnabled(true);
		} else {
			Drawable drawable = getResources().getDrawable(
					com.common.res.R.drawable.like_has);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			loveButton.setCompoundDrawables(null, drawable, null, null);
			loveButton.setText(com.common.res.R.string.details_already_like);
			loveButton.setEnabled(false);
		}
	}
	
	// true gives an enabled item with the not-blacklisted text; false gives a disabled item with
	// the blacklisted text.
	private void setBlackState(boolean isBlack){
		if (isBlack){
			blackText.setEnabled(true);
			blackText.setText(com.common.res.R.string.details_widget_noblack);
		} else {
			blackText.setText(com.common.res.R.string.details_widget_hasblack);
			blackText.setEnabled(false);
		}
	}
	
	
	// The presenter's can_message flag wins: a messageable user always gets an enabled private
	// message button whatever isGreet says. Otherwise true means "can greet" and stays enabled,
	// and false means "already greeted" and is disabled.
	private void setRingState(boolean isGreet){
		if (presenter.getUserDetail().isCan_message()) { // 可以发短信
			ringButton.setEnabled(true);
			// 打招呼背景恢复原来的样子
			Drawable drawable = getResources().getDrawable(
					com.common.res.R.drawable.greet_sixin);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			ringButton.setCompoundDrawables(null, drawable, null, null);
			ringButton.setText(com.common.res.R.string.ring_sixin);
			ringButton.setTextColor(Color.WHITE);
		} else {
			if (isGreet) {
				ringButton.setEnabled(true);
				// 打招呼背景恢复原来的样子
				Drawable drawable = getResources().getDrawable(
						com.common.res.R.drawable.greet_yet);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				ringButton.setCompoundDrawables(null, drawable, null, null);
				ringButton.setText(com.common.res.R.string.ring);
				ringButton.setTextColor(Color.WHITE);
			} else {
				ringButton.setEnabled(false);
				Drawable drawable = getResources().getDrawable(
						com.common.res.R.drawable.greet_has);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				ringButton.setCompoundDrawables(null, drawable, null, null);
				
				ringButton.setText(com.common.res.R.string.ring_already);
				ringButton.setTextColor(Color.WHITE);
			}
		}
	}

	// A null user leaves every field unchanged. Only the ID card and mobile badges, credit,
	// nickname, summary line and distance are written here.
	void bindBasicInfo(UserDetailP userDetailP) {
		if (userDetailP != null) {
			if (userDetailP.isIdcard_auth_status()) {
				idCardText.setVisibility(View.VISIBLE);
			} else {
				idCardText.setVisibility(View.GONE);
			}

			boolean isVipMember = userDetailP.isVip();
			if (userDetailP.getMobile_auth_status()) {
				mobileText.setVisibility(View.VISIBLE);
			} else {
				mobileText.setVisibility(View.GONE);
			}

			boolean isMonthMember = userDetailP.getMonthly();

			int level = userDetailP.getHonest();
			// The honesty level fills the format argument of the credit rating string, for example
			// level 3 goes in as 3.
			creditText.setText(String.format(
					getResources().getString(
							com.common.res.R.string.details_credit_rating), level));
			nickNameText.setText(userDetailP.getNickname());
			// Builds the summary line with two-space separators. Example: age 25, height 170,
			// province P and distance D give "25" + age suffix + "  170cm  P  D". An empty
			// distance drops the last part.
			if (!TextUtils.isEmpty(userDetailP.getDistance())) {
				ageText.setText(userDetailP.getAge()
						+ getResString(com.common.res.R.string.age) + "  " + userDetailP.getHeight()
						+ "cm" + "  " + userDetailP.getProvince() + "  "
						+ userDetailP.getDistance());
			} else {
				ageText.setText(userDetailP.getAge()
						+ getResString(com.common.res.R.string.age) + "  " + userDetailP.getHeight()
						+ "cm" + "  " + userDetailP.getProvince());
			}

			distanceText.setText(userDetailP.getDistance());
		}
	}

	// The province text is set first, but its row is hidden together with the photo label and grid
	// whenever the album list is null or empty.
	void bindAlbums(UserDetailP user) {
		provinceText.setText(user.getProvince());

		if (user.getAlbums() == null || user.getAlbums().size() == 0) {
			photosLabel.setVisibility(View.GONE);
			photosLayout.setVisibility(View.GONE);
			provinceLayout.setVisibility(View.GONE);
		} else {
			provinceLayout.setVisibility(View.VISIBLE);
			photosLabel.setVisibility(View.VISIBLE);
			photosLayout.setVisibility(View.VISIBLE);
			
			if (albumAdapter == null) {
				albumAdapter = new AlbumAdapter(getContext(), presenter, albumGrid);
				albumGrid.setAdapter(albumAdapter);
			}
			// The adapter is created once with the presenter and grid and then only gets new data,
			// so switching users does not replace it.
			albumAdapter.setData(user.getAlbums());
		}
	}

	// Looks each view up by id on every bind instead of caching it, and writes the user's values
	// unchanged, apart from adding "kg" to the weight (55 becomes "55kg").
	private void bindProfile(UserDetailP user) {
		TextView constellationText = (TextView) findViewById(com.common.res.R.id.txt_constellation);
		constellationText.setText(user.getConstellation());

		TextView bloodText = (TextView) findViewById(com.common.res.R.id.txt_blood);
		bloodText.setText(user.getBlood_type());

		TextView educationText = (TextView) findViewById(com.common.res.R.id.txt_education_user);
		educationText.setText(user.getEducation());

		TextView houseText = (TextView) findViewById(com.common.res.R.id.txt_house);
		houseText.setText(user.getHouse());

		TextView marriageText = (TextView) findViewById(com.common.res.R.id.txt_marriage);
		marriageText.setText(user.getMarriage());

		TextView charmPositionText = (TextView) findViewById(com.common.res.R.id.txt_charm_position);
		charmPositionText.setText(user.getCharm_position());

		TextView personalitiesText = (TextView) findViewById(com.common.res.R.id.txt_personalities);
		personalitiesText.setText(user.getPersonalities());

		TextView interestsText = (TextView) findViewById(com.common.res.R.id.txt_interests);
		interestsText.setText(user.getInterests());

		TextView loveTypeText = (TextView) findViewById(com.common.res.R.id.txt_love_type);
		loveTypeText.setText(user.getLove_type());

		TextView longDistanceText = (TextView) findViewById(com.common.res.R.id.txt_will_long_distance);
		longDistanceText.setText(user.getWill_long_distance());

		TextView premaritalSexText = (TextView) findViewById(com.common.res.R.id.txt_will_premarital_sex);
		premaritalSexText.setText(user.getWill_premarital_sex());

		TextView parentText = (TextView) findViewById(com.common.res.R.id.txt_will_parent);
		parentText.setText(user.getWill_parent());

		TextView weightText = (TextView) findViewById(com.common.res.R.id.txt_weight);
		weightText.setText(user.getWeight() + "kg");

		TextView incomeText = (TextView) findViewById(com.common.res.R.id.txt_othersincome);
		incomeText.setText(user.getIncome());

		TextView occupationText = (TextView) findViewById(com.common.res.R.id.txt_occupation);
		occupationText.setText(user.getOccupation());

		TextView carText = (TextView) findViewById(com.common.res.R.id.txt_car);
		carText.setText(user.getCar());

		TextView childText = (TextView) findViewById(com.common.res.R.id.txt_will_child);
		childText.setText(user.getWill_child());

	}

	// Shows the wanted partner criteria: place as "province city" and ranges as "min-max". For
	// example, heights 160 and 175 show as "160-175".
	private void bindPreferences(UserDetailP user) {
		TextView dwellText = (TextView) findViewById(com.common.res.R.id.txt_age_dwell);
		dwellText.setText(user.getRe_province() + " " + user.getRe_city());

		TextView heightRangeText = (TextView) findViewById(com.common.res.R.id.txt_age_height);
		heightRangeText.setText(user.getRe_min_height() + "-" + user.getRe_max_height());

		TextView incomeText = (TextView) findViewById(com.common.res.R.id.txt_income);
		incomeText.setText(user.getRe_income());

		TextView ageRangeText = (TextView) findViewById(com.common.res.R.id.txt_age_range);
		ageRangeText.setText(user.getRe_min_age() + "-" + user.getRe_max_age());

		TextView educationText = (TextView) findViewById(com.common.res.R.id.txt_education);
		educationText.setText(user.getRe_education());

	}

	// Non-empty QQ and mobile values are replaced in the UserDetailP itself, not just on screen:
	// with the "secret" string when the presenter allows contact viewing, otherwise with the
	// "hidden" string. Empty values stay empty. The text is then rendered through Html.fromHtml.
	private void bindContact(final UserDetailP user) {
		TextView txt_mobile = (TextView) findViewById(com.common.res.R.id.txt_mobile);
		TextView txt_qq = (TextView) findViewById(com.common.res.R.id.txt_qq);
		if (presenter.canViewContact()) {

			if (!TextUtils.isEmpty(user.getQq())) {
				user.setQq(getResString(com.common.res.R.string.details_widget_user_secret));
			}

			if (!TextUtils.isEmpty(user.getMobile())) {
				user.setMobile(getResString(com.common.res.R.string.details_widget_user_secret));
			}
		} else {

			if (!TextUtils.isEmpty(user.getQq())) {
				user.setQq(getResString(com.common.res.R.string.details_widget_user_hidden));
			}

			if (!TextUtils.isEmpty(user.getMobile())) {
				user.setMobile(getResString(com.common.res.R.string.details_widget_user_hidden));
			}
		}
		
		Spanned sp = Html.fromHtml(user.getQq());
		txt_qq.setText(sp); 
		sp = Html.fromHtml(user.getMobile());
		txt_mobile.setText(sp);

		OnClickListener openUpgrade = new OnClickListener() {
			@Override
			public void onClick(final View view) {

				// Checked again at tap time, so a listener left over from an earlier bind does
				// nothing once contact viewing is allowed.
				if (!presenter.canViewContact()) {
					presenter.getAppController().getLocalStore()
							.openUpgradePage();
				}
			}
		};
		// Without permission both rows open the upgrade page; with permission their clicks are
		// turned off.
		if (!presenter.canViewContact()) {
			qqLayout.setOnClickListener(openUpgrade);
			mobileLayout.setOnClickListener(openUpgrade);
		} else {
			qqLayout.setClickable(false);
			mobileLayout.setClickable(false);
		}

	}

	// Asks the presenter to reload the current data; the result arrives through the DetailsView
	// callbacks.
	public void reload() {
		presenter.refresh();
	}
	
	// After the base class handles a new intent, the user detail is loaded again, the same call
	// loadData makes.
	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		presenter.loadUserDetail();
	}

	@Override
	public void finish() {
		controller.finish();
	}
	
	// Used by the avatar click set in bindUser.
	@Override
	public void forwardUserDetail(UserDetailP userDetailP) {
		controller.forwardUserDetail(userDetailP);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

	// The button is re-enabled first, so wait_agree is the only status that ends up disabled. An
	// unknown status keeps the previous text and icon but leaves the button enabled. Example:
	// "agree" shows the invite icon with the agree text.
	@Override
	public void setInviteState(String inviteState) {
		inviteButton.setEnabled(true);
		if (inviteState.equals("req_call")) {
			inviteButton.setText("申请通话");
			inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					com.common.res.R.drawable.call_invite, 0, 0);
		} else if (inviteState.equals("wait_agree")) {
			inviteButton.setText("等待同意");
			inviteButton.setEnabled(false);
			inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					com.common.res.R.drawable.call_has, 0, 0);
		} else if (inviteState.equals("agree")) {
			inviteButton.setText("同意");
			inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					com.common.res.R.drawable.call_invite, 0, 0);
		} else if (inviteState.equals("wait_call")) {
			inviteButton.setText("通话");
			inviteButton.setCompoundDrawablesWithIntrinsicBounds(0,
					com.common.res.R.drawable.call_has, 0, 0);
		}
	}
	
	@Override
	public void goBack() {
		controller.goBack();
	}

	// Only defers to BaseWidget; nothing here clears the bound user, the popup or the adapter.
	@Override
	public void onReset() {
		super.onReset();
	}
}
