/*
 * Shows the current user's recent visitors as a row of round avatars. It reads every count and
 * item from VisitorPresenter on each call rather than holding its own list. Non-VIP users see at
 * most five cells, and the fifth becomes a "more" cell once more than five visitors exist. Each
 * avatar tap is handed back to the presenter, which picks between opening the visitor list and
 * offering VIP.
 */
package com.app.userwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.ViewFinder;
import com.app.model.protocol.bean.GuestB;
import com.app.ui.ViewHelper;
import com.app.widget.CircleImageView;
import com.base.res.R;

public class VisitorPhotoAdapter extends BaseAdapter implements OnClickListener {

    private LayoutInflater inflater = null;
    private VisitorPresenter presenter;
    private AvatarLoader avatarLoader;

    public VisitorPhotoAdapter(Context context, VisitorPresenter presenter, AvatarLoader avatarLoader) {
        this.presenter = presenter;
        this.avatarLoader = avatarLoader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Non-VIP users are capped at five cells. For example, 8 visitors give 5 cells, a VIP with
        // 8 visitors gets 8, and 3 visitors give 3 either way.
        return presenter.getVisitorCount() <= 5 || presenter.isVipUser() ? presenter.getVisitorCount() : 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuestB guest = presenter.getVisitor(position);

        if (guest != null) {
            View view = convertView;
            if (view == null)
                view = inflater.inflate(R.layout.visitor_photos_item, null);

            CircleImageView guestAvatar = (CircleImageView) ViewFinder.findView(view, R.id.img_details_photos_photo);
            guestAvatar.setBorder(5, 5);
            ViewHelper.applyStyle(guestAvatar);
            TextView watchMoreText = (TextView) ViewFinder.findView(view, R.id.txt_user_photo_more);

            // This branch applies whenever more than five visitors exist, whatever the VIP status.
            // The cleared tag marks the cell as carrying no visitor id.
            if (position == 4 && presenter.getVisitorCount() > 5) {
                guestAvatar.setTag(null);
                watchMoreText.setVisibility(View.VISIBLE);
            } else {
                guestAvatar.setTag(guest.getUid());
                watchMoreText.setVisibility(View.GONE);
            }

            guestAvatar.setOnClickListener(this);

            // The placeholder is set first so a recycled cell does not keep the previous visitor's
            // picture while the new one loads.
            guestAvatar.setImageResource(R.drawable.avatar_default_setting);
            avatarLoader.displayImage(guest.getAvatar(), guestAvatar);
            return view;
        }

        return convertView;
    }

    /**
     * Ignores which avatar was tapped and its tag; the presenter decides by VIP status alone.
     */
    @Override
    public void onClick(View v) {
        presenter.onAvatarClick();
    }
}
