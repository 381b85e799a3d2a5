/*
 * Binds moment-notification rows: each row shows the sender's avatar and nickname plus a text
 * chosen by the activity type, and tags its three click areas with the ids the activity needs. The
 * activity passed in serves both as the inflater context and, cast to View.OnClickListener, as the
 * click handler for every area, so it must implement that interface. Rows are recycled without a
 * holder, so every text and tag is rewritten on each bind.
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
import com.selvidor.data.MomentsMsgBean;
import com.selvidor.util.EmojiUtils;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * 动态消息: who (left, the avatar) did what (middle) to which moment (right). The three areas are
 * handled by the activity, which reads the user id and moment or theme id tags.
 */
public class MomentsMarksListAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<MomentsMsgBean> msgs;

    public MomentsMarksListAdapter(Activity activity, ArrayList<MomentsMsgBean> msgs) {
        this.activity = activity;
        this.msgs = msgs;
    }

    /**
     * Only swaps the list; the view shows the new data after notifyDataSetChanged is called.
     */
    public void freshAdapter(ArrayList<MomentsMsgBean> msgs) {
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.moments_msgs_listitem, parent, false);
        }
        MomentsMsgBean msg = msgs.get(position);
        View left = convertView.findViewById(R.id.moments_msgs_left_area);
        View middle = convertView.findViewById(R.id.moments_msgs_middle_area);
        View right = convertView.findViewById(R.id.moments_msgs_right_area);
        ((SimpleDraweeView) convertView.findViewById(R.id.img_thumb)).setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(msg.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        ((TextView) convertView.findViewById(R.id.txt_nickname)).setText(msg.nickname);
        TextView txt_content = (TextView) convertView.findViewById(R.id.txt_content);
        // A comment puts the localized verb before the comment text and runs the result through
        // the emoji expression parser; a wink shows a fixed string, and every other type, null
        // included, falls to the mentioned string.
        if ("comment".equals(msg.activityType)) {
            txt_content.setText(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(activity, activity.getString(R.string.moments_msgs_commented) + msg.commentText));
        } else if ("wink".equals(msg.activityType)) {
            txt_content.setText(R.string.moments_msgs_winked);
        } else {
            txt_content.setText(R.string.moments_msgs_mentioned);
        }
        left.setTag(R.id.userid_tag, msg.userId);
        // Both tags are written on each bind, one of them as null, because a recycled view from a
        // theme row would otherwise keep a stale theme id; e.g. momentsType "theme" puts momentsId
        // in theme_id_tag and clears moment_id_tag.
        for (View area : new View[]{middle, right}) {
            boolean theme = "theme".equals(msg.momentsType);
            area.setTag(R.id.moment_id_tag, theme ? null : msg.momentsId);
            area.setTag(R.id.theme_id_tag, theme ? msg.momentsId : null);
        }
        left.setOnClickListener((View.OnClickListener) activity);
        middle.setOnClickListener((View.OnClickListener) activity);
        right.setOnClickListener((View.OnClickListener) activity);
        return convertView;
    }
}
