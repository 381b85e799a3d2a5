/*
 * Lists tags to follow during registration, one row per TagBean, with a section title shown only
 * above data position 0. Each row shows the tag as a #name# chip coloured from the tag's hex
 * string, plus a grouped follower count. getView inflates a new row on every call, tags it with
 * its HoldView and binds it through refreshItem. updateSingleRow reuses refreshItem to redraw one
 * visible row in place. refreshAdapter swaps in a new list by reference.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.TagBean;
import com.selvidor.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RegisterFollowTagsListAdapter extends BaseAdapter {
    private List<TagBean> topiclist = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Groups thousands with the default locale's separator, e.g. 12345 becomes "12,345" in
     * English.
     */
    private DecimalFormat df = new DecimalFormat("#,###");

    public RegisterFollowTagsListAdapter(List<TagBean> searchlist) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshAdapter(searchlist);
    }

    public void refreshAdapter(List<TagBean> searchlist) {
        this.topiclist = searchlist;
    }

    public List<TagBean> getDataList() {
        return this.topiclist;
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

    /**
     * Redraws one row without a full notifyDataSetChanged; position is a ListView position, so it
     * includes header rows.
     */
    public void updateSingleRow(ListView listView, int position) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        // Rows outside the visible range have no child view; they pick up new data through getView
        // when scrolled back in.
        if (position >= start && position <= end) {
            // The child index is relative to the first visible position, e.g. position 7 with
            // position 5 first visible is child 2.
            View view = listView.getChildAt(position - start);
            if (view.getTag() instanceof HoldView) {
                HoldView holder = (HoldView) view.getTag();
                // Subtracting the header count turns the ListView position back into an index into
                // topiclist.
                refreshItem(position - listView.getHeaderViewsCount(), holder, false);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.hot_tags_listitem, parent, false);
        HoldView holdView = new HoldView();
        holdView.topic_name = (TextView) view.findViewById(R.id.topic_name);
        holdView.moments_num = (TextView) view.findViewById(R.id.moments_num);
        holdView.register_title = (TextView) view.findViewById(R.id.register_title);

        // Only the row for data position 0 shows the title; every other row hides it.
        if (position == 0) {
            holdView.register_title.setVisibility(View.VISIBLE);
        } else {
            holdView.register_title.setVisibility(View.GONE);
        }

        view.setTag(holdView);
        refreshItem(position, holdView, true);
        return view;
    }

    private void refreshItem(int position, HoldView holdView, boolean newView) {
        TagBean tagbean = topiclist.get(position);
        holdView.topic_name.setText("#" + tagbean.name + "#");

        // mutate() gives this row its own drawable state, so changing its fill and stroke does not
        // tint other views sharing the same background.
        GradientDrawable myGrad = (GradientDrawable) holdView.topic_name.getBackground().mutate();

        // The string 00000000 selects an outlined style: transparent fill, a 1dp grey stroke and
        // grey text. Any other value is prefixed with # and parsed as the fill, with white text.
        if ("00000000".equals(tagbean.color)) {
            myGrad.setColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
            myGrad.setStroke(Utils.dip2px(TheLApp.getContext(), 1), TheLApp.getContext().getResources().getColor(R.color.tab_normal));
            holdView.topic_name.setTextColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
        } else {
            myGrad.setColor(Color.parseColor("#" + tagbean.color));
            myGrad.setStroke(1, TheLApp.getContext().getResources().getColor(R.color.transparent));
            holdView.topic_name.setTextColor(TheLApp.getContext().getResources().getColor(R.color.white));
        }
        // If Integer.valueOf cannot parse followersCount, the count text is not set.
        try {
            holdView.moments_num
                    .setText(df.format(Integer.valueOf(tagbean.followersCount)) + TheLApp.getContext().getString(R.string.search_tags_activity_follow));
        } catch (Exception e) {
        }

    }

    class HoldView {
        TextView topic_name;
        TextView moments_num;
        TextView register_title;
    }
}
