/*
 * Shows topic tags as tappable labels, each backed by a per-row background drawable. A topic whose
 * color is the string "00000000" gets an outlined transparent style with gray text. Any other
 * color string fills the label, with white text. Tapping a label starts TagDetailActivity with the
 * topic name.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.TopicBean;
import com.selvidor.ui.activity.TagDetailActivity;
import com.selvidor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * a simple adapter for tag list view;
 *
 */
public class SimpleTagListAdapter extends BaseAdapter {

	private List<TopicBean> topiclist = new ArrayList<>();

	private LayoutInflater mInflater;

	/**
	 * a control class;
	 *
	 */
	class HoldView {
		TextView topic_name;
	}

	/**
	 * Sets up the inflater, then stores the list through refreshAdapter.
	 */
	public SimpleTagListAdapter(List<TopicBean> topicBeans) {
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshAdapter(topicBeans);
	}

	/**
	 * Keeps the caller's list by reference and does not notify the view. A caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	public void refreshAdapter(List<TopicBean> topicBeans) {
		topiclist = topicBeans;
	}

	@Override
	public int getCount() {
		return topiclist.size();
	}

	@Override
	public Object getItem(int position) {
		return topiclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_tags_listitem, parent, false);
			holdView = new HoldView();
			holdView.topic_name = (TextView) convertView.findViewById(R.id.topic_name);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final TopicBean topicBean = topiclist.get(position);
		holdView.topic_name.setText(topicBean.topicName);

		// mutate() gives this label its own drawable state, so a color set here does not spread to
		// other labels that share the same background resource. The background must be a
		// GradientDrawable or the cast fails.
		GradientDrawable myGrad = (GradientDrawable) holdView.topic_name.getBackground().mutate();
		// The exact string "00000000" selects the outline style: a transparent fill, a 1dp stroke
		// in tab_normal and gray text.
		if ("00000000".equals(topicBean.topicColor)) {
			myGrad.setColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
			myGrad.setStroke(Utils.dip2px(TheLApp.getContext(), 1), TheLApp.getContext().getResources().getColor(R.color.tab_normal));
			holdView.topic_name.setTextColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
		}else{
			// Any other value has "#" added in front and goes to Color.parseColor, so it must be a
			// hex color string that parseColor accepts. The 1px stroke is transparent, which hides
			// the outline.
			myGrad.setColor(Color.parseColor("#"+topicBean.topicColor));
			myGrad.setStroke(1,TheLApp.getContext().getResources().getColor(R.color.transparent));
			holdView.topic_name.setTextColor(TheLApp.getContext().getResources().getColor(R.color.white));
		}
		holdView.topic_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, which is
				// added below. The topic name is passed under the "topic_name" key.
				Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
				intent.putExtra("topic_name", topicBean.topicName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TheLApp.getContext().getApplicationContext().startActivity(intent);
			}
		});
		return convertView;
	}

}
