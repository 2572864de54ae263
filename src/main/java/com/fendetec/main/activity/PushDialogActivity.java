/*
 * Shows a push message as a title-less, dialog-style screen built from a PushB item that
 * ApiFactory returns for the "push_dialog" key. The item's bitmap, HTML title and HTML description
 * fill the icon and text views, but only when both the view and the value exist. The title view is
 * hidden when there is no title. Both the desk-push button and the close button only finish the
 * activity.
 */
package com.fendetec.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ApiFactory;
import com.app.model.protocol.bean.PushB;
import com.fendetec.main.PushHelper;
import com.fendetec.main.R;

public class PushDialogActivity extends Activity {
	private ImageView friendIcon;
	private TextView titleView;
	private TextView contentView;
	private TextView deskPushButton;
	private ImageView closeButton;
	private PushHelper pushHelper = new PushHelper();

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_service_tableview);
		PushB item = (PushB) ApiFactory.getInstance().getData("push_dialog", true);
		closeButton = (ImageView) findViewById(R.id.close);
		friendIcon = (ImageView) findViewById(R.id.friend_icon);
		if (friendIcon != null && item.getBitmap() != null) {
			friendIcon.setImageBitmap(item.getBitmap());
		}
		titleView = (TextView) findViewById(R.id.tableview_title);
		contentView = (TextView) findViewById(R.id.tableview_content);
		if (titleView != null) {
			// A null title hides the view. Otherwise the title is parsed with Html.fromHtml, so
			// markup in the push text is rendered, and the view is made visible again.
			if (item.getTitle() == null) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(Html.fromHtml(item.getTitle()));
				titleView.setVisibility(View.VISIBLE);
			}
		}
		if (contentView != null && item.getDesc() != null) {
			contentView.setText(Html.fromHtml(item.getDesc()));
		}
		deskPushButton = (TextView) findViewById(R.id.btn_desk_push);
		if (deskPushButton != null) {
			deskPushButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
