/*
 * Lists users in a wink list from WinkBean items; each row shows avatar, online icon, level and
 * verification badges, role icon, nickname, intro and a wink button. The constructor keeps a
 * userId, freshAdapter swaps the backing list, and getView inflates or reuses a row through its
 * holder, then binds the bean at that position. The wink button can appear only when that userId
 * equals the id stored in ShareFileUtils.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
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
import com.selvidor.data.WinkBean;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;

import java.util.ArrayList;

/**
 * wink列表适配器
 */
public class WinkListAdapter extends BaseAdapter {
	private ArrayList<WinkBean> userWinkList = new ArrayList<WinkBean>();
	private LayoutInflater mInflater;
	/**
	 * Compared on every bind with the stored id; a null or empty value hides the wink button on
	 * all rows.
	 */
	private String userId;

	public WinkListAdapter(ArrayList<WinkBean> list, String userid) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = userid;
		freshAdapter(list);

	}

	/**
	 * Replaces the reference only; call notifyDataSetChanged to redraw, and keep the list non-null
	 * since getCount reads its size.
	 */
	public void freshAdapter(ArrayList<WinkBean> list) {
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

		WinkBean winkBean = userWinkList.get(position);
		// 头像
		holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(winkBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
		// 在线状态
		holdView.img_online.setVisibility(View.VISIBLE);
		// 调整在线状态标识的显示
		if (winkBean.online == 1) {
			// online 1 and 2 use two online icons; any other value shows the offline icon. The
			// icon was made visible just above because the branches below may hide it on a reused
			// row.
			holdView.img_online.setImageResource(R.drawable.icn_online);
		} else if (winkBean.online == 2) {
			holdView.img_online.setImageResource(R.drawable.icn_online_02);
		} else {
			holdView.img_online.setImageResource(R.drawable.icn_offline);
		}
		if (winkBean.level == 0) {
			// Level 0 hides the badge; 1 to 4 each load their own image, other nonzero levels keep
			// it visible without setting one, and hiding can hide the online icon only when the
			// level is nonzero.
			holdView.img_vip.setVisibility(View.GONE);
		} else {
			holdView.img_vip.setVisibility(View.VISIBLE);
			switch (winkBean.level) {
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
			if (winkBean.hiding != 0) {
				holdView.img_online.setVisibility(View.GONE);
			}
		}
		// 实名认证
		if (winkBean.verifyType <= 0) {
			// verifyType 0 or below puts the login time in txt_middle; a positive type hides the
			// online icon, shows verifyIntro and sets a badge only for types 1 and 2.
			holdView.img_indentify.setVisibility(View.GONE);
			holdView.txt_middle.setText(winkBean.getLoginTimeShow());
		} else {
			holdView.img_online.setVisibility(View.GONE);
			holdView.img_indentify.setVisibility(View.VISIBLE);
			holdView.txt_middle.setText(winkBean.verifyIntro);
			if (winkBean.verifyType == 1) {// 普通认证
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838645"));
			} else if (winkBean.verifyType == 2) {// 高级认证
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838643"));
			}
		}
		// 处理归属角色
		if (winkBean.roleName.equals("0")) {
			// Codes 1, 2, 3 and 5 have their own icons; 0 and any other string, such as 4, use the
			// unknown icon, and roleName must be non-null.
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		} else if (winkBean.roleName.equals("1")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_t);
		} else if (winkBean.roleName.equals("2")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_p);
		} else if (winkBean.roleName.equals("3")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_h);
		} else if (winkBean.roleName.equals("5")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_bi);
		} else {
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		}
		// 昵称
		holdView.txt_nickname.setText(userWinkList.get(position).nickName);
		// 个性签名
		holdView.txt_bottom.setText(userWinkList.get(position).intro);
		// 仅在查看自己的wink列表时，对status为0的条目显示wink按钮
		if (!TextUtils.isEmpty(userId) && userId.equals(ShareFileUtils.getString("id", ""))) {
			// Example: built with userId 42 while the stored id is 42, a row with status 0 shows
			// the button and status 1 hides it; with any other stored id every row hides it.
			holdView.img_wink.setVisibility(userWinkList.get(position).status == 0 ? View.VISIBLE : View.GONE);
		} else {
			holdView.img_wink.setVisibility(View.GONE);
		}
		// Stored under R.id.userid_tag, separate from the holder tag, so the row view carries its
		// user's id.
		convertView.setTag(R.id.userid_tag, userWinkList.get(position).userId);
		return convertView;
	}

	class HoldView {
		SimpleDraweeView img_thumb;
		ImageView img_online;
		ImageView img_wink;
		ImageView img_role;
		TextView txt_nickname;
		TextView txt_middle;
		TextView txt_bottom;
		SimpleDraweeView img_vip;
		SimpleDraweeView img_indentify;
	}
}
