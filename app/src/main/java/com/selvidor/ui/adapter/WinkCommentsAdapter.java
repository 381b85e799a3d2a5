/*
 * Lists the users who left a wink comment, one row per WinkCommentBean showing avatar,
 * comment-type icon and nickname. getView inflates or reuses a row through its holder and binds
 * the bean at that position. It also tags the row view with that user's id, so the view itself
 * carries whose row it is.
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
import com.selvidor.data.WinkCommentBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * Wink评论回复适配器
 */
public class WinkCommentsAdapter extends BaseAdapter {
    private ArrayList<WinkCommentBean> userWinkList = new ArrayList<WinkCommentBean>();
    private LayoutInflater mInflater;

    public WinkCommentsAdapter(ArrayList<WinkCommentBean> list) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(list);

    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards for the list to redraw.
     */
    public void freshAdapter(ArrayList<WinkCommentBean> list) {
        this.userWinkList = list;
    }

    @Override
    public int getCount() {
        return userWinkList.size();
    }

    @Override
    public Object getItem(int position) {
        return userWinkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.wink_comments_item, parent, false);
            holdView = new HoldView();
            holdView.wink_comment_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment_portrait);
            holdView.wink_comment_type = (ImageView) convertView.findViewById(R.id.wink_comment_type);
            holdView.wink_comment_nick_name = (TextView) convertView.findViewById(R.id.wink_comment_nick_name);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // 头像
        holdView.wink_comment_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(userWinkList.get(position).avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        // wink评论类型
        if (userWinkList.get(position).winkCommentType > 0) {
            // Types are 1-based: type 1 uses emojiImagsSmall[0] and type 3 uses index 2, so a
            // positive type must not exceed the array length.
            holdView.wink_comment_type.setImageResource(TheLConstants.emojiImagsSmall[userWinkList.get(position).winkCommentType - 1]);
        } else {
            // Cleared for 0 or negative types so a recycled row does not keep the previous row's
            // icon.
            holdView.wink_comment_type.setImageDrawable(null);
        }
        // nickname
        holdView.wink_comment_nick_name.setText(userWinkList.get(position).nickname);
        // Keyed with R.id.userid_tag so it sits beside the holder tag set at inflation instead of
        // replacing it; read it back with getTag(R.id.userid_tag).
        convertView.setTag(R.id.userid_tag, userWinkList.get(position).userId);
        return convertView;
    }

    class HoldView {
        SimpleDraweeView wink_comment_portrait;
        ImageView wink_comment_type;
        TextView wink_comment_nick_name;
    }
}
