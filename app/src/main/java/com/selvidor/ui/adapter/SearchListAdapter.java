/*
 * Binds user search results. Each row shows an avatar, name, online state, role and VIP icons, a
 * verification badge or last-login text, an intro, a recommendation line and a follow button.
 * getView reuses recycled rows through the HoldView tag and hands all binding to refreshItem.
 * updateSingleRow calls refreshItem for one visible row and passes false so the avatar is not
 * requested again. The Context given to the constructor receives follow-button clicks, and each
 * button's tag holds the data index the listener should read.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.SearchBean;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    private ArrayList<SearchBean> searchlist = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Cast to View.OnClickListener in refreshItem, so the constructor's Context must implement
     * that interface.
     */
    private Context context;

    public SearchListAdapter(Context ctx, ArrayList<SearchBean> searchlist) {
        context = ctx;
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        refreshAdapter(searchlist);
    }

    public void refreshAdapter(ArrayList<SearchBean> searchlist) {
        this.searchlist = searchlist;
    }

    public ArrayList<SearchBean> getDataList() {
        return this.searchlist;
    }

    @Override
    public int getCount() {
        return searchlist.size();
    }

    @Override
    public Object getItem(int position) {
        return searchlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds one on-screen row in place without reloading its avatar; position is a ListView
     * position and includes headers.
     */
    public void updateSingleRow(ListView listView, int position) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (position >= start && position <= end) {
            // Child index is relative to the first visible row, e.g. position 12 with position 10
            // first visible is child 2.
            View view = listView.getChildAt(position - start);
            if (view.getTag() instanceof HoldView) {
                HoldView holder = (HoldView) view.getTag();
                // Subtracting headers gives the searchlist index; false keeps the avatar already
                // loaded.
                refreshItem(position - listView.getHeaderViewsCount(), holder, false);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holdView.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holdView.img_online = (ImageView) convertView.findViewById(R.id.img_online);
            holdView.txt_intro = (TextView) convertView.findViewById(R.id.txt_intro);
            holdView.lin_recommend = (LinearLayout) convertView.findViewById(R.id.lin_recommend);
            holdView.img_recommend = (ImageView) convertView.findViewById(R.id.img_recommend);
            holdView.txt_recommend_reason = (TextView) convertView.findViewById(R.id.txt_recommend_reason);
            holdView.img_follow = (ImageView) convertView.findViewById(R.id.img_follow);
            holdView.img_role = (ImageView) convertView.findViewById(R.id.img_role);
            holdView.img_vip = (SimpleDraweeView) convertView.findViewById(R.id.img_vip);
            holdView.img_indentify = (SimpleDraweeView) convertView.findViewById(R.id.img_indentify);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        // Rows built here always load the avatar, since a recycled row may still show another
        // user's picture.
        refreshItem(position, holdView, true);

        return convertView;
    }

    /**
     * Rebinds every field on each call because recycled rows carry another user's state;
     * refreshAvatar only controls the avatar request.
     */
    private void refreshItem(int position, HoldView holdView, boolean refreshAvatar) {
        SearchBean searchBean = searchlist.get(position);

        // online status
        holdView.img_online.setVisibility(View.VISIBLE);
        // online 1 and 2 pick two online icons and any other value picks offline. The VIP and
        // verified branches below may then hide this icon, which is why it is made visible first.
        if (searchBean.online == 1) {
            holdView.img_online.setImageResource(R.drawable.icn_online);
        } else if (searchBean.online == 2) {
            holdView.img_online.setImageResource(R.drawable.icn_online_02);
        } else {
            holdView.img_online.setImageResource(R.drawable.icn_offline);
        }

        // role type
        if (searchBean.roleName.equals("0")) {// unknown
            // roleName is dereferenced here, so it must not be null.
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        } else if (searchBean.roleName.equals("1")) {// T
            holdView.img_role.setImageResource(R.drawable.icn_role_t);
        } else if (searchBean.roleName.equals("2")) {// P
            holdView.img_role.setImageResource(R.drawable.icn_role_p);
        } else if (searchBean.roleName.equals("3")) {// H
            holdView.img_role.setImageResource(R.drawable.icn_role_h);
        } else if (searchBean.roleName.equals("5")) {// Bi
            holdView.img_role.setImageResource(R.drawable.icn_role_bi);
        } else {
            // Any code not matched above, including 4, uses the unknown role icon.
            holdView.img_role.setImageResource(R.drawable.icn_role_unknow);
        }

        // VIP LEVEL
        if (searchBean.level == 0) {
            // Level 0 hides the VIP icon; levels 1 to 4 each load a bundled resource by numeric
            // id.
            holdView.img_vip.setVisibility(View.GONE);
        } else {
            holdView.img_vip.setVisibility(View.VISIBLE);
            switch (searchBean.level) {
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
            }
            // Reached only for VIP levels above 0, so hiding never changes the online icon of a
            // non-VIP row.
            if (searchBean.hiding != 0)// 已经隐身后,不显示在线状态,保持现有布局
            {
                holdView.img_online.setVisibility(View.GONE);
            }
        }
        // loginTime
        if (searchBean.verifyType <= 0) {// 未认证用户
            holdView.img_indentify.setVisibility(View.GONE);
            holdView.txt_distance.setText(searchBean.getLoginTimeShow());
        } else {// 认证用户
            // Verified rows hide the online icon whatever the branches above set, and show
            // verifyIntro in place of the login time.
            holdView.img_online.setVisibility(View.GONE);// 隐藏在线提示
            holdView.img_indentify.setVisibility(View.VISIBLE);// 经过认证用户显示认证图标
            holdView.txt_distance.setText(searchBean.verifyIntro);
            // Types 1 and 2 each load a different bundled badge by numeric id.
            if (searchBean.verifyType == 1)// 个人认证
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838645"));
            else if (searchBean.verifyType == 2)// 企业认证
                holdView.img_indentify.setImageURI(Uri.parse("res:///2130838643"));
        }

        if (refreshAvatar) {
            // Requested at the big avatar size in both dimensions.
            holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(searchBean.userAvatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        }
        holdView.txt_name.setText(searchBean.userName);

        // A null or empty intro removes the line with GONE.
        if (!TextUtils.isEmpty(searchBean.userIntro)) {
            holdView.txt_intro.setVisibility(View.VISIBLE);
            holdView.txt_intro.setText(searchBean.userIntro);
        } else {
            holdView.txt_intro.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(searchBean.recommendReason)) {
            holdView.lin_recommend.setVisibility(View.VISIBLE);

            // Type 1 wraps the reason between two string resources and uses the tag icon; types 2
            // and 3 show the reason as given, each with its own icon.
            if ("1".equals(searchBean.recommendType)) {
                holdView.txt_recommend_reason.setText(TheLApp.getContext().getString(R.string.search_activity_common_tags1) + searchBean.recommendReason
                        + TheLApp.getContext().getString(R.string.search_activity_common_tags2));
                holdView.img_recommend.setImageResource(R.drawable.icn_recomend_tag);
            } else {
                holdView.txt_recommend_reason.setText(searchBean.recommendReason);

                if ("2".equals(searchBean.recommendType)) {
                    holdView.img_recommend.setImageResource(R.drawable.icn_recomend_certified);
                } else if ("3".equals(searchBean.recommendType)) {
                    holdView.img_recommend.setImageResource(R.drawable.icn_recomend_hot);
                }
            }
        } else {
            // INVISIBLE keeps the recommendation line's space, so rows without a reason keep the
            // same height.
            holdView.lin_recommend.setVisibility(View.INVISIBLE);
        }

        // follow
        if (!ShareFileUtils.getString("id", "").equals("" + searchBean.userId)) {
            // The button is hidden only on the row whose userId, as text, equals the stored "id"
            // value. isFollow 0 shows the add icon and any other value shows followed.
            holdView.img_follow.setVisibility(View.VISIBLE);
            if (searchBean.isFollow == 0) {
                holdView.img_follow.setImageResource(R.drawable.btn_message_add_s);
            } else {
                holdView.img_follow.setImageResource(R.drawable.btn_followed_s);
            }
        } else {
            holdView.img_follow.setVisibility(View.GONE);
        }
        // Listener and tag are set even when the button is hidden; the tag holds the searchlist
        // index for the click handler.
        holdView.img_follow.setOnClickListener((View.OnClickListener) context);
        holdView.img_follow.setTag(position);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class HoldView {
        SimpleDraweeView img_thumb;
        TextView txt_name;
        TextView txt_distance;
        ImageView img_online;
        TextView txt_intro;
        LinearLayout lin_recommend;
        ImageView img_recommend;
        TextView txt_recommend_reason;
        ImageView img_follow;
        ImageView img_role;
        SimpleDraweeView img_vip;
        SimpleDraweeView img_indentify;
    }
}
