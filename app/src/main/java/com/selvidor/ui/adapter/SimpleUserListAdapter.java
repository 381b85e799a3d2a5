/*
 * Lists simple users with avatar and nickname, and gives every row the same action label and click
 * listener supplied at construction. The action view carries the row's bean as its tag, so the
 * listener reads the user from the clicked view rather than from a position.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.SimpleUserBean;
import com.selvidor.util.ImageUtils;

import java.util.List;

/**
 * Users with their avatar and nickname and one action on the right (e.g. remove from the
 * blacklist); the action's view carries the user as its tag.
 */
public class SimpleUserListAdapter extends BaseAdapter {
    private List<SimpleUserBean> users;
    private String operation;
    private View.OnClickListener operationListener;
    private LayoutInflater mInflater;

    public SimpleUserListAdapter(List<SimpleUserBean> users, String operation, View.OnClickListener operationListener) {
        this.users = users;
        this.operation = operation;
        this.operationListener = operationListener;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Uses the user's own id rather than the position, so each id stays tied to its user when
        // the list changes.
        return users.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_user_listitem, parent, false);
        }
        // Views are found again on every bind; no holder is kept.
        SimpleUserBean user = users.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.img_avatar)).setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(user.nickName);
        TextView txt_operation = (TextView) convertView.findViewById(R.id.txt_operation);
        txt_operation.setText(operation);
        // The tag is replaced on each bind, so a recycled row always points at the user it
        // currently shows.
        txt_operation.setTag(user);
        txt_operation.setOnClickListener(operationListener);
        return convertView;
    }
}
