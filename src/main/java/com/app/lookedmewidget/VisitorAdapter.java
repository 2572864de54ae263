/*
 * List adapter for visitor rows that takes its data from LookedPresenter's last result and sends
 * refresh and load-more back to the presenter. refreshList copies the current page list and total
 * count into the base adapter, or clears it when the page is empty. Tapping a row passes that
 * visitor's uid to presenter.concernUser.
 */
package com.app.lookedmewidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.protocol.bean.VisitorB;
import com.app.ui.BaseListAdapter;
import com.app.widget.CircleImageView;

/**
 * 谁看过我 适配器
 * 
 * 
 */
public class VisitorAdapter extends BaseListAdapter<VisitorB>implements View.OnClickListener {

	
	private LookedPresenter presenter;
	private AvatarLoader avatarLoader = null;
	private Context context = null;

	public VisitorAdapter(ListView listView,Context context,LookedPresenter presenter) {
		super(listView);
		this.context = context;
		this.presenter = presenter;
		avatarLoader = new AvatarLoader(R.drawable.avatar_default);
	}

	

	public void refreshList() {
		// Called from showVisitors after a result has been stored, which keeps getResult non-null
		// here.
		if (presenter.getResult().getList().size() > 0){
			setData(presenter.getResult().getList(),presenter.getResult().getTotal_entries());
		}else {
			clearData();
			notifyDataSetChanged();	
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VisitorB visitorB = getItemData(position);

		VisitorItemHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.looked_list_item, null);
			holder = new VisitorItemHolder();
			holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.imgview_looked);
			holder.avatarImage.setBorder(5, 5);
			holder.basicInfoText = (TextView) convertView.findViewById(R.id.tv_basic_info);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);

			convertView.setTag(holder);
		} else {
			holder = (VisitorItemHolder) convertView.getTag();
		}

		avatarLoader.displayImage(visitorB.getSmall_avatar(), holder.avatarImage);
		holder.nicknameText.setText(visitorB.getNickname());//昵称
		// Builds the info line as age|height cm|province; age 25 and height 170 give "25|170cm|"
		// followed by the province.
		holder.basicInfoText.setText(visitorB.getAge() + "|" +visitorB.getHeight() + "cm" + "|" + visitorB.getProvince());
				//年龄|身高|省份
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.concernUser(visitorB.getUid());
			}
		});

		return convertView;
	}

	class VisitorItemHolder {
		CircleImageView avatarImage;
		TextView nicknameText;
		TextView basicInfoText;
	}

	@Override
	public void onClick(View v) {
		// Reads the uid from the clicked view's tag, which must be a String.
		String uid = (String) v.getTag();
        presenter.concernUser(uid);
		
	}

	@Override
	protected void onRefresh() {
		presenter.loadFirstPage();
		
	}

	@Override
	protected void onLoadMore() {
		presenter.loadNextPage();
	}
}
