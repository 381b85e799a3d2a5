/*
 * Fills a three-column grid of moment tiles from a list of SimpleMomentBean. Text-like moment
 * types show their text, and the other types show a network image sized to the tile, with a play
 * icon added for voice types. Each getView call sets a square tile height computed from the
 * display width, so all cells share one size.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.SimpleMomentBean;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * a adapter for simple recommended moments grid view;
 *
 */
public class SimpleMomentsGridViewAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument. The list is held by reference, not copied.
	 */
	private List<SimpleMomentBean> moments = new ArrayList<>();

	private LayoutInflater mInflater;

	/**
	 * a control class;
	 *
	 */
	class HoldView {
		SimpleDraweeView image;
		ImageView img_play;
		LinearLayout lin_text;
		TextView text;
	}

	/**
	 * Uses the application context from TheLApp for inflation, so no caller context is needed.
	 */
	public SimpleMomentsGridViewAdapter(List<SimpleMomentBean> momentsList) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.moments = momentsList;
	}

	@Override
	public int getCount() {
		return moments.size();
	}

	@Override
	public Object getItem(int position) {
		return moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Views are inflated only when none is recycled. Every bind below sets each child's
		// visibility, so a reused view shows no stale state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommended_moment_griditem, parent, false);
			holdView = new HoldView();
			holdView.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
			holdView.img_play = (ImageView) convertView.findViewById(R.id.img_play);
			holdView.lin_text = (LinearLayout) convertView.findViewById(R.id.lin_text);
			holdView.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// Tile width is the display width minus the 10dp value and twice the page padding, divided
		// by three. For example, 1080px minus 30 minus 2×24 gives 1002 / 3 = 334. The height is
		// set equal to it.
		int w = (int) ((AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), 10)
				- TheLApp.getContext().getResources().getDimension(R.dimen.discovery_page_padding) * 2) / 3);
		int h = w;

		// The layout parameters are replaced on every bind so the row height matches the computed
		// tile size.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
		convertView.setLayoutParams(lp);

		SimpleMomentBean moment = moments.get(position);
		// For "text", "theme" and "themereply", only the text block is shown, and both the image
		// and the play icon are hidden.
		if ("text".equals(moment.momentType) || "theme".equals(moment.momentType)
				|| "themereply".equals(moment.momentType)) {// if moment type is text || theme;
			holdView.lin_text.setVisibility(View.VISIBLE);
			holdView.img_play.setVisibility(View.GONE);
			holdView.image.setVisibility(View.GONE);
			holdView.text.setText(moment.momentText);
		} else {// if moment type is info || image || voice etc;
			holdView.lin_text.setVisibility(View.GONE);

			// if the moment type is voice ;
			if ("text_voice".equals(moment.momentType) || "voice".equals(moment.momentType)) {
				// Only "text_voice" and "voice" show the play overlay. Any other non-text type
				// hides it.
				holdView.img_play.setVisibility(View.VISIBLE);
			} else {
				holdView.img_play.setVisibility(View.GONE);
			}
			holdView.image.setVisibility(View.VISIBLE);
			// The width and height are passed to buildNetPictureUrl so the requested image matches
			// the tile size.
			holdView.image.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(moment.momentImg, w, h)));
		}
		return convertView;
	}

}
