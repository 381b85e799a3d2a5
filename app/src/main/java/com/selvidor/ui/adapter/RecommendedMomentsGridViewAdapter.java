/*
 * Shows moments as grid tiles, each sized to a third of the usable screen width, showing either
 * the moment's text or its picture. Voice moments also get a play icon over the picture. getView
 * reuses recycled tiles through the HoldView stored in each view's tag. On every call it resets
 * all three child visibilities and the content, because a recycled tile may have shown the other
 * kind of moment.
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
import com.selvidor.data.MomentsBean;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedMomentsGridViewAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, keeping it by reference, so later
     * changes to that list appear once the grid redraws.
     */
    private List<MomentsBean> moments = new ArrayList<>();
    private LayoutInflater mInflater;

    public RecommendedMomentsGridViewAdapter(List<MomentsBean> momentsList) {
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        moments = momentsList;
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
        HoldView holdView;

        // Child lookups happen only for a newly inflated tile; recycled tiles already carry their
        // HoldView in the tag.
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

        // Tile height is the screen width minus 10dp and two horizontal margins, divided by three.
        // For example, with a 1080px screen, 10dp as 30px and a 45px margin, the height is (1080 -
        // 30 - 90) / 3 = 320px.
        int width = (int) ((AppInit.displayMetrics.widthPixels - Utils.dip2px(TheLApp.getContext(), (float) 10) - TheLApp.getContext().getResources().getDimension(R.dimen.margin_horizontal) * 2) / 3);
        // Set on every bind because the grid cell supplies only the width; the height comes from
        // the value above.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width));

        MomentsBean bean = moments.get(position);

        // Text kinds show the text block and hide both image views; each branch sets every
        // visibility so a recycled tile drops its old state.
        if ("text".equals(bean.momentsType) || "theme".equals(bean.momentsType) || "themereply".equals(bean.momentsType)) {
            holdView.lin_text.setVisibility(View.VISIBLE);
            holdView.img_play.setVisibility(View.GONE);
            holdView.image.setVisibility(View.GONE);

            holdView.text.setText(bean.momentsText);
        } else {
            holdView.lin_text.setVisibility(View.GONE);

            // Voice moments still show their picture, with the play icon added on top.
            if ("text_voice".equals(bean.momentsType) || "voice".equals(bean.momentsType)) {
                holdView.img_play.setVisibility(View.VISIBLE);
            } else {
                holdView.img_play.setVisibility(View.GONE);
            }

            holdView.image.setVisibility(View.VISIBLE);
            // The picture is requested at width by width so it fits the square-height tile.
            holdView.image.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(bean.imageUrl, width, width)));
        }

        return convertView;
    }

    /**
     * Caches a tile's child views so recycled tiles skip findViewById.
     */
    class HoldView {
        SimpleDraweeView image;
        ImageView img_play;
        LinearLayout lin_text;
        TextView text;
    }
}
