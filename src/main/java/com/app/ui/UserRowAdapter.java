/*
 * Adapter that binds UserSimpleB items to user_row layouts. The owner fills it with setUsers,
 * replacing or appending, and getView sets the row's name, info line, avatar and optional greet
 * button. Taps on the row or on the button go to the Listener with that row's user.
 */
package com.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.protocol.bean.UserSimpleB;
import com.common.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表行：头像、昵称、年龄身高省份距离，可选的打招呼按钮
 */
public class UserRowAdapter extends BaseAdapter {
	public interface Listener {
		void onRowClick(UserSimpleB user);

		void onGreetClick(UserSimpleB user);
	}

	private final Context context;
	private final Listener listener;
	private final boolean showGreet;
	/**
	 * One loader for all rows, built with the default avatar drawable.
	 */
	private final AvatarLoader loader = new AvatarLoader(R.drawable.avatar_default);
	private final List<UserSimpleB> users = new ArrayList<UserSimpleB>();

	public UserRowAdapter(Context context, Listener listener, boolean showGreet) {
		this.context = context;
		this.listener = listener;
		this.showGreet = showGreet;
	}

	/**
	 * With append false the old rows are dropped first, otherwise the new ones go after them; list
	 * must not be null, because addAll on null throws NullPointerException.
	 */
	public void setUsers(List<UserSimpleB> list, boolean append) {
		if (!append) {
			users.clear();
		}
		users.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever setUsers reorders or replaces
		// rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given; every text, image, visibility and listener below is
		// set again, so a reused row keeps nothing of its previous user.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_row, parent, false);
		}
		final UserSimpleB user = users.get(position);
		((TextView) convertView.findViewById(R.id.txt_row_name)).setText(user.getNickname());
		// Example: age 25, height 170 gives "25", the age text, two spaces, "170cm", two spaces,
		// then the province.
		String info = user.getAge() + context.getString(R.string.age) + "  " + user.getHeight() + "cm  " + user.getProvince();
		// Distance is appended only when present.
		if (user.getDistance() != null) {
			info += "  " + user.getDistance();
		}
		((TextView) convertView.findViewById(R.id.txt_row_info)).setText(info);
		loader.displayImage(user.getSmall_avatar(), (ImageView) convertView.findViewById(R.id.img_row_avatar));
		View greet = convertView.findViewById(R.id.btn_row_greet);
		// Set on every bind, since a reused row may come from any position.
		greet.setVisibility(showGreet ? View.VISIBLE : View.GONE);
		greet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onGreetClick(user);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRowClick(user);
			}
		});
		return convertView;
	}
}
