/*
 * Binds a list of comment records to ListView rows, reusing each inflated row through a view
 * holder kept in the row's tag. For every row, getView first hides all thumbnails. It then fills
 * in the avatar, the optional "@" target, either the text body or an animated sticker, the
 * reaction counters for "themereply" comments, and up to four image thumbnails. Taps on the
 * avatar, emoji area and more button go to the shared listener given to the constructor, which can
 * read the row position or the record back from keyed view tags. Thumbnail taps instead open
 * UserInfoPhotoActivity with every URL and the tapped index.
 */
package com.selvidor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.CommentBean;
import com.selvidor.message.MessageUtils;
import com.selvidor.ui.activity.UserInfoPhotoActivity;
import com.selvidor.util.EmojiUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ViewUtils;

import java.util.ArrayList;

/**
 * Holds the comment list by reference, so changes the caller makes to that list show up on the
 * next layout pass without any copying here.
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * This empty default is replaced by the constructor, which stores whatever list it is given.
     */
    private ArrayList<CommentBean> commentlist = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * One listener serves the avatar, emoji area and more button, so it has to tell them apart by
     * view and read the tags set in getView.
     */
    private View.OnClickListener mOnClickListener;

    public CommentListAdapter(ArrayList<CommentBean> commentlist, View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // The inflater comes from the application context, so rows are inflated without an
        // Activity theme.
        mInflater = (LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        freshAdapter(commentlist);
    }

    /**
     * Only swaps the reference and does not notify the view, so the caller still has to trigger a
     * redraw for the new data to appear.
     */
    public void freshAdapter(ArrayList<CommentBean> commentlist) {
        this.commentlist = commentlist;
    }

    @Override
    public int getCount() {
        return commentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return commentlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different comment once the list is
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // A null convertView means no row is available to recycle, so the layout is inflated and
        // its child views are looked up once and cached in a new holder.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.comment_listitem, parent, false);
            holdView = new HoldView();
            holdView.img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            holdView.comment_release_time = (TextView) convertView.findViewById(R.id.comment_release_time);
            holdView.comment_content_text = (TextView) convertView.findViewById(R.id.comment_content_text);
            holdView.comment_user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
            holdView.comment_say_to = (TextView) convertView.findViewById(R.id.comment_say_to);
            holdView.img_sticker = (SimpleDraweeView) convertView.findViewById(R.id.img_sticker);

            holdView.moment_content_pic = (RelativeLayout) convertView.findViewById(R.id.moment_content_pic);// 动态 图片
            holdView.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            holdView.pic1 = (SimpleDraweeView) convertView.findViewById(R.id.pic1);
            holdView.pic2 = (SimpleDraweeView) convertView.findViewById(R.id.pic2);
            holdView.pic3 = (SimpleDraweeView) convertView.findViewById(R.id.pic3);
            holdView.pic4 = (SimpleDraweeView) convertView.findViewById(R.id.pic4);

            holdView.moment_operations = (RelativeLayout) convertView.findViewById(R.id.moment_operations);// emoji eva opts
            holdView.emojiArea = (LinearLayout) convertView.findViewById(R.id.moment_opts_emoji);
            holdView.moment_opts_emoji_txt = (TextView) convertView.findViewById(R.id.moment_opts_emoji_txt);
            holdView.moment_opts_emoji_pic = (SimpleDraweeView) convertView.findViewById(R.id.moment_opts_emoji_pic);

            holdView.moment_opts_comment_txt = (TextView) convertView.findViewById(R.id.moment_opts_comment_txt);
            holdView.moment_opts_more = (SimpleDraweeView) convertView.findViewById(R.id.moment_opts_more);

            convertView.setTag(holdView);
        } else {
            // A recycled row still shows the previous comment's state, which is why each
            // visibility below is set explicitly rather than assumed.
            holdView = (HoldView) convertView.getTag();
        }

        final CommentBean commentBean = commentlist.get(position);
        //load small img
        hideAllPic(holdView);
        // Thumbnails are reset before binding because the image block only turns views on, and a
        // recycled row could otherwise keep pictures from an earlier comment.
        holdView.img_thumb.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(commentBean.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE)));
        // The position is stored under the R.id.position key so the shared click listener can find
        // which comment's avatar was tapped.
        holdView.img_thumb.setTag(R.id.position, position);
        holdView.img_thumb.setOnClickListener(mOnClickListener);
        holdView.comment_user_name.setText(commentBean.nickname);
        // Only sayType "to" shows the target nickname, prefixed with "@"; every other value,
        // including null, hides it.
        if ("to".equals(commentBean.sayType)) {
            holdView.comment_say_to.setVisibility(View.VISIBLE);
            holdView.comment_say_to.setText("@" + commentBean.toNickname);
        } else {
            holdView.comment_say_to.setVisibility(View.GONE);
        }
        holdView.comment_release_time.setText(commentBean.getReleaseTimeShow());

        // "text" and "themereply" comments show their text with emoji expressions expanded; any
        // other commentType, including null, is treated as a sticker, and commentText is read as
        // the sticker key.
        if ("text".equals(commentBean.commentType) || "themereply".equals(commentBean.commentType)) {// 纯文本评论，或者是动态对应的评论
            holdView.comment_content_text.setVisibility(View.VISIBLE);
            holdView.img_sticker.setVisibility(View.GONE);
            holdView.comment_content_text.setText(EmojiUtils.getInstace(EmojiUtils.DEFAULT_SIZE).getExpressionString(TheLApp.getContext(), commentBean.commentText));
        } else {// 贴图评论
            holdView.comment_content_text.setVisibility(View.GONE);
            holdView.img_sticker.setVisibility(View.VISIBLE);
            // The sticker URL comes from MessageUtils.getStickerUrl and then buildNetPictureUrl;
            // auto-play lets animated stickers run without a tap.
            holdView.img_sticker.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(MessageUtils.getStickerUrl(commentBean.commentText)))).build()).setAutoPlayAnimations(true).build());
        }

        // The reaction row and its click tags are set only for "themereply" comments; for the rest
        // the row is GONE, so any listeners left from recycling can't be reached.
        if ("themereply".equals(commentBean.commentType)) {
            holdView.moment_operations.setVisibility(View.VISIBLE);
            if (commentBean.winkFlag != 0) {
                // A nonzero winkFlag indexes emojiImagsMiddle one below its value, so winkFlag 1
                // picks element 0, and a zero flag falls back to a fixed resource.
                holdView.moment_opts_emoji_pic.setImageURI(Uri.parse("res:///" + TheLConstants.emojiImagsMiddle[commentBean.winkFlag - 1]));
            } else {
                holdView.moment_opts_emoji_pic.setImageURI(Uri.parse("res:///2130837977"));
            }
            // Appending "" turns the count into a String, because TextView.setText(int) would read
            // a plain int as a string resource id.
            holdView.moment_opts_emoji_txt.setText(commentBean.winkNum + "");
            holdView.moment_opts_comment_txt.setText(commentBean.commentNum + "");

            // click listener
            holdView.emojiArea.setOnClickListener(mOnClickListener);
            // The whole record is tagged under R.id.comment_tag so the shared listener gets the
            // comment directly rather than by position.
            holdView.emojiArea.setTag(R.id.comment_tag, commentBean);

            holdView.moment_opts_more.setOnClickListener(mOnClickListener);
            holdView.moment_opts_more.setTag(R.id.comment_tag, commentBean);

        } else {
            holdView.moment_operations.setVisibility(View.GONE);
        }

        // 图片,显示单图或多图的布局
        float bigWidth = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_big);
        float smallWidth = TheLApp.getContext().getResources().getDimension(R.dimen.moment_pic_thumbnail_small);

        // TextUtils.isEmpty covers both null and "", so both take the no-image branch.
        if (!TextUtils.isEmpty(commentBean.imageUrl)) {
            // 将图片加载上
            String[] picUrls = commentBean.imageUrl.split(",");
            if (picUrls.length > 0) {
                // Exactly one URL uses the large single view; two or more use the small grid views
                // pic1 to pic4.
                if (picUrls.length == 1) {// 单图
                    holdView.pic.setVisibility(View.VISIBLE);
                    holdView.pic.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[0], bigWidth, bigWidth)));
                } else {// 4图
                    holdView.pic.setVisibility(View.GONE);
                    holdView.pic1.setVisibility(View.VISIBLE);
                    holdView.pic1.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[0], smallWidth, smallWidth)));
                    if (picUrls.length > 1) {
                        holdView.pic2.setVisibility(View.VISIBLE);
                        holdView.pic2.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[1], smallWidth, smallWidth)));
                        if (picUrls.length > 2) {
                            holdView.pic3.setVisibility(View.VISIBLE);
                            holdView.pic3.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[2], smallWidth, smallWidth)));
                            // Only the first four URLs get a grid view, so a fifth or later URL is
                            // not shown here, though openPhoto still passes it to the viewer.
                            if (picUrls.length > 3) {
                                holdView.pic4.setVisibility(View.VISIBLE);
                                holdView.pic4.setImageURI(Uri.parse(ImageUtils.buildNetPictureUrl(picUrls[3], smallWidth, smallWidth)));
                            }
                        } else {
                            holdView.pic3.setVisibility(View.GONE);
                            holdView.pic4.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The container is shown whenever imageUrl is non-empty, even if its thumbnails stay
            // hidden.
            holdView.moment_content_pic.setVisibility(View.VISIBLE);

            // 图片点击事件
            holdView.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //prevent double click
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    openPhoto(commentBean.imageUrl, 0);
                }
            });
            holdView.pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //prevent double click
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    openPhoto(commentBean.imageUrl, 0);
                }
            });
            holdView.pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //prevent double click
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    openPhoto(commentBean.imageUrl, 1);
                }
            });
            holdView.pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //prevent double click
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    openPhoto(commentBean.imageUrl, 2);
                }
            });
            holdView.pic4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //prevent double click
                    ViewUtils.preventViewMultipleClick(v, 2000);
                    openPhoto(commentBean.imageUrl, 3);
                }
            });

        } else {// 无图片
            // Without images the whole container is hidden, which also hides any thumbnails left
            // over from recycling.
            holdView.moment_content_pic.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * 打开图片
     *
     * @param photoUrl 图片地址
     * @param position 点击的对应位置
     */
    private void openPhoto(String photoUrl, int position) {
        // openPhoto re-splits the same comma-separated string as getView, so the index passed in
        // lines up with the thumbnail order shown there.
        Intent intent = new Intent(TheLApp.getContext(), UserInfoPhotoActivity.class);
        String[] photoUrls = photoUrl.split(",");
        ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < photoUrls.length; i++) {
            photos.add(photoUrls[i]);
        }

        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("position", position);
        // The activity is started from the application context rather than an Activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TheLApp.getContext().startActivity(intent);
    }

    /**
     * Hides only the five thumbnails and not their container; the container's visibility is
     * decided later in getView from imageUrl.
     */
    private void hideAllPic(HoldView holdView) {
        holdView.pic.setVisibility(View.GONE);
        holdView.pic1.setVisibility(View.GONE);
        holdView.pic2.setVisibility(View.GONE);
        holdView.pic3.setVisibility(View.GONE);
        holdView.pic4.setVisibility(View.GONE);
    }

    /**
     * One holder is created per inflated row and kept in its tag, so findViewById runs once per
     * row rather than on every bind.
     */
    class HoldView {
        ImageView img_thumb;
        TextView comment_say_to;
        TextView comment_release_time;
        TextView comment_content_text;
        SimpleDraweeView img_sticker;
        TextView comment_user_name;
        // 动态图片
        RelativeLayout moment_content_pic;
        SimpleDraweeView pic;
        SimpleDraweeView pic1;
        SimpleDraweeView pic2;
        SimpleDraweeView pic3;
        SimpleDraweeView pic4;
        // emoji
        RelativeLayout moment_operations;
        LinearLayout emojiArea;
        TextView moment_opts_emoji_txt;
        SimpleDraweeView moment_opts_emoji_pic;
        TextView moment_opts_comment_txt;
        SimpleDraweeView moment_opts_more;
    }
}
