/*
 * Turns screen-level arguments into request parameter maps and request beans, and holds the
 * encoding, hashing and reply-parsing steps that RequestServerThreadInstance runs. Builders layer
 * up: getPageParameter, getUserIdParameter and getDeleteMomentParameter each extend the default
 * map, and the endpoint builders add their own fields on top. getRequestCoreBean then binds a map
 * to a base URL, path and handler. At send time encodeParameters sorts and encodes the map for the
 * URL or body, and parseResponse stores the reply and maps the parsed result to a responseValue.
 */
package com.selvidor.net;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selvidor.data.BaseDataBean;
import com.selvidor.data.MomentSongBean;
import com.selvidor.util.MD5Utils;
import com.selvidor.util.ShareFileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Builds the parameter maps and the request beans for RequestBussiness. Every map is a fresh,
 * mutable HashMap that starts from getDefaultHashMap(); a null value is left out when sent.
 */
public class RequestUtils {

    private static final String TAG = "RequestUtils";

    /**
     * What every request carries: the stored session key.
     */
    public static HashMap<String, String> getDefaultHashMap() {
        // A new map per call, so a builder can add to it without touching any other request's
        // parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        // The key is read when the map is built, not when it is sent; with none stored it is "",
        // which is still sent because only null values are dropped.
        map.put(RequestConstants.I_KEY, ShareFileUtils.getString("key", ""));
        return map;
    }

    public static RequestCoreBean getRequestCoreBean(HashMap<String, String> map, String path, Handler handler) {
        // The plain form uses SERVER_IP as its base.
        return getRequestCoreBean(map, RequestConstants.SERVER_IP, path, handler);
    }

    public static RequestCoreBean getRequestCoreBean(HashMap<String, String> map, String baseUrl, String path, Handler handler) {
        RequestCoreBean bean = new RequestCoreBean();
        // The caller's map itself is kept, not a copy, so changes made to it before the worker
        // encodes it are sent too.
        bean.parameters = map;
        bean.baseUrl = baseUrl;
        bean.requestType = path;
        bean.handler = handler;
        // A fresh random UUID, so two beans for the same path and parameters still differ in uuid.
        bean.uuid = UUID.randomUUID().toString();
        return bean;
    }

    public static RequestCoreBean getRequestCoreBeanFriend(HashMap<String, String> map, String path, Handler handler) {
        // Builds exactly what getRequestCoreBean(map, path, handler) builds.
        return getRequestCoreBean(map, RequestConstants.SERVER_IP, path, handler);
    }

    public static RequestCoreBean getRequestCoreBeanForLive(HashMap<String, String> map, String path, Handler handler) {
        // Same as the plain form but appended to SERVER_IP_LIVE.
        return getRequestCoreBean(map, RequestConstants.SERVER_IP_LIVE, path, handler);
    }

    public static HashMap<String, String> getSignInParameter(String type, String email, String pwd, String cell, String zone, String code, String snsId, String snsToken, String avatar, String nickname) {
        // Every field is put, so whichever arguments are null are simply left out of the request.
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_TYPE, type);
        map.put(RequestConstants.I_EMAIL, email);
        map.put(RequestConstants.I_PASSWORD, pwd);
        map.put(RequestConstants.I_CELL, cell);
        map.put(RequestConstants.I_ZONE, zone);
        map.put(RequestConstants.I_CODE, code);
        map.put(RequestConstants.I_SNS_ID, snsId);
        map.put(RequestConstants.I_SNS_TOKEN, snsToken);
        map.put(RequestConstants.I_AVATAR, avatar);
        map.put(RequestConstants.I_NICKNAME, nickname);
        return map;
    }

    public static HashMap<String, String> getRebindParameter(String type, String cell, String zone, String code, String snsId, String snsToken) {
        // Same pattern as sign-in: null arguments are put here but dropped when encoded.
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_TYPE, type);
        map.put(RequestConstants.I_CELL, cell);
        map.put(RequestConstants.I_ZONE, zone);
        map.put(RequestConstants.I_CODE, code);
        map.put(RequestConstants.I_SNS_ID, snsId);
        map.put(RequestConstants.I_SNS_TOKEN, snsToken);
        return map;
    }

    public static HashMap<String, String> getLogoutParameter() {
        // Logout, my-info and the advert request carry nothing but the session key.
        return getDefaultHashMap();
    }

    public static HashMap<String, String> getMyInfoParameter() {
        return getDefaultHashMap();
    }

    public static HashMap<String, String> getAd() {
        return getDefaultHashMap();
    }

    public static HashMap<String, String> getNearUserListParameter(String lng, String lat, String pageSize, String curPage) {
        // Note the order: longitude first, then latitude.
        HashMap<String, String> map = getPageParameter(pageSize, curPage);
        map.put(RequestConstants.I_LNG, lng);
        map.put(RequestConstants.I_LAT, lat);
        return map;
    }

    /**
     * The nearby lists are around the last stored location.
     */
    public static HashMap<String, String> getNearbyListParameter(String roleName, String ageRange, String pageSize, String curPage, String supStar, String newRegist) {
        HashMap<String, String> map = getPageParameter(pageSize, curPage);
        // Read from stored settings as strings; "0.0" is used for either coordinate that has never
        // been stored.
        map.put(RequestConstants.I_LAT, ShareFileUtils.getString("latitude", "0.0"));
        map.put(RequestConstants.I_LNG, ShareFileUtils.getString("longitude", "0.0"));
        map.put(RequestConstants.I_ROLENAME, roleName);
        map.put(RequestConstants.I_AGE_RANGE, ageRange);
        map.put(RequestConstants.I_SUPSTAR, supStar);
        map.put(RequestConstants.I_NEWREGIST, newRegist);
        return map;
    }

    public static HashMap<String, String> getFilterUserParameter(String roleName, String affection, String purpose, String online, String age, String height, String weight, String horoscope, String ethnicity, String pageSize, String curPage) {
        // Page fields first, then nine filter fields; any filter passed as null is simply not
        // sent.
        HashMap<String, String> map = getPageParameter(pageSize, curPage);
        map.put(RequestConstants.I_ROLENAME, roleName);
        map.put(RequestConstants.I_AFFECTION, affection);
        map.put(RequestConstants.I_PURPOSE, purpose);
        map.put(RequestConstants.I_ONLINE, online);
        map.put(RequestConstants.I_AGE, age);
        map.put(RequestConstants.I_HEIGHT, height);
        map.put(RequestConstants.I_WEIGHT, weight);
        map.put(RequestConstants.I_HOROSCOPE, horoscope);
        map.put(RequestConstants.I_ETHNICITY, ethnicity);
        return map;
    }

    public static HashMap<String, String> getWorldUsersParameter(String lat, String lng, String pageSize, String curPage) {
        // Arguments are swapped to fit the callee's longitude-first order:
        // getWorldUsersParameter("31.2", "121.4", "20", "1") calls
        // getNearUserListParameter("121.4", "31.2", ...), which puts I_LNG = "121.4" and I_LAT =
        // "31.2".
        return getNearUserListParameter(lng, lat, pageSize, curPage);
    }

    public static HashMap<String, String> updateUserInfo(String userName, String birthday, String wantRole, String professionalTypes, String outLevel, String avatarURL, String nickName, String height, String weight, String roleName,
                                                         String affection, String purpose, String ethnicity, String occupation, String liveCity, String travelCity, String location, String movie, String music, String books, String food,
                                                         String others, String intro) {
        // Twenty-three profile fields on top of the key; professionalTypes goes under
        // I_CAREER_TYPE and nickName under I_NICKNAME.
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_USER_NAME, userName);
        map.put(RequestConstants.I_BIRTHDAY, birthday);
        map.put(RequestConstants.I_WANT_ROLE, wantRole);
        map.put(RequestConstants.I_CAREER_TYPE, professionalTypes);
        map.put(RequestConstants.I_OUT_LEVEL, outLevel);
        map.put(RequestConstants.I_AVATAR_URL, avatarURL);
        map.put(RequestConstants.I_NICKNAME, nickName);
        map.put(RequestConstants.I_HEIGHT, height);
        map.put(RequestConstants.I_WEIGHT, weight);
        map.put(RequestConstants.I_ROLENAME, roleName);
        map.put(RequestConstants.I_AFFECTION, affection);
        map.put(RequestConstants.I_PURPOSE, purpose);
        map.put(RequestConstants.I_ETHNICITY, ethnicity);
        map.put(RequestConstants.I_OCCUPATION, occupation);
        map.put(RequestConstants.I_LIVECITY, liveCity);
        map.put(RequestConstants.I_TRAVELCITY, travelCity);
        map.put(RequestConstants.I_LOCATION, location);
        map.put(RequestConstants.I_MOVIE, movie);
        map.put(RequestConstants.I_MUSIC, music);
        map.put(RequestConstants.I_BOOKS, books);
        map.put(RequestConstants.I_FOOD, food);
        map.put(RequestConstants.I_OTHERS, others);
        map.put(RequestConstants.I_INTRO, intro);
        return map;
    }

    /**
     * Shared by the friends, follow, fans, followers and wink lists.
     */
    public static HashMap<String, String> getUserWinkList(String userId, String pageSize, String curPage) {
        HashMap<String, String> map = getPageParameter(pageSize, curPage);
        // The page fields plus I_USERID.
        map.put(RequestConstants.I_USERID, userId);
        return map;
    }

    public static HashMap<String, String> getMyImagesListParameter(String pageSize, String curPage) {
        // Each of the next five builders sends only the key and the two page fields.
        return getPageParameter(pageSize, curPage);
    }

    public static HashMap<String, String> cheackView(String pageSize, String curPage) {
        return getPageParameter(pageSize, curPage);
    }

    public static HashMap<String, String> getUserBlackList(String pageSize, String curPage) {
        return getPageParameter(pageSize, curPage);
    }

    public static HashMap<String, String> myAuthorizedKey(String pageSize, String curPage) {
        return getPageParameter(pageSize, curPage);
    }

    public static HashMap<String, String> getMyWinkList(String pageSize, String curPage) {
        return getPageParameter(pageSize, curPage);
    }

    public static HashMap<String, String> searchNickname(String keyWord, String curPage) {
        // Only the current page is sent here, with no page size.
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_KEYWORD, keyWord);
        map.put(RequestConstants.I_CURPAGE, curPage);
        return map;
    }

    public static HashMap<String, String> followUser(String receivedId, String actionType) {
        HashMap<String, String> map = getDefaultHashMap();
        // One target id under I_RECEIVEDID plus the action type.
        map.put(RequestConstants.I_RECEIVEDID, receivedId);
        map.put(RequestConstants.I_ACTIONTYPE, actionType);
        return map;
    }

    public static HashMap<String, String> followUserBatch(String receivedIdList, String actionType) {
        HashMap<String, String> map = getDefaultHashMap();
        // The list is one string, encoded as a single value; nothing here splits or checks it.
        map.put(RequestConstants.I_RECEIVEDID_LIST, receivedIdList);
        map.put(RequestConstants.I_ACTIONTYPE, actionType);
        return map;
    }

    public static HashMap<String, String> modifyPassword(String oldPassword, String newPassword) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_OLD_PASSWORD, oldPassword);
        map.put(RequestConstants.I_NEW_PASSWORD, newPassword);
        return map;
    }

    public static HashMap<String, String> modifyAACVoice(String voiceMessage, String duration) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_VOICEMESSAGE, voiceMessage);
        // The duration is sent under I_RECORDERTIMES.
        map.put(RequestConstants.I_RECORDERTIMES, duration);
        return map;
    }

    public static HashMap<String, String> getFindBackPasswordParameter(String email) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_EMAIL, email);
        return map;
    }

    public static HashMap<String, String> getUserInfoParameter(String userId) {
        // The single-userId requests below all share getUserIdParameter: the key plus I_USERID.
        return getUserIdParameter(userId);
    }

    public static HashMap<String, String> deleteImageParameter(String picId) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_PICID, picId);
        return map;
    }

    /**
     * Also used by setCover.
     */
    public static HashMap<String, String> setPrivateStatus(String picId) {
        // Sends the same map as deleting an image: the key and I_PICID.
        return deleteImageParameter(picId);
    }

    public static HashMap<String, String> removeFromBlackList(String userId) {
        return getUserIdParameter(userId);
    }

    public static HashMap<String, String> terminateAuthorization(String userId) {
        return getUserIdParameter(userId);
    }

    public static HashMap<String, String> sendImageKey(String userId) {
        return getUserIdParameter(userId);
    }

    public static HashMap<String, String> sendHiddenLove(String userId) {
        return getUserIdParameter(userId);
    }

    public static HashMap<String, String> pullUserIntoBlackList(String userId) {
        return getUserIdParameter(userId);
    }

    public static HashMap<String, String> sendWink(String userId) {
        return getUserIdParameter(userId);
    }

    /**
     * Shared by delete, stick, unstick, hide, unhide and unwink moment.
     */
    public static HashMap<String, String> getDeleteMomentParameter(String momentsId) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_MOMENTS_ID, momentsId);
        return map;
    }

    public static HashMap<String, String> getDeleteCommentParameter(String commentId) {
        HashMap<String, String> map = getDefaultHashMap();
        // Deleting a comment identifies it by I_COMMENT_ID alone.
        map.put(RequestConstants.I_COMMENT_ID, commentId);
        return map;
    }

    public static HashMap<String, String> uploadBgImage(String bgStr) {
        HashMap<String, String> map = getDefaultHashMap();
        // The background value goes in as a single form field, encoded like any other.
        map.put(RequestConstants.I_BGIMAGE, bgStr);
        return map;
    }

    public static HashMap<String, String> messagePushByClient(String message, String nickName, String userId, String token) {
        HashMap<String, String> map = getDefaultHashMap();
        // The push target goes as I_USERID plus I_TOKEN, next to I_MESSAGE and I_NICKNAME.
        map.put(RequestConstants.I_MESSAGE, message);
        map.put(RequestConstants.I_NICKNAME, nickName);
        map.put(RequestConstants.I_USERID, userId);
        map.put(RequestConstants.I_TOKEN, token);
        return map;
    }

    public static HashMap<String, String> getLocationNameParameter(String lat, String lng, String language) {
        // Coordinates are passed through as the given strings, latitude first here, along with the
        // language.
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_LAT, lat);
        map.put(RequestConstants.I_LNG, lng);
        map.put(RequestConstants.I_LANGUAGE, language);
        return map;
    }

    public static HashMap<String, String> getMomentsListParameter(int userId, String mainType, int pageSize, int curPage) {
        // The int arguments become decimal strings via + "", so pageSize 20 and curPage 1 send
        // "20" and "1"; ints can never be null, so these are always sent.
        HashMap<String, String> map = getPageParameter(pageSize + "", curPage + "");
        map.put(RequestConstants.I_USERID, userId + "");
        map.put(RequestConstants.I_MAIN_TYPE, mainType);
        return map;
    }

    /**
     * sortType is sent only when given.
     */
    public static HashMap<String, String> getCommentListParameter(String momentsId, int pageSize, int curPage, String sortType) {
        HashMap<String, String> map = getPageParameter(pageSize + "", curPage + "");
        map.put(RequestConstants.I_MOMENTS_ID, momentsId);
        // Skipping the put keeps the key out of the map itself, not only out of the encoded
        // request.
        if (sortType != null) {
            map.put(RequestConstants.I_SORT_TYPE, sortType);
        }
        return map;
    }

    public static HashMap<String, String> getMomentsMsgsParameter(int pageSize, int curPage) {
        return getPageParameter(pageSize + "", curPage + "");
    }

    /**
     * The song's fields are sent only when a song is given.
     */
    public static HashMap<String, String> getReleaseMomentParameter(String momentsType, String momentsText, MomentSongBean momentSongBean, int shareTo, int secret, String atUserList, String imageUrl, String imageWidthList) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_MOMENTS_TYPE, momentsType);
        map.put(RequestConstants.I_MOMENT_TEXT, momentsText);
        // shareTo and secret are ints, so they are always sent, e.g. secret 0 as "0".
        map.put(RequestConstants.I_SHARE_TO, shareTo + "");
        map.put(RequestConstants.I_SECRET, secret + "");
        map.put(RequestConstants.I_AT_USER_LIST, atUserList);
        map.put(RequestConstants.I_IMAGE_URL, imageUrl);
        // This key is a literal string rather than a RequestConstants field.
        map.put("imageWidthList", imageWidthList);
        if (momentSongBean != null) {
            map.put(RequestConstants.I_SONG_ID, String.valueOf(momentSongBean.songId));
            map.put(RequestConstants.I_SONG_NAME, momentSongBean.songName);
            map.put(RequestConstants.I_ALBUM_NAME, momentSongBean.albumName);
            map.put(RequestConstants.I_ARTIST_NAME, momentSongBean.artistName);
            map.put(RequestConstants.I_ALBUM_LOGO_100, momentSongBean.albumLogo100);
            map.put(RequestConstants.I_ALBUM_LOGO_444, momentSongBean.albumLogo444);
            map.put(RequestConstants.I_SONG_LOCATION, momentSongBean.songLocation);
            map.put(RequestConstants.I_SONG_TO_URL, momentSongBean.toURL);
        }
        return map;
    }

    public static HashMap<String, String> getWinkMomentParameter(String momentsId, int commentType) {
        // Starts from the moment-id map, so the result holds the key, I_MOMENTS_ID and the comment
        // type.
        HashMap<String, String> map = getDeleteMomentParameter(momentsId);
        map.put(RequestConstants.I_WINK_COMMENT_TYPE, commentType + "");
        return map;
    }

    public static HashMap<String, String> getReleaseCommentParameter(String momentsId, String content, int repliedUserId, String commentType, String commentImageUrl) {
        HashMap<String, String> map = getDeleteMomentParameter(momentsId);
        map.put(RequestConstants.I_COMMENT_TEXT, content);
        // repliedUserId is an int, so it is always sent; 0 goes out as "0".
        map.put(RequestConstants.I_TO_USER_ID, repliedUserId + "");
        map.put(RequestConstants.I_COMMENT_TYPE, commentType);
        map.put(RequestConstants.I_IMAGE_URL, commentImageUrl);
        return map;
    }

    public static HashMap<String, String> getSearchTopicsParameter(String topicName, int curPage) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_TOPIC_NAME, topicName);
        // Topic search sends the page number only, like searchNickname.
        map.put(RequestConstants.I_CURPAGE, curPage + "");
        return map;
    }

    public static HashMap<String, String> getTopicMainPageParameter(String topicName, int curPage, int pageSize) {
        // This method takes curPage before pageSize, the reverse of getPageParameter.
        HashMap<String, String> map = getPageParameter(pageSize + "", curPage + "");
        map.put(RequestConstants.I_TOPIC_NAME, topicName);
        return map;
    }

    public static HashMap<String, String> reportUser(String userId, int reasonType, String imageUrlList, String reasonContent) {
        // Builds on the user-id map, so I_USERID is the reported user.
        HashMap<String, String> map = getUserIdParameter(userId);
        map.put(RequestConstants.I_REASON_TYPE, reasonType + "");
        map.put(RequestConstants.I_IMAGE_URLS, imageUrlList);
        map.put(RequestConstants.I_REASON_CONTENT, reasonContent);
        return map;
    }

    public static HashMap<String, String> bugFeedback(int feedBackType, String imageUrlList, String feedBackContent) {
        HashMap<String, String> map = getDefaultHashMap();
        // feedBackType becomes a decimal string, so it is always sent.
        map.put(RequestConstants.I_BUG_FEEDBACK_TYPE, feedBackType + "");
        map.put(RequestConstants.I_IMAGE_URLS, imageUrlList);
        map.put(RequestConstants.I_BUG_FEEDBACK_CONTENT, feedBackContent);
        return map;
    }

    private static HashMap<String, String> getPageParameter(String pageSize, String curPage) {
        // Base for every paged request: the key, I_PAGESIZE and I_CURPAGE.
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_PAGESIZE, pageSize);
        map.put(RequestConstants.I_CURPAGE, curPage);
        return map;
    }

    private static HashMap<String, String> getUserIdParameter(String userId) {
        HashMap<String, String> map = getDefaultHashMap();
        map.put(RequestConstants.I_USERID, userId);
        return map;
    }

    static Map<String, String> withoutNullValues(Map<String, String> map) {
        // A TreeMap sorts by key in String order (by UTF-16 code unit, so "B" sorts before "a"),
        // which makes the output independent of the HashMap's iteration order.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        // A null map yields an empty result rather than an error.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Pairs with a null key or a null value are dropped: {b=2, a=1, c=null} becomes
                // {a=1, b=2}.
                if (entry.getKey() != null && entry.getValue() != null) {
                    sorted.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return sorted;
    }

    /**
     * The parameters as "a=1&b=2", sorted by name, UTF-8 URL-encoded.
     */
    static String encodeParameters(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : withoutNullValues(map).entrySet()) {
                // The separator goes only between pairs, so one pair gives "a=1" and an empty map
                // gives "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding: a space becomes "+" and "&" becomes "%26", so no
                // value can break the pair structure.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run; if it did, the
            // pairs built so far would be returned.
            Log.e(TAG, "encodeParameters", e);
        }
        return sb.toString();
    }

    static String getContentMD5(Map<String, String> map) {
        // Hashes the same sorted, encoded string that is sent, so equal parameters give the same
        // digest whatever order they were put in.
        return MD5Utils.md5(encodeParameters(map));
    }

    /**
     * Keeps the body, parses it, and sets responseValue: 1 when the bean's result is "1", 2 for
     * any other reply, 6 when parsing fails.
     */
    static void parseResponse(RequestCoreBean rcb, String body) {
        // Stored before parsing, so the raw body is kept even when parsing fails and responseValue
        // becomes 6.
        rcb.responseDataStr = body;
        try {
            // With a BaseParser, a body that is not a JSON object makes parse throw, and that also
            // ends in 6.
            rcb.responseDataObj = rcb.parser.parse(body);
            // A parsed object that is not a BaseDataBean fails this cast and also ends in 6.
            BaseDataBean bean = (BaseDataBean) rcb.responseDataObj;
            // BaseParser returns a DefaultBean with the error fields whenever result is not "1",
            // which lands here as 2.
            rcb.responseValue = "1".equals(bean.result) ? 1 : 2;
        } catch (Exception e) {
            Log.e(TAG, rcb.requestType, e);
            rcb.responseValue = 6;
        }
    }
}
