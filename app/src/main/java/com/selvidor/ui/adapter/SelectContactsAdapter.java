/*
 * Lists contacts to pick as recipients, in a single- or multi-select mode fixed at construction.
 * In multi-select mode each row's check box follows its ContactBean's isSelected flag, so changing
 * a selection means updating the bean and refreshing the list. In single-select mode every check
 * box is hidden. Each bound row also stores its ContactBean under R.id.friend_bean_tag, so a click
 * handler can get the contact from the clicked view.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.ContactBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 收件人列表adapter
 * 
 */
public class SelectContactsAdapter extends BaseAdapter {
    /**
     * Replaced by reference through refreshAdapter; callers must refresh the list view after
     * swapping it.
     */
    private ArrayList<ContactBean> friendsList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * When true, no row shows a selection box.
     */
    private boolean isSingleSelect = false;

    public SelectContactsAdapter(ArrayList<ContactBean> searchlist, boolean isSingleSelect) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isSingleSelect = isSingleSelect;
        refreshAdapter(searchlist);
    }

    public void refreshAdapter(ArrayList<ContactBean> searchlist) {
        this.friendsList = searchlist;
    }

    @Override
    public int getCount() {
        return friendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their children looked up once; recycled rows reuse the
        // HoldView from their tag.
        HoldView holdView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_contact_listitem, parent, false);
            holdView = new HoldView();

            holdView.selection_box = (ImageView) convertView.findViewById(R.id.selection_box);
            holdView.portrait = (SimpleDraweeView) convertView.findViewById(R.id.portrait);
            holdView.nickname = (TextView) convertView.findViewById(R.id.nickname);
            convertView.setTag(holdView);

        } else {
            holdView = (HoldView) convertView.getTag();
        }

        ContactBean contact = friendsList.get(position);

        if (isSingleSelect) {
            holdView.selection_box.setVisibility(View.GONE);
        } else {
            holdView.selection_box.setVisibility(View.VISIBLE);
            // The icon comes from the bean on every bind, so a recycled row shows the current
            // contact's state.
            if (contact.isSelected) {
                holdView.selection_box.setImageResource(R.drawable.icn_selected);
            } else {
                holdView.selection_box.setImageResource(R.drawable.icn_selection);
            }
        }
        // Avatar is requested at the small avatar size in both dimensions.
        holdView.portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(contact.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        holdView.nickname.setText(contact.nickName);
        // This keyed tag sits beside the HoldView in the plain tag and is rewritten on each bind,
        // so it always matches the contact shown.
        convertView.setTag(R.id.friend_bean_tag, contact);

        return convertView;
    }

    class HoldView {
        ImageView selection_box;

        SimpleDraweeView portrait;

        TextView nickname;
    }
}
