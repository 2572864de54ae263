/*
 * Shows the fetched users two at a time and greets whichever one the viewer taps, over six rounds,
 * through a PKPresenter. loadData asks the presenter to fetch users, and the fetch callback
 * reaches showAvatars, which has the presenter push the first pair into showPkUsers. Each tap
 * marks the chosen side and locks both buttons. After a 250 ms pause on a worker thread, the tap
 * posts the tagged uid to the handler, which greets that user and moves the presenter to the next
 * pair or, after the sixth, finishes the process. Progress, message, content and dialog calls go
 * straight to the PKWidgetView given to setWidgetView, so that must be set first.
 */
package com.app.pkwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.presenter.BasePresenter;
import com.app.controller.ResultCallback;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.DebugConfig;
import com.lib.resources.R;

public class PKManWidget extends BaseWidget implements  View.OnClickListener,PKView{
	
	/**
	 * widgetView的引用
	 */
	private PKWidgetView view;
	/**
	 * Created only by getPresenter, so getPresenter must have run before loadData, a tap or the
	 * handler touches it.
	 */
	private PKPresenter presenter;
	private AvatarLoader avatarLoader;
	private ImageView user1Avatar, user2Avatar;
	private View user1Button, user2Button;
	private ImageView user1SuccessImage,user2SuccessImage;
	private TextView user1Name, user2Name, flopText;
	/**
	 * Its image is switched to an entry of tipImages on each tap in onClick.
	 */
	private ImageButton tipNumberButton;
	
	/**
	 * pk页面的提示图片
	 */
	private final int[] tipImages = {R.drawable.pk_1_6,R.drawable.pk_2_6,R.drawable.pk_3_6,R.drawable.pk_4_6,R.drawable.pk_5_6,R.drawable.pk_6_6};
	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the widget; the tap's
	 * worker thread only sleeps and posts here, keeping presenter and view calls off the worker.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is the uid tag that showPkUsers put on the tapped button, copied into msg.obj
            // by onClick.
            String uid = msg.obj.toString();
            presenter.greetUser(uid);
            refreshView();
        }
    };
	
	public PKManWidget(Context context) {
		super(context);
	}

	public PKManWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PKManWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	/**
	 * Must run before onClick or showPkUsers, since they use these fields; the two info TextViews
	 * are instead looked up anew in each showPkUsers call.
	 */
	@Override
	protected void initViews() {
		inflateLayout(R.layout.welcome_pk);

		tipNumberButton = (ImageButton) findViewById(R.id.btn_welcome_pk_tip_number);
		user1Button = findViewById(R.id.btn_welcome_pk_user1);
		user2Button = findViewById(R.id.btn_welcome_pk_user2);
		user1Avatar = (ImageView) findViewById(R.id.imageview_welcome_pk_user1);
		user1SuccessImage = (ImageView) findViewById(R.id.imgview_welcome_pk_user1_success);
		user2Avatar = (ImageView) findViewById(R.id.imageview_welcome_pk_user2);
		user2SuccessImage = (ImageView) findViewById(R.id.imgview_welcome_pk_user2_success);
		user1Name = (TextView) findViewById(R.id.txt_welcome_pk_user1);
		user2Name = (TextView) findViewById(R.id.txt_welcome_pk_user2);
		flopText = (TextView) findViewById(R.id.txt_flop);
		avatarLoader = new AvatarLoader(R.drawable.avatar_default);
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
		view.showMessage(msg);
	}

	@Override
	public void showContent() {
		view.showContent();
	}

	@Override
	public void dismissDialog() {
		view.dismissDialog();
	}

	/**
	 * Only the two user buttons listen; tipNumberButton gets no listener here.
	 */
	@Override
	protected void bindListeners() {
		user1Button.setOnClickListener(this);
		user2Button.setOnClickListener(this);
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new PKPresenter(this);
		}
		return presenter;
	}
	
	/**
	 * This only starts the fetch, and the first pair appears when its callback calls showAvatars.
	 * The recommend line shows when the controller reports no recommend.
	 */
	@Override
	protected void loadData() {
		presenter.loadUsers();
		if(!presenter.getAppController().hasRecommend()){
			showTodayRecommend();
		}
	}
	
	@Override
	public void setWidgetView(BaseView widgetView) {
        // The cast throws ClassCastException for a BaseView that is not a PKWidgetView.
        view = (PKWidgetView) widgetView;
	}

	@Override
	public void onClick(final View v) {
		
		// showPkUsers tags each button with its user's uid; before the first pair is shown the tag
		// is null and a tap does nothing.
		Object obj = v.getTag();
		final Message msg = new Message();
		if (null == obj) {
		} else {
			msg.obj = obj;
			
			// pairIndex has already been advanced past the pair on screen. It runs from 1 to 6
			// here, so the tip for the current round is tipImages[pairIndex - 1]. After the last
			// pair (6) the image is left unchanged, so the modulo never wraps in practice.
			if (presenter.getPairIndex() != tipImages.length) {
				// Trace: after the first pair is shown pairIndex is 1, so a tap sets tipImages[1];
				// at 5 it sets tipImages[5]; at 6 the check skips the change.
				tipNumberButton.setImageResource(tipImages[presenter.getPairIndex()%tipImages.length]);
			}

			// Only the chosen side gets its success mark, and the other button is locked so both
			// cannot be picked in one round.
			if (v.getId() == R.id.btn_welcome_pk_user1) {
				user1SuccessImage.setVisibility(View.VISIBLE);
				user2Button.setClickable(false);
			} else if (v.getId() == R.id.btn_welcome_pk_user2) {
				user2SuccessImage.setVisibility(View.VISIBLE);
				user1Button.setClickable(false);
			}
			// The tapped button too, so a second tap before the pause ends greets no one again.
			v.setClickable(false);
			// short pause so the selection mark is visible before the next pair
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupt ends the sleep early, but the message is still sent below,
						// so the greet still happens.
						Thread.sleep(250);
					} catch (InterruptedException e) {
						if (DebugConfig.enabled) {
							Log.e("XX", e.getMessage());
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Ends the whole start process without greeting any remaining pair.
	 */
	public void skipPk() {
		presenter.exitProcess();
	}

	public void showTodayRecommend() {
		// setTextSize(float) takes sp units.
		flopText.setTextSize(20);
		flopText.setText(getResString(R.string.pk_today_recommend));
	}
	
	@Override
	public void showPkUsers(UserSimpleB user1,UserSimpleB user2) {
		// Undoes the locks and marks left by the previous round's tap.
		user1Button.setClickable(true);
		user2Button.setClickable(true);
		user1SuccessImage.setVisibility(View.GONE);
		user2SuccessImage.setVisibility(View.GONE);
		
		user1Name.setText(user1.getNickname());
		TextView user1Info = (TextView) findViewById(R.id.txt_welcome_pk_user1_info);
		// Example: age 25 and height 170 give "25", the age label, two spaces, "170", two spaces,
		// then the province.
		user1Info.setText(user1.getAge()+getResources().getString(R.string.age)+"  "+user1.getHeight()+"  "+user1.getProvince());
		
		user2Name.setText(user2.getNickname());
		TextView user2Info = (TextView) findViewById(R.id.txt_welcome_pk_user2_info);
		user2Info.setText(user2.getAge()+getResources().getString(R.string.age)+"  "+user2.getHeight()+"  "+user2.getProvince());
		// Both avatars are reset to the default drawable before their load calls start.
		user1Avatar.setImageResource(R.drawable.avatar_default);
		user2Avatar.setImageResource(R.drawable.avatar_default);
		avatarLoader.load(user1.getSmall_avatar(), user1Avatar, new ResultCallback<Boolean>() {

			@Override
			public void onResult(Boolean obj) {
			}
		});
		avatarLoader.load(user2.getSmall_avatar(), user2Avatar, new ResultCallback<Boolean>() {

			@Override
			public void onResult(Boolean obj) {
			}
		});
		// onClick reads these tags as the uid to greet.
		user1Button.setTag(user1.getUid());
		user2Button.setTag(user2.getUid());
		
	}

	@Override
	public void showAvatars() {
		// The presenter calls this once users have loaded; it shows the first pair and moves
		// pairIndex from 0 to 1.
		presenter.showNextPair();
	}

	@Override
	public void refreshView() {
		// The handler calls this after each greet.
		view.refreshView();
	}
}
