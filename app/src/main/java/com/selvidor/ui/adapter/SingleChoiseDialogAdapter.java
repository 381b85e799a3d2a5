/*
 * Builds the rows of a choice dialog from a text list with optional parallel pictures and tips,
 * marking each row for which isChecked is true. Subclasses change the marking by overriding
 * isChecked; MultiSelectionDialogAdapter passes -1 as curPosition and checks against its own list
 * of positions.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;

import java.util.List;

/**
 * Rows of a choice dialog: text, an optional picture and tip per row, and a check mark on the
 * chosen row.
 */
public class SingleChoiseDialogAdapter extends BaseAdapter {
    private List<String> list;
    private Integer[] pics;
    private List<String> tips;
    private int curPosition;
    private LayoutInflater mInflater;

    public SingleChoiseDialogAdapter(List<String> list, Integer[] pics, List<String> tips, int curPosition) {
        this.list = list;
        this.pics = pics;
        this.tips = tips;
        this.curPosition = curPosition;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Whether the row shows the check mark.
     */
    protected boolean isChecked(int position) {
        // With curPosition -1, or any value outside the list, no row matches.
        return position == curPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.selection_dialog_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_item)).setText(list.get(position));
        ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
        // pics may be null, shorter than the list, or hold null entries; each of these hides the
        // icon for that row, e.g. {icon, null} shows an icon only on row 0.
        if (pics != null && position < pics.length && pics[position] != null) {
            img_icon.setImageResource(pics[position]);
            img_icon.setVisibility(View.VISIBLE);
        } else {
            img_icon.setVisibility(View.GONE);
        }
        TextView txt_tip = (TextView) convertView.findViewById(R.id.txt_tip);
        // Tips follow the same rule without the null-entry check: a row past the end of tips shows
        // no tip.
        if (tips != null && position < tips.size()) {
            txt_tip.setText(tips.get(position));
            txt_tip.setVisibility(View.VISIBLE);
        } else {
            txt_tip.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether checked
        // or not.
        convertView.findViewById(R.id.img_check).setVisibility(isChecked(position) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
