/*
 * Binds a list of live rooms to list rows. Each row shows the host's avatar and name, optional
 * text with tappable topics and URLs, an optional cover picture that opens the live show, a badge,
 * the audience count and any mentioned users. getView inflates a row or reuses one, keeps its
 * child views in a HoldView tag, and then calls refreshItem to fill them. updateSingleRow refills
 * one visible row in place. All rows share the two Matcher fields, which are reset to each item's
 * text, so binding must stay on one thread.
 */
package com.selvidor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.ui.activity.LiveShowActivity;
import com.selvidor.ui.activity.UserInfoActivity;
import com.selvidor.ui.activity.WebViewActivity;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.TopicClickSpan;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class LiveRoomsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, not a copy, so changes the caller makes to it appear
     * on the next getView; getCount needs it to be non-null.
     */
    private ArrayList<LiveRoomBean> mLiveRoomBeans = new ArrayList<>();
    private DialogUtils dialogUtils;
    /**
     * 匹配话题#topic#
     */
    private Matcher topicMatcher = TheLConstants.TOPIC_PATTERN.matcher("");
    /**
     * 匹配url
     */
    private Matcher urlMatcher = TheLConstants.URL_PATTERN.matcher("");

    /**
     * ctx is later cast to Activity for the long-press copy dialog, so it must be an Activity.
     */
    public LiveRoomsAdapter(final Context ctx, final ArrayList<LiveRoomBean> liveRoomBeans) {
        context = ctx;
        dialogUtils = new DialogUtils();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(liveRoomBeans);
    }

    /**
     * Only swaps the list reference and does not notify the list, so callers must call
     * notifyDataSetChanged afterwards for rows to update.
     */
    public void freshAdapter(final ArrayList<LiveRoomBean> liveRoomBeans) {
        mLiveRoomBeans = liveRoomBeans;
    }

    @Override
    public int getCount() {
        return mLiveRoomBeans.size();
    }

    @Override
    public Object getItem(final int position) {
        return mLiveRoomBeans.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids do not stay stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * position is a ListView position that counts headers. The child index subtracts the first
     * visible position, and the data index also subtracts the header count: with 2 headers, first
     * visible 3 and position 5, child 2 is refilled from item 3.
     */
    public void updateSingleRow(final ListView momentListView, final int position) {
        final int firstVisblePos = momentListView.getFirstVisiblePosition();
        final int lastVisiblePos = momentListView.getLastVisiblePosition();
        if (position < firstVisblePos || position > lastVisiblePos) {
            // 不在当前显示范围内，无需刷新
            return;
        }

        final View view = momentListView.getChildAt(position - firstVisblePos);
        // Rows without a HoldView tag, such as headers or footers, are left alone.
        if (view.getTag() instanceof HoldView) {
            final HoldView holdView = (HoldView) view.getTag();
            refreshItem(position - momentListView.getHeaderViewsCount(), holdView);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        HoldView holdView;
        // A new row gets its child views looked up once and stored as the view's tag; a recycled
        // row reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_rooms_listitem, parent, false);
            holdView = new HoldView();
            holdView.badge = (SimpleDraweeView) convertView.findViewById(R.id.badge);
            holdView.rel_moment_content = (RelativeLayout) convertView.findViewById(R.id.rel_moment_content);
            holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
            holdView.moment_user_name = (TextView) convertView.findViewById(R.id.moment_user_name);
            holdView.moment_content_text = (TextView) convertView.findViewById(R.id.moment_content_text);
            holdView.moment_content_pic = (RelativeLayout) convertView.findViewById(R.id.moment_content_pic);
            holdView.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            holdView.txt_audience = (TextView) convertView.findViewById(R.id.txt_audience);
            holdView.moment_mentioned = (LinearLayout) convertView.findViewById(R.id.moment_mentioned);
            holdView.moment_mentioned_text = (TextView) convertView.findViewById(R.id.moment_mentioned_text);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }

        refreshItem(position, holdView);
        // The bean is stored under a separate key so code holding only the row view can read its
        // data without touching the holder tag.
        convertView.setTag(R.id.moment_tag, mLiveRoomBeans.get(position));
        return convertView;
    }

    /**
     * Every view is given a value or visibility on each call, because a recycled row still shows
     * the previous item's state.
     */
    private void refreshItem(final int position, final HoldView holdView) {
        // 初始化数据
        final LiveRoomBean liveRoomBean = mLiveRoomBeans.get(position);
        holdView.rel_moment_content.setVisibility(View.VISIBLE);
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.user.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
        holdView.moment_user_name.setText(liveRoomBean.user.nickName);
        // 跳转到UserInfoActivity(TA的资料页面)
        holdView.img_thumb.setTag(R.id.userid_tag, liveRoomBean.user.id);
        holdView.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity is started from the application context rather than an Activity,
                // which is why FLAG_ACTIVITY_NEW_TASK is set; the id is passed as a String.
                final Intent intent = new Intent();
                intent.setClass(TheLApp.getContext(), UserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userId", "" + liveRoomBean.user.id);
                TheLApp.getContext().startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(liveRoomBean.text)) {
            holdView.moment_content_text.setVisibility(View.VISIBLE);
            // Each match records its start and its end, computed as start plus match length: a
            // five-character topic at index 4 spans 4 to 9.
            topicMatcher.reset(liveRoomBean.text);
            final List<Integer> startIndexs = new ArrayList<Integer>();// 记录topic开始位置
            final List<Integer> endIndexs = new ArrayList<Integer>();// 记录topic结束位置
            while (topicMatcher.find()) {
                startIndexs.add(topicMatcher.start());
                endIndexs.add(topicMatcher.start() + topicMatcher.group().length());
            }
            urlMatcher.reset(liveRoomBean.text);
            final List<Integer> startIndexsUrl = new ArrayList<Integer>();// 记录url开始位置
            final List<Integer> endIndexsUrl = new ArrayList<Integer>();// 记录url结束位置

            //记录url
            while (urlMatcher.find()) {
                startIndexsUrl.add(urlMatcher.start());
                endIndexsUrl.add(urlMatcher.start() + urlMatcher.group().length());
            }

            // Text with no topics and no URLs is set as plain text, with no spans built.
            if (startIndexs.isEmpty() && startIndexsUrl.isEmpty()) {
                holdView.moment_content_text.setText(liveRoomBean.text);
            } else {
                final SpannableString sp = new SpannableString(liveRoomBean.text);
                for (int i = 0; i < startIndexs.size(); i++) {
                    sp.setSpan(new TopicClickSpan(sp.subSequence(startIndexs.get(i), endIndexs.get(i))), startIndexs.get(i), endIndexs.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                for (int i = 0; i < startIndexsUrl.size(); i++) {
                    // Each URL is captured in its own final variable, so each click handler opens
                    // its own address.
                    final String url = liveRoomBean.text.substring(startIndexsUrl.get(i), endIndexsUrl.get(i));
                    // The ImageSpan draws a rendered bitmap in place of the URL characters, and
                    // the ClickableSpan over the same range makes that image tappable; one bitmap
                    // is built per URL.
                    sp.setSpan(new ImageSpan(TheLApp.getContext(), createUrlDrawble()), startIndexsUrl.get(i), endIndexsUrl.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(final View view) {
                            // Clears the shared moment-content clickable flag, then opens the URL
                            // in WebViewActivity with an empty title.
                            TheLConstants.setMomentContentClickable(false);
                            final Intent intent = new Intent(TheLApp.getContext(), WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TheLApp.getContext().startActivity(intent);
                        }
                    }, startIndexsUrl.get(i), endIndexsUrl.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holdView.moment_content_text.setText(sp);
                // ClickableSpans only receive taps when the TextView has LinkMovementMethod.
                holdView.moment_content_text.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // A long press offers a single "copy" option, and returning true consumes the press.
            holdView.moment_content_text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    dialogUtils.showSelectionDialog((Activity) context, new String[]{TheLApp.getContext().getString(R.string.info_copy)}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                            dialogUtils.closeDialog();
                            // Index 0 is the only option shown, so any other index does nothing.
                            switch (position) {
                                case 0:// 复制到剪贴板
                                    DeviceUtils.copyToClipboard(TheLApp.getContext(), liveRoomBean.text);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, false, null);
                    return true;
                }
            });

        } else {
            holdView.moment_content_text.setVisibility(View.GONE);
        }

        // The same pixel dimension is used for both width and height when building the cover image
        // URL.
        float bigWidth = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big);
        if (!TextUtils.isEmpty(liveRoomBean.imageUrl)) {
            holdView.pic.setVisibility(View.VISIBLE);
            holdView.pic.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.imageUrl, bigWidth, bigWidth)));
            holdView.moment_content_pic.setVisibility(View.VISIBLE);
        } else {
            // With no image URL, the whole picture container is hidden.
            holdView.moment_content_pic.setVisibility(View.GONE);
        }

        // The badge is hidden first and shown again only when present, so a recycled row never
        // keeps a stale badge.
        holdView.badge.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(liveRoomBean.badge)) {
            holdView.badge.setVisibility(View.VISIBLE);
            holdView.badge.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(liveRoomBean.badge, TheLApp.getContext().getResources().getDimension(R.dimen.badge_width), TheLApp.getContext().getResources().getDimension(R.dimen.badge_height))));
        }

        // The count is concatenated directly with the localized suffix, for example 12 followed by
        // the now-watching string.
        holdView.txt_audience.setText(liveRoomBean.liveUsersCount + TheLApp.getContext().getString(R.string.now_watching));

        holdView.moment_content_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Before opening, it calls the repeat-click guard on the tapped view and logs an
                // analytics event; the whole LiveRoomBean goes to LiveShowActivity as the
                // "live_room" extra.
                ViewUtils.preventViewMultipleClick(v, 1000);
                MobclickAgent.onEvent(TheLApp.getContext(), "enter_live_room_from_list");
                final Intent liveIntent = new Intent(TheLApp.getContext(), LiveShowActivity.class);
                liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                liveIntent.putExtra("live_room", liveRoomBean);
                TheLApp.getContext().startActivity(liveIntent);
            }
        });

        //被@显示
        if (liveRoomBean.atUserList.size() > 0) {
            holdView.moment_mentioned_text.setText(liveRoomBean.getMetionedShowString());
            holdView.moment_mentioned_text.setMovementMethod(LinkMovementMethod.getInstance());//必须设置否则无法响应点击链接
            holdView.moment_mentioned.setVisibility(View.VISIBLE);
        } else {
            holdView.moment_mentioned.setVisibility(View.GONE);
        }
    }

    /**
     * Renders url_view_layout into a bitmap. The layout is inflated without a parent and measured
     * with UNSPECIFIED specs so it takes its natural size. It is then laid out at that size so the
     * drawing cache has real dimensions; without measure and layout the view would be zero-sized.
     */
    private Bitmap createUrlDrawble() {
        final View view = LayoutInflater.from(TheLApp.getContext()).inflate(R.layout.url_view_layout, null);
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view.getDrawingCache();
    }

    /**
     * 内部类
     */
    class HoldView {
        RelativeLayout rel_moment_content;
        SimpleDraweeView img_thumb;
        TextView moment_user_name;
        TextView moment_content_text;
        RelativeLayout moment_content_pic;
        SimpleDraweeView pic;
        TextView txt_audience;
        SimpleDraweeView badge;
        LinearLayout moment_mentioned;
        TextView moment_mentioned_text;
    }

    /**
     * Character style that draws text in the gray text color at 12sp, converted to pixels.
     */
    private class TextSpan extends CharacterStyle {
        public TextSpan() {
        }

        @Override
        public void updateDrawState(final TextPaint tp) {
            tp.setColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
            tp.setTextSize(Utils.sp2px(TheLApp.getContext(), 12.0F));
        }
    }
}
