/*
 * Binds a presenter's search results to a list with two row kinds, image ads and user cards.
 * updateList pulls the current result from the presenter, and getView picks the ad or the user
 * layout for each item. getItemView fills a recycled card through a ViewHolder kept as the touch
 * area's tag. Tags set while binding carry the user id or the user object to onClick, which sends
 * follow, greet and row taps back to the presenter. Refresh and load-more hooks also go straight
 * to the presenter.
 */
package com.app.souyuan;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.model.protocol.bean.UserSimpleB.SearchInfoType;
import com.app.ui.BaseListAdapter;
import com.app.ui.ViewHelper;
import com.app.widget.CircleImageView;

/**
 * Acts as its own click listener for the greet button, the follow button and the row touch area;
 * the view id decides which action runs.
 */
public class SouyuanAdapter extends BaseListAdapter<UserSimpleB> implements View.OnClickListener {

	private SouyuanPresenter presenter = null;
	private AvatarLoader imageLoader = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	String greetText = null;

	public SouyuanAdapter(Context ctx, SouyuanPresenter presenter, ListView listView) {
		super(listView);
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		imageLoader = new AvatarLoader(R.drawable.avatar_default);
		imageLoader.setListView(listView);
		this.presenter = presenter;
		greetText = ctx.getResources().getString(R.string.souyuan_item_neixindubai);
	}

	/**
	 * Rebinds from the presenter's current search result. A non-empty list goes to setData with
	 * twice the page size as its second argument, so a per_page of 20 passes 40; an empty list
	 * clears the rows and notifies the list itself.
	 */
	public void updateList() {
		if (presenter.getSearchResult().getList().size() > 0) {
			setData(presenter.getSearchResult().getList(), presenter.getSearchResult().getPer_page() * 2);
		} else {
			clearData();
			notifyDataSetChanged();
		}

	}

	/**
	 * Ads map to type 0 and all other items to 1. getViewTypeCount must stay 2 so that the list
	 * only hands back a convertView inflated for the same type, since the ad and user layouts
	 * differ.
	 */
	@Override
	public int getItemViewType(int position) {
		UserSimpleB simpleB = getItemData(position);
		return simpleB.infoType == SearchInfoType.ADV ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		UserSimpleB simpleB = getItemData(position);
		return simpleB.infoType == SearchInfoType.ADV ? getAdvView(position, convertView, parent) : getItemView(position, convertView, parent);
	}

	/**
	 * Ad rows reset to the placeholder background before loading, so a recycled view never shows
	 * the previous ad's picture; with an empty image URL the placeholder stays.
	 */
	public View getAdvView(int position, View convertView, ViewGroup parent) {
		final UserSimpleB simpleB = getItemData(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.souyuan_item_adv, parent, false);
		}
		final ImageView iv_ad = (ImageView) ViewFinder.findView(convertView, R.id.img_ad);
		iv_ad.setImageResource(R.drawable.item_adv_bg);
		iv_ad.setOnClickListener(null);
		if (!TextUtils.isEmpty(simpleB.getImage_url())) {
			imageLoader.displayImage(simpleB.getImage_url(), iv_ad);
			// The click listener is set only when there is an image URL; a recycled view has
			// dropped the previous row's listener above.
			iv_ad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					presenter.onAdClick(simpleB);
				}
			});
		}
		return convertView;
	}

	/**
	 * User card rows. A new view gets a ViewHolder stored as the touch area's tag, and a recycled
	 * view reads that holder back instead of searching its children again. Every field is then
	 * rebound, because a recycled view keeps the previous user's text, visibility and images.
	 */
	public synchronized View getItemView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.souyuan_item, parent, false);

			holder = new ViewHolder();
			holder.ageText = (TextView) convertView.findViewById(R.id.txt_age);
			holder.constellationText = (TextView) convertView.findViewById(R.id.txt_Constellation);
			holder.mobileAuthText = (TextView) convertView.findViewById(R.id.txt_mobile_auth_status);
			holder.idAuthText = (TextView) convertView.findViewById(R.id.txt_idcard_auth_status);
			holder.photoText = (TextView) convertView.findViewById(R.id.txt_photo);
			holder.username = (TextView) convertView.findViewById(R.id.txt_username);

			holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_souyuan_avatar);
			ViewHelper.applyStyle(holder.avatar);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.img_souyuan_vip);
			holder.greetButton = (RelativeLayout) convertView.findViewById(R.id.btn_greet);
			holder.followButton = (RelativeLayout) convertView.findViewById(R.id.btn_fource);
			holder.monologueText = (TextView) convertView.findViewById(R.id.txt_molog);
			holder.touchArea = convertView.findViewById(R.id.layout_souyuan_item_touch);
			holder.infoText = (TextView) convertView.findViewById(R.id.txt_info);
			holder.distanceText = (TextView) convertView.findViewById(R.id.txt_distance);

			holder.touchArea.setOnClickListener(this);
			holder.touchArea.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.findViewById(R.id.layout_souyuan_item_touch).getTag();
		}

		UserSimpleB user = getItemData(position);
		StringBuffer buf = new StringBuffer();
		buildNickname(buf, user);
		// The nickname markup is parsed as HTML, so VIP names show large and red and all others
		// large and black.
		Spanned sp = Html.fromHtml(buf.toString());

		holder.username.setText(sp);

		StringBuffer sb = new StringBuffer();
		sb.append("<font color='" + context.getResources().getColor(R.color.mainColor) + "'>");
		sb.append("内心独白:");
		sb.append("</font>");
		sb.append(user.getMonologue());
		Spanned span = Html.fromHtml(sb.toString());
		holder.monologueText.setText(span);
		if (user.getDistance() != null) {
			holder.distanceText.setVisibility(View.VISIBLE);
			holder.distanceText.setText(user.getDistance());
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}

		// The default avatar is set before the load so that a recycled row doesn't show the
		// previous user's picture while this one arrives.
		holder.avatar.setImageResource(R.drawable.avatar_default);
		imageLoader.displayImage(user.getSmall_avatar(), holder.avatar);
		holder.avatar.setRadius(10, 10);
		if (user.isVip()) {
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}

		holder.ageText.setText(user.getAge() + "");
		if (user.getConstellation() == null) {
			holder.constellationText.setVisibility(View.GONE);
		} else {
			holder.constellationText.setVisibility(View.VISIBLE);
			holder.constellationText.setText(user.getConstellation());
		}
		if (user.getidCard_auth_status()) {
			holder.idAuthText.setVisibility(View.VISIBLE);
		} else {
			holder.idAuthText.setVisibility(View.GONE);
		}

		if (user.getMobile_auth_status()) {
			holder.mobileAuthText.setVisibility(View.VISIBLE);
		} else {
			holder.mobileAuthText.setVisibility(View.GONE);
		}

		// The album count shows as the number followed by 张, so 3 albums gives "3张"; zero or less
		// hides the field.
		if (user.getTotal_albums() > 0) {
			holder.photoText.setVisibility(View.VISIBLE);
			holder.photoText.setText(new StringBuilder().append(user.getTotal_albums()).append("张").toString());
		} else {
			holder.photoText.setVisibility(View.GONE);
		}

		// Greet state comes from the presenter's record for this uid, and follow state comes from
		// the user object. The tags set below are what onClick reads: greetButton holds the uid,
		// which row taps also read, and followButton holds the whole user.
		setGreetState(presenter.isGreeted(user.getUid()), holder.greetButton);
		setFollowState(user.isFollowed(), holder.followButton);
		holder.greetButton.setTag(user.getUid());
		holder.followButton.setTag(user);
		holder.avatar.setTag(position);

		return convertView;
	}

	/**
	 * Clears the buffer first so a reused buffer never carries an earlier name, then wraps the
	 * nickname in big font tags colored by VIP status.
	 */
	private void buildNickname(StringBuffer buf, UserSimpleB user) {
		buf.setLength(0);
		buf.append("<big><font color='");
		if (user.isVip()) {
			buf.append("red");
		} else {
			buf.append("black");
		}
		buf.append("'>");
		buf.append(user.getNickname());
		buf.append("</font></big>");
	}

	/**
	 * Routes by view id. Follow and greet call the presenter and then mark the button as done
	 * right away, without waiting for the request outcome. A row tap reaches the user id through
	 * the holder stored on the touch area and the uid tagged on its greet button.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fource) {
			UserSimpleB user = (UserSimpleB) v.getTag();
			presenter.follow(user.getUid(), user);
			setFollowState(true, (RelativeLayout) v);
		} else if (v.getId() == R.id.btn_greet) {
			String uid = v.getTag().toString();
			presenter.greet(uid, v);
			setGreetState(true, (RelativeLayout) v);
		} else if (v.getId() == R.id.layout_souyuan_item_touch) {
			ViewHolder holder = (ViewHolder) v.getTag();
			String uid = holder.greetButton.getTag().toString();

			presenter.showUserDetail(uid);
		}
	}

	/**
	 * Expects the button's child 0 to be a TextView and child 1 to be an ImageView; any other
	 * layout fails the casts. Re-registers this adapter as the click listener on every call.
	 */
	public void setGreetState(boolean isGreet, RelativeLayout btn) {
		if (isGreet) {
			TextView text = (TextView) btn.getChildAt(0);
			ImageView img = (ImageView) btn.getChildAt(1);
			text.setText(R.string.souyuan_greeted);
			text.setTextColor(context.getResources().getColor(R.color.mainColor));
			img.setImageResource(R.drawable.say_hello);
		} else {
			TextView text = (TextView) btn.getChildAt(0);
			ImageView img = (ImageView) btn.getChildAt(1);
			text.setText(R.string.souyuan_greet);
			text.setTextColor(context.getResources().getColor(R.color.txt_souyuan_item_normal_color));
			img.setImageResource(R.drawable.unsay_hello);
		}
		btn.setOnClickListener(this);
	}

	/**
	 * Follows the same child layout rule as setGreetState, switching between the followed and
	 * not-followed text, color and heart icon.
	 */
	public void setFollowState(boolean isFollowed, RelativeLayout btn) {
		if (isFollowed) {
			TextView text = (TextView) btn.getChildAt(0);
			ImageView img = (ImageView) btn.getChildAt(1);
			text.setText(R.string.souyuan_fourced);
			text.setTextColor(context.getResources().getColor(R.color.mainColor));
			img.setImageResource(R.drawable.fource_heart);
		} else {
			TextView text = (TextView) btn.getChildAt(0);
			ImageView img = (ImageView) btn.getChildAt(1);
			text.setText(R.string.souyuan_fource);
			text.setTextColor(context.getResources().getColor(R.color.txt_souyuan_item_normal_color));
			img.setImageResource(R.drawable.unfource_heart);
		}

		btn.setOnClickListener(this);
	}

	/**
	 * Load-more and refresh requests from the base list go straight to the presenter.
	 */
	@Override
	protected void onLoadMore() {
		presenter.loadMore();
	}

	@Override
	protected void onRefresh() {
		presenter.refresh();
	}

	/**
	 * Caches the row's subviews so a recycled row skips findViewById; the holder lives as the
	 * touch area's tag.
	 */
	private class ViewHolder {
		TextView username;
		CircleImageView avatar;
		ImageView vipIcon;

		RelativeLayout greetButton;
		RelativeLayout followButton;

		View touchArea;
		TextView ageText;
		TextView constellationText;
		TextView mobileAuthText;
		TextView idAuthText;
		TextView photoText;
		TextView infoText;
		TextView monologueText;
		TextView distanceText;
	}

}
