/*
 * Lists recent live rooms, one row per room, with the host's avatar and nickname, the room text
 * and the current audience count. Rows cache their child views in a HoldView kept as the view tag;
 * the activity supplies the inflater context and the audience string. No click listener is set
 * here.
 */
package com.selvidor.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLConstants;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 最新直播列表: one plain row per room (broadcaster, title, audience); a tap on a row is the list's.
 */
public class RecentLiveRoomsAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<LiveRoomBean> liveRoomBeans;

    public RecentLiveRoomsAdapter(Activity activity, ArrayList<LiveRoomBean> liveRoomBeans) {
        this.activity = activity;
        this.liveRoomBeans = liveRoomBeans;
    }

    @Override
    public int getCount() {
        return liveRoomBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return liveRoomBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row fills the holder; a recycled row reads it back from its tag.
        HoldView holdView;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.recent_live_rooms_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holdView.txt_text = (TextView) convertView.findViewById(R.id.txt_text);
            holdView.txt_audience = (TextView) convertView.findViewById(R.id.txt_audience);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        LiveRoomBean liveRoomBean = liveRoomBeans.get(position);
        // Each bean needs a non-null user, which supplies both avatar and nickname; the avatar is
        // requested at the small avatar size.
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.user.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        holdView.txt_nickname.setText(liveRoomBean.user.nickName);
        holdView.txt_text.setText(liveRoomBean.text);
        // The count is concatenated straight before the localized suffix; e.g. 37 viewers gives
        // "37" followed by the now_watching text with no space added.
        holdView.txt_audience.setText(liveRoomBean.liveUsersCount + activity.getString(R.string.now_watching));
        return convertView;
    }

    /**
     * Cached child views of one row, filled once at inflation.
     */
    class HoldView {
        SimpleDraweeView img_thumb;
        TextView txt_nickname;
        TextView txt_text;
        TextView txt_audience;
    }
}
