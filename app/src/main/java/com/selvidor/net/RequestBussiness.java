/*
 * Builds and dispatches the app's server requests, one public method per endpoint. Each method
 * fills a String-to-String parameter map, usually starting from RequestUtils.getDefaultHashMap().
 * It then wraps the map and a path in a RequestCoreBean through getRequestCoreBean,
 * getRequestCoreBeanFriend or getRequestCoreBeanForLive, and attaches the parser that will read
 * the reply. The bean is handed off by one of three routes: the caller's NetworkHelper as GET or
 * POST, that helper's ForLive senders for the live-room paths, or the shared
 * RequestServerThreadInstance queue when no helper is passed. The only state is the Handler given
 * at construction, which most methods pass into the bean they build; the two upload-token methods
 * are the only ones that return a value.
 */
package com.selvidor.net;

import android.os.Handler;
import android.text.TextUtils;

import com.selvidor.TheLApp;
import com.selvidor.data.MomentSongBean;
import com.selvidor.parser.AdParser;
import com.selvidor.parser.AuthorizedKeyListParser;
import com.selvidor.parser.AuthorizedKeyParser;
import com.selvidor.parser.BasicInfoParser;
import com.selvidor.parser.BlackListParser;
import com.selvidor.parser.BlockBeanForMomentsParser;
import com.selvidor.parser.BlockBeanParser;
import com.selvidor.parser.BlockListParser;
import com.selvidor.parser.BlockUserListForMomentsParser;
import com.selvidor.parser.CommentListParser;
import com.selvidor.parser.ContactsListParser;
import com.selvidor.parser.DefaultParser;
import com.selvidor.parser.FollowersListParser;
import com.selvidor.parser.FriendsListParser;
import com.selvidor.parser.HiddenLoveParser;
import com.selvidor.parser.HotTopicListParser;
import com.selvidor.parser.IncomeRecordListParser;
import com.selvidor.parser.InitRecommendUserListParser;
import com.selvidor.parser.LikeCountParser;
import com.selvidor.parser.LikeListParser;
import com.selvidor.parser.LikeResultParser;
import com.selvidor.parser.LiveGiftRankingListParser;
import com.selvidor.parser.LiveRoomParser;
import com.selvidor.parser.LiveRoomsEntraceParser;
import com.selvidor.parser.LiveRoomsParser;
import com.selvidor.parser.LocationNameParser;
import com.selvidor.parser.MatchListParser;
import com.selvidor.parser.MatchQuestionsParser;
import com.selvidor.parser.MomentParser;
import com.selvidor.parser.MomentsCheckParser;
import com.selvidor.parser.MomentsListParser;
import com.selvidor.parser.MomentsMsgsListParser;
import com.selvidor.parser.MyCircleFriendListParser;
import com.selvidor.parser.MyCircleRequestListParser;
import com.selvidor.parser.MyImagesListParser;
import com.selvidor.parser.MyInfoParser;
import com.selvidor.parser.MyTagsParser;
import com.selvidor.parser.MyWinkListParser;
import com.selvidor.parser.NearUserListParser;
import com.selvidor.parser.PayOrderParser;
import com.selvidor.parser.PopularTagsParser;
import com.selvidor.parser.RealTimeHotUsersListParser;
import com.selvidor.parser.RecentAndHotTopicsParser;
import com.selvidor.parser.RechargeRecordListParser;
import com.selvidor.parser.RecommendTagsParser;
import com.selvidor.parser.RecommendedStickerListParser;
import com.selvidor.parser.ReleaseCommentParser;
import com.selvidor.parser.ReleaseMomentSucceedParser;
import com.selvidor.parser.ResultParser;
import com.selvidor.parser.SearchUsersListParser;
import com.selvidor.parser.SignInParser;
import com.selvidor.parser.SimpleUserBeanParser;
import com.selvidor.parser.SoftEnjoyParser;
import com.selvidor.parser.SoftMoneyListParser;
import com.selvidor.parser.StickerPackListParser;
import com.selvidor.parser.StickerPackParser;
import com.selvidor.parser.TagCategoriesListParser;
import com.selvidor.parser.TopicFollowerListParser;
import com.selvidor.parser.TopicListParser;
import com.selvidor.parser.TopicMainPageParser;
import com.selvidor.parser.TrendingTagsParser;
import com.selvidor.parser.UploadTokenParser;
import com.selvidor.parser.UserInfoParser;
import com.selvidor.parser.UserTagsParser;
import com.selvidor.parser.VipConfigParser;
import com.selvidor.parser.VipListParser;
import com.selvidor.parser.WalletParser;
import com.selvidor.parser.WhoSeenMeListParser;
import com.selvidor.parser.WinkCommentListParser;
import com.selvidor.parser.WinkListParser;
import com.selvidor.util.ShareFileUtils;

import java.util.HashMap;

/**
 * Instances hold no per-request state, so one object can issue any number of calls in any order.
 * The handler field is the only thing that differs between instances.
 */
public class RequestBussiness {
    /**
     * This Handler is passed into almost every RequestCoreBean built here. It stays null when the
     * no-argument constructor is used, and the match methods pass null in its place no matter what
     * is stored.
     */
    private Handler handler = null;

    /**
     * Leaves handler null, so every bean built through this instance is created with a null
     * handler.
     */
    public RequestBussiness() {
    }

    public RequestBussiness(Handler mHandler) {
        // The reference is stored as given and is not checked; passing null behaves the same as
        // the no-argument constructor.
        this.handler = mHandler;
    }

    /**
     * 登录
     *
     * @param remoteHelper
     * @param type         signintype
     * @param email        user email address
     * @param pwd          password
     * @param cell         mobile phone number
     * @param zone         country code
     * @param code         the authorization code received from verification request
     * @param snsId        Third-party SDK user ID
     * @param snsToken     Third-party SDK authorization token
     * @param avatar       Third-party SDK avatar
     * @param nickname     Third-party SDK nickname
     * @param smsRequestId smsRequestId
     */
    public void signIn(NetworkHelper remoteHelper, String type, String email, String pwd, String cell, String zone, String code, String snsId, String snsToken, String avatar, String nickname, String smsRequestId) {

        // RequestUtils assembles the credential fields for whichever sign-in type is used: email
        // and password, phone with zone and code, or a third-party id and token. This method only
        // adds the SMS request id on top of that map.
        final HashMap<String, String> hashMap = RequestUtils.getSignInParameter(type, email, pwd, cell, zone, code, snsId, snsToken, avatar, nickname);
        // TextUtils.isEmpty is true for both null and "", so a blank smsRequestId leaves the key
        // out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(smsRequestId)) {
            hashMap.put("smsRequestId", smsRequestId);
        }
        final RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/auth/signin", this.handler);
        // SignInParser, not DefaultParser, reads the reply, so the handler receives a parsed
        // sign-in result instead of a generic status.
        requestCoreBean.parser = new SignInParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);

    }

    /**
     * 请求服务器初始化信息配置
     * 初始化应用程序设置
     *
     * @param remoteHelper
     */
    public void getBasicInfo(NetworkHelper remoteHelper) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // getuiId is read from a static field on TheLApp at the moment of the call. If that field
        // is still null or empty, the request goes out with only the default parameters.
        if (!TextUtils.isEmpty(TheLApp.getuiId)) {
            hashMap.put("getuiId", TheLApp.getuiId);
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!firstNeed.do", handler);
        // BasicInfoParser turns the reply into the configuration object the app needs at start-up;
        // the request is a GET on an older /interface path built with getRequestCoreBean.
        requestCoreBean.parser = new BasicInfoParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 欢迎辞
     *
     * @param remoteHelper
     */
    public void showWelcomeMsg(NetworkHelper remoteHelper) {
        // Only the default parameters are sent. The POST asks the server to issue the welcome
        // message, and DefaultParser handles the generic reply.
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/msg/request-welcome", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 发送短信验证码
     *
     * @param remoteHelper
     * @param cell
     * @param zone
     */
    public void sendCode(NetworkHelper remoteHelper, String cell, String zone) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // cell and zone are put in without checks, so a null argument is stored in the map as a
        // null value.
        hashMap.put("cell", cell);
        hashMap.put("zone", zone);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/sms/sendcode", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    //获取用户上传资源所必需的token
    public String getUploadToken(NetworkHelper networkHelper, String clientTime, String bucket, String path) {
        // Builds a token request for one upload. bucket is optional and is omitted when null or
        // empty, while clientTime and path are always put, even if null.
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        if (!TextUtils.isEmpty(bucket)) {
            hashMap.put("bucket", bucket);
        }
        hashMap.put("clientTime", clientTime);
        hashMap.put("path", path);
        final RequestCoreBean bean = RequestUtils.getRequestCoreBean(hashMap, "/v1/qiniu/upload-token", handler);
        bean.parser = new UploadTokenParser();
        // The bean goes out through the caller's helper as a POST, with UploadTokenParser reading
        // the token from the reply.
        networkHelper.sendPOSTRequest(bean);
        // The returned string is read from the bean's contentMD5 field right after sendPOSTRequest
        // returns. This method never sets that field itself, so the value is whatever
        // getRequestCoreBean or the send call left on the bean.
        return bean.contentMD5;
    }

    //获取用户上传视频所必需的token
    public String getVideoUploadToken(NetworkHelper networkHelper, String clientTime, String bucket, String path, String gifPath, String gifType, String gifKey) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Unlike getUploadToken, bucket is put unconditionally here, so a null or empty bucket is
        // still sent under its key.
        hashMap.put("bucket", bucket);
        hashMap.put("clientTime", clientTime);
        hashMap.put("path", path);
        // The three gif-prefixed fields ride along with the video path in the same token request
        // to the same upload-token endpoint and use the same parser.
        hashMap.put("gifPath", gifPath);
        hashMap.put("gifType", gifType);
        hashMap.put("gifKey", gifKey);
        final RequestCoreBean bean = RequestUtils.getRequestCoreBean(hashMap, "/v1/qiniu/upload-token", handler);
        bean.parser = new UploadTokenParser();
        networkHelper.sendPOSTRequest(bean);
        // As in getUploadToken, the return value is the bean's contentMD5 field as it stands once
        // the send call has returned.
        return bean.contentMD5;
    }

    /**
     * 检查手机号是否已经被注册
     *
     * @param networkHelper
     * @param zone
     * @param cell
     */
    public void checkPhoneNumber(NetworkHelper networkHelper, String zone, String cell) {
        // Sent with sendGETRequest rather than POST, like checkUserName; DefaultParser reports the
        // server's verdict on the zone and number.
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("zone", zone);
        hashMap.put("cell", cell);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/auth/check-cell", handler);
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取黑名单列表
     *
     * @param remoteHelper
     */
    public void blackList(NetworkHelper remoteHelper) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Uses getRequestCoreBeanFriend with a /v1 path and BlackListParser. getUserBlackList
        // reaches a different, older appUser path through getRequestCoreBean and reads it with
        // BlockListParser.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/v1/blacklist", handler);
        requestCoreBean.parser = new BlackListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 更换绑定
     *
     * @param remoteHelper
     * @param type         signintype
     * @param cell         mobile phone number
     * @param zone         country code
     * @param code         the authorization code received from verification request
     * @param snsId        Third-party SDK user ID
     * @param snsToken     Third-party SDK authorization token
     * @param smsRequestId smsRequestId
     */
    public void rebind(NetworkHelper remoteHelper, String type, String cell, String zone, String code, String snsId, String snsToken, String smsRequestId) {

        // Same pattern as signIn: RequestUtils builds the binding fields for the given type, and
        // smsRequestId is added only when it is non-empty.
        HashMap<String, String> hashMap = RequestUtils.getRebindParameter(type, cell, zone, code, snsId, snsToken);
        if (!TextUtils.isEmpty(smsRequestId)) {
            hashMap.put("smsRequestId", smsRequestId);
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/auth/rebind", handler);
        // The reply is read with DefaultParser, so the handler only learns whether the rebind
        // succeeded, not any new account data.
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 检查用户名是否合法
     *
     * @param remoteHelper
     * @param userName
     */
    public void checkUserName(NetworkHelper remoteHelper, String userName) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The candidate name is sent as-is; any trimming or length rule must be applied by the
        // caller or the server.
        hashMap.put("userName", userName);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/auth/check-username", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 找回密码
     *
     * @param userEmail
     */
    public void findBackPassword(String userEmail) {
        // No NetworkHelper is taken, so the bean is queued on the RequestServerThreadInstance
        // singleton instead of being sent directly. The bean still carries this instance's
        // handler.
        HashMap<String, String> hashMap = RequestUtils.getFindBackPasswordParameter(userEmail);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appSystem!getBackPassword.do", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 用户注销
     *
     * @param remoteHelper
     */
    public void loadUserLogout(NetworkHelper remoteHelper) {
        // RequestUtils.getLogoutParameter supplies the whole map; the logout is sent as a POST
        // with DefaultParser.
        HashMap<String, String> hashMap = RequestUtils.getLogoutParameter();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!logout.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Near (Nearby) (附近) tab list
     *
     * @param remoteHelper
     * @param lng          longitude
     * @param lat          latitude
     * @param pageSize_    每页显示条数
     * @param curPage      当前页码
     */
    public void getNearUserList(NetworkHelper remoteHelper, String lng, String lat, String pageSize_, String curPage) {
        // Argument order here is longitude then latitude, and they are passed to
        // getNearUserListParameter in that same order. getWorldUsers takes them the other way
        // round.
        HashMap<String, String> hashMap = RequestUtils.getNearUserListParameter(lng, lat, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!getNearUserList.do", handler);
        // NearUserListParser is shared by every user-list request in this group, including the
        // filter and world lists.
        requestCoreBean.parser = new NearUserListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Nearby (附近) 列表
     *
     * @param remoteHelper
     * @param roleName
     * @param ageRange
     * @param pageSize_    每页显示条数
     * @param curPage      当前页码
     * @param supStar
     * @param newRegist
     */
    public void getNearbyList(NetworkHelper remoteHelper, String roleName, String ageRange, String pageSize_, String curPage, String supStar, String newRegist) {
        // Shares its parameter builder and parser with getNearbySimpleList; the two requests
        // differ only in the endpoint path.
        HashMap<String, String> hashMap = RequestUtils.getNearbyListParameter(roleName, ageRange, pageSize_, curPage, supStar, newRegist);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!nearbyList.do", handler);
        requestCoreBean.parser = new NearUserListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Nearby (附近) 简单列表
     *
     * @param remoteHelper
     * @param roleName
     * @param ageRange
     * @param pageSize_    每页显示条数
     * @param curPage      当前页码
     * @param supStar
     * @param newRegist
     */
    public void getNearbySimpleList(NetworkHelper remoteHelper, String roleName, String ageRange, String pageSize_, String curPage, String supStar, String newRegist) {
        // Same parameters and parser as getNearbyList, sent to the nearbySimpleList path instead.
        HashMap<String, String> hashMap = RequestUtils.getNearbyListParameter(roleName, ageRange, pageSize_, curPage, supStar, newRegist);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!nearbySimpleList.do", handler);
        requestCoreBean.parser = new NearUserListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 按条件筛选用户
     *
     * @param remoteHelper
     */
    public void getFilterUser(NetworkHelper remoteHelper, String roleName, String affection, String purpose,
                              String online, String age, String height, String weight, String horoscope,
                              String ethnicity, String pageSize_, String curPage) {
        // All eleven filter values are forwarded positionally to getFilterUserParameter. Since
        // every one is a String, a swapped argument compiles and is silently sent under the wrong
        // key.
        HashMap<String, String> hashMap = RequestUtils.getFilterUserParameter(roleName, affection, purpose, online,
                age, height, weight, horoscope, ethnicity, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFilter!filterUser.do", handler);
        // Reading the reply with NearUserListParser gives the handler the same result type as the
        // nearby lists.
        requestCoreBean.parser = new NearUserListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * World tab list
     *
     * @param remoteHelper
     */
    public void getWorldUsers(NetworkHelper remoteHelper, String lat, String lng, String pageSize, String curPage) {
        // Latitude comes before longitude here, the reverse of getNearUserList, and both are
        // handed to getWorldUsersParameter in this order.
        HashMap<String, String> hashMap = RequestUtils.getWorldUsersParameter(lat, lng, pageSize, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!worldList.do", handler);
        requestCoreBean.parser = new NearUserListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * get user information
     *
     * @param remoteHelper http helper
     * @param userId       target user ID
     */
    public void getUserInfo(NetworkHelper remoteHelper, String userId) {
        // The target user id is packed by getUserInfoParameter; UserInfoParser reads the
        // friend-facing profile from the reply.
        final HashMap<String, String> hashMap = RequestUtils.getUserInfoParameter(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!newUserInfoForFriend.do", handler);
        requestCoreBean.parser = new UserInfoParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * get my information
     *
     * @param remoteHelper http helper
     */
    public void getMyInfo(NetworkHelper remoteHelper) {
        final HashMap<String, String> hashMap = RequestUtils.getMyInfoParameter();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!myInfoForFriend.do", handler);
        // httpRequestType is set to "get" alongside the sendGETRequest call. Several GET methods
        // in this class set it, while others leave the value produced by getRequestCoreBean.
        requestCoreBean.httpRequestType = "get";
        // MyInfoParser reads the user's own profile, a different parser from the one getUserInfo
        // uses for other users.
        requestCoreBean.parser = new MyInfoParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * update user information
     *
     * @param remoteHelper
     */
    public void updateUserInfo(NetworkHelper remoteHelper, String userName, String birthday, String wantRole, String professionalTypes, String outLevel, String avatarURL, String nickName, String height, String weight, String roleName,
                               String affection, String purpose, String ethnicity, String occupation, String liveCity, String travelCity, String location, String movie, String music, String books, String food,
                               String others, String intro) {

        // All twenty-three profile fields are passed positionally to RequestUtils.updateUserInfo.
        // The order must match that method's signature exactly, because every argument is a String
        // and a swap would still compile.
        final HashMap<String, String> hashMap = RequestUtils.updateUserInfo(userName, birthday, wantRole, professionalTypes, outLevel, avatarURL, nickName, height, weight, roleName, affection, purpose, ethnicity, occupation,
                liveCity, travelCity, location, movie, music, books, food, others, intro);

        final RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!updateUserInfo.do", handler);
        requestCoreBean.parser = new DefaultParser();
        // Sent as a POST with DefaultParser, so the handler receives only success or failure and
        // no updated profile.
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * initialize user name, avatar and nick name
     *
     * @param remoteHelper httphelper
     * @param userName     user name
     * @param avatarURL    avatar
     * @param nickName     nick name
     */
    public void initUserInfo(NetworkHelper remoteHelper, String userName, String avatarURL, String nickName) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The three values are put without checks, so a null name, avatar URL or nickname is
        // stored as a null map value.
        hashMap.put("userName", userName);
        hashMap.put("avatarURL", avatarURL);
        hashMap.put("nickName", nickName);
        final RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!initUserInfo.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 好友列表
     *
     * @param remoteHelper
     * @param userId       目标用户ID
     * @param pageSize_    每页显示的条数
     * @param curPage      当前页码
     */
    public void getFriendsList(NetworkHelper remoteHelper, String userId, String pageSize_, String curPage) {
        // The paging parameters come from RequestUtils.getUserWinkList, the same builder used by
        // getFollowList, getFansList, getUserFollowersList and getUserWinkList. Only the path and
        // parser change between them.
        HashMap<String, String> hashMap = RequestUtils.getUserWinkList(userId, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!getNewFriendUser.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new FriendsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 可@的好友列表
     */
    public void getContactsList() {
        // Only the default parameters are sent. With no helper argument, the bean is queued on
        // RequestServerThreadInstance and ContactsListParser reads the reply.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(RequestUtils.getDefaultHashMap(), "/interface/stay/appUserFollower!getAtFriendUser.do", handler);
        requestCoreBean.parser = new ContactsListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 关注列表
     *
     * @param remoteHelper
     * @param userId       目标用户ID
     * @param pageSize_    每页显示的条数
     * @param curPage      当前页码
     */
    public void getFollowList(NetworkHelper remoteHelper, String userId, String pageSize_, String curPage) {
        // Same builder and parser as getFriendsList, pointed at the follow-user path.
        HashMap<String, String> hashMap = RequestUtils.getUserWinkList(userId, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!getNewFollowUser.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new FriendsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 粉丝列表
     *
     * @param remoteHelper
     * @param userId       目标用户ID
     * @param pageSize_    每页显示的条数
     * @param curPage      当前页码
     */
    public void getFansList(NetworkHelper remoteHelper, String userId, String pageSize_, String curPage) {
        // Same builder and parser as getFriendsList, pointed at the fans path;
        // getUserFollowersList hits this same path with a different parser.
        HashMap<String, String> hashMap = RequestUtils.getUserWinkList(userId, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!getNewFansUser.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new FriendsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * likes count
     *
     * @param remoteHelper
     * @param userId
     */
    public void getUserLikesCount(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // userId is optional. When null or empty it is left out and the request carries only the
        // default parameters.
        if (!TextUtils.isEmpty(userId)) {
            hashMap.put("userId", userId);
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/likeMeCount", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new LikeCountParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * likes list
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void getLikedList(NetworkHelper remoteHelper, String pageSize_, String curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // pageSize and curPage are passed through as the caller's strings, with no numeric check
        // here.
        hashMap.put("pageSize", pageSize_);
        hashMap.put("curPage", curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/likeList", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new LikeListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Search my friends (including followes, fans and interation)
     * 搜索我的所有朋友（包括：follow,fans,interaction）
     *
     * @param remoteHelper 连接服务器帮助类
     * @param type
     * @param keyWord      关键字 keyword
     * @param curPage      当前页码 current page
     * @param pageSize_    每页显示条数 maximum user items to Show
     */
    public void searchMyFriends(NetworkHelper remoteHelper, int type, String keyWord, String curPage, String pageSize_) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The keyword goes under the lowercase key "keyword", unlike the camel-case parameter
        // name.
        hashMap.put("keyword", keyWord);
        hashMap.put("curPage", curPage);
        hashMap.put("pageSize", pageSize_);
        // The int type is turned into text by string concatenation, so 2 becomes "2" and a
        // negative value keeps its minus sign.
        hashMap.put("type", type + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/search!searchFollowUser.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new FriendsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Set user photo (upload picture)
     *
     * @param remoteHelper
     * @param imageUrl
     * @param imageWidth
     * @param imageHeight
     */
    public void uploadImageUrl(NetworkHelper remoteHelper, String imageUrl, String imageWidth, String imageHeight) {

        // Registers an image that is already uploaded, by URL. Width and height are sent as
        // strings exactly as the caller formats them.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("imageUrl", imageUrl);
        hashMap.put("imageWidth", imageWidth);
        hashMap.put("imageHeight", imageHeight);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!setUserPhotos.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Set user album video (upload video)
     *
     * @param remoteHelper
     * @param imageWidth
     * @param imageHeight
     * @param videoUrl
     */
    public void uploadAlbumVideoUrl(NetworkHelper remoteHelper, String imageWidth, String imageHeight, String videoUrl) {

        // Uses the same dimension keys as uploadImageUrl but posts to setNewUserPhotos, with
        // videoUrl in place of imageUrl.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("imageWidth", imageWidth);
        hashMap.put("imageHeight", imageHeight);
        hashMap.put("videoUrl", videoUrl);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!setNewUserPhotos.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * User photo gallery
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void getMyImagesList(NetworkHelper remoteHelper, String pageSize_, String curPage) {
        // getMyImagesListParameter builds the paging map, and MyImagesListParser reads the user's
        // gallery from the reply.
        HashMap<String, String> hashMap = RequestUtils.getMyImagesListParameter(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!myImagesList.do", handler);
        requestCoreBean.parser = new MyImagesListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Delete photo from user photo gallery
     *
     * @param picId
     */
    public void deleteImage(String picId) {
        // Queued rather than sent through a helper, so the caller learns the outcome only through
        // the handler attached to the bean.
        HashMap<String, String> hashMap = RequestUtils.deleteImageParameter(picId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!deleteImagePlus.do", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Set Photo state (private or public)
     *
     * @param picId
     */
    public void setPrivateStatus(String picId) {
        // The picture id is packed by RequestUtils.setPrivateStatus and queued; the server toggles
        // the photo on the setPrivateStatusPlus path.
        HashMap<String, String> hashMap = RequestUtils.setPrivateStatus(picId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!setPrivateStatusPlus.do", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Set photo as cover image
     *
     * @param picId
     */
    public void setCover(String picId) {
        // Reuses RequestUtils.setPrivateStatus to pack the picture id, so this request carries the
        // same parameters as setPrivateStatus and differs only in its path.
        HashMap<String, String> hashMap = RequestUtils.setPrivateStatus(picId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!setCoverImage.do", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Search users by nickname,
     * 根据用户的昵称，查询用户
     *
     * @param remoteHelper
     * @param keyWord      查询的关键字
     * @param curPage      当前的页码
     */
    public void searchNickname(NetworkHelper remoteHelper, String keyWord, String curPage) {
        // Uses getRequestCoreBeanFriend with a /friend path; SearchUsersListParser reads the
        // matches, the same parser getRecommendUsers uses.
        HashMap<String, String> hashMap = RequestUtils.searchNickname(keyWord, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/searchNickname", handler);
        requestCoreBean.parser = new SearchUsersListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Who's seeing my profile
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void cheackView(NetworkHelper remoteHelper, String pageSize_, String curPage) {
        // RequestUtils.cheackView builds the paging map; the spelling of the method and path is
        // kept as the server expects it.
        HashMap<String, String> hashMap = RequestUtils.cheackView(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserView!cheackView.do", handler);
        requestCoreBean.parser = new WhoSeenMeListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Profiles I have viewed
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void iView(NetworkHelper remoteHelper, String pageSize_, String curPage) {
        // Reuses the cheackView parameter builder and WhoSeenMeListParser, so the handler receives
        // the same result type for the reverse direction.
        HashMap<String, String> hashMap = RequestUtils.cheackView(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserView!iView.do", handler);
        requestCoreBean.parser = new WhoSeenMeListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * User blacklist
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void getUserBlackList(NetworkHelper remoteHelper, String pageSize_, String curPage) {
        // Older appUser endpoint read with BlockListParser; blackList fetches a /v1 list with a
        // different parser.
        HashMap<String, String> hashMap = RequestUtils.getUserBlackList(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!getUserBlackList.do", handler);
        requestCoreBean.parser = new BlockListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Remove user from blacklist
     *
     * @param remoteHelper
     * @param userId
     */
    public void removeFromBlackList(NetworkHelper remoteHelper, String userId) {
        // The user id is packed by RequestUtils.removeFromBlackList and posted; DefaultParser
        // returns only the status.
        HashMap<String, String> hashMap = RequestUtils.removeFromBlackList(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!removeFromBlackList.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Request from people to view my private photos
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void myAuthorizedKey(NetworkHelper remoteHelper, String pageSize_, String curPage) {
        // Pages through key requests with AuthorizedKeyListParser; the paging map comes from
        // RequestUtils.myAuthorizedKey.
        HashMap<String, String> hashMap = RequestUtils.myAuthorizedKey(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!myAuthorizedKey.do", handler);
        requestCoreBean.parser = new AuthorizedKeyListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Delete authorization
     *
     * @param remoteHelper
     * @param userId
     */
    public void terminateAuthorization(NetworkHelper remoteHelper, String userId) {
        // Posts the user id from RequestUtils.terminateAuthorization; the reply is a plain status
        // through DefaultParser.
        HashMap<String, String> hashMap = RequestUtils.terminateAuthorization(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!terminateAuthorization.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Send image key
     *
     * @param remoteHelper
     * @param userId
     */
    public void sendImageKey(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.sendImageKey(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserImage!sendImageKeyToUser.do", handler);
        // AuthorizedKeyParser reads the reply, so the handler receives the resulting key record
        // rather than a bare status.
        requestCoreBean.parser = new AuthorizedKeyParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 发送暗恋
     */
    public void sendHiddenLove(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.sendHiddenLove(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!sendHiddenLove.do", handler);
        // HiddenLoveParser reads the reply, so the handler receives a parsed result instead of the
        // generic status DefaultParser gives.
        requestCoreBean.parser = new HiddenLoveParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 拉人进入黑名单
     *
     * @param remoteHelper
     * @param userId
     */
    public void pullUserIntoBlackList(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.pullUserIntoBlackList(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!pullUserIntoBlackList.do", handler);
        // BlockBeanParser reads the reply into a block record rather than a bare status.
        requestCoreBean.parser = new BlockBeanParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Send wink
     *
     * @param remoteHelper
     * @param userId       目标用户ID
     */
    public void sendWink(NetworkHelper remoteHelper, String userId) {
        // The user id is packed by RequestUtils.sendWink and posted; DefaultParser reads the
        // reply.
        HashMap<String, String> hashMap = RequestUtils.sendWink(userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!sendWink.do", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Follow/Unfollow from here
     *
     * @param remoteHelper
     * @param receivedId   被关注用户
     * @param actionType   关注的类型
     */
    public void followUser(DefaultNetworkHelper remoteHelper, String receivedId, String actionType) {
        // This overload requires a DefaultNetworkHelper instead of the NetworkHelper type most
        // methods take. ResultParser reads the reply.
        HashMap<String, String> hashMap = RequestUtils.followUser(receivedId, actionType);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!followUser.do", handler);
        requestCoreBean.parser = new ResultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Follow/Unfollow from here
     *
     * @param receivedId 被关注用户
     * @param actionType 关注的类型
     * @param userId
     * @param nickName
     * @param avatar
     */
    public void followUser(String receivedId, String actionType, String userId, String nickName, String avatar) {
        HashMap<String, String> hashMap = RequestUtils.followUser(receivedId, actionType);
        // Adds the acting user's id, nickname and avatar on top of the followUser map and queues
        // the bean, so no helper is needed. These values are put even when null.
        hashMap.put("userId", userId);
        hashMap.put("nickName", nickName);
        hashMap.put("avatar", avatar);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!followUser.do", handler);
        requestCoreBean.parser = new ResultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 批量关注用户
     *
     * @param remoteHelper
     * @param receivedIdList 被关注用户列表
     * @param actionType     关注的类型
     */
    public void followUserBatch(NetworkHelper remoteHelper, String receivedIdList, String actionType) {
        // receivedIdList is a single String; joining the ids is up to the caller, and
        // RequestUtils.followUserBatch places it in the map.
        HashMap<String, String> hashMap = RequestUtils.followUserBatch(receivedIdList, actionType);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!followManyUser.do", handler);
        requestCoreBean.parser = new ResultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * unbind
     *
     * @param remoteHelper
     * @param type         绑定类型
     */
    public void unbind(NetworkHelper remoteHelper, String type) {
        final HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // type selects which binding to remove and is put without checks.
        hashMap.put("type", type);

        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/auth/unbind", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Modify Password
     *
     * @param oldPassword
     * @param newPassword
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        // Old and new passwords are packed by RequestUtils.modifyPassword and queued with
        // DefaultParser.
        HashMap<String, String> hashMap = RequestUtils.modifyPassword(oldPassword, newPassword);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!modifyPassword.do", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * User followers (fans) list
     *
     * @param remoteHelper
     * @param userId       目标用户ID
     * @param pageSize_    每页显示的条数
     * @param curPage      当前页码
     */
    public void getUserFollowersList(NetworkHelper remoteHelper, String userId, String pageSize_, String curPage) {
        // Posts to the same getNewFansUser.do path as getFansList but reads the reply with
        // FollowersListParser, so the handler receives a different result type for the same data.
        HashMap<String, String> hashMap = RequestUtils.getUserWinkList(userId, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!getNewFansUser.do", handler);
        requestCoreBean.parser = new FollowersListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取用户挤眼列表
     *
     * @param remoteHelper http链接
     * @param userId       目标用户ID
     * @param pageSize_    每页显示的条数
     * @param curPage      当前页
     */
    public void getUserWinkList(NetworkHelper remoteHelper, String userId, String pageSize_, String curPage) {
        HashMap<String, String> hashMap = RequestUtils.getUserWinkList(userId, pageSize_, curPage);
        // Same paging builder as the friend lists; WinkListParser reads the reply.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!getNewUserWinkList.do", handler);
        requestCoreBean.parser = new WinkListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * get my wink list
     */
    public void getMyWinkList(String pageSize_, String curPage) {
        // Paging comes from RequestUtils.getMyWinkList; the bean is queued with MyWinkListParser
        // instead of going through a helper.
        HashMap<String, String> hashMap = RequestUtils.getMyWinkList(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!getUserWinkList.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new MyWinkListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 获取广告页地址
     *
     * @param remoteHelper
     */
    public void getAd(NetworkHelper remoteHelper) {
        // RequestUtils.getAd builds the whole map; AdParser reads the advert from the reply.
        final HashMap<String, String> hashMap = RequestUtils.getAd();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appSystem!getMainAdvert.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new AdParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * The client actively calls cloud-push
     *
     * @param networkHelper
     * @param message
     * @param nickName
     * @param userId
     * @param token
     */
    public void messagePushByClient(NetworkHelper networkHelper, String message, String nickName, String userId, String token) {
        // Message text, nickname, user id and token are packed by RequestUtils and sent with
        // sendGETRequest.
        final HashMap<String, String> hashMap = RequestUtils.messagePushByClient(message, nickName, userId, token);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appPush!push.do", handler);
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Upload voice message
     *
     * @param busiType
     * @param voiceMessage voice message
     * @param duration
     */
    public void modifyAACVoice(String busiType, String voiceMessage, String duration) {
        // Only voiceMessage and duration go into the parameter map; busiType is not sent.
        HashMap<String, String> hashMap = RequestUtils.modifyAACVoice(voiceMessage, duration);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!modifyAACVoice.do", handler);
        requestCoreBean.parser = new DefaultParser();
        // busiType is stored on the bean's bussinessType field before the bean is queued, so it
        // stays attached to this request.
        requestCoreBean.bussinessType = busiType;
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    //get my circle data
    public void getMyCircleData(NetworkHelper networkHelper) {
        // Only the default parameters are sent; MyCircleFriendListParser reads the binding list.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/binding/getBindingList", handler);
        requestCoreBean.parser = new MyCircleFriendListParser();
        networkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Pages through circle requests. Both ints become decimal strings, so curPage 1 and pageSize
     * 20 are sent as "1" and "20". Note that the parameter order is curPage then pageSize.
     */
    public void getMyCircleRequestData(NetworkHelper networkHelper, int curPage, int pageSize) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("pageSize", pageSize + "");
        hashMap.put("curPage", curPage + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/request/getUserRequest", handler);
        requestCoreBean.parser = new MyCircleRequestListParser();
        networkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Queued rather than sent through a helper. The reply is read with MyCircleRequestListParser,
     * the same parser as the request list, and all four fields are put even when null.
     */
    public void sendCircleRequest(String requestType, String receivedId, String anniversaryDate, String requestComent) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("requestType", requestType);
        hashMap.put("receivedId", receivedId);
        hashMap.put("anniversaryDate", anniversaryDate);
        hashMap.put("requestComent", requestComent);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/request/sendRequest", handler);
        requestCoreBean.parser = new MyCircleRequestListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * The caller's uuid is set on the bean after the map is built, so it is not put in the
     * parameter map.
     */
    public void cancelRequest(NetworkHelper networkHelper, String requestId, String uuid) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("requestId", requestId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/request/cancelRequest", handler);
        requestCoreBean.uuid = uuid;
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Same shape as cancelRequest: one requestId parameter, with the caller's uuid stored on the
     * bean, posted to agreeRequest.
     */
    public void acceptRequest(NetworkHelper networkHelper, String requestId, String uuid) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("requestId", requestId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/request/agreeRequest", handler);
        requestCoreBean.uuid = uuid;
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Same shape as cancelRequest, posted to rejectRequest with DefaultParser.
     */
    public void refuseRequest(NetworkHelper networkHelper, String requestId, String uuid) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("requestId", requestId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/request/rejectRequest", handler);
        requestCoreBean.uuid = uuid;
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Sends both requestId and userId, and stores the uuid on the bean as the other circle actions
     * do.
     */
    public void removeCircleFriend(NetworkHelper networkHelper, String requestId, String userId, String uuid) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("requestId", requestId);
        hashMap.put("userId", userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/binding/removeBinding", handler);
        requestCoreBean.uuid = uuid;
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(requestCoreBean);
    }

    //get match list
    public void getMatchList(NetworkHelper remoteHelper) {
        // Passes null instead of this.handler, so the bean carries no handler even when one was
        // given to the constructor. The match methods from here through likeOrNot do the same.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(RequestUtils.getDefaultHashMap(), "/interface/stay/match/matchList", null);
        requestCoreBean.parser = new MatchListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    //match roll back
    public void matchRollback(NetworkHelper remoteHelper, long userId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The long userId is turned into text by concatenation, so 12345 becomes "12345".
        hashMap.put("userId", userId + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/rollback", null);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Only the default parameters are sent, with a null handler; MatchQuestionsParser reads the
     * saved answers.
     */
    public void getMyQuestions(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/userQuestion", null);
        requestCoreBean.parser = new MatchQuestionsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Sends the three answers under question1 to question3. Ages and sameCity are ints turned into
     * text, so 18 and 30 become "18" and "30", with no range check here.
     */
    public void setMyQuestions(NetworkHelper remoteHelper, String q1, String q2, String q3, int matchAgeBegin, int matchAgeEnd, String matchRole, int sameCity) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("question1", q1);
        hashMap.put("question2", q2);
        hashMap.put("question3", q3);
        hashMap.put("matchAgeBegin", matchAgeBegin + "");
        hashMap.put("matchAgeEnd", matchAgeEnd + "");
        hashMap.put("matchRole", matchRole);
        hashMap.put("sameCity", sameCity + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/setQuestion", null);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Records a like or dislike through LikeResultParser, with a null handler like the other match
     * calls.
     */
    public void likeOrNot(NetworkHelper remoteHelper, long userId, String likeType, String isRollback) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("likeType", likeType);
        hashMap.put("userId", userId + "");
        // rollback is optional: a null or empty isRollback leaves the key out, while any other
        // text is sent as given.
        if (!TextUtils.isEmpty(isRollback)) {
            hashMap.put("rollback", isRollback);
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/like", null);
        requestCoreBean.parser = new LikeResultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * get hot recommended stickers and packages from sticker store
     */
    public void getStickerStoreRecommended() {
        // Only the default parameters are sent. The bean is queued, and
        // RecommendedStickerListParser reads the store front.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/stickerpack/store", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new RecommendedStickerListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Cursor paging: both ints become text, so cursor 0 and limit 20 are sent as "0" and "20". The
     * bean is queued with StickerPackListParser.
     */
    public void getStickerStoreMore(int cursor, int limit) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("cursor", cursor + "");
        hashMap.put("limit", limit + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/stickerpack/list", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new StickerPackListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Uses the same StickerPackListParser as getStickerStoreMore but sends no cursor, so the
     * purchased list arrives in one reply.
     */
    public void getPurchasedStickerPacks() {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/stickerpack/purchased", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new StickerPackListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 获取贴图包详情
     *
     * @param sticker_pack_id 贴图包ID
     * @param download        下载标签
     * @param uuid            可选，回传给请求结果的标识
     */
    public void getStickerPackDetail(long sticker_pack_id, int download, String... uuid) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The long pack id and the int download flag are turned into text with String.valueOf, so
        // 42 becomes "42".
        hashMap.put("id", String.valueOf(sticker_pack_id));
        hashMap.put("download", String.valueOf(download));
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/stickerpack/detail", handler);
        requestCoreBean.httpRequestType = "get";
        // Only the first vararg is read and any later ones are ignored; with no vararg, the bean's
        // uuid keeps the value from getRequestCoreBean.
        if (uuid.length > 0) {
            // String.valueOf on a null first element yields the four-letter text "null" rather
            // than a null uuid.
            final String p = String.valueOf(uuid[0]);
            requestCoreBean.uuid = p;
        }
        requestCoreBean.parser = new StickerPackParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Creates a payment order on the same /v1/payment/order/create path as createSendVipGiftOrder,
     * but without a recipient or gift card; PayOrderParser reads the order.
     */
    public void createStickerPackOrder(String productType, String productId, String payType) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("productType", productType);
        hashMap.put("productId", productId);
        hashMap.put("payType", payType);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/payment/order/create", handler);
        requestCoreBean.parser = new PayOrderParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Get buyable list of Super
     *
     * @param defaultNetworkHelper
     */
    public void getBuyVipList(DefaultNetworkHelper defaultNetworkHelper) {
        // Takes a DefaultNetworkHelper; VipListParser reads the purchasable plans.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/vip/list", handler);
        requestCoreBean.parser = new VipListParser();
        defaultNetworkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Obtaining of Super Privileged Configuration
     *
     * @param defaultNetworkHelper
     */
    public void getVipConfig(DefaultNetworkHelper defaultNetworkHelper) {
        // Takes a DefaultNetworkHelper; VipConfigParser reads the current settings from the older
        // vip path.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/vip/getVipSet", handler);
        requestCoreBean.parser = new VipConfigParser();
        defaultNetworkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * VIP settings, a value of -1 is not sent
     *
     * @param defaultNetworkHelper
     */
    public void vipConfig(DefaultNetworkHelper defaultNetworkHelper, int vipHiding, int hiding, int incognito, int followRemind, String flag) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // -1 marks a switch as unchanged and leaves its key out. vipConfig(h, 1, -1, 0, -1, f)
        // sends only vipHiding=1 and incognito=0.
        if (vipHiding != -1) {
            hashMap.put("vipHiding", vipHiding + "");
        }
        if (hiding != -1) {
            hashMap.put("hiding", hiding + "");
        }
        if (incognito != -1) {
            hashMap.put("incognito", incognito + "");
        }
        if (followRemind != -1) {
            hashMap.put("followRemind", followRemind + "");
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/vip/vipSet", handler);
        // flag is stored as the bean's uuid and is not put in the parameter map.
        requestCoreBean.uuid = flag;
        requestCoreBean.parser = new DefaultParser();
        // The settings are sent through sendGETRequest, not POST.
        defaultNetworkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Sends every push switch in one request. livePush comes from the argument, and the other
     * seven are read from ShareFileUtils with a default of 0, so a switch that was never stored is
     * sent as "0".
     */
    public void pushConfig(DefaultNetworkHelper defaultNetworkHelper, int livePush) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("livePush", livePush + "");
        hashMap.put("commentTextPush", ShareFileUtils.getInt("commentTextPush", 0) + "");
        hashMap.put("commentUserPush", ShareFileUtils.getInt("commentUserPush", 0) + "");
        hashMap.put("commentWinkPush", ShareFileUtils.getInt("commentWinkPush", 0) + "");
        hashMap.put("keyPush", ShareFileUtils.getInt("keyPush", 0) + "");
        // For the last three switches the stored keys and the sent keys differ: followerPush is
        // sent as follower, winkPush as wink and messagePush as message.
        hashMap.put("follower", ShareFileUtils.getInt("followerPush", 0) + "");
        hashMap.put("wink", ShareFileUtils.getInt("winkPush", 0) + "");
        hashMap.put("message", ShareFileUtils.getInt("messagePush", 0) + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUser!setPushType.do", handler);
        requestCoreBean.parser = new DefaultParser();
        defaultNetworkHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * /friend/stay/moments/listWithMusicMultiImg
     *
     * @param remoteHelper
     * @param userId
     * @param mainType     列表类型，如 hotTheme
     * @param pageSize_
     * @param curPage
     */
    public void getMomentsList(NetworkHelper remoteHelper, int userId, String mainType, int pageSize_, int curPage) {
        // userId and both paging ints are handed to getMomentsListParameter. The bean uses
        // getRequestCoreBeanFriend and MomentsListParser.
        HashMap<String, String> hashMap = RequestUtils.getMomentsListParameter(userId, mainType, pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/listWithMusicMultiImg", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new MomentsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * get data for hotTheme tab
     *
     * @param remoteHelper
     * @param pageSize_
     * @param curPage
     */
    public void getHotThemeMomentsList(NetworkHelper remoteHelper, int pageSize_, int curPage) {
        // Fixes userId to 0 and mainType to "hotTheme", and otherwise issues the same request as
        // getMomentsList.
        HashMap<String, String> hashMap = RequestUtils.getMomentsListParameter(0, "hotTheme", pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/listWithMusicMultiImg", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new MomentsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取热门动态列表
     *
     * @param remoteHelper
     * @param curPage
     */
    public void getHotMomentsList(NetworkHelper remoteHelper, int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only curPage is sent, with no pageSize, so the page size is left to the server.
        hashMap.put("curPage", curPage + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/hotMomentList_v1", handler);
        requestCoreBean.parser = new MomentsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Builds with getRequestCoreBeanForLive and sends with sendGETRequestForLive; the live paths
     * use both ForLive pieces together.
     */
    public void getLiveGiftRankingList(NetworkHelper remoteHelper, String userId, String type) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("userId", userId);
        hashMap.put("type", type);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanForLive(hashMap, "/v1/live/topfans", handler);
        requestCoreBean.parser = new LiveGiftRankingListParser();
        remoteHelper.sendGETRequestForLive(requestCoreBean);
    }

    /**
     * 获取直播间列表
     *
     * @param remoteHelper
     * @param cursor
     * @param sort         排序方式
     */
    public void getLiveRooms(NetworkHelper remoteHelper, int cursor, String sort) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // cursor is an int turned into text and sort is put as given; LiveRoomsParser reads the
        // room list.
        hashMap.put("cursor", cursor + "");
        hashMap.put("sort", sort);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanForLive(hashMap, "/v1/live/list", handler);
        requestCoreBean.parser = new LiveRoomsParser();
        remoteHelper.sendGETRequestForLive(requestCoreBean);
    }

    /**
     * 获取直播间详情
     *
     * @param remoteHelper
     * @param id           目标直播间ID
     * @param userId       目标主播的userId（和上面参数2取1）
     */
    public void getLiveRoomDetail(NetworkHelper remoteHelper, long id, String userId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // userId takes precedence: id is sent only when userId is null or empty. Passing id 7 with
        // userId "u1" sends just userId.
        if (TextUtils.isEmpty(userId)) {
            hashMap.put("id", id + "");
        } else {
            hashMap.put("userId", userId);
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanForLive(hashMap, "/v1/live/detail", handler);
        requestCoreBean.parser = new LiveRoomParser();
        remoteHelper.sendGETRequestForLive(requestCoreBean);
    }

    /**
     * 获取用户卡片
     *
     * @param remoteHelper
     * @param id
     */
    public void getLiveRoomUserCard(NetworkHelper remoteHelper, String id) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("id", id);
        // Builds with getRequestCoreBeanFriend for a /v1 path and sends with plain sendGETRequest,
        // unlike the live-room calls around it.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/v1/user/card", handler);
        requestCoreBean.parser = new SimpleUserBeanParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 创建直播间
     *
     * @param remoteHelper
     * @param text
     * @param imageUrl
     * @param atUserList
     */
    public void createLiveRoom(NetworkHelper remoteHelper, String text, String imageUrl, String atUserList) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // text, imageUrl and atUserList are put even when null. LiveRoomParser reads the new room,
        // the same parser as getLiveRoomDetail.
        hashMap.put("text", text);
        hashMap.put("imageUrl", imageUrl);
        hashMap.put("atUserList", atUserList);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanForLive(hashMap, "/v1/live/create", handler);
        requestCoreBean.parser = new LiveRoomParser();
        remoteHelper.sendPOSTRequestForLive(requestCoreBean);
    }

    /**
     * 关闭直播间
     *
     * @param remoteHelper
     */
    public void closeLiveRoom(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Sends only the default parameters through the ForLive POST sender; the room to stop is
        // not named in the map.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanForLive(hashMap, "/v1/live/stop", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequestForLive(requestCoreBean);
    }

    /**
     * 直播入口的正在直播的主播
     *
     * @param remoteHelper
     */
    public void broadcastersOnLive(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanForLive(hashMap, "/v1/live/banner", handler);
        // LiveRoomsEntraceParser reads the banner of live broadcasters from the ForLive GET.
        requestCoreBean.parser = new LiveRoomsEntraceParser();
        remoteHelper.sendGETRequestForLive(requestCoreBean);
    }

    /**
     * 获取附近动态列表
     *
     * @param remoteHelper
     * @param curPage
     */
    public void getNearbyMomentsList(NetworkHelper remoteHelper, int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only curPage is sent; MomentsListParser reads the reply, as for the other moment feeds.
        hashMap.put("curPage", curPage + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/explore/nearByMoment_v1", handler);
        requestCoreBean.parser = new MomentsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取@列表
     *
     * @param momentsId
     */
    public void getMomentMentionedList(String momentsId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Queued rather than sent through a helper. The reply is read with
        // TopicFollowerListParser, the same parser as the topic follower lists.
        hashMap.put("momentsId", momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/atUserList", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new TopicFollowerListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Check New Moments
     *
     * @param remoteHelper
     */
    public void checkMoments(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent; MomentsCheckParser reads the unread state.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/notRead", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new MomentsCheckParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Obtaining comments messages
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     * @param pageSize_    每页显示数据的条数
     * @param curPage      当前页数
     * @param sortType
     */
    public void getCommentList(NetworkHelper remoteHelper, String momentsId, int pageSize_, int curPage, String sortType) {
        // sortType is forwarded to getCommentListParameter; getMomentInfo calls the same builder
        // with null.
        HashMap<String, String> hashMap = RequestUtils.getCommentListParameter(momentsId, pageSize_, curPage, sortType);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/simpleCommentList_v1", handler);
        requestCoreBean.parser = new CommentListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Get moments bulletin（content that tells / related to you in the moments)
     *
     * @param remoteHelper handle for network connection
     * @param pageSize_    每页显示数据的条数
     * @param curPage      当前页页数
     */
    public void getMomentsMsgsList(NetworkHelper remoteHelper, int pageSize_, int curPage) {
        // Shares getMomentsMsgsParameter and MomentsMsgsListParser with getMomentsMarksList; the
        // two differ only in path.
        HashMap<String, String> hashMap = RequestUtils.getMomentsMsgsParameter(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/activityList_v1", handler);
        requestCoreBean.parser = new MomentsMsgsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Get Moments Mark User List
     *
     * @param remoteHelper handle for network connection
     * @param pageSize_    每页显示数据的条数
     * @param curPage      当前页页数
     */
    public void getMomentsMarksList(NetworkHelper remoteHelper, int pageSize_, int curPage) {
        // Same builder and parser as getMomentsMsgsList, sent to markList_v1.
        HashMap<String, String> hashMap = RequestUtils.getMomentsMsgsParameter(pageSize_, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/markList_v1", handler);
        requestCoreBean.parser = new MomentsMsgsListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Get Moment data
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     * @param pageSize_    每页显示数据的条数
     * @param curPage      当前页页数
     */
    public void getMomentInfo(NetworkHelper remoteHelper, String momentsId, int pageSize_, int curPage) {
        // Passes null for sortType, posts to a different comment path and reads the reply with
        // MomentParser, so the handler receives the whole moment rather than a bare comment list.
        HashMap<String, String> hashMap = RequestUtils.getCommentListParameter(momentsId, pageSize_, curPage, null);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/commentList_v1", handler);
        requestCoreBean.parser = new MomentParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Release new moments
     *
     * @param remoteHelper   handle for network connection
     * @param momentsType    动态类型
     * @param momentsText    动态文本消息内容
     * @param momentSongBean 动态音乐
     * @param shareTo        分享动态到其他平台
     * @param secret         动态隐私设置
     * @param atUserList     动态@信息
     * @param imageUrl       动态图片地址列表
     * @param imageWidthList 动态图片尺寸列表
     * @param themeTagName
     * @param videoUrl
     * @param mediaSize
     * @param playTime2
     * @param pixelWidth
     * @param pixelHeight
     */
    public void releaseMoment(NetworkHelper remoteHelper, String momentsType, String momentsText, MomentSongBean momentSongBean, int shareTo, int secret, String atUserList, String imageUrl, String imageWidthList, String themeTagName, String videoUrl, long mediaSize, int playTime2, int pixelWidth, int pixelHeight) {
        // RequestUtils builds the core fields, including those from the song bean; theme and video
        // fields are added below only when present.
        HashMap<String, String> hashMap = RequestUtils.getReleaseMomentParameter(momentsType, momentsText, momentSongBean, shareTo, secret, atUserList, imageUrl, imageWidthList);

        // A null or empty themeTagName leaves the key out.
        if (!TextUtils.isEmpty(themeTagName)) {
            hashMap.put("themeTagName", themeTagName);
        }
        // The five video fields are sent only when videoUrl is non-empty. With a null videoUrl,
        // mediaSize, playTime2 and the pixel sizes are dropped even if non-zero.
        if (!TextUtils.isEmpty(videoUrl)) {
            hashMap.put("videoUrl", videoUrl);
            hashMap.put("mediaSize", mediaSize + "");
            // playTime2 is sent under the key playTime; mediaSize is a long, so 10485760 becomes
            // "10485760".
            hashMap.put("playTime", playTime2 + "");
            hashMap.put("pixelWidth", pixelWidth + "");
            hashMap.put("pixelHeight", pixelHeight + "");
        }
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/add", handler);
        // ReleaseMomentSucceedParser reads the reply, so the handler receives the created moment's
        // result rather than a plain status.
        requestCoreBean.parser = new ReleaseMomentSucceedParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Delete Moment
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     */
    public void deleteMoment(NetworkHelper remoteHelper, String momentsId) {
        // getDeleteMomentParameter packs the moment id. The stick, unstick, hide, reveal and
        // unwink calls reuse the same builder, so they send identical parameters and differ only
        // in path.
        HashMap<String, String> hashMap = RequestUtils.getDeleteMomentParameter(momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/delete", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Stick my moment(Set moment <TOP 1>)
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     */
    public void stickMyMoment(NetworkHelper remoteHelper, String momentsId) {
        // Same parameters as deleteMoment, posted to setUserBoardTopMoment.
        HashMap<String, String> hashMap = RequestUtils.getDeleteMomentParameter(momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/setUserBoardTopMoment", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Unstick my moment(Cancel <TOP 1>)
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     */
    public void unstickMyMoment(NetworkHelper remoteHelper, String momentsId) {
        // Same parameters as deleteMoment, posted to cancelUserBoardTopMoment.
        HashMap<String, String> hashMap = RequestUtils.getDeleteMomentParameter(momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/cancelUserBoardTopMoment", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Set my moment as private (or 'Hide Moment')
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     */
    public void setMyMomentAsPrivate(NetworkHelper remoteHelper, String momentsId) {
        // Same parameters as deleteMoment, posted to hideMoment.
        HashMap<String, String> hashMap = RequestUtils.getDeleteMomentParameter(momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/hideMoment", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Set my moment as public (or 'Reveal Moment')
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     */
    public void setMyMomentAsPublic(NetworkHelper remoteHelper, String momentsId) {
        // Same parameters as deleteMoment, posted to cancelHideMoment.
        HashMap<String, String> hashMap = RequestUtils.getDeleteMomentParameter(momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/cancelHideMoment", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Initial recommend users table data
     *
     * @param remoteHelper handle for network connection
     * @param curPage      当前页数
     */
    public void getInitRecommendUsers(NetworkHelper remoteHelper, int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only curPage is sent; InitRecommendUserListParser reads the recommended users.
        hashMap.put("curPage", curPage + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/recommendUserList", handler);
        requestCoreBean.parser = new InitRecommendUserListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Report moment
     *
     * @param momentsId     动态id
     * @param reasonType    举报原因类型
     * @param reasonContent
     */
    public void reportMoment(String momentsId, int reasonType, String reasonContent) {
        // Queued with no helper. reasonType is an int turned into text, and reasonContent is put
        // even when null.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("momentsId", momentsId);
        hashMap.put("reasonType", reasonType + "");
        hashMap.put("reasonContent", reasonContent);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/reportMomentsPlus", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * Cancel wink on specified moment
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     */
    public void unwinkMoment(NetworkHelper remoteHelper, String momentsId) {
        // Reuses getDeleteMomentParameter, so only the moment id is sent.
        HashMap<String, String> hashMap = RequestUtils.getDeleteMomentParameter(momentsId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/unwink", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Wink on specified moment
     *
     * @param remoteHelper handle for network connection
     * @param momentsId    动态id
     * @param commentType
     */
    public void winkMoment(NetworkHelper remoteHelper, String momentsId, int commentType) {
        // commentType is handed to getWinkMomentParameter together with the moment id.
        HashMap<String, String> hashMap = RequestUtils.getWinkMomentParameter(momentsId, commentType);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/wink", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * comment on a specified moment
     *
     * @param remoteHelper    handle for network connection
     * @param momentsId       动态id
     * @param content         评论文字
     * @param repliedUserId   被回复人的用户ID
     * @param commentType
     * @param commentImageUrl 评论动图地址
     */
    public void releaseComment(NetworkHelper remoteHelper, String momentsId, String content, int repliedUserId, String commentType, String commentImageUrl) {
        // repliedUserId is an int handed to getReleaseCommentParameter along with the text and
        // image URL; ReleaseCommentParser reads the new comment.
        HashMap<String, String> hashMap = RequestUtils.getReleaseCommentParameter(momentsId, content, repliedUserId, commentType, commentImageUrl);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/addComment_v1", handler);
        requestCoreBean.parser = new ReleaseCommentParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Delete Comment
     *
     * @param remoteHelper handle for network connection
     * @param commentId    评论内容id
     */
    public void deleteComment(NetworkHelper remoteHelper, String commentId) {
        // getDeleteCommentParameter packs the comment id; reportComment reuses it.
        HashMap<String, String> hashMap = RequestUtils.getDeleteCommentParameter(commentId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/deleteComment", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Report Comment
     *
     * @param remoteHelper handle for network connection
     * @param commentId    评论内容id
     */
    public void reportComment(NetworkHelper remoteHelper, String commentId) {
        // Same parameters as deleteComment, posted to reportComment.
        HashMap<String, String> hashMap = RequestUtils.getDeleteCommentParameter(commentId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/reportComment", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * Get wink users list of a moment
     *
     * @param momentsId moment id
     * @param curPage
     * @param pageSize_
     */
    public void getWinkComments(String momentsId, int curPage, int pageSize_) {
        // The method takes curPage before pageSize_, but getCommentListParameter expects pageSize_
        // first, so the two are swapped in this call. sortType is null as in getMomentInfo.
        final HashMap<String, String> hashMap = RequestUtils.getCommentListParameter(momentsId, pageSize_, curPage, null);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/winkList", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new WinkCommentListParser();
        // Queued rather than sent through a helper; WinkCommentListParser reads the reply.
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * topic search
     *
     * @param remoteHelper handle for network connection
     * @param topicName    话题名称
     * @param curPage      当前页码
     */
    public void searchTopics(NetworkHelper remoteHelper, String topicName, int curPage) {
        // getSearchTopicsParameter builds the map from the topic name and page; TopicListParser
        // reads the suggestions.
        HashMap<String, String> hashMap = RequestUtils.getSearchTopicsParameter(topicName, curPage);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/suggest", handler);
        requestCoreBean.parser = new TopicListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取最近浏览的话题和热门话题
     *
     * @param remoteHelper
     */
    public void getRecentAndHotTopics(NetworkHelper remoteHelper) {
        // Only the default parameters are sent; RecentAndHotTopicsParser reads both lists from one
        // reply.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/recentAndHot", handler);
        requestCoreBean.parser = new RecentAndHotTopicsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Topic main page data
     *
     * @param remoteHelper handle for network connection
     * @param topicName    话题名称
     * @param curPage      当前页码
     * @param pageSize_    每页显示的条数
     */
    public void getTopicMainPage(NetworkHelper remoteHelper, String topicName, int curPage, int pageSize_) {
        // getTopicMainPageParameter takes curPage before pageSize_. The hot and nearby tabs below
        // reuse it with the same parser.
        HashMap<String, String> hashMap = RequestUtils.getTopicMainPageParameter(topicName, curPage, pageSize_);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/topicMainTab_v1", handler);
        requestCoreBean.parser = new TopicMainPageParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Topic main page     tab:  hot
     *
     * @param remoteHelper handle for network connection
     * @param topicName    话题名称
     * @param curPage      当前页码
     * @param pageSize_    每页显示的条数
     */
    public void getTopicMainPageHot(NetworkHelper remoteHelper, String topicName, int curPage, int pageSize_) {
        // Same parameters and parser as getTopicMainPage, sent to the hot tab path.
        HashMap<String, String> hashMap = RequestUtils.getTopicMainPageParameter(topicName, curPage, pageSize_);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/topicMainPageHotMultiImg", handler);
        requestCoreBean.parser = new TopicMainPageParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Topic Main page     tab:  Nearby
     *
     * @param remoteHelper handle for network connection
     * @param topicName    话题名称
     * @param curPage      当前页码
     * @param pageSize_    每页显示的条数
     */
    public void getTopicMainPageNearby(NetworkHelper remoteHelper, String topicName, int curPage, int pageSize_) {
        // Same parameters and parser as getTopicMainPage, sent to the nearby tab path.
        HashMap<String, String> hashMap = RequestUtils.getTopicMainPageParameter(topicName, curPage, pageSize_);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/topicMainPageNearByMultiImg", handler);
        requestCoreBean.parser = new TopicMainPageParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Follow Topic
     * 关注话题
     *
     * @param remoteHelper handle for network connection
     * @param topicId      话题id
     */
    public void followTopic(NetworkHelper remoteHelper, String topicId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // topicId is put as given and posted to addFollow.
        hashMap.put("topicId", topicId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/addFollow", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 关注标签
     *
     * @param remoteHelper
     * @param ids          标签id
     */
    public void followTags(NetworkHelper remoteHelper, String ids) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The ids string goes under the singular key "id", posted to a /v1 path built with
        // getRequestCoreBeanFriend.
        hashMap.put("id", ids);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/v1/topic/follow", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 取消关注话题
     *
     * @param remoteHelper handle for network connection
     * @param topicId      话题id
     */
    public void unFollowTopic(NetworkHelper remoteHelper, String topicId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Mirrors followTopic with the same topicId key, posted to cancelFollow.
        hashMap.put("topicId", topicId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/cancelFollow", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * get tags of the user
     *
     * @param remoteHelper handle for network connection
     * @param userId       target user id
     */
    public void getUserTags(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // userId is put as given; UserTagsParser reads the tag list.
        hashMap.put("userId", userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/herTags", handler);
        requestCoreBean.parser = new UserTagsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Nearby Followers of the topic
     *
     * @param remoteHelper handle for network connection
     * @param topicId      话题id
     * @param pageSize_    每页显示的条数
     * @param curPage      当前页码
     */
    public void getNearbyTopicFollowers(NetworkHelper remoteHelper, String topicId, String pageSize_, String curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Page values are passed through as the caller's strings; TopicFollowerListParser reads
        // the nearby followers.
        hashMap.put("topicId", topicId);
        hashMap.put("curPage", curPage);
        hashMap.put("pageSize", pageSize_);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/nearbyUserList", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new TopicFollowerListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Topic main page (Search Participant)
     *
     * @param topicId   话题id
     * @param pageSize_ 每页显示的条数
     * @param curPage   当前页码
     */
    public void getActiveTopicFollowers(String topicId, String pageSize_, String curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Same keys as getNearbyTopicFollowers, but the bean is queued and sent to the userList
        // path.
        hashMap.put("topicId", topicId);
        hashMap.put("curPage", curPage);
        hashMap.put("pageSize", pageSize_);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/userList", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new TopicFollowerListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 屏蔽用户的动态
     */
    public void blockUserMoments(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // BlockBeanForMomentsParser reads the reply into a block record for moments.
        hashMap.put("userId", userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/addToBlackList", handler);
        requestCoreBean.parser = new BlockBeanForMomentsParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 屏蔽单条动态
     */
    public void blockThisMoment(String momentsId, int reasonType) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Queued with no helper; reasonType is an int turned into text.
        hashMap.put("momentsId", momentsId);
        hashMap.put("reasonType", reasonType + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/hideMomentsPlus", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 取消屏蔽用户的动态
     */
    public void cancelBlockUserMoments(NetworkHelper remoteHelper, String userId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Reverses blockUserMoments with the same userId key and a plain DefaultParser status.
        hashMap.put("userId", userId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/deleteFromBlackList", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 获取屏蔽动态的黑名单用户列表
     */
    public void getBlockUserListForMoments(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent; BlockUserListForMomentsParser reads the blocked
        // users.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/blackList", handler);
        requestCoreBean.parser = new BlockUserListForMomentsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取所有标签分类
     */
    public void getAllTagCategories() {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent. The bean is queued, and TagCategoriesListParser
        // reads the reply.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/allCateList", handler);
        requestCoreBean.parser = new TagCategoriesListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 根据标签的分类id，查询标签
     *
     * @param cateId 查询的标签分类id
     */
    public void getCategoryTags(String cateId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Uses the same TagCategoriesListParser as getAllTagCategories, so a category's tags
        // arrive in the same result type.
        hashMap.put("cateId", cateId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/cate", handler);
        requestCoreBean.parser = new TagCategoriesListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * get 第一热门话题
     *
     * @param remoteHelper
     */
    public void getFirstHotTopic(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The reply is read with DefaultParser, so the handler receives it unparsed into any topic
        // type.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/firstHotTopic", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取推荐用户
     *
     * @param remoteHelper
     * @param curPage
     */
    public void getRecommendUsers(NetworkHelper remoteHelper, int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only curPage is sent; SearchUsersListParser reads the list, as for searchNickname.
        hashMap.put("curPage", curPage + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/recommendUser", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new SearchUsersListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取正在上下滚动activity的用户ID
     *
     * @param remoteHelper
     */
    public void getRealTimeHotUsers(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Built with getRequestCoreBeanFriend even though the path is an /interface appUser path.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/interface/stay/appUser!activityUserListRollPull.do", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new RealTimeHotUsersListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 上传个人选择的背景图
     *
     * @param remoteHelper
     * @param bgStr        base64 编码的背景图
     */
    public void uploadBgImage(NetworkHelper remoteHelper, String bgStr) {
        // RequestUtils.uploadBgImage places the encoded image string in the map, and it is sent as
        // a POST.
        HashMap<String, String> hashMap = RequestUtils.uploadBgImage(bgStr);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/uploadBgImage", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 查询热门主题
     *
     * @param remoteHelper
     * @param curPage
     */
    public void getHotThemes(NetworkHelper remoteHelper, int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("curPage", curPage + "");
        // The page size is fixed at 30 rather than taken from the caller.
        hashMap.put("pageSize", 30 + "");

        RequestCoreBean requestCoreBean;
        requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/explore/discover_v22", handler);

        requestCoreBean.httpRequestType = "get";
        // MyTagsParser reads the reply; getLatestThemes reuses the same parser.
        requestCoreBean.parser = new MyTagsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * search moments you want to add to the latest theme
     *
     * @param remoteHelper
     * @param curPage
     */
    public void getLatestThemes(NetworkHelper remoteHelper, int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("curPage", curPage + "");
        // The page size is fixed at 100, so one call covers up to 100 items per page.
        hashMap.put("pageSize", 100 + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/explore/discover_forAdminUse", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new MyTagsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * update latest theme reconmend state
     *
     * @param remoteHelper
     * @param momId
     */
    public void recommendTheme(NetworkHelper remoteHelper, String momId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The moment id goes under momentsId on an admin assist path.
        hashMap.put("momentsId", momId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/assist/admin/topMom", handler);
        requestCoreBean.httpRequestType = "post";
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * update latest theme unrecommend state
     *
     * @param remoteHelper
     * @param momId
     */
    public void cancelRecommendTheme(NetworkHelper remoteHelper, String momId) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Same key and path family as recommendTheme, sent to cancelRecommendMom.
        hashMap.put("momentsId", momId);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/assist/admin/cancelRecommendMom", handler);
        requestCoreBean.httpRequestType = "post";
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取随机热门标签
     */
    public void getTrendingTags(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent; TrendingTagsParser reads the random hot tags.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/tags/randomHotTags", handler);
        requestCoreBean.parser = new TrendingTagsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取下一页的热门话题
     *
     * @param remoteHelper
     */
    public void getNextHotTags(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent, with no page number, so each call asks the server
        // for its own next set of tags.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/explore/randomNextPageTags", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new PopularTagsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * hot topic list
     *
     * @param curPage
     */
    public void getHotTopics125(int curPage) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only curPage is sent. The bean is queued, and HotTopicListParser reads the reply.
        hashMap.put("curPage", curPage + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/topic/hotTopic125", handler);
        requestCoreBean.httpRequestType = "get";
        requestCoreBean.parser = new HotTopicListParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 注册时获取推荐Tag
     */
    public void getRegisterRecommendTags(NetworkHelper remoteHelper) {
        // The default map is built inline; RecommendTagsParser reads the tags for registration.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(RequestUtils.getDefaultHashMap(), "/v1/explore/topic/newbie", handler);
        requestCoreBean.parser = new RecommendTagsParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 举报用户
     */
    public void reportUser(String userId, int reasonType, String imageUrlList, String reasonContent) {
        // RequestUtils.reportUser packs the user id, reason, image list and text; the bean is
        // queued.
        HashMap<String, String> hashMap = RequestUtils.reportUser(userId, reasonType, imageUrlList, reasonContent);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/moments/reportUserPlus", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 用户反馈
     */
    public void bugFeedback(int feedBackType, String imageUrlList, String feedBackContent) {
        // RequestUtils.bugFeedback packs the type, image list and text; the bean is queued.
        HashMap<String, String> hashMap = RequestUtils.bugFeedback(feedBackType, imageUrlList, feedBackContent);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/assist/feedback", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 提交视频播放失败的错误日志
     *
     * @param reportJson
     */
    public void submitVideoReport(String reportJson, NetworkHelper networkHelper) {
        // The helper is the second parameter here, unlike most methods. The JSON text is sent as
        // one value under reportJson.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("reportJson", reportJson);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBeanFriend(hashMap, "/friend/stay/assist/videoPlayReport", handler);
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 获取地点名称
     *
     * @param remoteHelper HTTP connection handler
     * @param lat          lat
     * @param lng          lng
     * @param language     语言
     */
    public void getLocationName(NetworkHelper remoteHelper, String lat, String lng, String language) {
        HashMap<String, String> hashMap = RequestUtils.getLocationNameParameter(lat, lng, language);
        // This getRequestCoreBean overload takes RequestConstants.IMAGE_SERVER_IP as the host, so
        // the request goes to that server instead of the default one.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, RequestConstants.IMAGE_SERVER_IP, "/image/loc", handler);
        requestCoreBean.parser = new LocationNameParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * Test log
     *
     * @param infoDetail 错误信息详细描述
     */
    public void testLog(String infoDetail) {
        // The text is sent under the key "text" to the client log path; the bean is queued with no
        // helper.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("text", infoDetail);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/clientlog/", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 清除匹配数据（测试用）
     */
    public void testMatchClean() {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // The key value is read from ShareFileUtils at call time and sent as stored.
        hashMap.put("key", ShareFileUtils.getString("key", ""));
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/match/matchClean", handler);
        requestCoreBean.parser = new DefaultParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 创建送会员订单
     *
     * @param giftType 商品类型
     * @param giftId   商品id
     * @param receiver 接收人ID
     * @param giftCard 赠言
     * @param payType  支付方式
     */
    public void createSendVipGiftOrder(String giftType, String giftId, String receiver, String giftCard, String payType) {
        // Uses the same order-create path and parser as createStickerPackOrder, and adds a
        // recipient and gift card on top of the product and pay type.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("productType", giftType); //商品类型
        hashMap.put("productId", giftId); //商品ID
        hashMap.put("sendToId", receiver); //接收人ID
        hashMap.put("giftCard", giftCard); //送会员文字
        hashMap.put("payType", payType); //支付方式
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/payment/order/create", handler);
        requestCoreBean.parser = new PayOrderParser();
        RequestServerThreadInstance.getInstance().putObjectToList(requestCoreBean);
    }

    /**
     * 获取软妹币列表数据
     */
    public void getGoldListData(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent; SoftMoneyListParser reads the purchasable amounts.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/gold/list", handler);
        requestCoreBean.parser = new SoftMoneyListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取个人钱包数据
     */
    public void getWalletData(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent; WalletParser reads the balances.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/wallet", handler);
        requestCoreBean.parser = new WalletParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取礼物列表数据
     */
    public void getGiftList(NetworkHelper remoteHelper) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Only the default parameters are sent; SoftEnjoyParser reads the gift catalogue.
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/gift/list", handler);
        requestCoreBean.parser = new SoftEnjoyParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取充值记录数据
     */
    public void getRechargeRecord(NetworkHelper remoteHelper, int cursor, int limit, String filter) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Cursor paging: cursor 0 and limit 20 are sent as "0" and "20", with filter passed as
        // given.
        hashMap.put("cursor", cursor + "");
        hashMap.put("limit", limit + "");
        hashMap.put("filter", filter);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/wallet/gold/history", handler);
        requestCoreBean.parser = new RechargeRecordListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 获取收益/提现记录数据
     */
    public void getIncomeOrWithdrawRecord(NetworkHelper remoteHelper, int cursor, int limit, String filter) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // Same cursor, limit and filter keys as getRechargeRecord, sent to the gem history path
        // with IncomeRecordListParser.
        hashMap.put("cursor", cursor + "");
        hashMap.put("limit", limit + "");
        hashMap.put("filter", filter);
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/wallet/gem/history", handler);
        requestCoreBean.parser = new IncomeRecordListParser();
        remoteHelper.sendGETRequest(requestCoreBean);
    }

    /**
     * 用软妹豆购买
     *
     * @param giftType 商品类型
     * @param giftId   商品id
     * @param receiver 接收人ID
     * @param giftCard 赠言
     */
    public void buyWithGold(NetworkHelper remoteHelper, String giftType, long giftId, String receiver, String giftCard) {
        // Uses the same product and recipient keys as createSendVipGiftOrder but sends no payType.
        // giftId is a long turned into text.
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        hashMap.put("productType", giftType); //商品类型
        hashMap.put("productId", giftId + ""); //商品ID
        hashMap.put("sendToId", receiver); //接收人ID
        hashMap.put("giftCard", giftCard); //送会员文字
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/v1/payment/buy-with-gold", handler);
        requestCoreBean.parser = new DefaultParser();
        remoteHelper.sendPOSTRequest(requestCoreBean);
    }

    /**
     * 私密关注
     */
    public void secretlyFollow(NetworkHelper networkHelper, String userId, int actionType) {
        HashMap<String, String> hashMap = RequestUtils.getDefaultHashMap();
        // userId is sent under the key receivedId, matching the key the follow calls use, and the
        // int actionType is turned into text.
        hashMap.put("receivedId", userId);
        hashMap.put("actionType", actionType + "");
        RequestCoreBean requestCoreBean = RequestUtils.getRequestCoreBean(hashMap, "/interface/stay/appUserFollower!secretlyFollow.do", handler);
        requestCoreBean.parser = new DefaultParser();
        networkHelper.sendPOSTRequest(requestCoreBean);
    }
}
