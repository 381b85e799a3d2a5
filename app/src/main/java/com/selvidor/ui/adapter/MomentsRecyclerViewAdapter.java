/*
 * Binds each MomentsBean to one recycled moments_listitem row of a moments feed. convert walks the
 * row top to bottom: header, body text with topic and URL spans or a theme box, parent theme card,
 * pictures, video or live cover, music, mentions, counters, wink avatars, latest comments,
 * hidden-moment fold and follow button. Because rows are recycled, each section either sets both
 * the shown and hidden states or resets views before filling them. Many taps go to one shared
 * listener, the optional constructor listener or else the Context cast to OnClickListener, which
 * reads what was tapped from view tags written here. Other regions start activities directly
 * through the application context with FLAG_ACTIVITY_NEW_TASK, and the two reused Matchers hold
 * per-call state, so binding has to stay on one thread.
 */
package com.selvidor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.CommentBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.data.ParentMomentBean;
import com.selvidor.ui.activity.LiveShowActivity;
import com.selvidor.ui.activity.MomentCommentActivity;
import com.selvidor.ui.activity.TagDetailActivity;
import com.selvidor.ui.activity.ThemeDetailActivity;
import com.selvidor.ui.activity.WebViewActivity;
import com.selvidor.ui.adapter.recyclerview.BaseRecyclerViewAdapter;
import com.selvidor.ui.adapter.recyclerview.BaseViewHolder;
import com.selvidor.ui.view.LatestCommentView;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.TopicClickSpan;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MomentsRecyclerViewAdapter extends BaseRecyclerViewAdapter<MomentsBean> {
    /**
     * Shared handler for the avatar, text, pictures, video, music, emoji, more and wink avatars.
     * When it is null, every one of those sites casts context to OnClickListener instead, so the
     * context must then implement that interface or the cast throws ClassCastException.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Handler used only for txt_follow, set after construction through setmFollowOnClickListener;
     * when null the same context cast fallback applies.
     */
    private View.OnClickListener mFollowOnClickListener;
    /**
     * Bound to the main looper and used only by the fold toggle, which posts its visibility
     * changes instead of applying them inside the click callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Caller's Context: cast to Activity for the copy dialogs and to OnClickListener as the
     * listener fallback, while resource lookups use the base class mContext or the application
     * context.
     */
    private Context context;
    /**
     * One DialogUtils serves every row; each long-press opens its selection dialog and the item
     * click closes it before acting.
     */
    private DialogUtils dialogUtils;
    /**
     * When non-empty, topic matches whose exact text equals this value are painted red instead of
     * becoming clickable TopicClickSpans.
     */
    private String topicName;

    /**
     * Both matchers are created once on an empty string and reset to each row's text, so their
     * state is only valid within one convert call and a second concurrent bind would corrupt the
     * other's matches.
     */
    private Matcher topicMatcher = TheLConstants.TOPIC_PATTERN.matcher("");
    private Matcher urlMatcher = TheLConstants.URL_PATTERN.matcher("");
    /**
     * When false, convert leaves txt_follow's visibility untouched.
     */
    private boolean showFollow = false;

    /**
     * Only the first vararg listener is kept and any further ones are ignored; passing none leaves
     * mOnClickListener null so the context fallback is used. The row layout and data list go to
     * the base adapter.
     */
    public MomentsRecyclerViewAdapter(Context ctx, List<MomentsBean> momentslist, String topicName, boolean showFollow, View.OnClickListener... onClickListener) {
        super(R.layout.moments_listitem, momentslist);
        this.context = ctx;
        if (onClickListener.length > 0) {
            mOnClickListener = onClickListener[0];
        }
        dialogUtils = new DialogUtils();
        this.topicName = topicName;
        this.showFollow = showFollow;
    }

    /**
     * convert reads this field at bind time, so rows already bound keep their earlier follow
     * listener until they are rebound.
     */
    public void setmFollowOnClickListener(View.OnClickListener onClickListener) {
        this.mFollowOnClickListener = onClickListener;
    }

    /**
     * Fills one recycled row from item. The order matters: the theme box gets its gray background
     * before the media section may turn it transparent, and the pic view gets a default
     * detail-opening listener before later branches replace it for non-theme and live moments.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MomentsBean item) {
        helper.setVisibility(R.id.rel_moment_content, View.VISIBLE);
        helper.setVisibility(R.id.moment_left_area, View.VISIBLE);
        helper.setVisibility(R.id.moment_right_area, View.VISIBLE);
        // Anonymous moments get a fixed avatar and the anonymous name, and the avatar's no-op
        // listener replaces any profile listener a recycled row left behind; no userid_tag is
        // written for them.
        if (item.secret == 1) {
            helper.setImageUrl(R.id.img_thumb, "res:///2130838686");
            helper.setText(R.id.moment_user_name, TheLApp.getContext().getString(R.string.moments_msgs_notification_anonymous));
            helper.setOnClickListener(R.id.img_thumb, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            // The dimension is read in pixels and truncated to int to request a square avatar of
            // that size.
            int avatarSize = (int) mContext.getResources().getDimension(R.dimen.moment_list_user_avatar_size);
            helper.setImageUrl(R.id.img_thumb, item.avatar, avatarSize, avatarSize);
            // Theme and theme-reply moments show the nickname followed by a smaller gray action
            // phrase built by buildThemeHeaderStr; other types show the plain nickname.
            if ("theme".equals(item.momentsType)) {
                helper.setText(R.id.moment_user_name, buildThemeHeaderStr(item.nickname, TheLApp.getContext().getString(R.string.posted_a_theme)));
            } else if ("themereply".equals(item.momentsType)) {
                helper.setText(R.id.moment_user_name, buildThemeHeaderStr(item.nickname, TheLApp.getContext().getString(R.string.participated_a_theme)));
            } else {
                helper.setText(R.id.moment_user_name, item.nickname);
            }
            // userid_tag tells the shared listener whose profile the tapped avatar belongs to.
            helper.setTag(R.id.img_thumb, R.id.userid_tag, item.userId);
            helper.setOnClickListener(R.id.img_thumb, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);// 头像图片
        }

        // shareTo 2 and 3 each select their own badge image; any other value hides the badge.
        // shareTo 3 also suppresses the mentions block further down.
        if (item.shareTo == 2) {
            helper.setVisibility(R.id.share_to_img, View.VISIBLE);
            helper.setImageUrl(R.id.share_to_img, "res:///2130838594");
        } else if (item.shareTo == 3) {
            helper.setVisibility(R.id.share_to_img, View.VISIBLE);
            helper.setImageUrl(R.id.share_to_img, "res:///2130838596");
        } else {
            helper.setVisibility(R.id.share_to_img, View.GONE);
        }

        // Empty distance shows the release time alone; the literal server value "附近" is replaced
        // by the localized nearby string; anything else is appended after a slash, so a distance
        // of "1.2km" yields the release time followed by "/1.2km".
        if (TextUtils.isEmpty(item.distance)) {
            helper.setText(R.id.moment_release_time, item.getReleaseTimeShow());
        } else if ("附近".equals(item.distance)) {
            helper.setText(R.id.moment_release_time, item.getReleaseTimeShow() + "/" + TheLApp.getContext().getString(R.string.topic_followers_act_nearby));
        } else {
            helper.setText(R.id.moment_release_time, item.getReleaseTimeShow() + "/" + item.distance);
        }

        // The tag badge shows only for tag "1" or "2" and only while topicFlag is 0; every other
        // combination, or an empty tag, hides it.
        if (!TextUtils.isEmpty(item.tag)) {
            if (item.tag.equals("1") && item.topicFlag == 0) {
                helper.setImageUrl(R.id.moments_tag, "res:///2130838501");
                helper.setVisibility(R.id.moments_tag, View.VISIBLE);
            } else if (item.tag.equals("2") && item.topicFlag == 0) {
                helper.setImageUrl(R.id.moments_tag, "res:///2130838496");
                helper.setVisibility(R.id.moments_tag, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.moments_tag, View.GONE);// 隐藏tag标签图标
            }
        } else {
            helper.setVisibility(R.id.moments_tag, View.GONE);// 隐藏tag标签图标
        }

        // Runs after the tag check, so a top-pinned moment shows the same image as tag "1" even
        // when the block above has just hidden the badge.
        if (item.userBoardTop == 1) {
            helper.setImageUrl(R.id.moments_tag, "res:///2130838501");
            helper.setVisibility(R.id.moments_tag, View.VISIBLE);
        }

        // Reset for recycled rows: only the theme branch below shows these again.
        helper.setVisibility(R.id.rel_theme, View.GONE);
        helper.setVisibility(R.id.txt_theme_tag, View.GONE);

        // 文本
        if (!TextUtils.isEmpty(item.momentsText)) {
            // Theme moments put their text in the rel_theme box instead of moment_content_text,
            // with a tap opening ThemeDetailActivity and a long-press offering copy.
            if ("theme".equals(item.momentsType)) {
                helper.setVisibility(R.id.moment_content_text, View.GONE);
                helper.setVisibility(R.id.rel_theme, View.VISIBLE);
                // Light gray here; the picture section later switches it to transparent when a
                // theme has no media, and that later call wins.
                helper.setBackgroundColor(R.id.rel_theme, ContextCompat.getColor(mContext, R.color.light_gray_mask));
                helper.setText(R.id.txt_theme, item.momentsText);
                helper.setOnLongClickListener(R.id.txt_theme, new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The dialog lists a single copy entry, so position 0 is the only
                        // meaningful choice. Casting context to Activity requires the adapter to
                        // be created with an Activity.
                        dialogUtils.showSelectionDialog((Activity) context, new String[]{TheLApp.getContext().getString(R.string.info_copy)}, new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialogUtils.closeDialog();

                                switch (position) {
                                    case 0:
                                        DeviceUtils.copyToClipboard(TheLApp.getContext(), item.momentsText);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, false, null);

                        // Returning true consumes the long-press so the tap listener on the same
                        // view does not fire afterwards.
                        return true;
                    }
                });
                helper.setOnClickListener(R.id.txt_theme, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 跳转到话题详情
                        Intent intent = new Intent();
                        intent.setClass(TheLApp.getContext(), ThemeDetailActivity.class);
                        intent.putExtra("moment_id", item.momentsId);
                        // The activity is started from the application context rather than an
                        // Activity, which requires FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheLApp.getContext().startActivity(intent);
                    }
                });

                // The whole tag name is colored red and tapping it opens TagDetailActivity for
                // that name; an empty name leaves the tag hidden from the reset above.
                if (!TextUtils.isEmpty(item.themeTagName)) {
                    helper.setVisibility(R.id.txt_theme_tag, View.VISIBLE);
                    SpannableString sp = new SpannableString(item.themeTagName);
                    sp.setSpan(new ForegroundColorSpan(Color.RED), 0, item.themeTagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.txt_theme_tag, sp);

                    helper.setOnClickListener(R.id.txt_theme_tag, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
                            intent.putExtra("topic_name", item.themeTagName);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TheLApp.getContext().getApplicationContext().startActivity(intent);
                        }
                    });
                }
            } else {
                helper.setVisibility(R.id.moment_content_text, View.VISIBLE);
                // Topic matches are collected as half-open [start, end) pairs, where start plus
                // the matched length equals the match end; a five-character match at index 3 gives
                // start 3 and end 8.
                topicMatcher.reset(item.momentsText);
                ArrayList<Integer> startIndexs = new ArrayList<>();
                ArrayList<Integer> endIndexs = new ArrayList<>();
                while (topicMatcher.find()) {
                    // 闭包获取正则匹配的开始和结束位置
                    startIndexs.add(topicMatcher.start());
                    endIndexs.add(topicMatcher.start() + topicMatcher.group().length());
                }

                // URL matches are collected the same way in their own lists so topics and links
                // are spanned in separate passes below.
                urlMatcher.reset(item.momentsText);

                ArrayList<Integer> startIndexsUrl = new ArrayList<>();
                ArrayList<Integer> endIndexsUrl = new ArrayList<>();
                while (urlMatcher.find()) {
                    // 闭包获取正则匹配的开始和结束位置
                    startIndexsUrl.add(urlMatcher.start());
                    endIndexsUrl.add(urlMatcher.start() + urlMatcher.group().length());
                }

                // With no topic and no URL the raw string is set directly, skipping the
                // SpannableString and the LinkMovementMethod setup.
                if (startIndexs.isEmpty() && startIndexsUrl.isEmpty()) {
                    helper.setText(R.id.moment_content_text, item.momentsText);
                } else {
                    SpannableString sp = new SpannableString(item.momentsText.toString());
                    for (int i = 0; i < startIndexs.size(); i++) {
                        // With no topicName every topic becomes a TopicClickSpan over its own
                        // matched text. Otherwise a match exactly equal to topicName is only
                        // colored red and stays unclickable, while other topics still get
                        // TopicClickSpans.
                        if (TextUtils.isEmpty(topicName)) {
                            sp.setSpan(new TopicClickSpan(sp.subSequence(startIndexs.get(i), endIndexs.get(i))), startIndexs.get(i), endIndexs.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            if (sp.subSequence(startIndexs.get(i), endIndexs.get(i)).toString().equals(topicName)) {
                                sp.setSpan(new ForegroundColorSpan(Color.RED), startIndexs.get(i), endIndexs.get(i), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            } else {
                                sp.setSpan(new TopicClickSpan(sp.subSequence(startIndexs.get(i), endIndexs.get(i))), startIndexs.get(i), endIndexs.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    for (int i = 0; i < startIndexsUrl.size(); i++) {
                        // The URL text is captured in a final local so each ClickableSpan opens
                        // its own address rather than the last one matched.
                        final String url = item.momentsText.substring(startIndexsUrl.get(i), endIndexsUrl.get(i));
                        // The ImageSpan draws a freshly rendered bitmap in place of the URL's
                        // characters, and the ClickableSpan over the same range makes that picture
                        // tappable.
                        sp.setSpan(new ImageSpan(TheLApp.getContext(), createUrlDrawble()), startIndexsUrl.get(i), endIndexsUrl.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // Clears the moment-content clickable flag held in TheLConstants,
                                // then opens WebViewActivity with the matched URL and an empty
                                // title.
                                TheLConstants.setMomentContentClickable(false);
                                Intent intent = new Intent(TheLApp.getContext(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                TheLApp.getContext().startActivity(intent);
                            }
                        }, startIndexsUrl.get(i), endIndexsUrl.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    helper.setText(R.id.moment_content_text, sp);
                    TextView txtCommment = (TextView) helper.getView(R.id.moment_content_text);
                    // ClickableSpans only receive touches when the TextView uses
                    // LinkMovementMethod, so it is set whenever spans were added.
                    txtCommment.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // The whole text area also goes to the shared listener, which finds the moment
                // through the moment_tag tag written on the next line.
                helper.setOnClickListener(R.id.moment_content_text, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);// 文本区域全部可点击，跳转到详情
                helper.setTag(R.id.moment_content_text, R.id.moment_tag, item);// 跳转到详情的tag

                // Long-press copies the raw momentsText, not the spanned display with its URL
                // images.
                helper.setOnLongClickListener(R.id.moment_content_text, new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dialogUtils.showSelectionDialog((Activity) context, new String[]{TheLApp.getContext().getString(R.string.info_copy)}, new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialogUtils.closeDialog();
                                switch (position) {
                                    case 0:
                                        DeviceUtils.copyToClipboard(TheLApp.getContext(), item.momentsText);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, false, null);
                        return true;
                    }
                });
            }
        } else {
            // Empty text hides the body view; the theme box stays hidden from the earlier reset.
            helper.setVisibility(R.id.moment_content_text, View.GONE);// 隐藏文本
        }

        // 话题content
        final ParentMomentBean parentMomentBean = item.getParentMoment();
        if ("themereply".equals(item.momentsType)) {// 是参与的话题
            // Three outcomes: a parent with a non-zero id and deleteFlag 0 shows the full card;
            // deleteFlag 1 shows the card with the deleted notice and a placeholder image;
            // anything else, such as id 0 with deleteFlag 0, hides the card.
            if (parentMomentBean.momentsId != 0 && parentMomentBean.deleteFlag == 0) {
                helper.setVisibility(R.id.lin_participate_theme, View.VISIBLE);
                helper.setVisibility(R.id.txt_theme_title, View.VISIBLE);
                helper.setVisibility(R.id.txt_theme_desc, View.VISIBLE);
                helper.setVisibility(R.id.txt_deleted, View.GONE);

                helper.setImageUrl(R.id.img, parentMomentBean.imgUrl, TheLApp.getContext().getResources().getDimension(R.dimen.theme_thumbnail_width),
                        TheLApp.getContext().getResources().getDimension(R.dimen.theme_thumbnail_width));
                helper.setText(R.id.txt_theme_title, parentMomentBean.momentsText);
                helper.setText(R.id.txt_theme_desc, parentMomentBean.buildDesc());
                helper.setOnClickListener(R.id.lin_participate_theme, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 跳转到话题详情
                        Intent intent = new Intent(TheLApp.getContext(), ThemeDetailActivity.class);
                        // The parent id is numeric, so it is concatenated into a String; the other
                        // ThemeDetailActivity launches pass item.momentsId, which is a String,
                        // keeping the extra's type the same.
                        intent.putExtra("moment_id", "" + parentMomentBean.momentsId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheLApp.getContext().startActivity(intent);
                    }
                });
            } else if (parentMomentBean.deleteFlag == 1) {// 父话题已删除
                helper.setVisibility(R.id.lin_participate_theme, View.VISIBLE);
                helper.setVisibility(R.id.txt_theme_title, View.GONE);
                helper.setVisibility(R.id.txt_theme_desc, View.GONE);
                helper.setVisibility(R.id.txt_deleted, View.VISIBLE);
                helper.setImageUrl(R.id.img, "res:///2130838648");
                // Clearing the listener stops a recycled listener from opening a deleted theme.
                helper.setOnClickListener(R.id.lin_participate_theme, null);
            } else {
                helper.setVisibility(R.id.lin_participate_theme, View.GONE);
            }
        } else {
            helper.setVisibility(R.id.lin_participate_theme, View.GONE);
        }

        // All picture cells and the video area start hidden; each media branch below reveals only
        // the views it fills.
        hideAllPic(helper);
        helper.setVisibility(R.id.rel_video, View.GONE);// 视频内容背景
        // Default picture tap opens ThemeDetailActivity for themes and MomentCommentActivity
        // otherwise. The non-theme and live paths below replace it, so it stays in effect mainly
        // for theme moments.
        helper.setOnClickListener(R.id.pic, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转详情
                Intent intent = new Intent();
                if ("theme".equals(item.momentsType)) {
                    intent.setClass(TheLApp.getContext(), ThemeDetailActivity.class);
                } else {
                    intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
                }

                intent.putExtra("moment_id", item.momentsId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TheLApp.getContext().startActivity(intent);
            }
        });
        // Pixel sizes: the big one for a single picture, the small one for each cell of the
        // multi-picture grid.
        final float bigWidth = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big);
        final float smallWidth = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_small);

        // Live badge and status are hidden by default and shown only for live moments with a
        // liveId.
        helper.setVisibility(R.id.img_live, View.GONE);
        helper.setVisibility(R.id.txt_livestatus, View.GONE);

        // A non-empty thumbnailUrl means remote media. With a videoUrl the row shows a video
        // cover; the player view is made INVISIBLE rather than GONE, so it keeps its layout space.
        if (!TextUtils.isEmpty(item.thumbnailUrl)) {// 图片、vip视频、视频
            if (!TextUtils.isEmpty(item.videoUrl)) {// vip视频
                helper.setVisibility(R.id.moment_content_pic, View.GONE);
                helper.setVisibility(R.id.rel_video, View.VISIBLE);
                helper.setVisibility(R.id.img_cover, View.VISIBLE);
                helper.setVisibility(R.id.img_play_video, View.VISIBLE);
                helper.setVisibility(R.id.progressbar_video, View.GONE);
                helper.setVisibility(R.id.player, View.INVISIBLE);

                helper.setImageUrl(R.id.img_cover, item.thumbnailUrl);
                helper.setOnClickListener(R.id.rel_video, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);

                // The position, video URL, cover URL and moment id tags give the shared listener
                // everything it needs to start playback for this row.
                helper.setTag(R.id.rel_video, R.id.position, helper.getAdapterPosition());
                helper.setTag(R.id.rel_video, R.id.video_url, item.videoUrl);
                helper.setTag(R.id.rel_video, R.id.video_thumnail, item.thumbnailUrl);
                // rel_video放momnetsID
                helper.setTag(R.id.rel_video, R.id.moment_id_tag, item.momentsId);
            } else {
                // A liveStatus other than -1 is a viewer count prefixed to the now-watching text,
                // so 12 gives "12" followed by that string; -1 shows the ended text.
                if ("live".equals(item.momentsType) && !TextUtils.isEmpty(item.liveId)) {
                    helper.setVisibility(R.id.img_live, View.VISIBLE);
                    helper.setVisibility(R.id.txt_livestatus, View.VISIBLE);

                    if (item.liveStatus != -1) {
                        helper.setText(R.id.txt_livestatus, item.liveStatus + TheLApp.getContext().getString(R.string.now_watching));
                    } else {
                        helper.setText(R.id.txt_livestatus, R.string.live_ended);
                    }
                }
                // 图片
                String[] picUrls = item.thumbnailUrl.split(",");

                // A string made only of commas, such as ",", splits into an empty array, so no
                // picture is shown even though the picture container is made visible below.
                if (picUrls.length > 0) {
                    if (picUrls.length == 1) {
                        helper.setVisibility(R.id.pic, View.VISIBLE);
                        helper.setImageUrl(R.id.pic, picUrls[0], bigWidth, bigWidth);
                    } else {
                        helper.setVisibility(R.id.pic, View.GONE);
                        helper.setVisibility(R.id.pic1, View.VISIBLE);
                        helper.setImageUrl(R.id.pic1, picUrls[0], smallWidth, smallWidth);
                        if (picUrls.length > 1) {
                            helper.setVisibility(R.id.pic2, View.VISIBLE);
                            helper.setImageUrl(R.id.pic2, picUrls[1], smallWidth, smallWidth);
                            if (picUrls.length > 2) {
                                helper.setVisibility(R.id.pic3, View.VISIBLE);
                                helper.setImageUrl(R.id.pic3, picUrls[2], smallWidth, smallWidth);
                                if (picUrls.length > 3) {
                                    helper.setVisibility(R.id.pic4, View.VISIBLE);
                                    helper.setImageUrl(R.id.pic4, picUrls[3], smallWidth, smallWidth);
                                }
                            } else {// 第二张图以后的都需要隐藏
                                helper.setVisibility(R.id.pic3, View.GONE);
                                helper.setVisibility(R.id.pic4, View.GONE);
                            }
                        }
                    }
                }

                helper.setVisibility(R.id.moment_content_pic, View.VISIBLE);

                // Non-theme moments tag the big picture with the full imageUrl string rather than
                // the thumbnails and route its tap to the shared listener.
                if (!"theme".equals(item.momentsType)) { // 话题，不设内容
                    helper.setTag(R.id.pic, item.imageUrl);
                    helper.setOnClickListener(R.id.pic, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                }

                // Live moments replace that listener: taps are blocked for 2000 ms, a
                // MobclickAgent event is logged and LiveShowActivity opens with the liveId.
                if ("live".equals(item.momentsType) && !TextUtils.isEmpty(item.liveId)) {
                    helper.setOnClickListener(R.id.pic, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtils.preventViewMultipleClick(v, 2000);
                            MobclickAgent.onEvent(TheLApp.getContext(), "enter_live_room_from_moment");
                            Intent intent = new Intent(TheLApp.getContext(), LiveShowActivity.class);
                            intent.putExtra("id", item.liveId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TheLApp.getContext().startActivity(intent);
                        }
                    });
                }

                // Every grid cell carries the same full imageUrl list; the listener can tell which
                // cell was tapped from the view's id.
                helper.setTag(R.id.pic1, item.imageUrl);
                helper.setTag(R.id.pic2, item.imageUrl);
                helper.setTag(R.id.pic3, item.imageUrl);
                helper.setTag(R.id.pic4, item.imageUrl);
                helper.setOnClickListener(R.id.pic1, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setOnClickListener(R.id.pic2, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setOnClickListener(R.id.pic3, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setOnClickListener(R.id.pic4, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
            }

        } else if (!TextUtils.isEmpty(item.imageUrl)) { // 发的图片、短视频
            // 短视频
            if ("video".equals(item.momentsType)) {
                helper.setVisibility(R.id.moment_content_pic, View.GONE);
                helper.setVisibility(R.id.rel_video, View.VISIBLE);
                helper.setVisibility(R.id.img_cover, View.VISIBLE);
                helper.setVisibility(R.id.img_play_video, View.VISIBLE);
                helper.setVisibility(R.id.progressbar_video, View.GONE);
                helper.setVisibility(R.id.player, View.INVISIBLE);

                helper.setImageUrl(R.id.img_cover, "file://" + item.thumbnailUrl);
                helper.setOnClickListener(R.id.rel_video, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);

                helper.setTag(R.id.rel_video, R.id.position, helper.getAdapterPosition());
                helper.setTag(R.id.rel_video, R.id.video_url, item.videoUrl);
                helper.setTag(R.id.rel_video, R.id.video_thumnail, "file://" + item.thumbnailUrl);
                // rel_video放momnetsID
                helper.setTag(R.id.rel_video, R.id.moment_id_tag, item.momentsId);
            } else {
                // 图片
                String[] picUrls = item.imageUrl.split(",");

                StringBuilder picUrlsSB = new StringBuilder();
                for (int i = 0; i < picUrls.length; i++) {
                    picUrls[i] = "file://" + picUrls[i];
                    picUrlsSB.append(picUrls[i]).append(",");
                }
                if (picUrlsSB.length() > 0) {
                    picUrlsSB.deleteCharAt(picUrlsSB.length() - 1);
                }

                if (picUrls.length > 0) {
                    if (picUrls.length == 1) {
                        helper.setVisibility(R.id.pic, View.VISIBLE);
                        helper.setImageUrl(R.id.pic, picUrls[0]);
                    } else {
                        helper.setVisibility(R.id.pic, View.GONE);
                        helper.setVisibility(R.id.pic1, View.VISIBLE);
                        helper.setImageUrl(R.id.pic1, picUrls[0]);
                        if (picUrls.length > 1) {
                            helper.setVisibility(R.id.pic2, View.VISIBLE);
                            helper.setImageUrl(R.id.pic2, picUrls[1]);
                            if (picUrls.length > 2) {
                                helper.setVisibility(R.id.pic3, View.VISIBLE);
                                helper.setImageUrl(R.id.pic3, picUrls[2]);
                                if (picUrls.length > 3) {
                                    helper.setVisibility(R.id.pic4, View.VISIBLE);
                                    helper.setImageUrl(R.id.pic4, picUrls[3]);
                                }
                            } else {// 第二张图以后的都需要隐藏
                                helper.setVisibility(R.id.pic3, View.GONE);
                                helper.setVisibility(R.id.pic4, View.GONE);
                            }
                        }
                    }
                }

                helper.setVisibility(R.id.moment_content_pic, View.VISIBLE);

                if (!"theme".equals(item.momentsType)) {// 话题，不设内容
                    // The tags hold the prefixed list, so the listener receives loadable file URIs
                    // rather than the raw imageUrl.
                    helper.setTag(R.id.pic, picUrlsSB.toString());
                    helper.setOnClickListener(R.id.pic, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                }
                helper.setTag(R.id.pic1, picUrlsSB.toString());
                helper.setTag(R.id.pic2, picUrlsSB.toString());
                helper.setTag(R.id.pic3, picUrlsSB.toString());
                helper.setTag(R.id.pic4, picUrlsSB.toString());
                helper.setOnClickListener(R.id.pic1, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setOnClickListener(R.id.pic2, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setOnClickListener(R.id.pic3, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setOnClickListener(R.id.pic4, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);

            }


        } else if ("theme".equals(item.momentsType)) {
            helper.setVisibility(R.id.moment_content_pic, View.VISIBLE);
            helper.setVisibility(R.id.pic, View.VISIBLE);
            helper.setImageUrl(R.id.pic, "res:///2130837773");
            helper.setTag(R.id.pic, null);
            helper.setBackgroundColor(R.id.rel_theme, ContextCompat.getColor(mContext, R.color.transparent));
        } else {
            helper.setVisibility(R.id.moment_content_pic, View.GONE);
        }

        // 音乐
        if (item.songId != 0) {
            helper.setVisibility(R.id.moment_content_music, View.VISIBLE);
            helper.setOnClickListener(R.id.moment_content_music, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);// 音乐区域全部可点击，跳转到详情
            helper.setTag(R.id.moment_content_music, R.id.song_name_tag, item.songName);// 名称tag
            helper.setTag(R.id.moment_content_music, R.id.song_to_url_tag, item.toURL);// URL(虾米网页)

            helper.setOnClickListener(R.id.rel_play, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);// 播放区域全部可点击，播放音乐
            helper.setTag(R.id.rel_play, R.id.song_id_tag, item.songId);// 歌曲id
            helper.setTag(R.id.rel_play, R.id.moment_id_tag, item.momentsId);// momentId
            helper.setTag(R.id.rel_play, R.id.position, helper.getAdapterPosition());// position

            // The playing icon appears only when the XiamiSDKUtil singleton's current songMomentId
            // equals this moment's id and it reports playing; otherwise the paused icon is shown.
            if (!TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId) && XiamiSDKUtil.getInstance().songMomentId.equals(item.momentsId) && XiamiSDKUtil.getInstance().isPlaying()) {
                helper.setImageUrl(R.id.img_play, "res:///2130837869");// 播放状态
            } else {
                helper.setImageUrl(R.id.img_play, "res:///2130837871");// 暂停状态
            }

            if (item.albumLogo444 != null) {
                helper.setImageUrl(R.id.moment_content_music_pic, item.albumLogo444);
            }

            helper.setText(R.id.song_name, item.songName);
            // The album name is wrapped in 《》 after its label, and the artist follows its label
            // after a space.
            helper.setText(R.id.album_name, TheLApp.getContext().getString(R.string.moments_album) + "《" + item.albumName + "》");
            helper.setText(R.id.artist_name, TheLApp.getContext().getString(R.string.moments_artist) + " " + item.artistName);
        } else {
            helper.setVisibility(R.id.moment_content_music, View.GONE);
        }

        // 提到我的
        if (item.atUserList.size() > 0 && item.shareTo != 3) {
            if (!"send".equals(item.momentsId)) {
                helper.setText(R.id.moment_mentioned_text, item.getMetionedShowString());
            } else {
                helper.setText(R.id.moment_mentioned_text, item.getMetionedShowStringForSendMoment());
            }
            TextView txtMentioned = (TextView) helper.getView(R.id.moment_mentioned_text);
            txtMentioned.setMovementMethod(LinkMovementMethod.getInstance());
            helper.setVisibility(R.id.moment_mentioned, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.moment_mentioned, View.GONE);
        }

        // 评论数
        helper.setText(R.id.moment_opts_comment_txt, item.commentNum + "");

        // winkFlag is 1-based into emojiImagsMiddle, so a flag of 2 reads index 1; 0 shows the
        // default emoji image.
        if (item.winkFlag != 0) {
            helper.setImageUrl(R.id.moment_opts_emoji_pic, "res:///" + TheLConstants.emojiImagsMiddle[item.winkFlag - 1]);
        } else {
            helper.setImageUrl(R.id.moment_opts_emoji_pic, "res:///2130837983");
        }

        helper.setText(R.id.moment_opts_emoji_txt, item.winkNum + "");
        // Emoji and more buttons both carry the whole bean in moment_tag for the shared listener.
        helper.setOnClickListener(R.id.moment_opts_emoji, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
        helper.setTag(R.id.moment_opts_emoji, R.id.moment_tag, item);// momentbean
        helper.setOnClickListener(R.id.moment_opts_more, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
        helper.setTag(R.id.moment_opts_more, R.id.moment_tag, item);// momentbean

        // 喜欢
        if (item.winkNum > 0 && item.winkComments.size() > 0) {// 有人like这条动态
            hideWinks(helper);

            helper.setVisibility(R.id.wink_comment_content, View.VISIBLE);

            helper.setImageUrl(R.id.wink_comment1_portrait, item.winkComments.get(0).avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);// 头像
            // winkCommentType is 1-based into emojiImagsSmall; 0 or less leaves the type image
            // unchanged.
            if (item.winkComments.get(0).winkCommentType > 0) {
                helper.setImageUrl(R.id.wink_comment1_type, "res:///" + TheLConstants.emojiImagsSmall[item.winkComments.get(0).winkCommentType - 1]);
            }
            helper.setTag(R.id.wink_comment1_portrait, R.id.userid_tag, item.winkComments.get(0).userId);
            helper.setOnClickListener(R.id.wink_comment1_portrait, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);

            helper.setVisibility(R.id.wink_comment1_portrait, View.VISIBLE);
            helper.setVisibility(R.id.wink_comment1_type, View.VISIBLE);
            if (item.winkNum > 1 && item.winkComments.size() > 1) {
                helper.setImageUrl(R.id.wink_comment2_portrait, item.winkComments.get(1).avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
                if (item.winkComments.get(1).winkCommentType > 0) {
                    helper.setImageUrl(R.id.wink_comment2_type, "res:///" + TheLConstants.emojiImagsSmall[item.winkComments.get(1).winkCommentType - 1]);
                }

                helper.setTag(R.id.wink_comment2_portrait, R.id.userid_tag, item.winkComments.get(1).userId);
                helper.setOnClickListener(R.id.wink_comment2_portrait, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                helper.setVisibility(R.id.wink_comment2_portrait, View.VISIBLE);
                helper.setVisibility(R.id.wink_comment2_type, View.VISIBLE);

                if (item.winkNum > 2 && item.winkComments.size() > 2) {
                    helper.setImageUrl(R.id.wink_comment3_portrait, item.winkComments.get(2).avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
                    if (item.winkComments.get(2).winkCommentType > 0) {
                        helper.setImageUrl(R.id.wink_comment3_type, "res:///" + TheLConstants.emojiImagsSmall[item.winkComments.get(2).winkCommentType - 1]);
                    }

                    helper.setTag(R.id.wink_comment3_portrait, R.id.userid_tag, item.winkComments.get(2).userId);
                    helper.setOnClickListener(R.id.wink_comment3_portrait, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                    helper.setVisibility(R.id.wink_comment3_portrait, View.VISIBLE);
                    helper.setVisibility(R.id.wink_comment3_type, View.VISIBLE);

                    if (item.winkNum > 3 && item.winkComments.size() > 3) {
                        helper.setImageUrl(R.id.wink_comment4_portrait, item.winkComments.get(3).avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
                        if (item.winkComments.get(3).winkCommentType > 0) {
                            helper.setImageUrl(R.id.wink_comment4_type, "res:///" + TheLConstants.emojiImagsSmall[item.winkComments.get(3).winkCommentType - 1]);
                        }
                        helper.setTag(R.id.wink_comment4_portrait, R.id.userid_tag, item.winkComments.get(3).userId);
                        helper.setOnClickListener(R.id.wink_comment4_portrait, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                        helper.setVisibility(R.id.wink_comment4_portrait, View.VISIBLE);
                        helper.setVisibility(R.id.wink_comment4_type, View.VISIBLE);

                        if (item.winkNum > 4 && item.winkComments.size() > 4) {
                            helper.setImageUrl(R.id.wink_comment5_portrait, item.winkComments.get(4).avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
                            if (item.winkComments.get(4).winkCommentType > 0) {
                                helper.setImageUrl(R.id.wink_comment5_type, "res:///" + TheLConstants.emojiImagsSmall[item.winkComments.get(4).winkCommentType - 1]);
                            }
                            helper.setTag(R.id.wink_comment5_portrait, R.id.userid_tag, item.winkComments.get(4).userId);
                            helper.setOnClickListener(R.id.wink_comment5_portrait, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                            helper.setVisibility(R.id.wink_comment5_portrait, View.VISIBLE);
                            helper.setVisibility(R.id.wink_comment5_type, View.VISIBLE);
                            if (item.winkNum > 5 && item.winkComments.size() > 5) {
                                helper.setImageUrl(R.id.wink_comment6_portrait, item.winkComments.get(5).avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE);
                                if (item.winkComments.get(5).winkCommentType > 0) {
                                    helper.setImageUrl(R.id.wink_comment6_type, "res:///" + TheLConstants.emojiImagsSmall[item.winkComments.get(5).winkCommentType - 1]);
                                }
                                helper.setTag(R.id.wink_comment6_portrait, R.id.userid_tag, item.winkComments.get(5).userId);
                                helper.setOnClickListener(R.id.wink_comment6_portrait, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                                helper.setVisibility(R.id.wink_comment6_portrait, View.VISIBLE);
                                helper.setVisibility(R.id.wink_comment6_type, View.VISIBLE);

                                // The more button gets its tag and listener only when all six
                                // slots are filled, and shows there only when winkNum exceeds 6.
                                helper.setTag(R.id.wink_comment_more, R.id.moment_tag, item);// momentbean
                                helper.setOnClickListener(R.id.wink_comment_more, mOnClickListener == null ? (OnClickListener) context : mOnClickListener);
                                if (item.winkNum > 6) {
                                    helper.setVisibility(R.id.wink_comment_more, View.VISIBLE);// 显示more的...按钮
                                }
                            } else {
                                /**
                                 * 有可能赞比6多,但是又不存在数组中(因为只取6个)
                                 */
                                if (item.winksMoreThanSix) {
                                    helper.setVisibility(R.id.wink_comment_more, View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            helper.setVisibility(R.id.wink_comment_content, View.GONE);
        }

        // The container is emptied each bind because a recycled row still holds the previous
        // moment's comment views.
        LinearLayout layout = (LinearLayout) helper.getView(R.id.lin_latest_comments);
        layout.removeAllViews();
        ArrayList<CommentBean> commentBeans = item.getLatestComments();
        if (commentBeans.size() > 0) {
            helper.setVisibility(R.id.lin_latest_comments, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.lin_latest_comments, View.GONE);
        }

        // Each comment gets a new LatestCommentView; every view after the first gets a 5dp top
        // margin converted with dip2px, while the first keeps default params.
        for (int i = 0; i < commentBeans.size(); i++) {
            LatestCommentView latestCommentView = new LatestCommentView(context);
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = Utils.dip2px(TheLApp.getContext(), 5f);
                latestCommentView.setLayoutParams(params);
            }
            String text;
            // Sticker comments show the localized sticker label in place of their text, and that
            // label is what a long-press copies.
            if ("sticker".equals(commentBeans.get(i).commentType)) {
                text = TheLApp.getContext().getString(R.string.message_info_sticker);
            } else {
                text = commentBeans.get(i).commentText;
            }
            latestCommentView.setText(commentBeans.get(i).nickname, text, commentBeans.get(i).userId + "");
            final String s = text;
            latestCommentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dialogUtils.showSelectionDialog((Activity) context, new String[]{TheLApp.getContext().getString(R.string.info_copy)}, new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialogUtils.closeDialog();
                            switch (position) {
                                case 0:
                                    DeviceUtils.copyToClipboard(TheLApp.getContext(), s);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, false, null);

                    return true;
                }
            });
            // Tapping a comment opens the same detail screen the default picture tap opens, chosen
            // by whether the moment is a theme.
            latestCommentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if ("theme".equals(item.momentsType)) {
                        intent.setClass(TheLApp.getContext(), ThemeDetailActivity.class);
                    } else {
                        intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
                    }
                    intent.putExtra("moment_id", item.momentsId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TheLApp.getContext().startActivity(intent);
                }
            });
            ((LinearLayout) helper.getView(R.id.lin_latest_comments)).addView(latestCommentView);
        }

        // For hidden moments the header reads the hide count, the tip and a reason chosen by
        // hideType 1 to 3; hideNum 3 with type 2 gives "3", the tip, then the second reason. Other
        // hideType values leave the text as it was.
        if (item.hideFlag == 1) {// 被隐藏的动态
            helper.setVisibility(R.id.hide_head, View.VISIBLE);
            switch (item.hideType) {
                case 1:
                    helper.setText(R.id.hide_type, item.hideNum + TheLApp.getContext().getString(R.string.moments_hide_type_tip) + TheLApp.getContext().getString(R.string.report_activity_hide_moment_reason1));
                    break;
                case 2:
                    helper.setText(R.id.hide_type, item.hideNum + TheLApp.getContext().getString(R.string.moments_hide_type_tip) + TheLApp.getContext().getString(R.string.report_activity_hide_moment_reason2));
                    break;
                case 3:
                    helper.setText(R.id.hide_type, item.hideNum + TheLApp.getContext().getString(R.string.moments_hide_type_tip) + TheLApp.getContext().getString(R.string.report_activity_hide_moment_reason3));
                    break;
            }

            // Setting any listener makes the header clickable, so taps on it stop there instead of
            // reaching the row.
            helper.setOnClickListener(R.id.hide_head, new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // isHiding sets the initial state: folded shows the unfold icon with the body GONE,
            // unfolded shows the fold icon with the body visible.
            if (item.isHiding) {
                helper.setImageResource(R.id.toggle, R.drawable.btn_feed_unfold);
                helper.setVisibility(R.id.hide_body, View.GONE);
            } else {
                helper.setImageResource(R.id.toggle, R.drawable.btn_feed_fold);
                helper.setVisibility(R.id.hide_body, View.VISIBLE);
            }
            helper.setOnClickListener(R.id.rel_toggle, new OnClickListener() {
                // The listener keeps its own copy of the fold state and flips it on every click
                // without writing back to item, so a rebind returns to item.isHiding.
                private boolean fold = item.isHiding;

                @Override
                public void onClick(View view) {
                    if (fold) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                helper.setImageResource(R.id.toggle, R.drawable.btn_feed_fold);
                                helper.setVisibility(R.id.hide_body, View.VISIBLE);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                helper.setImageResource(R.id.toggle, R.drawable.btn_feed_unfold);
                                helper.setVisibility(R.id.hide_body, View.GONE);
                            }
                        });
                    }
                    fold = !fold;
                }
            });
        } else {
            // Non-hidden moments hide the header and force the body visible to undo a recycled
            // folded row.
            helper.setVisibility(R.id.hide_head, View.GONE);
            helper.setVisibility(R.id.hide_body, View.VISIBLE);
        }

        if (showFollow) {
            // Follow shows only when the viewer does not yet follow the author and the moment is
            // not the viewer's own.
            if (item.followerStatus == 0 && item.myself == 0) {
                helper.setVisibility(R.id.txt_follow, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.txt_follow, View.GONE);
            }
        }

        // The follow listener and its user id, avatar and nickname tags are written on every bind,
        // whether or not the button is visible.
        helper.setOnClickListener(R.id.txt_follow, mFollowOnClickListener == null ? (OnClickListener) context : mFollowOnClickListener);
        helper.setTag(R.id.txt_follow, R.id.userid_tag, item.userId);
        helper.setTag(R.id.txt_follow, R.id.tag_avatar, item.avatar);
        helper.setTag(R.id.txt_follow, R.id.tag_nickname, item.nickname);
    }

    /**
     * Ids equal positions, so a moment's id changes whenever items are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Sets all five picture views to GONE so each media branch starts from an empty picture area.
     */
    private void hideAllPic(BaseViewHolder holdView) {
        holdView.setVisibility(R.id.pic, View.GONE);
        holdView.setVisibility(R.id.pic1, View.GONE);
        holdView.setVisibility(R.id.pic2, View.GONE);
        holdView.setVisibility(R.id.pic3, View.GONE);
        holdView.setVisibility(R.id.pic4, View.GONE);
    }

    /**
     * Makes all six liker slots, their type icons and the more button INVISIBLE; only visibility
     * is reset, so images from a recycled row stay until overwritten.
     */
    private void hideWinks(BaseViewHolder holdView) {
        holdView.setVisibility(R.id.wink_comment6_portrait, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment6_type, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment_more, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment5_portrait, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment5_type, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment4_portrait, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment4_type, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment3_portrait, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment3_type, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment2_portrait, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment2_type, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment1_portrait, View.INVISIBLE);
        holdView.setVisibility(R.id.wink_comment1_type, View.INVISIBLE);
    }


    /**
     * Inflates url_view_layout with no parent, measures it with UNSPECIFIED specs to get its
     * natural size, lays it out at that size and returns its drawing cache. Each call inflates a
     * new view, so each URL span gets its own bitmap.
     */
    private Bitmap createUrlDrawble() {
        View view = LayoutInflater.from(TheLApp.getContext()).inflate(R.layout.url_view_layout, null);
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * The gray span starts at the end of the nickname and covers the joining space plus str: for
     * "abc" and "posted" the text is "abc posted", ten characters, and the span covers [3, 10).
     */
    private SpannableString buildThemeHeaderStr(String nickName, String str) {
        SpannableString spannableString = new SpannableString(nickName + " " + str);
        spannableString.setSpan(new TextSpan(), nickName.length(), nickName.length() + str.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Applied by buildThemeHeaderStr: paints the covered text in the gray text color at 12sp,
     * converted to pixels through sp2px.
     */
    private class TextSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
            tp.setTextSize(Utils.sp2px(TheLApp.getContext(), 12f));
        }
    }
}
