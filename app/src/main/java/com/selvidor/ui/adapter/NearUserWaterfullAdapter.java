/*
 * Fills a waterfall grid of nearby users from a list of beans, one card per user, inflated through
 * the application context's inflater. Each card caches its child views in a HoldView stored as the
 * view tag, so recycled cards skip the lookups. The isWorld flag, fixed at construction, decides
 * whether the info line leads with the intro or the distance; freshAdapter swaps the list without
 * notifying.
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
import com.selvidor.data.NearUserBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 附近的人瀑布流: avatar, nickname, role, online state, VIP and verify badges, and a line with the
 * distance and age; the world list (isWorld) shows the intro there instead of the distance.
 */
public class NearUserWaterfullAdapter extends BaseAdapter {

    /**
     * Indexed by VIP level minus one, so levels 1 to 4 map to the four badges.
     */
    private static final int[] VIP_ICONS = {R.drawable.icn_vip_1, R.drawable.icn_vip_2, R.drawable.icn_vip_3, R.drawable.icn_vip_4};

    private ArrayList<NearUserBean> userList = new ArrayList<>();
    private boolean isWorld;
    private LayoutInflater mInflater;

    public NearUserWaterfullAdapter(ArrayList<NearUserBean> userList, boolean isWorld) {
        this.isWorld = isWorld;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(userList);
    }

    public void freshAdapter(ArrayList<NearUserBean> userList) {
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.nearuser_waterfall_item, parent, false);
            holdView = new HoldView();
            holdView.img_avatar = (SimpleDraweeView) convertView.findViewById(R.id.img_avatar);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_info = (TextView) convertView.findViewById(R.id.txt_info);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.img_vip = (ImageView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (ImageView) convertView.findViewById(R.id.img_indentify);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        NearUserBean user = userList.get(position);

        holdView.img_avatar.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(user.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        holdView.txt_name.setText(user.nickName);
        // Only online == 1 shows the online icon; any other value shows offline.
        holdView.img_online.setImageResource(user.online == 1 ? R.drawable.icn_online : R.drawable.icn_offline);

        if ("1".equals(user.roleName)) {// T
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if ("2".equals(user.roleName)) {// P
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if ("3".equals(user.roleName)) {// H
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if ("5".equals(user.roleName)) {// Bi
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }

        // The range check keeps the array index inside 0 to 3; e.g. level 3 reads VIP_ICONS[2],
        // while 0 or 5 hides the badge. Visibility is set in both branches because a recycled card
        // may carry the previous user's state.
        if (user.level > 0 && user.level <= 4) {
            holdView.img_vip.setVisibility(View.VISIBLE);
            holdView.img_vip.setImageResource(VIP_ICONS[user.level - 1]);
        } else {
            holdView.img_vip.setVisibility(View.GONE);
        }
        // Any positive verifyType shows a badge: 2 picks the organisation icon, and every other
        // positive value picks the personal one.
        if (user.verifyType > 0) {
            holdView.img_indentify.setVisibility(View.VISIBLE);
            holdView.img_indentify.setImageResource(user.verifyType == 2 ? R.drawable.icn_verify_org : R.drawable.icn_verify_person);
        } else {
            holdView.img_indentify.setVisibility(View.GONE);
        }

        // The age unit comes from a string resource and is appended straight after the number.
        String age = user.age + TheLApp.getContext().getString(R.string.updatauserinfo_activity_age_unit);
        // Joins the first part and the age with a comma; e.g. distance "800m" and age 24 give
        // "800m, 24" followed by the unit. A null intro or distance prints as "null".
        holdView.txt_info.setText((isWorld ? user.intro : user.distance) + ", " + age);
        return convertView;
    }

    /**
     * Holds the card's child views so getView looks them up only when the card is first inflated.
     */
    class HoldView {
        SimpleDraweeView img_avatar;
        TextView txt_name;
        TextView txt_info;
        ImageView img_online;
        ImageView img_role;
        ImageView img_vip;
        ImageView img_indentify;
    }
}
