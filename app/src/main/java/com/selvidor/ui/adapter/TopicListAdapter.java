/*
 * Lists topics, showing each as a colored rounded label with a count beside it. The count is
 * either the moments number or the join count with a suffix, as chosen at construction by type. A
 * row whose topicId is "-1" is shown as a create-new entry with a fixed green label and no count.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.TopicBean;
import com.selvidor.ui.view.RoundedRectangleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * a simple adapter for topic list view;
 *
 */
public class TopicListAdapter extends BaseAdapter {

	private ArrayList<TopicBean> topiclist = new ArrayList<>();

	private LayoutInflater mInflater;

	/**
	 * Adds grouping separators to counts, e.g. 12345 becomes "12,345".
	 */
	private DecimalFormat df = new DecimalFormat("#,###");

	/**
	 * Set once in the constructor. TYPE_MOMENTS_NUM shows momentsNum, and any other value shows
	 * joinCount.
	 */
	private int type = 0;// 0 表示显示和话题相关的数据如新鲜事的个数,1表示显示话题的参与人数；默认为0;
	public static final int TYPE_MOMENTS_NUM = 0;
	public static final int TYPE_JOIN_COUNT = 1;

	/**
	 * a control class;
	 *
	 */
	class HoldView {
		TextView txt_create_new;
		RoundedRectangleTextView topic_name;
		TextView moments_num;
	}

	public TopicListAdapter(ArrayList<TopicBean> searchlist, int type) {
		this.type = type;
		mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		freshAdapter(searchlist);
	}

	/**
	 * Stores the list by reference without notifying the view.
	 */
	public void freshAdapter(ArrayList<TopicBean> searchlist) {
		topiclist = searchlist;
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
		// A new row is inflated on every call and convertView is ignored, so no view is reused and
		// no state from a previous row needs resetting.
		convertView = mInflater.inflate(R.layout.recent_and_hot_topic_listitem, parent, false);
		HoldView holdView = new HoldView();
		holdView.txt_create_new = (TextView) convertView.findViewById(R.id.txt_create_new);
		holdView.topic_name = (RoundedRectangleTextView) convertView.findViewById(R.id.topic_name);
		holdView.moments_num = (TextView) convertView.findViewById(R.id.moments_num);
		convertView.setTag(holdView);

		TopicBean searchBean = topiclist.get(position);
		holdView.topic_name.setText(searchBean.topicName);
		// topicId must not be null because equals is called on it. The "-1" id marks the
		// create-new row.
		if (searchBean.topicId.equals("-1")) {// 新创建的标签
			holdView.txt_create_new.setVisibility(View.VISIBLE);
			holdView.txt_create_new.setText(TheLApp.getContext().getString(R.string.search_topic_create_new));
			holdView.topic_name.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.bg_green));
			holdView.moments_num.setText("");
		} else {
			// An empty color falls back to bg_green. Otherwise the value has "#" added in front
			// and must be a hex color that Color.parseColor accepts.
			if (TextUtils.isEmpty(searchBean.topicColor)) {
				holdView.topic_name.setCenterViewBGColor(TheLApp.getContext().getResources().getColor(R.color.bg_green));
			} else {
				holdView.topic_name.setCenterViewBGColor(Color.parseColor("#" + searchBean.topicColor));
			}
			if (type == TYPE_MOMENTS_NUM) {
				// Adding "" turns the formatted string into text for setText.
				holdView.moments_num.setText(df.format(searchBean.momentsNum) + "");
			} else {
				// joinCount is a string, so it is parsed here. If parsing fails, the exception is
				// swallowed and the count view keeps its text from the freshly inflated layout.
				try {
					// For example, a joinCount of "2500" shows as "2,500" followed by the
					// search_tags_activity_follow text.
					holdView.moments_num.setText(df.format(Integer.parseInt(searchBean.joinCount)) + TheLApp.getContext().getString(R.string.search_tags_activity_follow));
				} catch (Exception e) {
				}
			}
		}

		return convertView;
	}

}
