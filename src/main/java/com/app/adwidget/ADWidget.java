/*
 * Banner widget that stays hidden until an ad loads. loadAd asks for the ads at one position and
 * shows the first one, but only if the response has no error and holds at least one ad. Showing an
 * ad makes the widget visible and downloads the image through an AvatarLoader with a placeholder
 * background. A click opens the ad's link with ACTION_VIEW.
 */
package com.app.adwidget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.presenter.BasePresenter;
import com.app.controller.ApiFactory;
import com.app.controller.AppController;
import com.app.controller.ResultCallback;
import com.app.model.protocol.AdP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.ADB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.common.res.R;

/**
 * 广告条：显示某个位置的第一条广告，点击打开它的链接
 */
public class ADWidget extends BaseWidget {
	private ImageView bannerImage;
	private AvatarLoader loader;

	public ADWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ADWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADWidget(Context context) {
		super(context);
	}

	@Override
	public BasePresenter getPresenter() {
		return null;
	}

	@Override
	public void setWidgetView(BaseView view) {
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_ad);
		bannerImage = (ImageView) findViewById(R.id.img_ad_banner);
		loader = new AvatarLoader(R.drawable.item_adv_bg);
		// Hidden at the start, so a failed or empty ad request leaves no blank space.
		setVisibility(View.GONE);
	}

	public void loadAd(ADB.ADPosition position) {
		// The position enum's name is the value sent to the server.
		ApiFactory.getDataService().getAds(position.name(), new ResultCallback<AdP>() {
			@Override
			public void onResult(AdP result) {
				if (result != null && result.getError() == BaseProtocol.Error.ErrorNone.getValue() && !result.getList().isEmpty()) {
					showAd(result.getList().get(0));
				}
			}
		});
	}

	private void showAd(final ADB ad) {
		setVisibility(View.VISIBLE);
		loader.displayImage(ad.getImage_url(), bannerImage);
		bannerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through AppController, so the link opens from the current screen, or as a
				// new task when there is none.
				AppController.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
			}
		});
	}
}
