/*
 * Binds a list of moment records to recycled feed rows in a ListView. For each row it picks what
 * to show: plain text with clickable topic and link spans, a theme card, a video cover, up to four
 * pictures, a music card, mention text, wink avatars, latest comments and a fold header. getView
 * inflates a row once, caches its child views in a HoldView kept as the row's tag, and passes both
 * to refreshItem; updateSingleRow calls refreshItem as well, to repaint one visible row in place.
 * Most taps go to one shared click listener, which reads what it needs from view tags, while other
 * taps start activities directly through the application context. The list, the two reusable regex
 * matchers and the dialog helper are adapter fields shared by every bind, so binds must not run at
 * the same time.
 */
package com.selvidor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sprylab.android.widget.TextureVideoView;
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
import com.selvidor.ui.view.LatestCommentView;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.TopicClickSpan;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class MomentsListAdapter extends BaseAdapter {

	/**
	 * Backing list read by getCount, getItem and refreshItem. freshAdapter replaces it by
	 * reference, so later changes the caller makes to that same list object show up here too.
	 */
	private ArrayList<MomentsBean> momentsList = new ArrayList<MomentsBean>();
	private LayoutInflater mInflater;
	/**
	 * Topic of the current screen. In refreshItem a topic match whose text equals it is colored
	 * red instead of linked. When it is empty, every topic match becomes a TopicClickSpan.
	 */
	private String topicName;
	private Context context;
	/**
	 * Both matchers are built once on empty input and reset with each moment's text, so one pair
	 * serves all rows. They keep match state between find calls, which is why two binds must not
	 * share them at once.
	 */
	private Matcher topicMatcher = TheLConstants.TOPIC_PATTERN.matcher("");
	private Matcher urlMatcher = TheLConstants.URL_PATTERN.matcher("");

	/**
	 * Fixed at construction. When false, refreshItem never touches txt_follow's visibility, so the
	 * button keeps whatever visibility the layout gives it.
	 */
	private boolean showFollow = false;

	/**
	 * Handler bound to the main looper; the fold toggle posts its icon and body visibility changes
	 * through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * One helper backs every long-press copy dialog. Each item handler calls closeDialog on it
	 * before copying, which closes the dialog it opened.
	 */
	private DialogUtils dialogUtils;

	/**
	 * Only the first vararg listener is kept and any further ones are ignored. With none passed,
	 * each click wiring falls back to casting ctx to View.OnClickListener, so ctx must implement
	 * it. The long-press dialogs also cast ctx to Activity.
	 */
	public MomentsListAdapter(Context ctx, ArrayList<MomentsBean> momentslist, String topicName, boolean showFollow, View.OnClickListener... onClickListener) {
		context = ctx;
		if (onClickListener.length > 0) {
			mOnClickListener = onClickListener[0];
		}
		dialogUtils = new DialogUtils();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.topicName = topicName;
		this.showFollow = showFollow;
		this.freshAdapter(momentslist);
	}

	/**
	 * Shared handler for avatar, text, picture, video, music, emoji, more and wink taps. It tells
	 * these apart by the view clicked and the tags refreshItem sets on that view.
	 */
	private View.OnClickListener mOnClickListener;

	/**
	 * Handler for the follow button. When it is null, refreshItem falls back to the context, the
	 * same way it does for mOnClickListener.
	 */
	private View.OnClickListener mFollowOnClickListener;

	public void setmFollowOnClickListener(View.OnClickListener onClickListener) {
		this.mFollowOnClickListener = onClickListener;
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged. The ListView picks up
	 * the new data only when it next asks for the count and for views.
	 */
	public void freshAdapter(ArrayList<MomentsBean> momentslist) {
		this.momentsList = momentslist;
	}

	@Override
	public int getCount() {
		return momentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return momentsList.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes whenever items are inserted or
	 * removed ahead of it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 更新指定行
	public void updateSingleRow(ListView listView, int position) {
		// position is a ListView position that counts header views. The child index is taken
		// relative to the first visible row, and the adapter index subtracts the headers. For
		// example, with 1 header, first visible 3 and position 5, the child is getChildAt(2) and
		// the rebound item is momentsList index 4. Positions off screen are ignored.
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (position >= start && position <= end) {
			View view = listView.getChildAt(position - start);
			// Header rows carry no HoldView tag, so the instanceof check skips them instead of
			// failing the cast.
			if (view.getTag() instanceof HoldView) {
				HoldView holdView = (HoldView) view.getTag();
				refreshItem(position - listView.getHeaderViewsCount(), holdView);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// findViewById runs only when a row is first inflated. Recycled rows get their cached
		// HoldView back from the default tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.moments_listitem, parent, false);
			holdView = new HoldView();
			holdView.hide_head = (LinearLayout) convertView.findViewById(R.id.hide_head);
			holdView.rel_toggle = (RelativeLayout) convertView.findViewById(R.id.rel_toggle);
			holdView.toggle = (ImageView) convertView.findViewById(R.id.toggle);
			holdView.hide_type = (TextView) convertView.findViewById(R.id.hide_type);
			holdView.hide_body = (RelativeLayout) convertView.findViewById(R.id.hide_body);

			holdView.moment_left_area = (RelativeLayout) convertView.findViewById(R.id.moment_left_area);
			holdView.moment_right_area = (RelativeLayout) convertView.findViewById(R.id.moment_right_area);
			holdView.rel_moment_content = (RelativeLayout) convertView.findViewById(R.id.rel_moment_content);
			holdView.img_thumb = (SimpleDraweeView) convertView.findViewById(R.id.img_thumb);
			holdView.share_to = (SimpleDraweeView) convertView.findViewById(R.id.share_to_img);
			holdView.moment_user_name = (TextView) convertView.findViewById(R.id.moment_user_name);
			holdView.moment_release_time = (TextView) convertView.findViewById(R.id.moment_release_time);
			holdView.moment_content_text = (TextView) convertView.findViewById(R.id.moment_content_text);
			holdView.moment_content_pic = (RelativeLayout) convertView.findViewById(R.id.moment_content_pic);
			holdView.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
			holdView.pic1 = (SimpleDraweeView) convertView.findViewById(R.id.pic1);
			holdView.pic2 = (SimpleDraweeView) convertView.findViewById(R.id.pic2);
			holdView.pic3 = (SimpleDraweeView) convertView.findViewById(R.id.pic3);
			holdView.pic4 = (SimpleDraweeView) convertView.findViewById(R.id.pic4);

			holdView.rel_video = (RelativeLayout) convertView.findViewById(R.id.rel_video);
			holdView.player = (TextureVideoView) convertView.findViewById(R.id.player);
			holdView.progressbar_video = (ProgressBar) convertView.findViewById(R.id.progressbar_video);
			holdView.img_cover = (SimpleDraweeView) convertView.findViewById(R.id.img_cover);
			holdView.img_play_video = (SimpleDraweeView) convertView.findViewById(R.id.img_play_video);
			holdView.img_live = (SimpleDraweeView) convertView.findViewById(R.id.img_live);

			holdView.rel_theme = (RelativeLayout) convertView.findViewById(R.id.rel_theme);
			holdView.txt_theme_tag = (TextView) convertView.findViewById(R.id.txt_theme_tag);
			holdView.txt_theme = (TextView) convertView.findViewById(R.id.txt_theme);

			//提到谁
			holdView.moment_mentioned = (LinearLayout) convertView.findViewById(R.id.moment_mentioned);
			holdView.moment_mentioned_text = (TextView) convertView.findViewById(R.id.moment_mentioned_text);
			
			holdView.wink_comments_content = (LinearLayout) convertView.findViewById(R.id.wink_comment_content);
			holdView.wink_comment1_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment1_portrait);
			holdView.wink_comment1_type = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment1_type);
			holdView.wink_comment2_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment2_portrait);
			holdView.wink_comment2_type = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment2_type);
			holdView.wink_comment3_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment3_portrait);
			holdView.wink_comment3_type = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment3_type);
			holdView.wink_comment4_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment4_portrait);
			holdView.wink_comment4_type = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment4_type);
			holdView.wink_comment5_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment5_portrait);
			holdView.wink_comment5_type = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment5_type);
			holdView.wink_comment6_portrait = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment6_portrait);
			holdView.wink_comment6_type = (SimpleDraweeView) convertView.findViewById(R.id.wink_comment6_type);
			holdView.wink_comment_more = (LinearLayout) convertView.findViewById(R.id.wink_comment_more);

			holdView.moment_content_music = (LinearLayout) convertView.findViewById(R.id.moment_content_music);
			holdView.moment_content_music_pic = (SimpleDraweeView) convertView.findViewById(R.id.moment_content_music_pic);
			holdView.rel_play = (RelativeLayout) convertView.findViewById(R.id.rel_play);
			holdView.img_play = (SimpleDraweeView) convertView.findViewById(R.id.img_play);
			holdView.song_name = (TextView) convertView.findViewById(R.id.song_name);
			holdView.album_name = (TextView) convertView.findViewById(R.id.album_name);

			holdView.artist_name = (TextView) convertView.findViewById(R.id.artist_name);

			holdView.moments_tag = (SimpleDraweeView) convertView.findViewById(R.id.moments_tag);

			// 表情区
			holdView.emojiArea = (LinearLayout) convertView.findViewById(R.id.moment_opts_emoji);
			holdView.moment_opts_emoji_txt = (TextView) convertView.findViewById(R.id.moment_opts_emoji_txt);
			holdView.moment_opts_emoji_pic = (SimpleDraweeView) convertView.findViewById(R.id.moment_opts_emoji_pic);

			holdView.moment_opts_comment_txt = (TextView) convertView.findViewById(R.id.moment_opts_comment_txt);

			// 更多区
			holdView.moment_opts_more = (SimpleDraweeView) convertView.findViewById(R.id.moment_opts_more);

			holdView.lin_latest_comments = (LinearLayout) convertView.findViewById(R.id.lin_latest_comments);

			holdView.lin_participate_theme = (LinearLayout) convertView.findViewById(R.id.lin_participate_theme);
			holdView.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
			holdView.txt_theme_title = (TextView) convertView.findViewById(R.id.txt_theme_title);
			holdView.txt_theme_desc = (TextView) convertView.findViewById(R.id.txt_theme_desc);
			holdView.txt_deleted = (TextView) convertView.findViewById(R.id.txt_deleted);
			holdView.txt_liveStatus = (TextView) convertView.findViewById(R.id.txt_livestatus);

			holdView.txt_follow = (TextView) convertView.findViewById(R.id.txt_follow);
			// The HoldView sits in the default tag slot, and the moment is stored under
			// R.id.moment_tag, so both tags coexist on the same row view.
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		refreshItem(position, holdView);
		// Set after every bind, so the row's moment tag follows the recycled view to its new
		// position.
		convertView.setTag(R.id.moment_tag, momentsList.get(position));
		return convertView;
	}

	/**
	 * Rebinds every section of one row from the moment at the given adapter index. Row views are
	 * recycled, so each section either sets or hides its views for this moment rather than relying
	 * on what the previous moment left behind. Click data is attached as view tags for
	 * mOnClickListener, and a few listeners are created here as closures over the moment.
	 */
	private void refreshItem(int position, HoldView holdView) {
		final MomentsBean momentBean = momentsList.get(position);
		// These three containers are forced visible on every bind, whatever their state was
		// before.
		holdView.rel_moment_content.setVisibility(View.VISIBLE);
		holdView.moment_left_area.setVisibility(View.VISIBLE);
		holdView.moment_right_area.setVisibility(View.VISIBLE);
		// 如果是匿名的
		if (momentBean.secret == 1) {
			// Anonymous moments get a fixed avatar image and a localized anonymous name instead of
			// the poster's details.
			holdView.img_thumb.setImageURI(Uri.parse("res:///2130838678"));
			holdView.moment_user_name.setText(TheLApp.getContext().getString(R.string.moments_msgs_notification_anonymous));
			// This empty listener replaces any listener a recycled row still holds, so tapping an
			// anonymous avatar does nothing.
			holdView.img_thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.avatar, TheLConstants.AVATAR_BIG_SIZE, TheLConstants.AVATAR_BIG_SIZE)));
			// Theme and theme-reply moments add an action phrase after the nickname, styled by
			// buildThemeHeaderStr. All other types show the bare nickname.
			if ("theme".equals(momentBean.momentsType)) {
				holdView.moment_user_name.setText(buildThemeHeaderStr(momentBean.nickname, TheLApp.getContext().getString(R.string.posted_a_theme)));
			} else if ("themereply".equals(momentBean.momentsType)) {
				holdView.moment_user_name.setText(buildThemeHeaderStr(momentBean.nickname, TheLApp.getContext().getString(R.string.participated_a_theme)));
			} else {
				holdView.moment_user_name.setText(momentBean.nickname);
			}
			// The shared listener reads the user id from this tag to know whose avatar was tapped.
			holdView.img_thumb.setTag(R.id.userid_tag, momentBean.userId);
			holdView.img_thumb.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
		}

		// 分享范围标识
		if (momentBean.shareTo == 2) {
			// shareTo values 2 and 3 each get their own icon. Any other value hides the icon.
			holdView.share_to.setVisibility(View.VISIBLE);
			holdView.share_to.setImageURI(Uri.parse("res:///2130838586"));
		} else if (momentBean.shareTo == 3) {
			holdView.share_to.setVisibility(View.VISIBLE);
			holdView.share_to.setImageURI(Uri.parse("res:///2130838588"));
		} else {
			holdView.share_to.setVisibility(View.GONE);
		}

		// With no distance, only the release time is shown. Otherwise the two are joined with a
		// slash; for example, distance "3km" gives "<release time>/3km".
		if (TextUtils.isEmpty(momentBean.distance)) {
			holdView.moment_release_time.setText(momentBean.getReleaseTimeShow());
		} else {
			// 距离为"附近"时显示本地化文字
			if ("\u9644\u8fd1".equals(momentBean.distance)) {
				holdView.moment_release_time.setText((momentBean.getReleaseTimeShow() + "/" + TheLApp.getContext().getString(R.string.topic_followers_act_nearby)));
			} else {
				holdView.moment_release_time.setText((momentBean.getReleaseTimeShow() + "/" + momentBean.distance));
			}
		}

		// Tag "1" and tag "2" each show an icon, but only while topicFlag is 0. In every other
		// case the icon is hidden.
		if (!TextUtils.isEmpty(momentBean.tag)) {
			if (momentBean.tag.equals("1") && momentBean.topicFlag == 0) {
				holdView.moments_tag.setImageURI(Uri.parse("res:///2130838493"));
				holdView.moments_tag.setVisibility(View.VISIBLE);
			} else if (momentBean.tag.equals("2") && momentBean.topicFlag == 0) {
				holdView.moments_tag.setImageURI(Uri.parse("res:///2130838488"));
				holdView.moments_tag.setVisibility(View.VISIBLE);
			} else {
				holdView.moments_tag.setVisibility(View.GONE);
			}
		} else {
			holdView.moments_tag.setVisibility(View.GONE);
		}

		// This runs after the tag checks, so a board-top moment shows this icon even when the tag
		// logic above hid it.
		if (momentBean.userBoardTop == 1) {
			holdView.moments_tag.setImageURI(Uri.parse("res:///2130838493"));
			holdView.moments_tag.setVisibility(View.VISIBLE);
		}

		// Theme pieces are hidden first so a recycled row drops them. The theme branch below turns
		// them back on.
		holdView.rel_theme.setVisibility(View.GONE);
		holdView.txt_theme_tag.setVisibility(View.GONE);
		// Empty text hides the text view entirely. Theme moments show their text in the theme card
		// and leave the plain text view hidden.
		if (!TextUtils.isEmpty(momentBean.momentsText)) {
			if ("theme".equals(momentBean.momentsType)) {
				holdView.moment_content_text.setVisibility(View.GONE);
				holdView.rel_theme.setVisibility(View.VISIBLE);
				// Gray background set here. The no-media theme case further down resets it to
				// transparent, so the order of these two steps decides the final background.
				holdView.rel_theme.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.light_gray_mask));
				holdView.txt_theme.setText(momentBean.momentsText);
				holdView.txt_theme.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The dialog has a single copy item, so position 0 is its only case.
						dialogUtils.showSelectionDialog((Activity) context, new String[] { TheLApp.getContext().getString(R.string.info_copy) }, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialogUtils.closeDialog();
								switch (position) {
								case 0:
									DeviceUtils.copyToClipboard(TheLApp.getContext(), momentBean.momentsText);
									break;
								}
							}
						}, false, null);
						return true;
					}
				});

				// Tapping the theme text opens the theme detail screen by moment id. The activity
				// is started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
				holdView.txt_theme.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(TheLApp.getContext(), ThemeDetailActivity.class);
						intent.putExtra("moment_id", momentBean.momentsId);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TheLApp.getContext().startActivity(intent);
					}
				});

				if (!TextUtils.isEmpty(momentBean.themeTagName)) {
					holdView.txt_theme_tag.setVisibility(View.VISIBLE);
					SpannableString sp = new SpannableString(momentBean.themeTagName);
					// The whole tag name is colored red. Tapping it opens the tag screen for that
					// name.
					sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, momentBean.themeTagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holdView.txt_theme_tag.setText(sp);
					holdView.txt_theme_tag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
							intent.putExtra("topic_name", momentBean.themeTagName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							TheLApp.getContext().getApplicationContext().startActivity(intent);
						}
					});
				}
			} else {
				holdView.moment_content_text.setVisibility(View.VISIBLE);
				// The first pass records each topic match's range. The computed end equals start
				// plus the match length, which is the same value as Matcher.end().
				topicMatcher.reset(momentBean.momentsText);

				List<Integer> startIndexs = new ArrayList<>();
				List<Integer> endIndexs = new ArrayList<>();
				while (topicMatcher.find()) {
					startIndexs.add(topicMatcher.start());
					endIndexs.add(topicMatcher.start() + topicMatcher.group().length());
				}

				// The second pass records URL ranges over the same text, in a separate pair of
				// lists.
				urlMatcher.reset(momentBean.momentsText);
				List<Integer> startIndexsUrl = new ArrayList<>();
				List<Integer> endIndexsUrl = new ArrayList<>();
				while (urlMatcher.find()) {
					startIndexsUrl.add(urlMatcher.start());
					endIndexsUrl.add(urlMatcher.start() + urlMatcher.group().length());
				}

				// With no topic and no URL match, the text is set as a plain string and no spans
				// are built.
				if (startIndexs.isEmpty() && startIndexsUrl.isEmpty()) {

					holdView.moment_content_text.setText(momentBean.momentsText);
				} else {

					SpannableString sp = new SpannableString(momentBean.momentsText);
					// If topicName matches a topic exactly, that range is colored and not
					// clickable; other topics open their own pages. For example, with topicName
					// equal to the text in range 4 to 9, only that range gets the red
					// ForegroundColorSpan.
					for (int i = 0; i < startIndexs.size(); i++) {
						if (TextUtils.isEmpty(topicName)) {
							sp.setSpan(new TopicClickSpan(sp.subSequence(startIndexs.get(i), endIndexs.get(i))), startIndexs.get(i), endIndexs.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							if (sp.subSequence(startIndexs.get(i), endIndexs.get(i)).toString().equals(topicName)) {
								sp.setSpan(new ForegroundColorSpan(0xffff0000), startIndexs.get(i), endIndexs.get(i), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							} else {
								sp.setSpan(new TopicClickSpan(sp.subSequence(startIndexs.get(i), endIndexs.get(i))), startIndexs.get(i), endIndexs.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}

					// Each URL range gets two spans over the same characters: an ImageSpan that
					// draws the bitmap from createUrlDrawble in place of the URL text, and a
					// ClickableSpan that opens the URL.
					for (int i = 0; i < startIndexsUrl.size(); i++) {
						// The URL text is copied into a final local so each span's click handler
						// keeps its own URL.
						final String url = momentBean.momentsText.substring(startIndexsUrl.get(i), endIndexsUrl.get(i));
						sp.setSpan(new ImageSpan(TheLApp.getContext(), createUrlDrawble()), startIndexsUrl.get(i), endIndexsUrl.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								// Clears a shared flag in TheLConstants before opening the link in
								// WebViewActivity with an empty title.
								TheLConstants.setMomentContentClickable(false);
								Intent intent = new Intent(TheLApp.getContext(), WebViewActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", "");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								TheLApp.getContext().startActivity(intent);
							}
						}, startIndexsUrl.get(i), endIndexsUrl.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					holdView.moment_content_text.setText(sp);
					// LinkMovementMethod is what lets the clickable spans receive touches inside
					// the TextView.
					holdView.moment_content_text.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// A tap on the text outside a span goes to the shared listener, which reads the
				// moment from the R.id.moment_tag tag.
				holdView.moment_content_text.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				holdView.moment_content_text.setTag(R.id.moment_tag, momentBean);
				holdView.moment_content_text.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						dialogUtils.showSelectionDialog((Activity) context, new String[] { TheLApp.getContext().getString(R.string.info_copy) }, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialogUtils.closeDialog();
								switch (position) {
								case 0:
									DeviceUtils.copyToClipboard(TheLApp.getContext(), momentBean.momentsText);
									break;
								}
							}
						}, false, null);
						return true;
					}
				});
			}
		} else {
			holdView.moment_content_text.setVisibility(View.GONE);
		}

		// For theme replies, the parent's fields are read with no null check, so getParentMoment
		// is expected to return an object for these moments.
		final ParentMomentBean parentMomentBean = momentBean.getParentMoment();
		if ("themereply".equals(momentBean.momentsType)) {
			// There are three outcomes: a live parent shows the full card, a deleted parent shows
			// a deleted placeholder, and any other parent hides the card.
			if (parentMomentBean.momentsId != 0 && parentMomentBean.deleteFlag == 0) {
				holdView.lin_participate_theme.setVisibility(View.VISIBLE);
				holdView.txt_theme_title.setVisibility(View.VISIBLE);
				holdView.txt_theme_desc.setVisibility(View.VISIBLE);
				holdView.txt_deleted.setVisibility(View.GONE);

				// The parent image is loaded through a Fresco controller that auto-plays animated
				// images. It is requested at the same dimension for width and height.
				holdView.img.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(parentMomentBean.imgUrl,
						TheLApp.getContext().getResources().getDimension(R.dimen.theme_thumbnail_width), TheLApp.getContext().getResources().getDimension(R.dimen.theme_thumbnail_width)))).build())
						.setAutoPlayAnimations(true).build());
				holdView.txt_theme_title.setText(parentMomentBean.momentsText);
				holdView.txt_theme_desc.setText(parentMomentBean.buildDesc());
				holdView.lin_participate_theme.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TheLApp.getContext(), ThemeDetailActivity.class);
						// Appending an empty string turns the numeric parent id into a String
						// extra.
						intent.putExtra("moment_id", parentMomentBean.momentsId + "");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TheLApp.getContext().startActivity(intent);
					}
				});
			} else if (parentMomentBean.deleteFlag == 1) {
				holdView.lin_participate_theme.setVisibility(View.VISIBLE);
				holdView.txt_theme_title.setVisibility(View.GONE);
				holdView.txt_theme_desc.setVisibility(View.GONE);
				holdView.txt_deleted.setVisibility(View.VISIBLE);

				holdView.img.setImageURI(Uri.parse("res:///2130838640"));
				// Clearing the listener leaves the deleted card unresponsive to taps.
				holdView.lin_participate_theme.setOnClickListener(null);
			} else {
				holdView.lin_participate_theme.setVisibility(View.GONE);
			}
		} else {
			holdView.lin_participate_theme.setVisibility(View.GONE);
		}

		// 图片
		hideAllPic(holdView);
		// The video area is hidden here too. The media branches below show only the view that fits
		// this moment.
		holdView.rel_video.setVisibility(View.GONE);

		// This default picture tap opens the moment's detail screen. The non-theme and live
		// branches below replace it, so theme moments are the ones that keep it.
		holdView.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if ("theme".equals(momentBean.momentsType)) {
					intent.setClass(TheLApp.getContext(), ThemeDetailActivity.class);
				} else {
					intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
				}
				intent.putExtra("moment_id", momentBean.momentsId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TheLApp.getContext().startActivity(intent);
			}
		});

		// The big size is used when there is a single picture, and the small size for the grid.
		float picSize_big = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big);
		float picSize_small = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_small);

		// The live badge and status text are hidden by default and shown only for live picture
		// moments.
		holdView.img_live.setVisibility(View.GONE);
		holdView.txt_liveStatus.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(momentBean.thumbnailUrl)) {
			if (!TextUtils.isEmpty(momentBean.videoUrl)) {// 视频
				holdView.moment_content_pic.setVisibility(View.GONE);
				holdView.rel_video.setVisibility(View.VISIBLE);
				holdView.img_cover.setVisibility(View.VISIBLE);
				holdView.img_play_video.setVisibility(View.VISIBLE);
				holdView.progressbar_video.setVisibility(View.GONE);
				// INVISIBLE, unlike GONE, keeps the player's layout space behind the cover.
				holdView.player.setVisibility(View.INVISIBLE);

				holdView.img_cover.setImageURI(Uri.parse(momentBean.thumbnailUrl));
				holdView.rel_video.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				// The shared listener reads the position, video URL, cover and moment id from
				// these tags to start playback in this row.
				holdView.rel_video.setTag(R.id.position, position);
				holdView.rel_video.setTag(R.id.video_url, momentBean.videoUrl);
				holdView.rel_video.setTag(R.id.video_thumnail, momentBean.thumbnailUrl);
				holdView.rel_video.setTag(R.id.moment_id_tag, momentBean.momentsId);
			} else {// 图片
				if ("live".equals(momentBean.momentsType) && !TextUtils.isEmpty(momentBean.liveId)) {
					holdView.img_live.setVisibility(View.VISIBLE);
					holdView.txt_liveStatus.setVisibility(View.VISIBLE);
					// A liveStatus of -1 shows the ended text. Any other value is shown as a
					// count; for example, 12 becomes "12" followed by the now-watching string.
					if (momentBean.liveStatus != -1) {
						holdView.txt_liveStatus.setText(momentBean.liveStatus + TheLApp.getContext().getString(R.string.now_watching));
					} else {
						holdView.txt_liveStatus.setText(R.string.live_ended);
					}

				}
				// "a" gives one URL and the big pic. "a,b,c" fills pic1 to pic3 while pic4 stays
				// hidden from hideAllPic. More than four URLs show only the first four. A string
				// made only of commas splits into zero elements, so no picture is shown.
				String[] picUrls = momentBean.thumbnailUrl.split(",");
				if (picUrls.length > 0) {
					if (picUrls.length == 1) {
						holdView.pic.setVisibility(View.VISIBLE);
						holdView.pic.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[0], picSize_big, picSize_big)));
					} else {

						holdView.pic.setVisibility(View.GONE);
						holdView.pic1.setVisibility(View.VISIBLE);
						holdView.pic1.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[0], picSize_small, picSize_small)));
						if (picUrls.length > 1) {
							holdView.pic2.setVisibility(View.VISIBLE);
							holdView.pic2.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[1], picSize_small, picSize_small)));
							if (picUrls.length > 2) {
								holdView.pic3.setVisibility(View.VISIBLE);
								holdView.pic3.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[2], picSize_small, picSize_small)));
								if (picUrls.length > 3) {
									holdView.pic4.setVisibility(View.VISIBLE);
									holdView.pic4.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[3], picSize_small, picSize_small)));
								}
							} else {
								holdView.pic3.setVisibility(View.GONE);
								holdView.pic4.setVisibility(View.GONE);
							}
						}
					}
				}

				holdView.moment_content_pic.setVisibility(View.VISIBLE);
				if (!"theme".equals(momentBean.momentsType)) {
					// The tag holds imageUrl, the full-size list, rather than the thumbnails, for
					// the shared listener to open.
					holdView.pic.setTag(momentBean.imageUrl);
					holdView.pic.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				}
				// Live moments replace the pic listener with one that enters the live room.
				if ("live".equals(momentBean.momentsType) && !TextUtils.isEmpty(momentBean.liveId)) {
					holdView.pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Blocks repeat taps on the view for 2000 ms, then logs an analytics
							// event before starting LiveShowActivity with the live id.
							ViewUtils.preventViewMultipleClick(v, 2000);
							MobclickAgent.onEvent(TheLApp.getContext(), "enter_live_room_from_moment");
							Intent intent = new Intent(TheLApp.getContext(), LiveShowActivity.class);
							intent.putExtra("id", momentBean.liveId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							TheLApp.getContext().startActivity(intent);
						}
					});
				}
				// Every grid cell carries the whole image list as its tag, so the listener gets
				// all images whichever cell is tapped.
				holdView.pic1.setTag(momentBean.imageUrl);
				holdView.pic2.setTag(momentBean.imageUrl);
				holdView.pic3.setTag(momentBean.imageUrl);
				holdView.pic4.setTag(momentBean.imageUrl);
				holdView.pic1.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				holdView.pic2.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				holdView.pic3.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				holdView.pic4.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);

			}
		} else {
			// Local media: imageUrl holds file paths, with "video" selecting the video layout.
			if (!TextUtils.isEmpty(momentBean.imageUrl)) {
				if ("video".equals(momentBean.momentsType)) {// 视频
					holdView.moment_content_pic.setVisibility(View.GONE);
					holdView.rel_video.setVisibility(View.VISIBLE);
					holdView.img_cover.setVisibility(View.VISIBLE);
					holdView.img_play_video.setVisibility(View.VISIBLE);
					holdView.progressbar_video.setVisibility(View.GONE);
					holdView.player.setVisibility(View.INVISIBLE);

					holdView.img_cover.setImageURI(Uri.parse("file://" + momentBean.thumbnailUrl));
					holdView.rel_video.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
					holdView.rel_video.setTag(R.id.position, position);
					holdView.rel_video.setTag(R.id.video_url, momentBean.videoUrl);
					holdView.rel_video.setTag(R.id.video_thumnail, "file://" + momentBean.thumbnailUrl);
					holdView.rel_video.setTag(R.id.moment_id_tag, momentBean.momentsId);
				} else {// 图片
					String[] picUrls = momentBean.imageUrl.split(",");
					StringBuilder picUrlsSB = new StringBuilder();
					for (int i = 0; i < picUrls.length; i++) {
						picUrls[i] = "file://" + picUrls[i];
						picUrlsSB.append(picUrls[i]).append(",");
					}
					// Removes the trailing comma left by the loop. The guard skips this when
					// nothing was appended.
					if (picUrlsSB.length() > 0) {
						picUrlsSB.deleteCharAt(picUrlsSB.length() - 1);
					}

					if (picUrls.length > 0) {
						if (picUrls.length == 1) {

							holdView.pic.setVisibility(View.VISIBLE);
							holdView.pic.setImageURI(Uri.parse(picUrls[0]));
						} else {

							holdView.pic.setVisibility(View.GONE);
							holdView.pic1.setVisibility(View.VISIBLE);
							holdView.pic1.setImageURI(Uri.parse(picUrls[0]));
							if (picUrls.length > 1) {
								holdView.pic2.setVisibility(View.VISIBLE);
								holdView.pic2.setImageURI(Uri.parse(picUrls[1]));
								if (picUrls.length > 2) {
									holdView.pic3.setVisibility(View.VISIBLE);
									holdView.pic3.setImageURI(Uri.parse(picUrls[2]));
									if (picUrls.length > 3) {
										holdView.pic4.setVisibility(View.VISIBLE);
										holdView.pic4.setImageURI(Uri.parse(picUrls[3]));
									}
								} else {
									holdView.pic3.setVisibility(View.GONE);
									holdView.pic4.setVisibility(View.GONE);
								}
							}
						}
					}

					holdView.moment_content_pic.setVisibility(View.VISIBLE);
					if (!"theme".equals(momentBean.momentsType)) {
						holdView.pic.setTag(picUrlsSB.toString());
						holdView.pic.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
					}
					holdView.pic1.setTag(picUrlsSB.toString());
					holdView.pic2.setTag(picUrlsSB.toString());
					holdView.pic3.setTag(picUrlsSB.toString());
					holdView.pic4.setTag(picUrlsSB.toString());
					holdView.pic1.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
					holdView.pic2.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
					holdView.pic3.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
					holdView.pic4.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				}
			} else {
				// A theme moment with no media shows a fixed default picture with a null tag, and
				// the theme background becomes transparent.
				if ("theme".equals(momentBean.momentsType)) {
					holdView.moment_content_pic.setVisibility(View.VISIBLE);
					holdView.pic.setVisibility(View.VISIBLE);
					holdView.pic.setImageURI(Uri.parse("res:///2130837767"));
					holdView.pic.setTag(null);
					holdView.rel_theme.setBackgroundColor(TheLApp.getContext().getResources().getColor(R.color.transparent));
				} else {
					holdView.moment_content_pic.setVisibility(View.GONE);
				}
			}
		}

		// 音乐
		if (momentBean.songId != 0) {

			// Music card is shown for any nonzero songId.
			holdView.moment_content_music.setVisibility(View.VISIBLE);
			holdView.moment_content_music.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);

			// The shared listener reads the song name and target URL from the card, and the song
			// id, moment id and position from the play button.
			holdView.moment_content_music.setTag(R.id.song_name_tag, momentBean.songName);
			holdView.moment_content_music.setTag(R.id.song_to_url_tag, momentBean.toURL);

			holdView.rel_play.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
			holdView.rel_play.setTag(R.id.song_id_tag, momentBean.songId);
			holdView.rel_play.setTag(R.id.moment_id_tag, momentBean.momentsId);
			holdView.rel_play.setTag(R.id.position, position);

			// Compares against the shared player's current moment. Only the moment whose song is
			// playing right now gets the first play icon; all others get the second.
			if (!TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId) && XiamiSDKUtil.getInstance().songMomentId.equals(momentBean.momentsId) && XiamiSDKUtil.getInstance().isPlaying()) {
				holdView.img_play.setImageURI(Uri.parse("res:///2130837863"));

			} else {
				holdView.img_play.setImageURI(Uri.parse("res:///2130837865"));
			}

			// Album art is set only when the logo URL is present.
			if (momentBean.albumLogo444 != null) {
				holdView.moment_content_music_pic.setImageURI(Uri.parse(momentBean.albumLogo444));
			}
			holdView.song_name.setText(momentBean.songName);
			// The album name is wrapped in 《》 after a localized label.
			holdView.album_name.setText(TheLApp.getContext().getString(R.string.moments_album) + "《" + momentBean.albumName + "》");

			holdView.artist_name.setText(TheLApp.getContext().getString(R.string.moments_artist) + " " + momentBean.artistName);
		} else {
			holdView.moment_content_music.setVisibility(View.GONE);
		}

		if (momentBean.atUserList.size() > 0 && momentBean.shareTo != 3) {// shareTo 为 3 时不显示提到谁
			// A moment whose id is "send" builds its mention text with a separate method.
			if (!"send".equals(momentBean.momentsId)) {
				holdView.moment_mentioned_text.setText(momentBean.getMetionedShowString());
			} else {
				holdView.moment_mentioned_text.setText(momentBean.getMetionedShowStringForSendMoment());
			}
			// Needed so the clickable spans in the mention string respond to taps.
			holdView.moment_mentioned_text.setMovementMethod(LinkMovementMethod.getInstance());
			holdView.moment_mentioned.setVisibility(View.VISIBLE);
		} else {
			holdView.moment_mentioned.setVisibility(View.GONE);
		}
		// emoji
		holdView.moment_opts_comment_txt.setText(momentBean.commentNum + "");

		// winkFlag is 1-based into emojiImagsMiddle; for example, winkFlag 2 reads index 1. A
		// value of 0 shows the default icon.
		if (momentBean.winkFlag != 0) {
			holdView.moment_opts_emoji_pic.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsMiddle[momentBean.winkFlag - 1]));
		} else {
			holdView.moment_opts_emoji_pic.setImageURI(Uri.parse("res:///2130837977"));
		}

		// The emoji area and the more button both carry the moment as their tag for the shared
		// listener.
		holdView.moment_opts_emoji_txt.setText(momentBean.winkNum + "");

		holdView.emojiArea.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
		holdView.emojiArea.setTag(R.id.moment_tag, momentBean);

		// more
		holdView.moment_opts_more.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
		holdView.moment_opts_more.setTag(R.id.moment_tag, momentBean);

		// latest wink comments
		if (momentBean.winkNum > 0 && momentBean.winkComments.size() > 0) {
			// Resets all six slots and the more button to INVISIBLE, so slots left unfilled below
			// keep their space.
			this.hideWinks(holdView);
			holdView.wink_comments_content.setVisibility(View.VISIBLE);
			holdView.wink_comment1_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(0).avatar, TheLConstants.AVATAR_SMALL_SIZE,
					TheLConstants.AVATAR_SMALL_SIZE)));
			if (momentBean.winkComments.get(0).winkCommentType > 0) {
				// winkCommentType is also 1-based into emojiImagsSmall. Values of 0 or less leave
				// the type icon empty, as hideWinks cleared it.
				holdView.wink_comment1_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(0).winkCommentType - 1]));
			}
			holdView.wink_comment1_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(0).userId);
			holdView.wink_comment1_portrait.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
			holdView.wink_comment1_portrait.setVisibility(View.VISIBLE);
			holdView.wink_comment1_type.setVisibility(View.VISIBLE);

			// Each further slot k requires both winkNum and the list size to exceed k-1. The slots
			// fill in order and stop at the first that fails.
			if (momentBean.winkNum > 1 && momentBean.winkComments.size() > 1) {
				holdView.wink_comment2_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(1).avatar, TheLConstants.AVATAR_SMALL_SIZE,
						TheLConstants.AVATAR_SMALL_SIZE)));
				if (momentBean.winkComments.get(1).winkCommentType > 0) {
					holdView.wink_comment2_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(1).winkCommentType - 1]));
				}
				holdView.wink_comment2_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(1).userId);
				holdView.wink_comment2_portrait.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
				holdView.wink_comment2_portrait.setVisibility(View.VISIBLE);
				holdView.wink_comment2_type.setVisibility(View.VISIBLE);
				if (momentBean.winkNum > 2 && momentBean.winkComments.size() > 2) {
					holdView.wink_comment3_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(2).avatar, TheLConstants.AVATAR_SMALL_SIZE,
							TheLConstants.AVATAR_SMALL_SIZE)));
					if (momentBean.winkComments.get(2).winkCommentType > 0) {
						holdView.wink_comment3_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(2).winkCommentType - 1]));
					}
					holdView.wink_comment3_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(2).userId);
					holdView.wink_comment3_portrait.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
					holdView.wink_comment3_portrait.setVisibility(View.VISIBLE);
					holdView.wink_comment3_type.setVisibility(View.VISIBLE);
					if (momentBean.winkNum > 3 && momentBean.winkComments.size() > 3) {
						holdView.wink_comment4_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(3).avatar, TheLConstants.AVATAR_SMALL_SIZE,
								TheLConstants.AVATAR_SMALL_SIZE)));
						if (momentBean.winkComments.get(3).winkCommentType > 0) {
							holdView.wink_comment4_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(3).winkCommentType - 1]));
						}
						holdView.wink_comment4_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(3).userId);
						holdView.wink_comment4_portrait.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
						holdView.wink_comment4_portrait.setVisibility(View.VISIBLE);
						holdView.wink_comment4_type.setVisibility(View.VISIBLE);
						if (momentBean.winkNum > 4 && momentBean.winkComments.size() > 4) {
							holdView.wink_comment5_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(4).avatar, TheLConstants.AVATAR_SMALL_SIZE,
									TheLConstants.AVATAR_SMALL_SIZE)));
							if (momentBean.winkComments.get(4).winkCommentType > 0) {
								holdView.wink_comment5_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(4).winkCommentType - 1]));
							}
							holdView.wink_comment5_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(4).userId);
							holdView.wink_comment5_portrait.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
							holdView.wink_comment5_portrait.setVisibility(View.VISIBLE);
							holdView.wink_comment5_type.setVisibility(View.VISIBLE);
							if (momentBean.winkNum > 5 && momentBean.winkComments.size() > 5) {
								holdView.wink_comment6_portrait.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(momentBean.winkComments.get(5).avatar, TheLConstants.AVATAR_SMALL_SIZE,
										TheLConstants.AVATAR_SMALL_SIZE)));
								if (momentBean.winkComments.get(5).winkCommentType > 0) {
									holdView.wink_comment6_type.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsSmall[momentBean.winkComments.get(5).winkCommentType - 1]));
								}
								holdView.wink_comment6_portrait.setTag(R.id.userid_tag, momentBean.winkComments.get(5).userId);
								holdView.wink_comment6_portrait.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
								holdView.wink_comment6_portrait.setVisibility(View.VISIBLE);
								holdView.wink_comment6_type.setVisibility(View.VISIBLE);

								// The more button's tag and listener are set only when all six
								// slots are filled.
								holdView.wink_comment_more.setTag(R.id.moment_tag, momentBean);
								holdView.wink_comment_more.setOnClickListener(mOnClickListener == null ? (View.OnClickListener) context : mOnClickListener);
								// Example: winkNum 8 with six wink comments fills all six slots
								// and shows the more button. With winkNum 6, the button stays
								// invisible.
								if (momentBean.winkNum > 6) {
									holdView.wink_comment_more.setVisibility(View.VISIBLE);
								}
							} else {
								// With exactly five slots filled, the more button depends on
								// winksMoreThanSix rather than on winkNum.
								if (momentBean.winksMoreThanSix) {
									holdView.wink_comment_more.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		} else {
			holdView.wink_comments_content.setVisibility(View.GONE);
		}

		// latest comments
		holdView.lin_latest_comments.removeAllViews();

		// Comment views are rebuilt on each bind, right after removeAllViews cleared those of the
		// previous moment.
		ArrayList<CommentBean> commentBeans = momentBean.getLatestComments();

		if (commentBeans.size() > 0) {
			holdView.lin_latest_comments.setVisibility(View.VISIBLE);
		} else {
			holdView.lin_latest_comments.setVisibility(View.GONE);
		}

		for (int i = 0; i < commentBeans.size(); i++) {
			LatestCommentView latestCommentView = new LatestCommentView(context);
			// Rows after the first get a 5dp top margin. The first keeps default layout params.
			if (i > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = Utils.dip2px(TheLApp.getContext(), 5);
				latestCommentView.setLayoutParams(params);
			}
			final String s;
			// Sticker comments show a localized placeholder, and the copy dialog copies that
			// placeholder rather than the comment text.
			if ("sticker".equals(commentBeans.get(i).commentType)) {
				s = TheLApp.getContext().getString(R.string.message_info_sticker);
			} else {
				s = commentBeans.get(i).commentText;
			}
			latestCommentView.setText(commentBeans.get(i).nickname, s, commentBeans.get(i).userId + "");
			latestCommentView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					dialogUtils.showSelectionDialog((Activity) context, new String[] { TheLApp.getContext().getString(R.string.info_copy) }, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							dialogUtils.closeDialog();
							switch (position) {
							case 0:
								DeviceUtils.copyToClipboard(TheLApp.getContext(), s);
								break;
							}
						}
					}, false, null);
					return true;
				}
			});
			// Tapping a comment opens the theme detail screen for theme moments and the comment
			// screen for all others.
			latestCommentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if ("theme".equals(momentBean.momentsType)) {
						intent.setClass(TheLApp.getContext(), ThemeDetailActivity.class);
					} else {
						intent.setClass(TheLApp.getContext(), MomentCommentActivity.class);
					}
					intent.putExtra("moment_id", momentBean.momentsId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					TheLApp.getContext().startActivity(intent);
				}
			});
			holdView.lin_latest_comments.addView(latestCommentView);
		}

		// 折叠
		if (momentBean.hideFlag == 1) {
			// The fold header is shown only for moments with hideFlag 1. Otherwise the header is
			// hidden and the body is forced visible.
			holdView.hide_head.setVisibility(View.VISIBLE);

			// Types 1 to 3 each build hideNum, then the tip, then a reason string. Other types
			// leave the text unchanged.
			switch (momentBean.hideType) {
			case 1:
				holdView.hide_type.setText(momentBean.hideNum + TheLApp.getContext().getString(R.string.moments_hide_type_tip)
						+ TheLApp.getContext().getString(R.string.report_activity_hide_moment_reason1));
				break;
			case 2:
				holdView.hide_type.setText(momentBean.hideNum + TheLApp.getContext().getString(R.string.moments_hide_type_tip)
						+ TheLApp.getContext().getString(R.string.report_activity_hide_moment_reason2));
				break;
			case 3:
				holdView.hide_type.setText(momentBean.hideNum + TheLApp.getContext().getString(R.string.moments_hide_type_tip)
						+ TheLApp.getContext().getString(R.string.report_activity_hide_moment_reason3));
				break;
			}

			// The empty listener makes the header clickable, so taps on it are consumed there
			// rather than passed to the row.
			holdView.hide_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			// isHiding decides the starting icon and whether the body is shown.
			if (momentBean.isHiding) {
				holdView.toggle.setImageResource(R.drawable.btn_feed_unfold);
				holdView.hide_body.setVisibility(View.GONE);
			} else {
				holdView.toggle.setImageResource(R.drawable.btn_feed_fold);
				holdView.hide_body.setVisibility(View.VISIBLE);
			}
			holdView.rel_toggle.setOnClickListener(new View.OnClickListener() {
				// Each bind installs a new listener, so this state starts from isHiding on every bind.
				private boolean fold = momentBean.isHiding; // 默认折叠状态

				@Override
				public void onClick(View view) {
					if (fold) {
						// The visibility and icon changes are posted to the main looper and run
						// after this click returns.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								holdView.toggle.setImageResource(R.drawable.btn_feed_fold);
								holdView.hide_body.setVisibility(View.VISIBLE);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								holdView.toggle.setImageResource(R.drawable.btn_feed_unfold);
								holdView.hide_body.setVisibility(View.GONE);
							}
						});
					}
					fold = !fold;
					// Saved on the moment, so a later bind or a recycled row restores this fold
					// state.
					momentBean.isHiding = fold;
				}
			});

		} else {
			holdView.hide_head.setVisibility(View.GONE);
			holdView.hide_body.setVisibility(View.VISIBLE);
		}

		if (showFollow) {
			// The follow button is shown only for moments whose poster is not followed and is not
			// the current user.
			if (momentBean.followerStatus == 0 && momentBean.myself == 0) {
				holdView.txt_follow.setVisibility(View.VISIBLE);
			} else {
				holdView.txt_follow.setVisibility(View.GONE);
			}
		}
		// Listener and tags are set whatever showFollow is. The handler reads the user id, avatar
		// and nickname from these tags.
		holdView.txt_follow.setOnClickListener(mFollowOnClickListener == null ? (View.OnClickListener) context : mFollowOnClickListener);
		holdView.txt_follow.setTag(R.id.userid_tag, momentBean.userId);
		holdView.txt_follow.setTag(R.id.tag_avatar, momentBean.avatar);
		holdView.txt_follow.setTag(R.id.tag_nickname, momentBean.nickname);

	}

	/**
	 * Hides all five picture views. refreshItem calls it before choosing the layout, so a recycled
	 * row never shows leftover pictures.
	 */
	private void hideAllPic(HoldView holdView) {
		holdView.pic.setVisibility(View.GONE);
		holdView.pic1.setVisibility(View.GONE);
		holdView.pic2.setVisibility(View.GONE);
		holdView.pic3.setVisibility(View.GONE);
		holdView.pic4.setVisibility(View.GONE);
	}

	/**
	 * Each type icon's controller is set to null so its image is cleared. A slot whose
	 * winkCommentType is 0 or less then shows no icon from an earlier bind.
	 */
	private void hideWinks(HoldView holdView) {
		holdView.wink_comment6_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment6_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment6_type.setController(null);
		holdView.wink_comment_more.setVisibility(View.INVISIBLE);
		holdView.wink_comment5_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment5_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment5_type.setController(null);
		holdView.wink_comment4_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment4_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment4_type.setController(null);
		holdView.wink_comment3_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment3_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment3_type.setController(null);
		holdView.wink_comment2_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment2_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment2_type.setController(null);
		holdView.wink_comment1_portrait.setVisibility(View.INVISIBLE);
		holdView.wink_comment1_type.setVisibility(View.INVISIBLE);
		holdView.wink_comment1_type.setController(null);
	}

	/**
	 * Inflates url_view_layout, measures it with no size limits, lays it out at its measured size
	 * and returns its drawing cache. This runs once for each URL match on every bind.
	 */
	private Bitmap createUrlDrawble() {
		View view = LayoutInflater.from(TheLApp.getContext()).inflate(R.layout.url_view_layout, null);
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view.getDrawingCache();
	}

	/**
	 * Cached child views of one row, filled once by getView and reused by refreshItem each time
	 * the row is recycled.
	 */
	class HoldView {
		LinearLayout hide_head;
		RelativeLayout rel_toggle;
		ImageView toggle;
		TextView hide_type;
		RelativeLayout hide_body;

		RelativeLayout moment_left_area, moment_right_area, rel_moment_content;
		SimpleDraweeView img_thumb, share_to;
		TextView moment_user_name, moment_release_time, moment_content_text;
		RelativeLayout moment_content_pic;
		SimpleDraweeView pic, pic1, pic2, pic3, pic4;

		RelativeLayout rel_video;
		TextureVideoView player;
		ProgressBar progressbar_video;
		SimpleDraweeView img_cover, img_play_video, img_live;
		TextView txt_liveStatus;

		RelativeLayout rel_theme;
		TextView txt_theme_tag, txt_theme;
		
		//提到谁
		LinearLayout moment_mentioned;
		TextView moment_mentioned_text;
		
		
		LinearLayout wink_comments_content;
		SimpleDraweeView wink_comment1_portrait, wink_comment1_type, wink_comment2_portrait, wink_comment2_type, wink_comment3_portrait, wink_comment3_type, wink_comment4_portrait,
				wink_comment4_type, wink_comment5_portrait, wink_comment5_type, wink_comment6_portrait, wink_comment6_type;
		LinearLayout wink_comment_more;

		LinearLayout moment_content_music;
		SimpleDraweeView moment_content_music_pic;
		RelativeLayout rel_play;
		SimpleDraweeView img_play;
		TextView song_name, album_name, artist_name;

		SimpleDraweeView moments_tag;
		// 表情区
		LinearLayout emojiArea;
		TextView moment_opts_emoji_txt;
		SimpleDraweeView moment_opts_emoji_pic;

		TextView moment_opts_comment_txt;
		/**
		 * 更多区
		 */
		SimpleDraweeView moment_opts_more;
		/**
		 * 最新评论
		 */
		LinearLayout lin_latest_comments;

		LinearLayout lin_participate_theme;
		SimpleDraweeView img;
		TextView txt_theme_title, txt_theme_desc, txt_deleted;

		TextView txt_follow;
	}

	/**
	 * The span covers the space and the phrase. For example, "Ann" and "posted" give "Ann posted",
	 * with the span from 3 to 3 + 6 + 1 = 10, the end of the string.
	 */
	private SpannableString buildThemeHeaderStr(String nickName, String str) {
		SpannableString spannableString = new SpannableString(nickName + " " + str);
		spannableString.setSpan(new TextSpan(), nickName.length(), nickName.length() + str.length() + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Draws the covered text in text_color_gray at 12sp, set on the TextPaint.
	 */
	private class TextSpan extends CharacterStyle {
		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(TheLApp.getContext().getResources().getColor(R.color.text_color_gray));
			tp.setTextSize(Utils.sp2px(TheLApp.getContext(), 12));
		}
	}
}
