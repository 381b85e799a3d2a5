/*
 * Lists topic followers with avatar, name, intro, online state, VIP badge, verification badge and
 * role icon. freshAdapter copies the given beans into the adapter's own list. Each getView binds
 * one bean to a recycled row. Several rules act on the online icon: it is shown first, then hidden
 * when a VIP user has hiding on or when the user is verified.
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
import com.selvidor.data.TopicFollowerBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

/**
 * a adapter for topic-followers list view;
 *
 */
public class TopicFollowersListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter. Its contents are replaced by copying, so later changes to a caller's
	 * list do not reach it.
	 */
	private ArrayList<TopicFollowerBean> friendslist = new ArrayList<>();

	private LayoutInflater mInflater;

	/**
	 * a control class;
	 *
	 */
	class HoldView {
		TextView txt_distance;
		ImageView img_thumb;
		ImageView img_online;
		ImageView img_role;
		TextView txt_name;
		TextView txt_intro;
		SimpleDraweeView img_vip;
		SimpleDraweeView img_indentify;
	}

	public TopicFollowersListAdapter(ArrayList<TopicFollowerBean> friendslist) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(friendslist);
	}

	/**
	 * Clears the list and copies in the given entries. The view is not notified, so the caller
	 * must call notifyDataSetChanged afterwards.
	 */
	public void freshAdapter(ArrayList<TopicFollowerBean> friendslist) {
		this.friendslist.clear();
		this.friendslist.addAll(friendslist);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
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
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final TopicFollowerBean friendsBean = friendslist.get(position);

		// Made visible on every bind before the rules below may hide it, so a recycled row does
		// not keep an earlier row's hidden state.
		holdView.img_online.setVisibility(View.VISIBLE);
		// An online value of 1 or 2 picks one of two online icons, and any other value shows the
		// offline icon.
		if (friendsBean.online == 1) {
			holdView.img_online.setImageResource(R.drawable.icn_online);
		} else if (friendsBean.online == 2) {
			holdView.img_online.setImageResource(R.drawable.icn_online_02);
		} else {
			holdView.img_online.setImageResource(R.drawable.icn_offline);
		}
		// Level 0 hides the VIP badge. Levels 1 to 4 each load their own badge resource.
		if (friendsBean.level == 0) {
			holdView.img_vip.setVisibility(View.GONE);
		} else {
			holdView.img_vip.setVisibility(View.VISIBLE);
			switch (friendsBean.level) {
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
			// The online icon is hidden for hiding users only inside the non-zero level branch, so
			// a level 0 user with hiding on still shows it.
			if (friendsBean.hiding != 0) { // 隐藏开启，如果是vip不显示在线图标
				holdView.img_online.setVisibility(View.GONE);
			}
		}
		// Unverified users, with verifyType of 0 or less, show login time text in the distance
		// field, and the verification badge is hidden.
		if (friendsBean.verifyType <= 0) { // 未认证用户显示登录时间
			holdView.img_indentify.setVisibility(View.GONE);
			holdView.txt_distance.setText(friendsBean.getLoginTimeShow());
		} else {
			// Verified users always lose the online icon, whatever the earlier rules chose, and
			// the distance field shows verifyIntro instead.
			holdView.img_online.setVisibility(View.GONE);
			holdView.img_indentify.setVisibility(View.VISIBLE);
			holdView.txt_distance.setText(friendsBean.verifyIntro);
			// Only types 1 and 2 load a badge image. Any other positive type shows the badge view
			// with whatever image it already had.
			if (friendsBean.verifyType == 1) {
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838645"));
			} else if (friendsBean.verifyType == 2) {
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838643"));
			}
		}
		// roleName must not be null because equals is called on it. The codes "0", "1", "2", "3"
		// and "5" have icons, and any other value, including "4", uses the unknown icon.
		if (friendsBean.roleName.equals("0")) {// 未知
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		} else if (friendsBean.roleName.equals("1")) {// T
			holdView.img_role.setImageResource(R.drawable.icn_role_t);
		} else if (friendsBean.roleName.equals("2")) {// P
			holdView.img_role.setImageResource(R.drawable.icn_role_p);
		} else if (friendsBean.roleName.equals("3")) {// H
			holdView.img_role.setImageResource(R.drawable.icn_role_h);
		} else if (friendsBean.roleName.equals("5")) {// Bi
			holdView.img_role.setImageResource(R.drawable.icn_role_bi);
		} else {
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		}
		holdView.txt_name.setText(friendsBean.nickName);
		holdView.txt_intro.setText(friendsBean.intro);

		// The avatar is requested at AVATAR_BIG_SIZE on both sides.
		holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(friendsBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));

		return convertView;
	}

}
