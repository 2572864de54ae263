/*
 * Adapter for the saved-account popup list that shows each account's uid with a delete icon and
 * reports taps to a LoginView. Each row's clickable views carry their position as a tag, which
 * onClick reads back to find the account. A uid tap hands the account to setAccount; a delete tap
 * removes it from the list, redraws the rows and passes it to deleteUser.
 */
package com.app.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.UserDetailP;
import com.common.res.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter
		implements View.OnClickListener {

	private List<UserDetailP> users = null;
	private Context context = null;
	private LoginView callback;
	private LayoutInflater inflater = null;

	public UserListAdapter(List<UserDetailP> users, Context context, LoginView callback) {
		this.users = users;
		this.context = context;
		this.callback = callback;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the backing list and redraws; the list object itself is stored, so removals in
	 * onClick change the caller's list.
	 */
	public void setUsers(List<UserDetailP> users) {
		this.users = users;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.login_user_list_item, null);
			holder = new UserItemHolder();
			holder.uidText = (TextView) convertView
					.findViewById(R.id.txt_login_user_list_uid);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.imgView_login_user_delete);
			convertView.setTag(holder);
			// Listeners are set once when a row is inflated, while the position tags below are
			// reset on every bind, so recycled rows report their current position.
			holder.uidText.setOnClickListener(this);
			holder.deleteIcon.setOnClickListener(this);
		} else {
			holder = (UserItemHolder) convertView.getTag();
		}

		holder.uidText.setText(users.get(position).getUid());
		holder.uidText.setTag(position);
		holder.deleteIcon.setTag(position);
		return convertView;
	}

	class UserItemHolder {
		TextView uidText;
		ImageView deleteIcon;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Object tagValue = v.getTag();
		int position = -1;
		UserDetailP user = null;
		if (tagValue != null) {
			// The tag holds the Integer position set in getView; a tag of 2 becomes the text "2"
			// and is parsed back to pick users.get(2).
			position = Integer.parseInt(tagValue.toString());
			user = users.get(position);
		}
		if (id == R.id.txt_login_user_list_uid) {
			callback.setAccount(user);
		} else if (id == R.id.imgView_login_user_delete) {
			users.remove(position);
			this.notifyDataSetChanged();
			callback.deleteUser(user);
		}
	}

}
