/*
 * Holds the client's network constants in one static class with no methods: relative endpoint
 * paths for the user, image, moments, topic, match, live, wallet and sticker calls, form-parameter
 * key names, numeric response and exception codes, and host, port, bucket and upload-prefix
 * settings. The static final String and primitive fields with literal values are compile-time
 * constants, which the compiler copies into every class that reads them, so editing one takes
 * effect only after those classes are rebuilt. The non-final fields are shared mutable state. Four
 * of them are derived from other fields once, during class initialization, in declaration order.
 */
package com.selvidor.net;

/**
 * 请求参数名定义，以I开头的表示请求参数
 *
 */

public class RequestConstants {
    //应用推送
    public static final String APP_PUSH = "/interface/stay/appPush!push.do";
    //设置用户资料
    public static final String UPDATE_USER_INFO = "/interface/stay/appUser!updateUserInfo.do";
    /**
     * INIT_USER_INFO and UPDATE_USER_INFO use the same appUser action and differ only in the
     * segment between "!" and ".do", the form every path under /interface/stay/app... follows
     * here.
     */
    public static final String INIT_USER_INFO = "/interface/stay/appUser!initUserInfo.do";
    /**
     * The path segment is firstNeed, which shares no wording with the constant's name, so search
     * for the path string rather than the name when tracing this call.
     */
    public static final String GET_BASIC_INFO = "/interface/stay/appUser!firstNeed.do";
    //上传图片
    public static final String UPLOAD_IMAGE = "/interface/stay/appUserImage!setUserPhotos.do";
    //删除用户图片
    public static final String DELETE_IMAGE = "/interface/stay/appUserImage!deleteImagePlus.do";
    /**
     * Unlike its neighbours this is a parameter key, not a path. Constants here are not grouped
     * strictly by kind, so tell them apart by value: paths begin with "/".
     */
    public static final String I_MOBID = "mobid";
    //设置封面图片
    public static final String SET_COVER = "/interface/stay/appUserImage!setCoverImage.do";
    /**
     * These three calls use the appUserImage action, the same action as uploading, deleting and
     * setting the cover image, each with a different method segment.
     */
    public static final String SET_PRIVATE_STATUS = "/interface/stay/appUserImage!setPrivateStatusPlus.do";
    public static final String MY_IMAGES_LIST = "/interface/stay/appUserImage!myImagesList.do";
    public static final String TERMINATE_AUTHORIZATION = "/interface/stay/appUserImage!terminateAuthorization.do";
    public static final String CHEACK_VIEW = "/interface/stay/appUserView!cheackView.do";

    //我的信息
    public static final String MY_INFO = "/interface/stay/appUser!myInfoForFriend.do";

    /**
     * Although it starts with I_, this holds a path, not a key, so the prefix alone does not tell
     * the two kinds apart.
     */
    public static final String I_VIEW = "/interface/stay/appUserView!iView.do";

    /**
     * Uses setNewUserPhotos, a different method on the same action as UPLOAD_IMAGE's
     * setUserPhotos.
     */
    public static final String UPLOAD_ALBUM_VIDEO = "/interface/stay/appUserImage!setNewUserPhotos.do";

    public static final String MODIFY_AAC_VOICE = "/interface/stay/appUser!modifyAACVoice.do";

    /**
     * I_PAGESIZE, I_CURPAGE and I_LIMIT are three distinct paging keys ("pageSize", "curPage",
     * "limit"). Key strings are case-sensitive, so each must be used exactly as written.
     */
    public static final String I_PAGESIZE = "pageSize";
    /**
     * USER_INFO calls newUserInfoForFriend, while MY_INFO calls myInfoForFriend on the same
     * action.
     */
    public static final String USER_INFO = "/interface/stay/appUser!newUserInfoForFriend.do";
    public static final String I_ID = "id";
    public static final String I_PICID = "picId";
    public static final String WORLD_LIST = "/interface/stay/appUser!worldList.do";
    public static final String I_CURPAGE = "curPage";
    public static final String I_LIMIT = "limit";


    //设置密码
    public static final String MODIFY_PASSWORD = "/interface/stay/appUser!modifyPassword.do";

    /**
     * For every I_ constant the value is the literal key string. Renaming the Java field changes
     * nothing on the wire, but editing the string changes the key.
     */
    public static final String I_NEW_PASSWORD = "newPassword";
    public static final String I_OLD_PASSWORD = "oldPassword";
    /**
     * FIND_BACK_PASSWORD and GET_MAIN_ADVERT go through the appSystem action rather than appUser.
     */
    public static final String FIND_BACK_PASSWORD = "/interface/stay/appSystem!getBackPassword.do";
    public static final String GET_MAIN_ADVERT = "/interface/stay/appSystem!getMainAdvert.do";
    public static final String MY_AUTHORIZED_KEY = "/interface/stay/appUserImage!myAuthorizedKey.do";
    /**
     * UPLOAD_FILE has neither the /interface/stay prefix nor a .do suffix. Its neighbouring keys
     * "file_data" and "file_type" use snake case, unlike the camel-case keys elsewhere.
     */
    public static final String UPLOAD_FILE = "/upload/uploadFile";
    public static final String I_FILE_DATA = "file_data";
    public static final String I_FILE_TYPE = "file_type";

    /**
     * VIP_CONFIG (vipSet) and GET_VIP_CONFIG (getVipSet) are separate paths and use slash segments
     * instead of the "!method.do" form.
     */
    public static final String VIP_CONFIG = "/interface/stay/vip/vipSet";
    // 获取vip配置
    public static final String GET_VIP_CONFIG = "/interface/stay/vip/getVipSet";
    /**
     * Four plain lower-case keys: language, books, movie and music.
     */
    public static final String I_LANGUAGE = "language";
    public static final String I_BOOKS = "books";
    public static final String I_MOVIE = "movie";
    public static final String I_MUSIC = "music";

    //附近人
    public static final String NEAR_BY_LIST = "/interface/stay/appUser!nearbyList.do";
    /**
     * A second nearby path, getNearUserList, distinct from nearbyList above and from
     * NEAR_BY_SIMPLE_LIST below.
     */
    public static final String GET_NEAR_USER_LIST = "/interface/stay/appUser!getNearUserList.do";
    /**
     * I_LAT and I_LNG are the keys "lat" and "lng", and I_LOC is "loc_str". They are names only,
     * unlike the static lat and lng fields near the end, which hold values.
     */
    public static final String I_LAT = "lat";
    public static final String I_LNG = "lng";
    public static final String I_LOC = "loc_str";
    public static final String I_MAIN_TYPE = "mainType";
    public static final String I_HOROSCOPE = "horoscope";
    public static final String I_ETHNICITY = "ethnicity";
    /**
     * The key is the plural "professionalTypes", so a search for "career" in request bodies would
     * not find it.
     */
    public static final String I_CAREER_TYPE = "professionalTypes";

    //新的附近人协议
    public static final String NEAR_BY_SIMPLE_LIST = "/interface/stay/appUser!nearbySimpleList.do";
    public static final String I_CLIENT_TIME = "clientTime";


    /**
     * "keyword" is all lower case, while I_KEYWORD further down is "keyWord" with a capital W.
     * They are different keys and cannot stand in for each other.
     */
    public static final String I_KEY_WORD = "keyword";
    public static final String I_ZONE = "zone";
//-----------------------------------
//    通用参数名

    //用户ID字段名
    public static final String I_USERID = "userId";
    //录音时长
    public static final String I_RECORDERTIMES = "recorderTimes";
    public static final String I_MESSAGE = "message";
    /**
     * "token" and "key" are two separate keys.
     */
    public static final String I_TOKEN = "token";
    public static final String I_KEY = "key";
    //客户端版本号
    public static final String I_CLIENT_VERSION = "clientVersion";
    /**
     * "client" and "clientVersion" are separate keys, as is "deviceId" below.
     */
    public static final String I_CLIENT = "client";
    public static final String I_DEVICE_ID = "deviceId";
    public static final String I_LOCATION = "location";
    //------------------------------------------------------------

    public static final String I_ANNIVERSARY_DATE = "anniversaryDate";

    public static final String I_UUID = "uuid";
    public static final String I_AVATAR_URL = "avatarURL";

    //---------------------------------

    public static final String I_OUT_LEVEL = "outLevel";
    public static final String I_AFFECTION = "affection";

    /**
     * The key is spelled "newRegist" exactly.
     */
    public static final String I_NEWREGIST = "newRegist";

    public static final String I_SORT = "sort";
    public static final String I_ONLINE = "online";
    public static final String I_INTRO = "intro";

    public static final String I_AVATAR = "avatar";

    public static final String I_AGE_RANGE = "ageRange";
    /**
     * The key is "nickName" with a capital N. I_USER_NAME further down is the different key
     * "userName".
     */
    public static final String I_NICKNAME = "nickName";

    public static final String I_BIRTHDAY = "birthday";
    public static final String I_PASSWORD = "password";
    public static final String I_EMAIL = "email";

    public static final String I_SUPSTAR = "supStar";
    public static final String I_CELL = "cell";
    public static final String I_OCCUPATION = "occupation";
    public static final String I_HISTORY_PAGE_LIST = "historyPageList";
    /**
     * "smsRequestId" and "code" are key names. The path that sends a code is SEND_CODE, under
     * /v1/sms.
     */
    public static final String I_SMS_REQUEST_ID = "smsRequestId";
    public static final String I_CODE = "code";
    public static final String I_GIFT_CARD = "giftCard";

    //-------------------------------

    public static final String I_KEYWORD = "keyWord";

    //注销接口
    public static final String USER_LOGOUT = "/interface/stay/appUser!logout.do";
    /**
     * PUSH_CONFIG (appUser!setPushType) and APP_PUSH (appPush!push) use different actions.
     */
    public static final String PUSH_CONFIG = "/interface/stay/appUser!setPushType.do";
    public static final String SEND_WINK = "/interface/stay/appUser!sendWink.do";

    /**
     * Keys "filter", "selectCondition" and "cursor". FILTER_USER uses its own appUserFilter
     * action.
     */
    public static final String I_FILTER = "filter";
    public static final String I_SELECTCONDITION = "selectCondition";
    public static final String I_CURSOR = "cursor";
    public static final String FILTER_USER = "/interface/stay/appUserFilter!filterUser.do";

    //礼物有关
    public static final String GET_GIFT_LIST = "/v1/gift/list";

    //金币有关
    public static final String GET_GOLD_LIST = "/v1/gold/list";
    /**
     * BUY_WITH_GOLD sits under /v1/payment, the same prefix as CREATE_STICKER_PACK_ORDER, and uses
     * a hyphenated segment.
     */
    public static final String BUY_WITH_GOLD = "/v1/payment/buy-with-gold";
    public static final String I_PAY_TYPE = "payType";

    //用于反馈bug
    public static final String BUG_FEEDBACK = "/friend/stay/assist/feedback";
    /**
     * Both feedback keys spell feedBack with a capital B.
     */
    public static final String I_BUG_FEEDBACK_TYPE = "feedBackType";
    public static final String I_BUG_FEEDBACK_CONTENT = "feedBackContent";
    /**
     * Song keys in camel case. I_ALBUM_LOGO_100 and I_ALBUM_LOGO_444 carry the same digits as
     * their keys albumLogo100 and albumLogo444. I_SONG_TO_URL's key is "toURL".
     */
    public static final String I_SONG_NAME = "songName";
    public static final String I_SONG_ID = "songId";
    public static final String I_ALBUM_NAME = "albumName";
    public static final String I_ALBUM_LOGO_100 = "albumLogo100";
    public static final String I_ALBUM_LOGO_444 = "albumLogo444";
    public static final String I_ARTIST_NAME = "artistName";
    public static final String I_DOWNLOAD = "download";
    public static final String I_SONG_LOCATION = "songLocation";
    public static final String I_SONG_TO_URL = "toURL";
    //心情

    public static final String MOMENTS_LIST = "/friend/stay/moments/listWithMusicMultiImg";
    /**
     * These two paths sit under /friend/stay/assist/admin, apart from the other moment calls under
     * /friend/stay/moments.
     */
    public static final String RECOMMEND_MOMENT = "/friend/stay/assist/admin/topMom";
    public static final String CANCEL_RECOMMEND = "/friend/stay/assist/admin/cancelRecommendMom";
    public static final String MOMENTS_RELEASE_MOMENT = "/friend/stay/moments/add";
    public static final String MOMENTS_GET_WINK_COMMENTS = "/friend/stay/moments/winkList";
    /**
     * The "_v1" suffix on several moment paths is part of the path string. Removing it addresses a
     * different path.
     */
    public static final String MOMENTS_RELEASE_COMMENT = "/friend/stay/moments/addComment_v1";
    public static final String MOMENTS_GET_COMMENTS = "/friend/stay/moments/simpleCommentList_v1";
    public static final String MOMENTS_GET_MSGS = "/friend/stay/moments/activityList_v1";//我的消息
    public static final String MOMENTS_CHECK = "/friend/stay/moments/notRead";//读取未读消息
    public static final String MOMENTS_GET_MOMENT_INFO = "/friend/stay/moments/commentList_v1";
    public static final String MOMENTS_DELETE_MOMENT = "/friend/stay/moments/delete";
    public static final String MOMENTS_DELETE_COMMENT = "/friend/stay/moments/deleteComment";
    /**
     * Wink and unwink are two separate paths, not one path with a flag.
     */
    public static final String MOMENTS_WINK_MOMENT = "/friend/stay/moments/wink";
    public static final String MOMENTS_UNWINK_MOMENT = "/friend/stay/moments/unwink";
    public static final String MOMENTS_ADVS_LIST = "/friend/stay/moments/advList";//心情广告列表
    public static final String SET_MY_MOMENT_AS_PRIVATE = "/friend/stay/moments/hideMoment";//设置心情为私密状态
    public static final String SET_MY_MOMENT_AS_PUBLIC = "/friend/stay/moments/cancelHideMoment";//设置心情为公共状态
    public static final String STICK_MY_MOMENT = "/friend/stay/moments/setUserBoardTopMoment";//置顶心情
    public static final String UNSTICK_MY_MOMENT = "/friend/stay/moments/cancelUserBoardTopMoment";//取消置顶心情
    /**
     * The "Plus" ending in reportMomentsPlus and reportUserPlus is part of those paths.
     * reportComment has no such ending.
     */
    public static final String MOMENTS_REPORT_MOMENT = "/friend/stay/moments/reportMomentsPlus";
    public static final String MOMENTS_REPORT_COMMENT = "/friend/stay/moments/reportComment";
    public static final String REPORT_USER = "/friend/stay/moments/reportUserPlus";
    public static final String GET_BLOCK_USER_LIST_FOR_MOMENTS = "/friend/stay/moments/blackList";
    public static final String BLOCK_USER_MOMENTS = "/friend/stay/moments/addToBlackList";//屏蔽用户的心情消息
    public static final String BLOCK_THIS_MOMENT = "/friend/stay/moments/hideMomentsPlus";//屏蔽这条心情
    public static final String CANCEL_BLOCK_USER_MOMENTS = "/friend/stay/moments/deleteFromBlackList";//取消屏蔽用户的心情消息
    public static final String GET_INIT_RECOMMEND_USERS = "/friend/stay/moments/recommendUserList";//心情推荐用户
    public static final String MOMENTS_MENTIONED_LIST = "/friend/stay/moments/atUserList";//被心情提及的用户
    /**
     * Topic calls share the /friend/stay/topic prefix. The MultiImg and _v1 endings are part of
     * each path.
     */
    public static final String MOMENTS_GET_RECENT_AND_HOT_TOPICS = "/friend/stay/topic/recentAndHot";
    public static final String MOMENTS_SEARCH_TOPICS = "/friend/stay/topic/suggest";
    public static final String MOMENTS_TOPIC_FOLLOW = "/friend/stay/topic/addFollow";
    public static final String MOMENTS_TOPIC_UNFOLLOW = "/friend/stay/topic/cancelFollow";
    public static final String MOMENTS_TOPIC_MAINPAGE_NEARBY = "/friend/stay/topic/topicMainPageNearByMultiImg";
    public static final String MOMENTS_TOPIC_MAINPAGE_HOT = "/friend/stay/topic/topicMainPageHotMultiImg";
    public static final String GET_HOT_TOPICS_125 = "/friend/stay/topic/hotTopic125";//获取热门话题
    public static final String MOMENTS_TOPIC_MAINPAGE = "/friend/stay/topic/topicMainTab_v1";
    public static final String MOMENTS_TOPIC_GET_NEARBY_FOLLOWERS = "/friend/stay/topic/nearbyUserList";
    public static final String MOMENTS_TOPIC_GET_ACTIVE_FOLLOWERS = "/friend/stay/topic/userList";
    public static final String SEARCH_NICKNAME = "/friend/stay/topic/searchNickname";
    public static final String MOMENTS_GET_MARKS = "/friend/stay/moments/markList_v1";//消息通知->赞 列表
    public static final String SHAKE = "/friend/stay/topic/shake";
    public static final String GET_MY_WINK_LIST = "/interface/stay/appUser!getUserWinkList.do";//获取赞列表
    public static final String GET_USER_WINK_LIST = "/interface/stay/appUser!getNewUserWinkList.do";//获取他人的赞列表
    public static final String I_MOMENT_TEXT = "momentsText";//心情内容
    public static final String I_AGE = "age";//年龄
    public static final String I_WEIGHT = "weight";//体重
    public static final String I_HEIGHT = "height";//身高
    //聊天消息参数
    public static final String I_MESSAGE_IMAGE = "messageImage";
    /**
     * I_MESSAGE_VOICE and I_VOICEMESSAGE hold the same string, "voiceMessage", so either field
     * yields the same key.
     */
    public static final String I_MESSAGE_VOICE = "voiceMessage";
    public static final String I_VOICEMESSAGE = "voiceMessage";
    /**
     * The generic keys "from" and "to".
     */
    public static final String I_MESSAGE_VOICE_FROM = "from";
    public static final String I_MESSAGE_VOICE_TO = "to";
    public static final String I_USERIMAGE = "userImage";
    public static final String I_IMAGE_URL = "imageUrl";
    public static final String I_PATH = "path";

    //筛选项
    public static final String I_FOOD = "food";
    public static final String I_OTHERS = "others";

    //注册推荐话题
    public static final String REGISTER_RECOMMEND_TAGS = "/v1/explore/topic/newbie";
    public static final String GET_USER_BLACK_LIST = "/interface/stay/appUser!getUserBlackList.do";//得到用户自己的黑名单
    public static final String REMOVE_FROM_BLACKLIST = "/interface/stay/appUser!removeFromBlackList.do";//将用户移除黑名单
    /**
     * LATEST_THEMES (discover_forAdminUse) and GET_HOT_THEMES (discover_v22) share the explore
     * prefix but are different paths.
     */
    public static final String NEARBY_MOMENTS = "/friend/stay/explore/nearByMoment_v1";
    public static final String HOT_MOMENTS = "/friend/stay/moments/hotMomentList_v1";
    public static final String LATEST_THEMES = "/friend/stay/explore/discover_forAdminUse";
    public static final String I_TYPE = "type";

    /**
     * Non-final base URL whose query already ends in "dn=", so appending a host name completes it.
     * It must stay declared above HTTP_DNS_URL, which reads it during static initialization; if it
     * were declared below, HTTP_DNS_URL would be built from null and start with "null".
     * Reassigning it later does not rebuild HTTP_DNS_URL.
     */
    public static String HTTP_DNS_SERVICE = "http://119.29.29.29/d?ttl=1&dn=";
    /**
     * Six result codes numbered 1 to 6, each distinct, with success at 1. None is 0, so an int
     * field left at Java's default of 0 matches none of them.
     */
    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_ERRORDATA = 2;
    public static final int RESPONSE_TIMEOUT = 3;
    public static final int RESPONSE_NONETWORK = 4;
    public static final int RESPONSE_EXCEPTION = 5;
    public static final int RESPONSE_PARSE_EXCEPTION = 6;
    /**
     * A separate two-value set, 0 and 1. EXCEPTION_FLAG_PROCESS has the same number as
     * RESPONSE_SUCCESS, so a value from one set cannot be read as the other without knowing which
     * set it came from.
     */
    public static final int EXCEPTION_FLAG_IGNORE = 0;
    public static final int EXCEPTION_FLAG_PROCESS = 1;
    /**
     * The related form key is I_BGIMAGE ("bgImage").
     */
    public static final String UPLOAD_BG_IMAGE = "/friend/stay/moments/uploadBgImage";
    /**
     * A short path under /image, a prefix no other constant here uses.
     */
    public static final String GET_LOC_NAME = "/image/loc";
    public static final String GET_HOT_THEMES = "/friend/stay/explore/discover_v22";
    /**
     * Match calls share /interface/stay/match and use slash segments, not the "!method.do" form.
     */
    public static final String LIKE_OR_NOT = "/interface/stay/match/like";
    public static final String MATCH_ROLLBACK = "/interface/stay/match/rollback";
    public static final String GET_LIKED = "/interface/stay/match/likeList";
    public static final String SET_QUESTIONS = "/interface/stay/match/setQuestion";
    public static final String MATCH_LIST = "/interface/stay/match/matchList";
    public static final String MY_QUESTIONS = "/interface/stay/match/userQuestion";
    public static final String GET_LIKE_ME_COUNT = "/interface/stay/match/likeMeCount";
    public static final String SEND_IMAGE_KEY = "/interface/stay/appUserImage!sendImageKeyToUser.do";
    /**
     * Block-list calls come in two path families: /v1/blacklist here, and the appUser actions
     * pullUserIntoBlackList, getUserBlackList and removeFromBlackList.
     */
    public static final String BLACK_LIST = "/v1/blacklist";
    public static final String PULL_USER_INTO_BLACKLIST = "/interface/stay/appUser!pullUserIntoBlackList.do";
    public static final String SEND_HIDDEN_LOVE = "/interface/stay/appUser!sendHiddenLove.do";
    public static final String SECRETLY_FOLLOW = "/interface/stay/appUserFollower!secretlyFollow.do";
    /**
     * I_SECRET_FOLLOW_RECEIVEID and I_RECEIVEDID both hold "receivedId". I_RECEIVEDID_LIST is the
     * different key "receivedIdList".
     */
    public static final String I_SECRET_FOLLOW_RECEIVEID = "receivedId";
    public static final String I_AT_USER_LIST = "atUserList";
    public static final String I_TOPIC_ID = "topicId";
    public static final String I_TOPIC_NAME = "topicName";
    /**
     * The double underscore is part of these three field names. GET_USER_FOLLOWERS_LIST further
     * down holds the same path string as GET__FANS.
     */
    public static final String GET__FANS = "/interface/stay/appUserFollower!getNewFansUser.do";//获取粉丝列表
    public static final String GET__FOLLOW = "/interface/stay/appUserFollower!getNewFollowUser.do";//获取关注人列表
    public static final String GET__FRIENDS = "/interface/stay/appUserFollower!getNewFriendUser.do";//获取朋友( 互相关注)列表
    public static final String SEARCH_MY_FRIENDS = "/interface/stay/search!searchFollowUser.do";//从关注用户中找人 搜索列表
    public static final String GET__CONTACTS = "/interface/stay/appUserFollower!getAtFriendUser.do";//获取at好友列表
    public static final String I_WINK_COMMENT_TYPE = "winkCommentType";//评论+赞的类型
    public static final String I_ACTIONTYPE = "actionType";
    public static final String I_REASON_TYPE = "reasonType";
    public static final String I_REASON_CONTENT = "reasonContent";
    public static final String I_COMMENT_TEXT = "commentText";
    public static final String I_TEXT = "text";
    public static final String I_GIFTYPE = "gifType";
    public static final String I_GIFPATH = "gifPath";
    public static final String I_GIFKEY = "gifKey";
    /**
     * Despite the field's spelling, the key is "sendToId".
     */
    public static final String I_SEND_TOLD = "sendToId";
    public static final String I_RECEIVEDID = "receivedId";
    public static final String I_COMMENT_ID = "commentId";
    /**
     * The key is the short "cateId".
     */
    public static final String I_CATEGORY_ID = "cateId";
    public static final String I_SHARE_TO = "shareTo";
    public static final String SHOW_WELCOME_MSG = "/v1/msg/request-welcome";
    public static final String GET_UPLOAD_TOKEN = "/v1/qiniu/upload-token";
    public static final String I_RECEIVEDID_LIST = "receivedIdList";
    public static final String I_PRODUCT_ID = "productId";
    public static final String I_MOMENTS_TYPE = "momentsType";
    public static final String I_MOMENTS_ID = "momentsId";
    public static final String I_COMMENT_TYPE = "commentType";
    public static final String I_REQUEST_TYPE = "requestType";
    public static final String I_BGIMAGE = "bgImage";
    public static final String GET_ALL_TAG_CATEGORIES = "/friend/stay/topic/allCateList";//所有标签分类
    public static final String GET_TRENDING_TAGS = "/friend/stay/tags/randomHotTags";//随机热门话题
    public static final String GET_NEXT_HOT_TAGS = "/friend/stay/explore/randomNextPageTags";//获取下一页热门话题
    public static final String FOLLOW_TAGS = "/v1/topic/follow";//关注话题
    public static final String GET_CATEGORY_TAGS = "/friend/stay/topic/cate";//根据分类id获取相应的标签
    public static final String GET_REAL_TIME_HOT_USERS = "/interface/stay/appUser!activityUserListRollPull.do";
    /**
     * Auth paths sit under /v1/auth and use hyphenated segments such as check-cell and
     * check-username. UNBIND and REBIND below share this prefix.
     */
    public static final String SIGN_IN = "/v1/auth/signin";
    public static final String CHECK_PHONE_NUMBER = "/v1/auth/check-cell";
    public static final String CHECK_USERNAME = "/v1/auth/check-username";
    public static final String USER_INFO_TAGS = "/friend/stay/topic/herTags";//获取他人的标签
    public static final String GET_FIRST_HOT_TOPIC = "/friend/stay/topic/firstHotTopic";//第一名热门话题
    public static final String I_LISTTYPE = "listType";
    /**
     * Both keys name lists: "imageUrlList" and "imageLengthList".
     */
    public static final String I_IMAGE_URLS = "imageUrlList";
    public static final String I_IMAGE_LENGTHS = "imageLengthList";
    public static final String I_PRODUCT_TYPE = "productType";
    /**
     * The same path as GET__FANS, so both fields reach one endpoint.
     */
    public static final String GET_USER_FOLLOWERS_LIST = "/interface/stay/appUserFollower!getNewFansUser.do";//获取他人的粉丝列表
    public static final String I_USER_NAME = "userName";
    /**
     * Live-room calls sit under /v1/live: list, banner, topfans, create, stop and detail.
     */
    public static final String GET_LIVE_ROOMS = "/v1/live/list";
    public static final String BROADCASTERS_ON_LIVE = "/v1/live/banner";
    public static final String GET_LIVE_GIFT_RANKING_LIST = "/v1/live/topfans";
    public static final String I_PURPOSE = "purpose";
    public static final String I_SORT_TYPE = "sortType";
    /**
     * Despite the sticker-pack name, the path is the general /v1/payment/order/create.
     */
    public static final String CREATE_STICKER_PACK_ORDER = "/v1/payment/order/create";
    public static final String GET_LIVE_ROOM_USER_CARD = "/v1/user/card";
    public static final String CREATE_LIVE = "/v1/live/create";
    public static final String STOP_LIVE = "/v1/live/stop";
    /**
     * Circle calls are split between /interface/stay/request (sending, cancelling, accepting and
     * refusing requests) and /interface/stay/binding (listing and removing bindings).
     */
    public static final String GET_MY_CIRCLE_REQUESTS = "/interface/stay/request/getUserRequest";
    public static final String GET_MY_CIRCLE_DATA = "/interface/stay/binding/getBindingList";
    public static final String REMOVE_CIRCLE_FRIEND = "/interface/stay/binding/removeBinding";
    public static final String SEND_CIRCLE_REQUEST = "/interface/stay/request/sendRequest";
    public static final String CANCEL_CIRCLE_REQUEST = "/interface/stay/request/cancelRequest";
    public static final String ACCEPT_REQUEST = "/interface/stay/request/agreeRequest";
    public static final String REFUSE_REQUEST = "/interface/stay/request/rejectRequest";
    public static final String I_REQUEST_ID = "requestId";
    /**
     * The key is spelled "requestComent" with one m. Using this field keeps that spelling.
     */
    public static final String I_REQUEST_COMMENT = "requestComent";
    public static final String I_ROLENAME = "roleName";
    public static final String I_WANT_ROLE = "wantRole";
    /**
     * The two history paths differ in segment, wallet/gem/history versus wallet/gold/history,
     * while GET_WALLET_DATA is the bare /v1/wallet.
     */
    public static final String GET_INCOME_OR_WITHDRAW_RECORD = "/v1/wallet/gem/history";
    public static final String GET_WALLET_DATA = "/v1/wallet";
    public static final String GET_RECHARGE_RECORD = "/v1/wallet/gold/history";
    /**
     * Sticker-pack calls share /v1/stickerpack: store, list, purchased and detail.
     */
    public static final String STICKER_STORE_RECOMMENDED = "/v1/stickerpack/store";
    public static final String STICKER_STORE_MORE = "/v1/stickerpack/list";
    public static final String PURCHAESED_STICKER_PACKS = "/v1/stickerpack/purchased";
    public static final String STICKER_PACK_DETAIL = "/v1/stickerpack/detail";
    public static final String FOLLOW_USER = "/interface/stay/appUserFollower!followUser.do";
    public static final String GET_LIVE_ROOM_DETAIL = "/v1/live/detail";
    /**
     * followManyUser is the batch counterpart of FOLLOW_USER's followUser on the same
     * appUserFollower action.
     */
    public static final String FOLLOW_USER_BATCH = "/interface/stay/appUserFollower!followManyUser.do";
    public static final String BUY_VIP_LIST = "/v1/vip/list";
    public static final String I_SECRET = "secret";//是否悄悄关注
    /**
     * The keys "sinaUid", "snsToken", "sinaTokenSecret", "sinaToken" and "snsId", each a distinct
     * camel-case string.
     */
    public static final String I_SINAUID = "sinaUid";
    public static final String I_SNS_TOKEN = "snsToken";
    public static final String I_SINATOKENSECRET = "sinaTokenSecret";
    public static final String I_SINATOKEN = "sinaToken";
    public static final String I_SNS_ID = "snsId";
    /**
     * The key name "bucket", not a bucket URL like FILE_BUCKET.
     */
    public static final String I_BUCKET = "bucket";
    /**
     * Both keys, "livecity" and "travelcity", are all lower case.
     */
    public static final String I_LIVECITY = "livecity";
    public static final String I_TRAVELCITY = "travelcity";
    public static final String UNBIND = "/v1/auth/unbind";
    public static final String REBIND = "/v1/auth/rebind";
    public static final String SEND_CODE = "/v1/sms/sendcode";
    public static final String SUBMIT_VIDEO_REPORT = "/friend/stay/assist/videoPlayReport";
    public static final String GET_RECOMMEND_USERS = "/friend/stay/topic/recommendUser";
    public static final String I_TO_USER_ID = "toUserId";
    /**
     * The only path that ends in "/", so anything appended to it follows a slash.
     */
    public static final String TEST_LOG = "/v1/clientlog/";
    public final static String I_MOBILE_OS = "mobileOS"; // 移动设备操作系统
    public final static String I_DEBUG = "debug";
    /**
     * The field name keeps a lower-case "pass", and so does its key.
     */
    public static final String I_pass = "pass";

    public static final String I_PACKET_ID = "packetId";
    /**
     * A non-final bucket name, not a URL. It can be reassigned at run time, unlike the final path
     * constants.
     */
    public static String QINIU_BUCKET_VIDEO = "thel-videos";

    //--------------以下域名用户服务器地址-----------------------

    public static final boolean isTestServer = false;//是否测试服务器
    /**
     * Both flags are final booleans with the constant value false, so they are compile-time
     * constants. Code guarded by them is compiled against the value false, and flipping them takes
     * a rebuild of every class that reads them.
     */
    public static final boolean isTest = false;

    //--------------以下域名/ip配置-----------------------
    public static final String PROXY_HOSTNAME = "10.0.0.172";//代理主机
    /**
     * The proxy host and port are compile-time constants, so changing them also needs a rebuild of
     * readers.
     */
    public static final int PROXY_PORT = 80;//代理端口
    public static String FILE_BUCKET = "http://static.files.example/";
    public static String VIDEO_BUCKET = "http://video.files.example/";
    /**
     * Unlike FILE_BUCKET, this holds a bare host with no scheme, in the host[:port] form noted
     * beside it.
     */
    public static String QINIU_UP_HOST = "upload.files.example";//七牛上传主机(host[:port])
    /**
     * Carries both a scheme and a port, and has no trailing slash.
     */
    public static String IMAGE_SERVER_IP = "http://image.service.example:8080";//图片服务器
    public static String msgServerHost = "im.service.example";//消息服务器

    /**
     * The message server is stored as a separate host and port, not as a URL. Both fields are
     * non-final, so either can be changed independently.
     */
    public static int msgServerPort = 3456;
    public static String ip = "api.service.example";//http主机
    public static String ip_live = "liveapi.service.example";//直播http主机

    /**
     * Copies ip's value once, at class initialization. It is a separate field, so assigning ip
     * later does not change IP, SERVER_IP or HTTP_DNS_URL, and ip must stay declared above this
     * line.
     */
    public static String IP = RequestConstants.ip;
    public static String SERVER_IP = "http://" + RequestConstants.IP;
    public static String SERVER_IP_LIVE = "http://" + RequestConstants.ip_live;
    public static String HTTP_DNS_URL = RequestConstants.HTTP_DNS_SERVICE + RequestConstants.IP;

    /**
     * A shared non-final int that starts at 0.
     */
    public static int NET_TYPE = 0;

    /**
     * Hold coordinate values as strings and start empty. They are not the parameter keys I_LNG and
     * I_LAT.
     */
    public static String lng = "";
    public static String lat = "";

    //qiniu
    public static String UPLOAD_FILE_ROOT_PATH_ALBUM = "app/album/";
    /**
     * Each upload prefix starts with "app/" and ends with "/", so a file name appends directly.
     * Album GIFs get their own prefix, separate from album images.
     */
    public static String UPLOAD_FILE_ROOT_PATH_ALBUM_GIF = "app/album-gif/";
    public static String UPLOAD_FILE_ROOT_PATH_AVATAR = "app/avatar/";
    public static String UPLOAD_FILE_ROOT_PATH_TIMELINE = "app/timeline/";
    public static String UPLOAD_FILE_ROOT_PATH_REPORT = "app/report/";
    /**
     * Chat uploads use the "message" folder and voice uploads use "voice", so match on these
     * strings rather than on the field names.
     */
    public static String UPLOAD_FILE_ROOT_PATH_CHAT = "app/message/";
    public static String UPLOAD_FILE_ROOT_PATH_VOICE = "app/voice/";
}
