/*
 * Binds friend records to rows of friend_listitem, reusing rows through a holder kept in each
 * row's tag. Each bind sets the online icon, VIP badge and verification state, then the role icon,
 * name, intro and avatar. Last comes a "secretly follow" label shown in parentheses. The online
 * icon is made visible first and may then be hidden for VIP users who are hiding, or for verified
 * users. The list is held by reference: refreshAdapter swaps it and getData hands back that same
 * object.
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
import com.selvidor.data.FriendsBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 好友列表适配器
 */
public class FriendsListAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, held by reference.
     */
    private ArrayList<FriendsBean> friendslist = new ArrayList<>();
    private LayoutInflater mInflater;

    public FriendsListAdapter(ArrayList<FriendsBean> friendslist) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshAdapter(friendslist);
    }

    /**
     * Only replaces the reference and does not notify the view, so the caller must still trigger a
     * redraw.
     */
    public void refreshAdapter(ArrayList<FriendsBean> friendslist) {
        this.friendslist = friendslist;
    }

    /**
     * Returns the same list the adapter reads, so edits made through it change what getView shows
     * after the next redraw.
     */
    public ArrayList<FriendsBean> getData() {
        return friendslist;
    }

    @Override
    public int getCount() {
        return friendslist.size();
    }

    @Override
    public Object getItem(int position) {
        return friendslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot, not the friend.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Views are looked up once per inflated row and then reused through the holder in the
        // row's tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.friend_listitem, parent, false);
            holdView = new HoldView();
            holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holdView.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            holdView.txt_secretly_follow = (TextView) convertView.findViewById(R.id.txt_secretly_follow);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        FriendsBean userFollower = friendslist.get(position);
        {
            // The icon is made visible again because a recycled row may have had it hidden by the
            // checks below.
            holdView.img_online.setVisibility(View.VISIBLE);
            // Unlike the follower list, online is a String here and must be non-null; "1" and "2"
            // have their own icons and anything else shows offline.
            if (userFollower.online.equals("1")) {
                holdView.img_online.setImageResource(R.drawable.icn_online);
            } else if (userFollower.online.equals("2")) {
                holdView.img_online.setImageResource(R.drawable.icn_online_02);
            } else {
                holdView.img_online.setImageResource(R.drawable.icn_offline);
            }
            // Level 0 hides the VIP badge; levels 1 to 4 choose a resource, and other nonzero
            // levels leave the badge visible with no new image set.
            if (userFollower.level == 0) {
                holdView.img_vip.setVisibility(View.GONE);
            } else {
                holdView.img_vip.setVisibility(View.VISIBLE);
                switch (userFollower.level) {
                    case 1:
                        holdView.img_vip.setImageURI(Uri.parse("res:///2130838646"));
                        break;
                    case 2:
                        holdView.img_vip.setImageURI(Uri.parse("res:///2130838647"));
                        break;
                    case 3:
                        holdView.img_vip.setImageURI(Uri.parse("res:///2130838648"));
                        break;
                    case 4:
                        holdView.img_vip.setImageURI(Uri.parse("res:///2130838649"));
                        break;
                    default:
                        break;
                }
                // 如果隐藏状态，则不显示上线状态
                if (userFollower.hiding != 0) {
                    holdView.img_online.setVisibility(View.GONE);
                }
            }
            // A verifyType of 0 or below puts the last-login text in txt_distance; a positive type
            // shows verifyIntro there instead and hides the online icon.
            if (userFollower.verifyType <= 0) {
                holdView.img_indentify.setVisibility(View.GONE);
                holdView.txt_distance.setText(userFollower.getLoginTimeShow());
            } else {
                holdView.img_online.setVisibility(View.GONE);
                holdView.img_indentify.setVisibility(View.VISIBLE);
                holdView.txt_distance.setText(userFollower.verifyIntro);
                if (userFollower.verifyType == 1) {
                    holdView.img_indentify.setImageURI(Uri.parse("res:///2130838645"));
                } else if (userFollower.verifyType == 2) {
                    holdView.img_indentify.setImageURI(Uri.parse("res:///2130838643"));
                }
            }
            // roleName must be non-null since equals is called on it; values not listed, such as
            // "4", use the unknown-role icon.
            if (userFollower.roleName.equals("0")) {
                holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
            } else if (userFollower.roleName.equals("1")) {
                holdView.img_role.setImageResource(R.drawable.icn_role_t);
            } else if (userFollower.roleName.equals("2")) {
                holdView.img_role.setImageResource(R.drawable.icn_role_p);
            } else if (userFollower.roleName.equals("3")) {
                holdView.img_role.setImageResource(R.drawable.icn_role_h);
            } else if (userFollower.roleName.equals("5")) {
                holdView.img_role.setImageResource(R.drawable.icn_role_bi);
            } else {
                holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
            }

            holdView.txt_name.setText(userFollower.nickName);
            holdView.txt_intro.setText(userFollower.intro);
            // The avatar is requested at AVATAR_BIG_SIZE for both width and height through
            // buildNetPictureUrl.
            holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userFollower.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        }

        // 是否密语关注
        if (userFollower.secretly > 0) {
            holdView.txt_secretly_follow.setText("(" + TheLApp.getContext().getString(R.string.secretly_follow) + ")");
            holdView.txt_secretly_follow.setVisibility(View.VISIBLE);
        } else {
            holdView.txt_secretly_follow.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds one row's cached child views, created once per inflated row.
     */
    class HoldView {
        TextView txt_distance;
        ImageView img_thumb;
        ImageView img_online;
        ImageView img_role;
        TextView txt_name;
        TextView txt_intro;
        TextView txt_secretly_follow;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
    }
}
