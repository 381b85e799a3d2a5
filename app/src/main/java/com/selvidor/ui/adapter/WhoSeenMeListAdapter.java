/*
 * Fills a list of people from WhoSeenMeBean items, one row each with avatar, online icon, level
 * badge, verification badge, role icon, name and intro. freshAdapter swaps the backing list by
 * reference. getView inflates or reuses a row through its holder, then binds the bean at that
 * position, re-showing the online icon on each call before later checks may hide it.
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
import com.selvidor.data.WhoSeenMeBean;
import com.selvidor.util.ImageUtils;

import java.util.ArrayList;

public class WhoSeenMeListAdapter extends BaseAdapter {
	private ArrayList<WhoSeenMeBean> map_list = new ArrayList<WhoSeenMeBean>();
	private LayoutInflater mInflater;

	public WhoSeenMeListAdapter(ArrayList<WhoSeenMeBean> list) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(list);
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw, and the
	 * list must be non-null since getCount reads its size.
	 */
	public void freshAdapter(ArrayList<WhoSeenMeBean> list) {
		this.map_list = list;
	}

	@Override
	public int getCount() {
		return map_list.size();
	}

	@Override
	public Object getItem(int position) {
		return map_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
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
		WhoSeenMeBean bean = map_list.get(position);
		holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(bean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
		// Made visible on every bind because the level and verification checks below may hide it,
		// and a recycled row would otherwise keep it hidden.
		holdView.img_online.setVisibility(View.VISIBLE);
		// 调整在线状态标识的显示

		if (bean.online == 1) {
			// online 1 and 2 pick two different online icons; any other value, including 0, shows
			// the offline icon.
			holdView.img_online.setImageResource(R.drawable.icn_online);
		} else if (bean.online == 2) {
			holdView.img_online.setImageResource(R.drawable.icn_online_02);
		} else {
			holdView.img_online.setImageResource(R.drawable.icn_offline);
		}

		if (bean.level == 0) {
			// Level 0 hides the badge; levels 1 to 4 each load their own image, and any other
			// nonzero level keeps the badge visible without setting a new image.
			holdView.img_vip.setVisibility(View.GONE);
		} else {
			holdView.img_vip.setVisibility(View.VISIBLE);
			switch (bean.level) {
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
			// hiding is checked only inside this nonzero-level branch, so for level 0 the online
			// icon stays shown whatever hiding holds.
			if (bean.hiding != 0) {
				holdView.img_online.setVisibility(View.GONE);
			}
		}
		// 实名认证
		if (bean.verifyType <= 0) {
			// A verifyType of 0 or below shows the login time in txt_distance; a positive type
			// hides the online icon, shows verifyIntro there instead, and sets a badge image only
			// for types 1 and 2.
			holdView.img_indentify.setVisibility(View.GONE);
			holdView.txt_distance.setText(bean.getLoginTimeShow());
		} else {
			holdView.img_online.setVisibility(View.GONE);
			holdView.img_indentify.setVisibility(View.VISIBLE);
			holdView.txt_distance.setText(bean.verifyIntro);
			if (bean.verifyType == 1) {// 普通认证
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838645"));
			} else if (bean.verifyType == 2) {// 高级认证
				holdView.img_indentify.setImageURI(Uri.parse("res:///2130838643"));
			}
		}

		// 处理归属角色
		if (bean.roleName.equals("0")) {
			// roleName must be non-null since equals is called on it; codes 1, 2, 3 and 5 have
			// their own icons, while 0 and any other string, such as 4, use the unknown icon.
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		} else if (bean.roleName.equals("1")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_t);
		} else if (bean.roleName.equals("2")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_p);
		} else if (bean.roleName.equals("3")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_h);
		} else if (bean.roleName.equals("5")) {
			holdView.img_role.setImageResource(R.drawable.icn_role_bi);
		} else {
			holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
		}
		holdView.txt_intro.setText(bean.intro);
		holdView.txt_name.setText(bean.nickName);
		return convertView;
	}

	class HoldView {
		ImageView img_thumb;
		ImageView img_role;
		ImageView img_online;
		SimpleDraweeView img_vip;
		SimpleDraweeView img_indentify;
		TextView txt_name;
		TextView txt_intro;
		TextView txt_distance;
	}

}
