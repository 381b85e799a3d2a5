/*
 * Lists users recommended to follow, each with avatar, nickname, a reason and a follow button. The
 * button carries the user id and row position as tags and reports clicks to the MomentsUIListView
 * passed in, which acts as its listener.
 */
package com.selvidor.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.InitRecommendUserBean;
import com.selvidor.ui.widget.MomentsUIListView;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 新用户引导中推荐关注的用户; the follow button goes to the MomentsUIListView.
 */
public class RecommendUserListAdapter extends BaseAdapter {
    private MomentsUIListView momentsUIListView;
    private ArrayList<InitRecommendUserBean> users;

    public RecommendUserListAdapter(MomentsUIListView momentsUIListView, ArrayList<InitRecommendUserBean> users) {
        this.momentsUIListView = momentsUIListView;
        this.users = users;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_user_listitem, parent, false);
        }
        // Only a device language of exactly "zh_CN" shows recommendReason; any other value, e.g.
        // "zh_TW", shows enReason.
        InitRecommendUserBean user = users.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.img_thumb)).setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        ((TextView) convertView.findViewById(R.id.txt_nickname)).setText(user.nickName);
        ((TextView) convertView.findViewById(R.id.txt_reason)).setText("zh_CN".equals(DeviceUtils.getLanguage()) ? user.recommendReason : user.enReason);
        TextView txt_follow_user = (TextView) convertView.findViewById(R.id.txt_follow_user);
        // The button shows only while followStatus is 0; any other status hides it, so followed
        // users have no button.
        txt_follow_user.setVisibility(user.followStatus == 0 ? View.VISIBLE : View.GONE);
        // The id and position tags let one shared listener tell which row was tapped; the position
        // is the adapter position at bind time.
        txt_follow_user.setTag(R.id.userid_tag, user.userId);
        txt_follow_user.setTag(R.id.position, position);
        txt_follow_user.setOnClickListener(momentsUIListView);
        return convertView;
    }
}
