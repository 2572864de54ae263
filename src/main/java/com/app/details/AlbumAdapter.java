/*
 * Feeds a grid of album image URLs. setData replaces the list and notifies the grid, and each cell
 * shows the URL at its position through one shared loader built with the default avatar drawable.
 */
package com.app.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.activity.base.AvatarLoader;
import com.common.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页相册
 */
public class AlbumAdapter extends BaseAdapter {
	private final Context context;
	private final GridView gridView;
	private final AvatarLoader loader = new AvatarLoader(R.drawable.avatar_default);
	/**
	 * The adapter owns this copy, so later changes to the caller's list do not reach the grid
	 * until setData runs again.
	 */
	private final List<String> albums = new ArrayList<String>();

	public AlbumAdapter(Context context, DetailsPresenter presenter, GridView gridView) {
		this.context = context;
		this.gridView = gridView;
	}

	/**
	 * Clears before adding, so each call replaces the contents rather than appending; a null list
	 * makes addAll throw.
	 */
	public void setData(List<String> urls) {
		albums.clear();
		albums.addAll(urls);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates with the grid as parent for layout params but without attaching, because the
		// grid adds the returned view itself; recycled cells skip this and only get a new image.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.album_item, gridView, false);
		}
		loader.displayImage(albums.get(position), (ImageView) convertView.findViewById(R.id.img_album));
		return convertView;
	}
}
