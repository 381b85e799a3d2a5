/*
 * Turns one moment's JSON into fields and into nested lists of wink comments, latest comments and
 * mentioned users, plus the parent theme. It also renders parts of the moment for the list row:
 * the relative release time, how much of the row is visible, and the mentions line with clickable
 * nicknames. fromJson reads the plain fields first and the three arrays last, all inside one try,
 * so a failure keeps whatever was read before it. The mentions line is built from atUserList, so
 * it reflects whatever fromJson or later code put there.
 */
package com.selvidor.data;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.parser.JsonUtils;
import com.selvidor.ui.widget.LiveRoomAtUserClickSpan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A moment. momentsType is e.g. "text", "image", "video", "theme", "themereply", "live";
 * imageUrl and thumbnailUrl are comma-separated lists; releaseTime is in milliseconds. timestamp
 * and filterType are set when the moment is cached; momentsId "send" marks a moment still being
 * sent.
 */
public class MomentsBean extends BaseDataBean {
    public String momentsId;
    public int userId;
    public String nickname;
    public String avatar;
    public String momentsText;
    public String momentsType;
    public String imageUrl;
    public String thumbnailUrl;
    public String videoUrl;
    public String tag;
    public String themeTagName;
    public int shareTo;
    public int secret;
    public int winkNum;
    public int winkFlag;
    public ArrayList<WinkCommentBean> winkComments = new ArrayList<WinkCommentBean>();
    public boolean winksMoreThanSix;
    public int commentNum;
    public ArrayList<CommentBean> commentList = new ArrayList<CommentBean>();
    public int followerStatus;
    public int userBoardTop;
    public int hideFlag;
    public int hideNum;
    public int hideType;
    public boolean isHiding;
    public String liveId;
    public int liveStatus;
    public int myself;
    public String distance;
    public int topicFlag;
    public ArrayList<SimpleUserBean> atUserList = new ArrayList<SimpleUserBean>();
    public long songId;
    public String songName;
    public String albumName;
    public String artistName;
    public String albumLogo444;
    public String toURL;
    public long releaseTime;
    public long timestamp;
    public String filterType;
    public int notReadNum;
    /**
     * Created with the bean and only filled by fromJson, so getParentMoment never returns null.
     */
    private ParentMomentBean parentMoment = new ParentMomentBean();

    /**
     * A folded moment (hideFlag 1) starts folded. winksMoreThanSix follows winkNum, as when a wink
     * is taken back.
     */
    @Override
    public void fromJson(JSONObject object) {
        try {
            momentsId = JsonUtils.getString(object, "momentsId", "");
            userId = JsonUtils.getInt(object, "userId", 0);
            nickname = JsonUtils.getString(object, "nickname", "");
            avatar = JsonUtils.getString(object, "avatar", "");
            momentsText = JsonUtils.getString(object, "momentsText", "");
            momentsType = JsonUtils.getString(object, "momentsType", "");
            imageUrl = JsonUtils.getString(object, "imageUrl", "");
            thumbnailUrl = JsonUtils.getString(object, "thumbnailUrl", "");
            videoUrl = JsonUtils.getString(object, "videoUrl", "");
            tag = JsonUtils.getString(object, "tag", "");
            themeTagName = JsonUtils.getString(object, "themeTagName", "");
            // Defaults differ by field: shareTo is 1 and liveStatus is -1 when missing,
            // albumLogo444 is null, and the other strings are "".
            shareTo = JsonUtils.getInt(object, "shareTo", 1);
            secret = JsonUtils.getInt(object, "secret", 0);
            winkNum = JsonUtils.getInt(object, "winkNum", 0);
            winkFlag = JsonUtils.getInt(object, "winkFlag", 0);
            // Derived here from the parsed count: 6 winks gives true, 5 gives false.
            winksMoreThanSix = winkNum >= 6;
            commentNum = JsonUtils.getInt(object, "commentNum", 0);
            followerStatus = JsonUtils.getInt(object, "followerStatus", 0);
            userBoardTop = JsonUtils.getInt(object, "userBoardTop", 0);
            hideFlag = JsonUtils.getInt(object, "hideFlag", 0);
            hideNum = JsonUtils.getInt(object, "hideNum", 0);
            hideType = JsonUtils.getInt(object, "hideType", 0);
            // Only hideFlag 1 starts the row folded; any other value, 0 included, shows it open.
            isHiding = hideFlag == 1;
            liveId = JsonUtils.getString(object, "liveId", "");
            liveStatus = JsonUtils.getInt(object, "liveStatus", -1);
            myself = JsonUtils.getInt(object, "myself", 0);
            distance = JsonUtils.getString(object, "distance", "");
            topicFlag = JsonUtils.getInt(object, "topicFlag", 0);
            songId = JsonUtils.getLong(object, "songId", 0);
            songName = JsonUtils.getString(object, "songName", "");
            albumName = JsonUtils.getString(object, "albumName", "");
            artistName = JsonUtils.getString(object, "artistName", "");
            // The one string that defaults to null, so a missing cover is null rather than "".
            albumLogo444 = JsonUtils.getString(object, "albumLogo444", null);
            toURL = JsonUtils.getString(object, "toURL", "");
            releaseTime = JsonUtils.getLong(object, "releaseTime", 0);
            notReadNum = JsonUtils.getInt(object, "notReadNum", 0);
            // Read before the arrays, so an exception thrown here skips all three lists.
            parentMoment.fromJson(JsonUtils.getJSONObject(object, "parentMoment"));
            JSONArray arr = JsonUtils.getJSONArray(object, "winkComments");
            // The null check leaves the list empty when the array is null and lets parsing go on
            // to the next array.
            for (int i = 0; arr != null && i < arr.length(); i++) {
                final WinkCommentBean winkCommentBean = new WinkCommentBean();
                winkCommentBean.fromJson(arr.getJSONObject(i));
                winkComments.add(winkCommentBean);
            }
            arr = JsonUtils.getJSONArray(object, "commentList");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                final CommentBean commentBean = new CommentBean();
                commentBean.fromJson(arr.getJSONObject(i));
                commentList.add(commentBean);
            }
            arr = JsonUtils.getJSONArray(object, "atUserList");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                final SimpleUserBean simpleUserBean = new SimpleUserBean();
                simpleUserBean.fromJson(arr.getJSONObject(i));
                atUserList.add(simpleUserBean);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e(MomentsBean.class.getName(), e.getMessage());
        }
    }

    /**
     * The theme a themereply answers; an empty bean (momentsId 0) when there is none.
     */
    public ParentMomentBean getParentMoment() {
        return parentMoment;
    }

    /**
     * The latest comments, as the server sends them with the moment.
     */
    public ArrayList<CommentBean> getLatestComments() {
        // Returns the bean's own list, so changes made through it show in the moment.
        return commentList;
    }

    public String getReleaseTimeShow() {
        return getTimeShow(releaseTime);
    }

    /**
     * How much of the row is on screen, in percent.
     */
    public int getVisibilityPercents(View view) {
        final Rect rect = new Rect();
        // A height of 0 would divide by zero below, and a false from getLocalVisibleRect means no
        // part of the row is on screen.
        if (view.getHeight() == 0 || !view.getLocalVisibleRect(rect)) {
            return 0;
        }
        // Integer percent of the visible height: 100 visible pixels of a 400-pixel row gives 25.
        // The division truncates, so 399 of 400 gives 99.
        return rect.height() * 100 / view.getHeight();
    }

    /**
     * The mentioned users, each nickname opening her page and "and n more" the whole list.
     */
    public SpannableString getMetionedShowString() {
        return buildMentionedString(true);
    }

    /**
     * The same text without links, for a moment still being sent.
     */
    public SpannableString getMetionedShowStringForSendMoment() {
        return buildMentionedString(false);
    }

    /**
     * The moments_mentioned text, then at most two nicknames, then moments_and, the number of
     * the others and moments_more.
     */
    private SpannableString buildMentionedString(boolean clickable) {
        final Context context = TheLApp.getContext();
        final StringBuilder sb = new StringBuilder(context.getString(R.string.moments_mentioned));
        // At most two nicknames are written out; the rest are only counted.
        final int shown = Math.min(atUserList.size(), 2);
        final int[] starts = new int[shown];
        for (int i = 0; i < shown; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Each start is taken after the separator, so a span covers only the nickname; for
            // example, with a prefix of length 5, "Ann" starts at 5 and "Bea" at 10.
            starts[i] = sb.length();
            sb.append(atUserList.get(i).nickName);
        }
        // Recorded before the "and n more" part, so its span runs from here to the end. With two
        // users or fewer it equals the text length and nothing is added.
        final int moreStart = sb.length();
        if (atUserList.size() > 2) {
            // With five mentioned users this appends moments_and, 3 and moments_more.
            sb.append(context.getString(R.string.moments_and)).append(atUserList.size() - 2).append(context.getString(R.string.moments_more));
        }
        final SpannableString str = new SpannableString(sb.toString());
        // Spans are added only when clickable, so the text for a moment being sent has the same
        // characters but no links.
        if (clickable) {
            for (int i = 0; i < shown; i++) {
                // Each nickname's span carries that user's id and no list.
                str.setSpan(new LiveRoomAtUserClickSpan(atUserList.get(i).id, null), starts[i], starts[i] + atUserList.get(i).nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (atUserList.size() > 2) {
                // The "more" span carries -1 and the full list, so it includes every mentioned
                // user, not only the hidden ones.
                str.setSpan(new LiveRoomAtUserClickSpan(-1L, atUserList), moreStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return str;
    }
}
