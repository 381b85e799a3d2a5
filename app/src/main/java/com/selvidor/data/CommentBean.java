/*
 * Fills one comment from its JSON object, with each missing key giving "" or 0, and renders its
 * release time as a relative string through the shared getTimeShow.
 */
package com.selvidor.data;

import com.selvidor.parser.JsonUtils;

import org.json.JSONObject;

/**
 * A comment on a moment. sayType "to" marks a reply to toNickname; commentType is "text",
 * "sticker" or "themereply"; imageUrl is a comma-separated list; releaseTime is in milliseconds.
 */
public class CommentBean extends BaseDataBean {
    public String commentId;
    public int userId;
    public String nickname;
    public String avatar;
    public String commentText;
    public String commentType;
    public String imageUrl;
    public String sayType;
    public String toNickname;
    public int winkFlag;
    public int winkNum;
    public int commentNum;
    public long releaseTime;

    @Override
    public void fromJson(JSONObject object) {
        commentId = JsonUtils.getString(object, "commentId", "");
        userId = JsonUtils.getInt(object, "userId", 0);
        nickname = JsonUtils.getString(object, "nickname", "");
        avatar = JsonUtils.getString(object, "avatar", "");
        commentText = JsonUtils.getString(object, "commentText", "");
        commentType = JsonUtils.getString(object, "commentType", "");
        imageUrl = JsonUtils.getString(object, "imageUrl", "");
        sayType = JsonUtils.getString(object, "sayType", "");
        toNickname = JsonUtils.getString(object, "toNickname", "");
        winkFlag = JsonUtils.getInt(object, "winkFlag", 0);
        winkNum = JsonUtils.getInt(object, "winkNum", 0);
        commentNum = JsonUtils.getInt(object, "commentNum", 0);
        // A missing releaseTime gives 0, which getTimeShow turns into an empty string rather than
        // a date.
        releaseTime = JsonUtils.getLong(object, "releaseTime", 0);
    }

    /**
     * Computed on each call against the current clock, so the text ages as the list is redrawn;
     * for example, a comment from 90 minutes ago gives the hours string with 1.
     */
    public String getReleaseTimeShow() {
        return getTimeShow(releaseTime);
    }
}
