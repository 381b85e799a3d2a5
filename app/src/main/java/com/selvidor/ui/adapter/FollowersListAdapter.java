/*
 * Binds follower records to rows of winklist_listitem, reusing rows through a holder kept in each
 * row's tag. For each row it sets the avatar, online icon, VIP badge, verification badge with
 * middle text, role icon, nickname and intro. It also stores the user id on the row under
 * R.id.userid_tag for whatever handles row clicks. The online icon is made visible first and then
 * may be hidden by the VIP hiding check or by verification, so the order of these steps decides
 * the result.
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
import com.selvidor.data.FollowerBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 关注我的人
 */
public class FollowersListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is held by reference; there is no method here to
     * swap it later.
     */
    private ArrayList<FollowerBean> userFollowersList = new ArrayList<>();
    private LayoutInflater mInflater;

    public FollowersListAdapter(ArrayList<FollowerBean> userFollowersList) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userFollowersList = userFollowersList;
    }

    @Override
    public int getCount() {
        return userFollowersList.size();
    }

    @Override
    public Object getItem(int position) {
        return userFollowersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A new row is inflated and its views are cached in a holder only when nothing can be
        // recycled.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.winklist_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_wink = (ImageView) convertView.findViewById(R.id.img_wink);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holdView.txt_middle = (TextView) convertView.findViewById(R.id.txt_middle);
            holdView.txt_bottom = (TextView) convertView.findViewById(R.id.txt_bottom);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        FollowerBean userFollower = userFollowersList.get(position);
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userFollower.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        // Visibility is restored on each bind because the checks below may have hidden the icon on
        // a recycled row.
        holdView.img_online.setVisibility(View.VISIBLE);
        // online 1 and 2 each have their own icon; any other value, such as 0, shows the offline
        // icon.
        if (userFollower.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (userFollower.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }
        // Level 0 hides the badge; levels 1 to 4 each pick a fixed resource, and any other nonzero
        // level keeps the badge visible without setting a new image.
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
        // Unverified users (verifyType 0 or below) show their last-login text; verified users show
        // verifyIntro instead, with the badge chosen by type 1 or 2 and the online icon hidden.
        if (userFollower.verifyType <= 0) {
            holdView.img_indentify.setVisibility(View.GONE);
            holdView.txt_middle.setText(userFollower.getLoginTimeShow());
        } else {
            holdView.img_online.setVisibility(View.GONE);
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.txt_middle.setText(userFollower.verifyIntro);
            if (userFollower.verifyType == 1) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838645"));
            } else if (userFollower.verifyType == 2) {
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838643"));
            }
        }
        // roleName is compared as a string and must be non-null, since equals is called on it; "4"
        // and any other value not listed fall back to the unknown-role icon.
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

        holdView.txt_nickname.setText(userFollower.nickName);
        holdView.txt_bottom.setText(userFollower.intro);
        // This list never shows the wink icon, whatever the record holds.
        holdView.img_wink.setVisibility(View.GONE);
        // The keyed setTag keeps the user id apart from the holder stored with the plain setTag,
        // so neither one overwrites the other.
        convertView.setTag(R.id.userid_tag, userFollower.userId);
        return convertView;
    }

    /**
     * Caches one row's child views so they are looked up only when the row is first inflated.
     */
    class HoldView {
        SimpleDraweeView img_thumb;
        ImageView img_online;
        ImageView img_wink;
        ImageView img_role;
        TextView txt_nickname;
        TextView txt_bottom;
        TextView txt_middle;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
    }
}
