/*
 * Shake-to-find widget: listens to the accelerometer while resumed and, when the acceleration
 * magnitude reaches SHAKE_THRESHOLD, asks ShakePresenter for a user near the last known location.
 * A shake while a request is pending only shows a wait tip. A found user is shown with avatar and
 * summary, tapping the avatar opens that user's concern form, and messages go to the host.
 */
package com.app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.presenter.BasePresenter;
import com.app.controller.AppController;
import com.app.model.form.ConcernForm;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.LocationUtil;
import com.common.res.R;

/**
 * 摇一摇：加速度超过阈值时找人，找到的人点击打开详情
 */
public class ShakeWidget extends BaseWidget implements ShakeWidgetView, SensorEventListener {
	/* 加速度（m/s²）超过它算摇动 */
	public static final float SHAKE_THRESHOLD = 19f;
	private ShakeWidgetView widgetView;
	private ShakePresenter presenter;
	private SensorManager sensorManager;
	private ImageView avatarImage;
	private TextView userText;
	private AvatarLoader loader;
	/**
	 * Null until the first user is found; showUser sets it before making the avatar visible.
	 */
	private UserSimpleB foundUser;

	public ShakeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShakeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShakeWidget(Context context) {
		super(context);
	}

	@Override
	public BasePresenter getPresenter() {
		// Created lazily; onSensorChanged uses the presenter field directly, so this must run
		// before sensor events arrive.
		if (presenter == null) {
			presenter = new ShakePresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		widgetView = (ShakeWidgetView) view;
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_shake);
		avatarImage = (ImageView) findViewById(R.id.img_shake_avatar);
		userText = (TextView) findViewById(R.id.txt_shake_user);
		loader = new AvatarLoader(R.drawable.avatar_default);
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void bindListeners() {
		avatarImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConcernForm form = new ConcernForm();
				// Uses the last user shown, so repeated shakes change which user the avatar opens.
				form.setUid(foundUser.getUid());
				AppController.getInstance().getLocalStore().openConcern(form);
			}
		});
	}

	@Override
	public void onResume() {
		// Registered in onResume and removed in onPause, so no shake is detected while the screen
		// is paused.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onPause() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Magnitude of the acceleration vector including gravity, about 9.8 at rest; for example
		// x=12, y=10, z=11 gives sqrt(365), about 19.1, which counts as a shake.
		if (Math.sqrt(x * x + y * y + z * z) < SHAKE_THRESHOLD) {
			return;
		}
		// Each event above the threshold during a pending request shows the wait tip instead of
		// sending another request.
		if (presenter.isRequesting()) {
			shakeTip(getResString(R.string.shake_wait));
			return;
		}
		Location location = LocationUtil.getLastLocation(getContext());
		// Falls back to 0,0 when no location is known.
		presenter.shake(location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude());
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void showUser(UserSimpleB user) {
		foundUser = user;
		avatarImage.setVisibility(View.VISIBLE);
		loader.displayImage(user.getSmall_avatar(), avatarImage);
		// Summary is nickname, age with its unit string, and distance, separated by two spaces.
		userText.setText(user.getNickname() + "  " + user.getAge() + getResString(R.string.age) + "  " + user.getDistance());
		shakeSuccess(getResString(R.string.shake_found) + user.getNickname());
	}

	@Override
	public void shakeFail(String msg) {
		widgetView.shakeFail(msg);
	}

	@Override
	public void shakeSuccess(String msg) {
		widgetView.shakeSuccess(msg);
	}

	@Override
	public void shakeTip(String msg) {
		widgetView.shakeTip(msg);
	}
}
