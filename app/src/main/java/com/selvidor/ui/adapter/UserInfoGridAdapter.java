/*
 * Supplies square photo cells for a grid of UserInfoPicBean items, sized so three fit across the
 * screen. The constructor fixes the cell size once, freshAdapter swaps the backing list, and
 * getView inflates or reuses a cell. getView then chooses between loading the thumbnail and
 * showing the lin_private panel from each bean's isBlack and isPrivate flags.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.UserInfoPicBean;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.Utils;

import java.util.ArrayList;

public class UserInfoGridAdapter extends BaseAdapter {
	private ArrayList<UserInfoPicBean> userlist = new ArrayList<UserInfoPicBean>();
	private int photoWidth;
	private int photoHeight;
	private LayoutInflater mInflater;

	public UserInfoGridAdapter(ArrayList<UserInfoPicBean> list) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(list);
		// If Utils.dip2px returns 138 for 46 on a screen 1080 pixels wide, each cell is (1080 -
		// 138) / 3 = 314 pixels; the integer division drops any remainder, and the height copies
		// the width to keep cells square.
		photoWidth = (AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), 46)) / 3;
		photoHeight = photoWidth;
	}

	/**
	 * Only replaces the held reference and does not call notifyDataSetChanged, so the caller must
	 * do that to redraw; the list must be non-null because getCount reads its size.
	 */
	public void freshAdapter(ArrayList<UserInfoPicBean> list) {
		this.userlist = list;
	}

	@Override
	public int getCount() {
		return userlist.size();
	}

	@Override
	public Object getItem(int position) {
		return userlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holdView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.userinfo_listitem, parent, false);
			holdView = new HolderView();
			convertView.setTag(holdView);
			holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
			holdView.img_key = (ImageView) convertView.findViewById(R.id.img_key);
			holdView.lin_private = (LinearLayout) convertView.findViewById(R.id.lin_private);
			holdView.rel_image = (RelativeLayout) convertView.findViewById(R.id.rel_image);

			// Set only when a cell is first inflated, so reused cells keep this size; the image
			// frame and the private panel share the same square bounds.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(photoWidth, photoHeight);

			holdView.rel_image.setLayoutParams(lp);
			holdView.lin_private.setLayoutParams(lp);
		} else {
			holdView = (HolderView) convertView.getTag();
		}

		// Reset first because a recycled cell may still show the key from an earlier row; only the
		// case where both flags are 1 turns it back on.
		holdView.img_key.setVisibility(View.GONE);
		// isBlack 1 with isPrivate 1 loads the thumbnail and shows the key; isBlack 1 with any
		// other isPrivate shows only the private panel and loads no image; any other isBlack loads
		// the thumbnail alone.
		if (userlist.get(position).isBlack == 1) {
			if (userlist.get(position).isPrivate == 1) {
				holdView.img_thumb.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(userlist.get(position).longThumbnailUrl, photoWidth, photoHeight))).build()).setAutoPlayAnimations(true).build());
				holdView.lin_private.setVisibility(View.GONE);
				holdView.rel_image.setVisibility(View.VISIBLE);
				holdView.img_key.setVisibility(View.VISIBLE);
			} else {
				holdView.lin_private.setVisibility(View.VISIBLE);
				holdView.rel_image.setVisibility(View.GONE);
			}
		} else {
			holdView.img_thumb.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(userlist.get(position).longThumbnailUrl, photoWidth, photoHeight))).build()).setAutoPlayAnimations(true).build());
			holdView.lin_private.setVisibility(View.GONE);
			holdView.rel_image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class HolderView {
		SimpleDraweeView img_thumb;
		RelativeLayout rel_image;
		LinearLayout lin_private;
		ImageView img_key;
	}

}
