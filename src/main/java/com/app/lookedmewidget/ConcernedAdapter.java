/*
 * Adapts the presenter's visitor list to rows without keeping its own copy. Count and items are
 * read from LookedPresenter on every call, so rows follow the presenter's data whenever the list
 * redraws. Each row shows a nickname and small avatar, and a tap asks the presenter to concern
 * that user's uid.
 */
package com.app.lookedmewidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.protocol.bean.VisitorB;

/**
 * 非 VIP 看到的关注的人
 */
public class ConcernedAdapter extends BaseAdapter {
	private final Context context;
	private final LookedPresenter presenter;
	private final AvatarLoader loader = new AvatarLoader(R.drawable.avatar_default);

	public ConcernedAdapter(Context context, LookedPresenter presenter) {
		this.context = context;
		this.presenter = presenter;
	}

	@Override
	public int getCount() {
		return presenter.getVisitorCount();
	}

	@Override
	public Object getItem(int position) {
		return presenter.getVisitor(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.concerned_item, parent, false);
		}
		final VisitorB user = presenter.getVisitor(position);
		((TextView) convertView.findViewById(R.id.txt_concerned_nickname)).setText(user.getNickname());
		loader.displayImage(user.getSmall_avatar(), (ImageView) convertView.findViewById(R.id.img_concerned_avatar));
		// A new listener is set on every bind; without it a recycled row would still act on the
		// user it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.concernUser(user.getUid());
			}
		});
		return convertView;
	}
}
