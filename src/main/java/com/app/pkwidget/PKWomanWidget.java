/*
 * Shows the first six fetched users' avatars and lets the viewer either skip or send all six at
 * once behind a heart animation. loadData collects the six heart and avatar views, builds the
 * shared heart animation and asks the PKPresenter to load users; its callback reaches showAvatars,
 * which fills each avatar from presenter.getUser. Tapping the heart button plays the animation on
 * all six hearts. Its start listener posts a delayed message whose handler calls submitSelections,
 * which sends the six uids and finishes the process. The skip text finishes the process without
 * sending anything.
 */
package com.app.pkwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.presenter.BasePresenter;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.widget.CircleImageView;
import com.lib.resources.R;

public class PKWomanWidget extends BaseWidget implements View.OnClickListener, PKView{

	/**
	 * widgetView的引用
	 */
	private PKWidgetView view;

	/**
	 * Created only by getPresenter, which must run before loadData, a click or the handler uses
	 * it.
	 */
	private PKPresenter presenter;
	private TextView skipTextView;
	private Button heartButton;
	/**
	 * Gets the today-recommend text when the controller reports no recommend.
	 */
	private TextView recommendText;
	private AvatarLoader avatarLoader;

	/**
	 * 头像
	 */
	private CircleImageView[] avatarImages;
	/**
	 * The six heart images that showHearts shows and animates together.
	 */
	private ImageView[] loveHearts;

	/**
	 * One AnimationSet is shared by all six hearts, so its listener fires per start. The first
	 * onAnimationStart posts a submit; later starts while it waits post none.
	 */
	private AnimationSet heartAnimation;	// 爱心运动动画
	private AlphaAnimation fadeAnimation;	// 爱心逐渐消亡
	private ScaleAnimation scaleAnimation;	// 爱心逐渐变大
	private TranslateAnimation moveAnimation;	// 爱心向上移动

	public PKWomanWidget(Context context) {
		super(context);
	}

	public PKWomanWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PKWomanWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showTodayRecommend() {
		recommendText.setTextSize(20);
		recommendText.setText(R.string.pk_today_recommend);
	}

	@Override
	protected void initViews() {
		// The array slots created below stay null until loadData fills them.
		inflateLayout(R.layout.welcome_woman_pk);

		skipTextView = (TextView) findViewById(R.id.txt_welcome_woman_pk_skip);
		recommendText = (TextView) findViewById(R.id.txt_welcome_pk_tip_nmessages);
		heartButton = (Button) findViewById(R.id.btn_welcome_woman_pk_skip);
		avatarLoader = new AvatarLoader(R.drawable.avatar_default);

		// Both arrays are sized to the six ids filled in initHeartAndAvatarViews.
		loveHearts = new ImageView[6];
		avatarImages = new CircleImageView[6];
	}

	@Override
	public void showProgress() {
		view.showProgress();
	}

	@Override
	public void hideProgress() {
		view.hideProgress();
	}

	@Override
	public void showMessage(String msg) {
		// the message is not shown; the process is finished instead
		presenter.finishProcess();
	}

	@Override
	public void showContent() {
		view.showContent();
	}

	@Override
	public void dismissDialog() {
		view.dismissDialog();
	}

	@Override
	protected void bindListeners() {
		// onClick tells these apart by id: txt_welcome_woman_pk_skip exits,
		// btn_welcome_woman_pk_skip plays the hearts.
		skipTextView.setOnClickListener(this);
		heartButton.setOnClickListener(this);
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new PKPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void loadData() {
		// Views and animation are set up before the fetch starts, so the fetch callback's
		// showAvatars finds the avatar slots filled.
		initHeartAndAvatarViews();
		initAnimations();
		presenter.loadUsers();
		if(!presenter.getAppController().hasRecommend()){
			showTodayRecommend();
		}
	}

	private void initHeartAndAvatarViews() {
		loveHearts[0] = (ImageView) findViewById(R.id.love_heart_1);
		loveHearts[1] = (ImageView) findViewById(R.id.love_heart_2);
		loveHearts[2] = (ImageView) findViewById(R.id.love_heart_3);
		loveHearts[3] = (ImageView) findViewById(R.id.love_heart_4);
		loveHearts[4] = (ImageView) findViewById(R.id.love_heart_5);
		loveHearts[5] = (ImageView) findViewById(R.id.love_heart_6);
		avatarImages[0] = (CircleImageView) findViewById(R.id.imgview_avatar_1);
		avatarImages[1] = (CircleImageView) findViewById(R.id.imgview_avatar_2);
		avatarImages[2] = (CircleImageView) findViewById(R.id.imgview_avatar_3);
		avatarImages[3] = (CircleImageView) findViewById(R.id.imgview_avatar_4);
		avatarImages[4] = (CircleImageView) findViewById(R.id.imgview_avatar_5);
		avatarImages[5] = (CircleImageView) findViewById(R.id.imgview_avatar_6);

		avatarImages[0].setBorder(5, 5);
		avatarImages[1].setBorder(5, 5);
		avatarImages[2].setBorder(5, 5);
		avatarImages[3].setBorder(5, 5);
		avatarImages[4].setBorder(5, 5);
		avatarImages[5].setBorder(5, 5);
	}

	@Override
	public void setWidgetView(BaseView widgetView) {
		view = (PKWidgetView) widgetView;
	}

	public void initAnimations() {
		// Fade from 1 to 0, growth from 0 to three times around the view's centre, and a 100-pixel
		// rise all run together. AnimationSet(false) lets each keep its own interpolator, and the
		// set's 1000 ms duration is passed to each child. fillAfter leaves the hearts faded,
		// enlarged and raised at the end.
		fadeAnimation = new AlphaAnimation(1.0f, 0.f);
		moveAnimation = new TranslateAnimation(0, 0, 0, -100f);
		scaleAnimation = new ScaleAnimation(0, 3, 0, 3,
				ScaleAnimation.RELATIVE_TO_SELF, .5f,
				ScaleAnimation.RELATIVE_TO_SELF, .5f);
		heartAnimation = new AnimationSet(false);
		heartAnimation.addAnimation(moveAnimation);
		heartAnimation.addAnimation(scaleAnimation);
		heartAnimation.addAnimation(fadeAnimation);
		heartAnimation.setDuration(1000);
		heartAnimation.setFillAfter(true);
		heartAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				// Submits 1200 ms after the start, that is 200 ms after the 1000 ms animation has
				// ended; a tap again before then submits no second time.
				if (!handler.hasMessages(0)) {
					handler.sendEmptyMessageDelayed(0, 1200);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}

		});
	}

	/**
	 * With no Looper argument it runs on the thread that built the widget; every message it gets,
	 * whatever its what, means submit.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			presenter.submitSelections();
		}
	};

	@Override
	public void onClick(View v) {
		if (R.id.txt_welcome_woman_pk_skip == v.getId()) {
			// Finishes without submitting any uids.
			presenter.exitProcess();
		} else if (R.id.btn_welcome_woman_pk_skip == v.getId()) {
			showHearts();
		}
	}

	private void showHearts() {
		// Each heart gets the same heartAnimation, so its start listener is called once per heart.
		for (int i = 0; i < loveHearts.length; i++) {
			loveHearts[i].setVisibility(View.VISIBLE);
			loveHearts[i].startAnimation(heartAnimation);
		}
	}

	public void skip() {
		presenter.exitProcess();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// a submit still waiting for the hearts goes with the screen
		handler.removeMessages(0);
	}

	/**
	 * Left empty, as this widget lays out users in showAvatars rather than in pairs.
	 */
	public void showPkUsers(UserSimpleB user1,UserSimpleB user2) {
		
	}
	
	@Override
	public void showAvatars() {
		// Avatar i shows user i, so slots 0 to 5 match the six uids submitSelections later sends;
		// a missing user leaves its slot as it was.
		for (int i = 0; i < avatarImages.length; i++) {
			UserSimpleB user = presenter.getUser(i);
			if (user == null) {
				continue;
			}
			avatarLoader.displayImage(user.getSmall_avatar(), avatarImages[i]);
			avatarImages[i].setTag(user.getUid());
		}

	}

	@Override
	public void refreshView() {
		// Passes the redraw request to the host view set by setWidgetView.
		view.refreshView();
	}
}
