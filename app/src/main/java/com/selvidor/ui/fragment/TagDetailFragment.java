/*
 * A Fragment that lists the moments of one topic in one of two tabs: the hot tab or the new tab.
 * The topic name comes from the hosting TagDetailActivity. Pages are requested through
 * RequestBussiness, and each response comes back to handlerDataCallBack, which branches on the
 * request path. Page loads are filtered and then passed to refreshMoments, which fills
 * momentsList, the same list MomentsListAdapter draws from. Taps inside rows reach onClick, which
 * reads the data stored as tags on each view. Actions on a single moment keep that moment in
 * operateMoment until the server replies. When scrolling stops, the fragment plays, muted and
 * inline, the video row that is most visible on screen.
 */
package com.selvidor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sprylab.android.widget.TextureVideoView;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.BlockBean;
import com.selvidor.data.MomentsBean;
import com.selvidor.data.TopicMainPageBean;
import com.selvidor.data.WinkCommentBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.ui.activity.MomentCommentActivity;
import com.selvidor.ui.activity.ReportActivity;
import com.selvidor.ui.activity.TagDetailActivity;
import com.selvidor.ui.activity.ThemeDetailActivity;
import com.selvidor.ui.activity.UserInfoActivity;
import com.selvidor.ui.activity.UserInfoPhotoActivity;
import com.selvidor.ui.activity.VipConfigActivity;
import com.selvidor.ui.activity.WebViewActivity;
import com.selvidor.ui.activity.WinkCommentsActivity;
import com.selvidor.ui.adapter.MomentsListAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.BusinessUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.Utils;
import com.selvidor.util.VideoUtils;
import com.selvidor.util.ViewUtils;
import com.selvidor.util.XiamiSDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiami.sdk.callback.OnlineSongCallback;
import com.xiami.sdk.entities.OnlineSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

import visibility_utils.scroll_utils.ItemsPositionGetter;
import visibility_utils.scroll_utils.ListViewItemPositionGetter;

/**
 * The two scrollable interfaces let an outer scrolling container ask whether the inner ListView
 * can still scroll, and pass any leftover fling distance down to the list.
 */
public class TagDetailFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener, View.OnClickListener {
    /**
     * These are the possible values of the "tag" argument. TAG_HOT selects the hot request and the
     * hot empty-state text. Any other value, TAG_NEW included, is handled as the new tab.
     */
    public static final String TAG_HOT = "hot";
    public static final String TAG_NEW = "new";

    /**
     * loadMomentsData callers set this so that refreshMoments knows whether to replace the list
     * (REFRESH_TYPE_ALL) or append to it. It starts at 0, which matches neither constant. The
     * first load from setUserVisibleHint therefore appends page 1 to the empty list, and curPage
     * goes from 1 to 2.
     */
    public int refreshType = 0;
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;

    /**
     * Each instance, hot and new, keeps its own value. loadMomentsData sets it false.
     * requestFinished sets it true only for the topicMainPageHotMultiImg and topicMainTab_v1
     * request types.
     */
    public boolean canLoadMore = false;
    /**
     * handlerDataCallBack sets this from the page size before blocked users and moments are
     * removed. A page of 20 with 3 blocked moments shows 17 rows but stores 20, so paging
     * continues.
     */
    public int currentCountForOnce = 0;// 当前刷新页面的条数，如果为0，则不去加载新页
    /**
     * The field is static, so every instance shares it. This class only reads it, in the
     * moment_content_text branch of onClick.
     */
    public static boolean momentContentClickable = true;

    private ListView mListView;
    private TextView mDefault;
    private DialogUtils dialogUtils;
    private Dialog emojiDialog;

    private MomentsListAdapter listAdapter;
    private MomentsBean operateMoment;
    private RequestBussiness requestBussiness;

    /**
     * Both the hot and new requests send this value unchanged, and curPage counts pages of this
     * size.
     */
    private int pageSize = 20;//每一页的最大个数
    /**
     * refreshMoments keeps this pointing at the next page to request: 2 after a full reload, or
     * one more after each appended page. A failed load leaves it unchanged, so the next bottom
     * scroll asks for the same page again.
     */
    private int curPage = 1;// 当前的页数
    private String mTag;
    /**
     * Bound to the main looper, so the song-lookup callback can post the play-icon reset onto the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * onCreateView rebuilds this for the current ListView. playVideo uses it to fetch the child at
     * an offset from the first visible row and measure how much of it is visible.
     */
    private ItemsPositionGetter mItemsPositionGetter;

    /**
     * The player, spinner and thumbnail of the row that is currently playing. startPlayback
     * assigns all three together, and stopPlayback clears all three together. They are non-null
     * only while a row is playing.
     */
    private TextureVideoView player;
    private ProgressBar progressbar_video;
    private SimpleDraweeView img_play_video;
    /**
     * This position includes header views, unlike the data index that startPlayback and
     * checkIsPlaying take. -1 means no row is playing, and stopPlayback resets it to -1.
     */
    private int mostVisibleItem = -1;//当前屏幕中最完整显示的视频item position

    /**
     * The last OnlineSong returned by findSongById with code 0. The rel_play toggle plays it again
     * when resuming.
     */
    private OnlineSong song;

    /**
     * The adapter is built on this very list instance. Every edit is therefore made in place and
     * followed by notifyDataSetChanged or refresh, never by replacing the list.
     */
    public ArrayList<MomentsBean> momentsList = new ArrayList<>();

    /**
     * isCreated makes setUserVisibleHint do nothing until onCreate has run. isFirstCreate makes
     * the first page load happen once, the first time the fragment becomes visible.
     */
    private boolean isCreated = false;
    private boolean isFirstCreate = false;

    /**
     * Stores the tab in the arguments bundle under "tag", which onCreate reads back. Fragment
     * arguments are kept when the system recreates the fragment.
     */
    public static TagDetailFragment newInstance(String tag) {
        TagDetailFragment fragment = new TagDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the fragment to be built through newInstance, since the arguments must
        // exist here.
        mTag = getArguments().getString("tag");

        isFirstCreate = true;
        isCreated = true;
        requestBussiness = new RequestBussiness();
        dialogUtils = new DialogUtils();
        // Resets the shared content-click flag each time a tab fragment is created.
        TheLConstants.setMomentContentClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_listview, container, false);
        // Lookup and listeners are set up again for each new view of this instance.
        mListView = (ListView) findView(view, R.id.list_view);
        // onCreateView can run again for the same instance, so the position getter and both
        // listeners are bound to the new ListView each time.
        mItemsPositionGetter = new ListViewItemPositionGetter(mListView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Each time the list comes to rest, it looks for a video to auto-play
                        // before checking for paging.
                        playVideo();
                        // 判断是否滚动到底部
                        if (view.getLastVisiblePosition() + 1 == view.getCount()) {
                            // The last visible position plus one equals the count when the final
                            // row is on screen, for example 19 + 1 == 20. The next page is
                            // requested only if no request is running (loadMomentsData clears
                            // canLoadMore) and the previous page was not empty.
                            if (canLoadMore && currentCountForOnce > 0) {
                                DialogUtil.showLoading(getActivity());
                                refreshType = REFRESH_TYPE_NEXT_PAGE;
                                // refreshMoments has already moved curPage to the next unloaded
                                // page, so this call passes it unchanged.
                                loadMomentsData(curPage);
                            }
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stops inline playback as soon as the playing row (a header-inclusive position)
                // leaves the range from the first visible to the last visible position. After
                // stopPlayback, player is null, so this check does nothing until a new video
                // starts.
                if (player != null && (mostVisibleItem < firstVisibleItem || mostVisibleItem > view.getLastVisiblePosition())) {
                    stopPlayback();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Expects each row view to carry its MomentsBean under R.id.moment_tag. Moments of
                // type "theme" open ThemeDetailActivity, and all others open
                // MomentCommentActivity.
                MomentsBean momentsBean = (MomentsBean) view.getTag(R.id.moment_tag);
                // 进入动态详情
                Intent intent = null;
                if ("theme".equals(momentsBean.momentsType)) {
                    intent = new Intent(getActivity(), ThemeDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(), MomentCommentActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("moment_bean", momentsBean);
                intent.putExtras(bundle);
                // Request code 1007. onActivityResult here acts only on 1014, so a result from
                // this screen changes nothing in the list.
                startActivityForResult(intent, 1007);
            }
        });
        mDefault = (TextView) findView(view, R.id.txt_default);

        if (TAG_HOT.equals(mTag)) {
            mDefault.setText(R.string.no_hot_tag_moment);
        } else {
            mDefault.setText(R.string.no_new_tag_moment);
        }

        // When the view is rebuilt while this instance already has an adapter, it reattaches the
        // existing data and empty state without a new request.
        if (listAdapter != null) {
            mListView.setAdapter(listAdapter);
            mDefault.setVisibility(momentsList.size() > 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            // The first time the tab is visible, it shows the loading dialog and requests page 1.
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
                DialogUtil.showLoading(getActivity());
                loadMomentsData(curPage);
            }
            // The analytics page name is the class name plus ":" plus the tag, so the hot and new
            // tabs are recorded separately. Hiding the tab also stops any inline video.
            if (isVisibleToUser) {
                // 动态加载页
                MobclickAgent.onPageStart(getClass().getName() + ":" + mTag);
            } else {
                MobclickAgent.onPageEnd(getClass().getName() + ":" + mTag);
                stopPlayback();
            }
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the view exists, so the outer container handles the scroll itself.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mListView != null) {
            // The fling duration arrives as a long but is narrowed to int for smoothScrollBy.
            mListView.smoothScrollBy(y, (int) duration);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Responses that arrive after the fragment has been detached from its activity are
        // ignored.
        if (getActivity() == null) {
            return;
        }
        // All three paths carry a page of moments in a TopicMainPageBean and are handled
        // identically here. They differ only in requestFinished.
        if ("/friend/stay/topic/topicMainPageHotMultiImg".equals(rcb.requestType) || "/friend/stay/topic/topicMainPageNearByMultiImg".equals(rcb.requestType) || "/friend/stay/topic/topicMainTab_v1".equals(rcb.requestType)) {
            TopicMainPageBean topicMainPageBean = (TopicMainPageBean) rcb.responseDataObj;
            // Blocked users and blocked moments are filtered out before the page reaches the list;
            // the page is counted before that.
            int pageCount = topicMainPageBean.momentsList.size();
            // refreshMoments receives topicMainPageBean.momentsList after both block filters have
            // been called on the bean.
            topicMainPageBean.filtBlockUsers();
            topicMainPageBean.filterBlockMoments();
            refreshMoments(topicMainPageBean.momentsList);
            currentCountForOnce = pageCount;
            // Closes the loading dialog. For two of the three paths, it also re-enables loading
            // more.
            requestFinished(rcb);
        } else if ("/friend/stay/moments/delete".equals(rcb.requestType)) {
            // operateMoment was chosen in the more-options menu. deleteMomentUI removes it from
            // the list by its momentsId.
            if (operateMoment != null) {
                deleteMomentUI(operateMoment);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/setUserBoardTopMoment".equals(rcb.requestType)) {
            DialogUtil.showToastShort(getActivity(), getString(R.string.moments_sticked));
            // Pinning or unpinning reloads the whole list from page 1, so the list follows the
            // server's new order.
            refreshAll();
        } else if ("/friend/stay/moments/cancelUserBoardTopMoment".equals(rcb.requestType)) {
            DialogUtil.showToastShort(getActivity(), getString(R.string.moments_unsticked));
            refreshAll();
        } else if ("/friend/stay/moments/hideMoment".equals(rcb.requestType)) {
            DialogUtil.showToastShort(getActivity(), getString(R.string.moments_set_as_private_succeed));
            if (operateMoment != null) {
                // 3 is the value the more-options menu treats as private, since shareTo < 3 shows
                // "set as private". The cancel branch below writes 1.
                operateMoment.shareTo = 3;
                refreshMomentUI(operateMoment);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/cancelHideMoment".equals(rcb.requestType)) {
            DialogUtil.showToastShort(getActivity(), getString(R.string.moments_set_as_public_succeed));
            if (operateMoment != null) {
                operateMoment.shareTo = 1;
                refreshMomentUI(operateMoment);
            }
            DialogUtil.closeLoading();
        } else if ("/friend/stay/moments/wink".equals(rcb.requestType)) {
            // The wink was already applied locally in ItemClickListener. The reply only redraws
            // the row, and an Emoji message goes to the author unless the stored "id" string
            // equals the author's userId.
            if (!ShareFileUtils.getString("id", "").equals("" + operateMoment.userId)) {
                SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("Emoji", "", 1, "" + operateMoment.userId, operateMoment.nickname, operateMoment.avatar));
            }
            DialogUtil.closeLoading();
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/unwink".equals(rcb.requestType)) {
            // The own wink was already removed locally in onClick, so only the row needs
            // redrawing.
            DialogUtil.closeLoading();
            refreshMomentUI(operateMoment);
        } else if ("/friend/stay/moments/addToBlackList".equals(rcb.requestType)) {
            DialogUtil.closeLoading();
            BlockBean blockBean = (BlockBean) rcb.responseDataObj;
            // The block result is saved to the database, the author's moments are removed from
            // this list, and they are then deleted from the moments cache kept for the current
            // user's id.
            DataBaseAdapter.getInstance(TheLApp.getContext()).saveBlackUserMoments(blockBean);
            DialogUtil.showToastShort(getActivity(), getString(R.string.myblock_activity_block_success));
            blockHerMomentsUI("" + blockBean.userId);
            MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", "")).deleteHerMoments("" + blockBean.userId);
        } else if ("/interface/stay/appUserFollower!followUser.do".equals(rcb.requestType)) {
            // This branch updates only operateMoment. The txt_follow tap in onClick uses its own
            // listener and refreshUserFollowStatus instead, which updates every moment by that
            // user.
            operateMoment.followerStatus = 1;
            refreshMomentUI(operateMoment);
            DialogUtil.closeLoading();
            DialogUtil.showToastShort(getActivity(), getString(R.string.userinfo_activity_followed));
            SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, "" + operateMoment.userId, operateMoment.nickname, operateMoment.avatar));
        }
    }

    /**
     * Marks the load as a replacement and restarts from page 1. The result clears momentsList and
     * scrolls back to the top.
     */
    public void refreshAll() {
        refreshType = REFRESH_TYPE_ALL;
        curPage = 1;
        loadMomentsData(curPage);
    }

    /**
     * For example, after a full reload curPage is 2, and after appending page 2 it becomes 3.
     */
    public void refreshMoments(List<MomentsBean> data) {
        if (refreshType == REFRESH_TYPE_ALL)
            momentsList.clear();
        momentsList.addAll(data);
        // The empty-state text depends on the total list size, so an empty next page keeps it
        // hidden.
        if (momentsList.size() > 0) {
            mDefault.setVisibility(View.GONE);
        } else {
            mDefault.setVisibility(View.VISIBLE);
        }
        refresh();
        // setSelection(0) is called only when the list has rows. An appended page keeps the
        // current scroll position.
        if (refreshType == REFRESH_TYPE_ALL) {
            curPage = 2;
            if (mListView.getCount() > 0) {
                mListView.setSelection(0);
            }
        } else {
            curPage++;
        }
    }

    /**
     * Does nothing until the first page has created the adapter.
     */
    public void scrollToTop() {
        // 动态数据加载完成之后滑到最上面
        if (listAdapter == null || mListView == null) {
            return;
        }
        mListView.setSelection(0);
    }

    /**
     * The adapter is created lazily on the first data, with this fragment as both its click
     * listener and follow listener. That is how taps inside rows reach onClick.
     */
    public void refresh() {
        if (listAdapter == null) {
            listAdapter = new MomentsListAdapter(getActivity(), momentsList, "", true, this);
            listAdapter.setmFollowOnClickListener(this);
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if the list view or adapter does not exist yet, if the moment is null or has no
     * id, or if no entry matches.
     */
    public void refreshMomentUI(MomentsBean moment) {
        if (listAdapter == null || mListView == null)
            return;
        if (moment == null || TextUtils.isEmpty(moment.momentsId)) {
            return;
        }
        // The loop does not stop at a match, so the last entry with that momentsId is the one
        // replaced.
        int index = -1;
        for (int i = 0; i < momentsList.size(); i++) {
            if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                index = i;
            }
        }
        if (index != -1) {
            momentsList.set(index, moment);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only the moments whose userId, written as a string, differs from the given id. For
     * example, blocking "42" drops every entry with userId 42.
     */
    public void blockHerMomentsUI(String userId) {
        if (listAdapter == null || mListView == null)
            return;
        ArrayList<MomentsBean> moments = new ArrayList<>();
        for (int i = 0; i < momentsList.size(); i++) {
            if (!userId.equals("" + momentsList.get(i).userId)) {
                moments.add(momentsList.get(i));
            }
        }
        // Clears and refills the existing list rather than assigning a new one, because the
        // adapter holds a reference to this instance.
        momentsList.clear();
        momentsList.addAll(moments);
        refresh();
    }

    /**
     * Request code 1014 comes from ReportActivity, started by blockThisMoment or reportMoment.
     * Only a result whose type is "hide_moment" removes a row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 隐藏了这条动态
        if (requestCode == 1014 && resultCode == Activity.RESULT_OK && data != null && "hide_moment".equals(data.getStringExtra("type"))) {
            blockThisMomentUI(data.getStringExtra("moment_id"));
        }
    }

    /**
     * Removes only the first moment with the given id, then refreshes once and stops scanning.
     */
    public void blockThisMomentUI(String momentsId) {
        if (listAdapter == null || mListView == null)
            return;
        for (int i = 0; i < momentsList.size(); i++) {
            if (momentsId.equals(momentsList.get(i).momentsId)) {
                momentsList.remove(i);
                refresh();
                break;
            }
        }
    }

    /**
     * The parameter shadows the curPage field. The method requires the host to be a
     * TagDetailActivity, because it casts getActivity() to read topicName from it.
     */
    private void loadMomentsData(int curPage) {
        // Cleared before each request so that scrolling to the bottom again cannot start a second
        // load. requestFinished sets it back.
        canLoadMore = false;
        if (TAG_HOT.equals(mTag)) {
            // The hot tab and the new tab call different RequestBussiness methods with the same
            // topic name, page and page size.
            requestBussiness.getTopicMainPageHot(new DefaultNetworkHelper(this), ((TagDetailActivity) getActivity()).topicName, curPage, pageSize);
        } else {
            requestBussiness.getTopicMainPage(new DefaultNetworkHelper(this), ((TagDetailActivity) getActivity()).topicName, curPage, pageSize);
        }
    }

    /**
     * One listener receives taps from every clickable view in the rows. It dispatches on the view
     * id and reads its data from the view tags.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.img_thumb:
                // Every branch except rel_video and rel_play first passes the view to
                // preventViewMultipleClick with 1000.
                ViewUtils.preventViewMultipleClick(v, 1000);
                // An avatar without a userid tag is ignored.
                if (null == v.getTag(R.id.userid_tag)) {
                    break;
                }
                jumpToUserInfo((Integer) v.getTag(R.id.userid_tag));
                break;
            case R.id.txt_follow: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // 关注
                final int userId = (Integer) v.getTag(R.id.userid_tag);
                // The user id, nickname and avatar are taken from tags and captured as finals,
                // because the anonymous listener below uses them after the request returns.
                final String nickName = (String) v.getTag(R.id.tag_nickname);
                final String avatar = (String) v.getTag(R.id.tag_avatar);
                if (getActivity() != null) {
                    DialogUtil.showLoading(getActivity());
                }
                // This follow request reports to its own UIDataListener, not to this fragment, so
                // handlerDataCallBack never sees it. The second argument is the string "1".
                requestBussiness.followUser(new DefaultNetworkHelper(new UIDataListener() {
                    @Override
                    public void onDataChanged(RequestCoreBean rcb) {
                        DialogUtil.closeLoading();
                        // Marks every loaded moment by this user as followed, not only the tapped
                        // row.
                        refreshUserFollowStatus(userId, 1);
                        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.userinfo_activity_followed));
                        SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, "" + userId, nickName, avatar));
                    }

                    @Override
                    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                        DialogUtil.closeLoading();
                        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
                    }
                }), "" + userId, 1 + "");
                break;
            }
            case R.id.pic1: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The pic1 to pic4 branches differ only in the starting position, 0 to 3. For
                // example, a tag of "a,b,c" tapped on pic2 opens the viewer at index 1 of [a, b,
                // c].
                String[] photoUrls = ((String) v.getTag()).split(",");
                Intent intent5 = new Intent(getActivity(), UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent5.putStringArrayListExtra("photos", photos);
                intent5.putExtra("position", 0);
                startActivity(intent5);
                break;
            }
            case R.id.pic2: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                String[] photoUrls = ((String) v.getTag()).split(",");
                Intent intent5 = new Intent(getActivity(), UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent5.putStringArrayListExtra("photos", photos);
                intent5.putExtra("position", 1);
                startActivity(intent5);
                break;
            }
            case R.id.pic3: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                String[] photoUrls = ((String) v.getTag()).split(",");
                Intent intent5 = new Intent(getActivity(), UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent5.putStringArrayListExtra("photos", photos);
                intent5.putExtra("position", 2);
                startActivity(intent5);
                break;
            }
            case R.id.pic4: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                String[] photoUrls = ((String) v.getTag()).split(",");
                Intent intent5 = new Intent(getActivity(), UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < photoUrls.length; i++) {
                    photos.add(photoUrls[i]);
                }
                intent5.putStringArrayListExtra("photos", photos);
                intent5.putExtra("position", 3);
                startActivity(intent5);
                break;
            }
            case R.id.pic: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // A single-photo moment passes a one-element list and always starts at position 0.
                String photoUrl = (String) v.getTag();
                Intent intent = new Intent(getActivity(), UserInfoPhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                photos.add(photoUrl);
                intent.putStringArrayListExtra("photos", photos);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            }
            case R.id.moment_opts_emoji: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // The tapped moment becomes operateMoment, which the emoji dialog listener and the
                // wink or unwink response then act on.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment == null || TextUtils.isEmpty(operateMoment.momentsId)) {
                    break;
                }
                // add or remove
                if (operateMoment.winkFlag == 0) {
                    // winkFlag 0 means the current user has not winked, so the picker opens. Any
                    // other value is the chosen emoji type, so the tap undoes the wink.
                    showEmojiDialog();
                } else {
                    DialogUtil.showLoadingNoBack(getActivity());
                    // The undo is applied locally before the request. The method finds the user's
                    // own wink by the stored "id" (defaulting to -1), removes it and decrements
                    // winkNum. For example, 7 becomes 6 and winksMoreThanSix stays true, while 6
                    // becomes 5 and it turns false.
                    int myId = Integer.parseInt(ShareFileUtils.getString("id", "-1"));
                    for (WinkCommentBean wink : operateMoment.winkComments) {
                        if (wink.userId == myId) {
                            operateMoment.winkComments.remove(wink);
                            operateMoment.winkNum--;
                            if (operateMoment.winkNum >= 6) {
                                operateMoment.winksMoreThanSix = true;
                            } else {
                                operateMoment.winksMoreThanSix = false;
                            }
                            operateMoment.winkFlag = 0;
                            // The break right after remove means the for-each iterator is never
                            // advanced over the changed list.
                            break;
                        }
                    }
                    // The unwink request is sent even if no own wink was found in winkComments.
                    requestBussiness.unwinkMoment(new DefaultNetworkHelper(this), operateMoment.momentsId);
                }
                break;
            }
            case R.id.moment_opts_more: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Own moments (myself == 1) get pin, private/public and delete. Other people's
                // moments get hide this moment, block the user and report.
                operateMoment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (operateMoment == null || TextUtils.isEmpty(operateMoment.momentsId)) {
                    break;
                }
                // report or block
                if (operateMoment.myself == 1) {// 自己的动态
                    String stick;
                    if (operateMoment.userBoardTop == 0) {
                        // A level above 0 selects the VIP wording. In the listener, the same check
                        // decides between pinning and opening VipConfigActivity.
                        if (TheLConstants.level > 0) {
                            stick = getString(R.string.moments_stick_moment_vip);
                        } else {
                            stick = getString(R.string.moments_stick_moment);
                        }
                    } else {
                        if (TheLConstants.level > 0) {
                            stick = getString(R.string.moments_unstick_moment_vip);
                        } else {
                            stick = getString(R.string.moments_unstick_moment);
                        }
                    }
                    String setPrivate;
                    // The second item offers the opposite of the current state: shareTo below 3
                    // offers private, and 3 or more offers public.
                    if (operateMoment.shareTo < 3) {
                        setPrivate = getString(R.string.moments_set_as_private);
                    } else {
                        setPrivate = getString(R.string.moments_set_as_public);
                    }
                    dialogUtils.showSelectionDialog(getActivity(), new String[] { stick, setPrivate, getString(R.string.info_delete) }, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            switch (which) {
                                case 0:
                                    // Which of stick and unstick runs depends on userBoardTop when
                                    // the item is tapped, which matches the label built above.
                                    if (TheLConstants.level > 0) {
                                        if (operateMoment.userBoardTop == 0) {
                                            stickMomentData();
                                        } else {
                                            unstickMomentData();
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), VipConfigActivity.class));
                                    }
                                    break;
                                case 1:
                                    if (operateMoment.shareTo < 3) {
                                        setMomentAsPrivate();
                                    } else {
                                        setMomentAsPublic();
                                    }
                                    break;
                                case 2:
                                    deleteMomentData();
                                    break;
                                default:
                                    break;
                            }
                            // The selection dialog is closed after every choice, including unknown
                            // indexes.
                            dialogUtils.closeDialog();
                        }
                    }, true, null);
                } else {// 别人的动态
                    // The three items map in order to blockThisMoment, blockHerMoments and
                    // reportMoment.
                    dialogUtils.showSelectionDialogWide(getActivity(), 0.75f, new String[] { getString(R.string.my_block_user_moments_activity_block_moment),
                            getString(R.string.my_block_user_moments_activity_block), getString(R.string.info_report) }, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            switch (which) {
                                case 0:
                                    blockThisMoment();
                                    break;
                                case 1:
                                    blockHerMoments();
                                    break;
                                case 2:
                                    reportMoment();
                                    break;
                                default:
                                    break;
                            }
                            dialogUtils.closeDialog();
                        }
                    }, true, null);
                }
                break;
            }
            case R.id.moment_content_text:
                ViewUtils.preventViewMultipleClick(v, 1000);
                // When the shared static flag is false, tapping the text does nothing.
                if (!momentContentClickable) {
                    break;
                }
                Intent intent2 = new Intent(getActivity(), MomentCommentActivity.class);
                // 进入详情的Bean
                Bundle bundle = new Bundle();
                bundle.putSerializable("moment_bean", (MomentsBean) v.getTag(R.id.moment_tag));
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 1007);
                break;
            case R.id.rel_video: {
                // The position tag is a data index without headers, which is what checkIsPlaying
                // and startPlayback expect.
                int position = (int) v.getTag(R.id.position);
                // A tap on the row already playing inline stops it and opens the dialog player
                // with the URL, thumbnail and moment id from tags. A tap on any other row starts
                // inline playback there.
                if (checkIsPlaying(position)) {
                    stopPlayback();
                    dialogUtils.showPlayVideoDialog(getActivity(), String.valueOf(v.getTag(R.id.video_url)), String.valueOf(v.getTag(R.id.video_thumnail)),
                            String.valueOf(v.getTag(R.id.moment_id_tag)));
                } else {
                    startPlayback(position);
                }
                break;
            }
            case R.id.moment_content_music:// 跳转到网页
                ViewUtils.preventViewMultipleClick(v, 1000);
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("url", (String) v.getTag(R.id.song_to_url_tag));
                intent1.putExtra("title", getString(R.string.music_preview_activity_title));
                // The web page intent is started with FLAG_ACTIVITY_NEW_TASK.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.rel_play: {
                String curMomentId = (String) v.getTag(R.id.moment_id_tag);
                // && binds tighter than ||. A lookup runs when there is no current song, or when
                // songMomentId is non-empty and belongs to another moment. For example, with "A"
                // loaded, tapping "B" looks up B's song, while tapping "A" toggles play and pause
                // below.
                if (XiamiSDKUtil.getInstance().getCurrentSong() == null || !TextUtils.isEmpty(XiamiSDKUtil.getInstance().songMomentId) && !XiamiSDKUtil.getInstance().songMomentId.equals(curMomentId)) {
                    // The moment id and the pause icon are set before the lookup returns. A failed
                    // lookup puts the play icon back.
                    XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                    ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    // 需要联网才能播放
                    XiamiSDKUtil.getInstance().mXiamiSDK.findSongById((long) v.getTag(R.id.song_id_tag), new OnlineSongCallback() {
                        @Override
                        public void onResponse(int codeId, OnlineSong onlineSong) {
                            // Code 0 stores the song in the field and hands it to XiamiSDKUtil.
                            // Every other code resets only the icon.
                            switch (codeId) {
                                case 0:
                                    // 获取歌曲信息
                                    song = onlineSong;
                                    XiamiSDKUtil.getInstance().setSong(song);
                                    break;
                                default:
                                    // The icon reset is posted through mHandler, so it runs on the
                                    // main thread.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                                        }
                                    });
                                    break;
                            }
                        }
                    });
                } else {
                    // Toggle: if not playing, it plays the stored song field and records this
                    // moment's id; otherwise it pauses. The icon follows the new state.
                    if (!XiamiSDKUtil.getInstance().isPlaying()) {
                        XiamiSDKUtil.getInstance().play(song);
                        XiamiSDKUtil.getInstance().songMomentId = curMomentId;
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_pause_big);
                    } else {
                        XiamiSDKUtil.getInstance().pause();
                        ((ImageView) v.findViewById(R.id.img_play)).setImageResource(R.drawable.btn_feed_play_big);
                    }
                }
                break;
            }
            case R.id.wink_comment1_portrait:// 跳转到winkuser数组对应的详情
            {
                // The six portrait branches are identical and open the profile of the user id
                // stored on the tapped portrait.
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            }
            case R.id.wink_comment2_portrait: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            }
            case R.id.wink_comment3_portrait: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            }
            case R.id.wink_comment4_portrait: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            }
            case R.id.wink_comment5_portrait: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            }
            case R.id.wink_comment6_portrait: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                jumpToUserInfo((int) v.getTag(R.id.userid_tag));
                break;
            }
            case R.id.wink_comment_more: {
                ViewUtils.preventViewMultipleClick(v, 1000);
                // Taps on a tag with no moment, or a moment with an empty id, are ignored.
                // Otherwise WinkCommentsActivity opens with the moment id.
                MomentsBean moment = (MomentsBean) v.getTag(R.id.moment_tag);
                if (moment == null || TextUtils.isEmpty(moment.momentsId)) {
                    break;
                }
                Intent intent = new Intent(getActivity(), WinkCommentsActivity.class);
                intent.putExtra("moment_id", moment.momentsId);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 刷新该用户所有动态的关注状态
     *
     * @param userId
     * @param status 新的关注状态
     */
    public void refreshUserFollowStatus(int userId, int status) {
        // The adapter is refreshed only if at least one loaded moment belongs to this user.
        boolean hasUpdate = false;
        for (MomentsBean momentsBean : momentsList) {
            if (momentsBean.userId == userId) {
                momentsBean.followerStatus = status;
                hasUpdate = true;
            }
        }
        if (hasUpdate) {
            refresh();
        }
    }

    /**
     * UserInfoActivity receives the user id as a String extra, not an int.
     */
    private void jumpToUserInfo(int userId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInfoActivity.class);
        intent.putExtra("userId", "" + userId);
        startActivity(intent);
    }

    /**
     * Delete, stick, unstick, private and public share the same pattern: confirm, then show a
     * non-cancellable loading dialog and send a request with operateMoment's id.
     * handlerDataCallBack applies the result.
     */
    private void deleteMomentData() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.moments_delete_moment_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // operateMoment is read when the user confirms, not when the dialog opens. An
                // empty id sends nothing and leaves no loading dialog open.
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(getActivity());
                    requestBussiness.deleteMoment(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.momentsId);
                }
            }

        });
    }

    /**
     * Matches on momentsId and removes the last matching entry. Every loaded moment must have a
     * non-null momentsId, since equals is called on the list entries.
     */
    public void deleteMomentUI(MomentsBean moment) {
        if (listAdapter == null || mListView == null)
            return;
        int index = -1;
        for (int i = 0; i < momentsList.size(); i++) {
            if (momentsList.get(i).momentsId.equals(moment.momentsId)) {
                index = i;
            }
        }
        if (index != -1) {
            momentsList.remove(index);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success, the setUserBoardTopMoment response shows a toast and reloads everything through
     * refreshAll.
     */
    private void stickMomentData() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.moments_stick_moment_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(getActivity());
                    requestBussiness.stickMyMoment(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.momentsId);
                }
            }

        });
    }

    private void unstickMomentData() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.moments_unstick_moment_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(getActivity());
                    requestBussiness.unstickMyMoment(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.momentsId);
                }
            }

        });
    }

    private void setMomentAsPrivate() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.moments_set_private_moment_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(getActivity());
                    requestBussiness.setMyMomentAsPrivate(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.momentsId);
                }
            }

        });
    }

    private void setMomentAsPublic() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.moments_set_public_moment_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(operateMoment.momentsId)) {
                    DialogUtil.showLoadingNoBack(getActivity());
                    requestBussiness.setMyMomentAsPublic(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.momentsId);
                }
            }

        });
    }

    /**
     * Each grid position is an emoji type: ItemClickListener sends position + 1, so the first
     * image is type 1.
     */
    private void showEmojiDialog() {
        emojiDialog = new Dialog(getActivity(), R.style.CustomDialog);
        emojiDialog.show();

        // The dialog is shown first, and its content and window attributes are set afterwards.
        GridView gridview = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.emoji_dialog, null);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        emojiDialog.setContentView(gridview);
        emojiDialog.setCanceledOnTouchOutside(true);
        // 设置属性
        WindowManager.LayoutParams lp = emojiDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is fixed at 280 dp converted to pixels, and the height wraps the grid.
        lp.width = Utils.dip2px(TheLApp.getContext(), 280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        emojiDialog.getWindow().setAttributes(lp);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // One grid cell per entry of TheLConstants.emojiImags, in array order, so the index
        // matches the type sent.
        for (int i = 0; i < TheLConstants.emojiImags.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", TheLConstants.emojiImags[i]);
            lstImageItem.add(map);
        }
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), lstImageItem, R.layout.emoji_item, new String[] { "ItemImage" }, new int[] { R.id.emoji_img });
        gridview.setAdapter(saImageItems);
        gridview.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Applies the wink locally before the request. It adds the user's own WinkCommentBean at the
     * front, increments winkNum and sets winkFlag to the type. For example, tapping the third
     * image (position 2) sends type 3.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            emojiDialog.dismiss();
            BusinessUtils.playSound(R.raw.sound_emoji);
            DialogUtil.showLoadingNoBack(getActivity());
            WinkCommentBean wink = new WinkCommentBean();
            wink.momentsId = operateMoment.momentsId;
            // The wink's userId comes from the stored "id" string, defaulting to "-1".
            // Integer.valueOf throws if the stored value is not a number.
            wink.userId = Integer.valueOf(ShareFileUtils.getString("id", "-1"));
            wink.avatar = ShareFileUtils.getString("avatar", "");
            wink.winkCommentType = postion + 1;
            // Inserting at index 0 puts the user's own wink first in the row's wink list.
            operateMoment.winkComments.add(0, wink);
            operateMoment.winkNum++;
            operateMoment.winkFlag = postion + 1;
            requestBussiness.winkMoment(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.momentsId, postion + 1);
        }
    }

    /**
     * Runs after every page load and after every failure callback, so the loading dialog is closed
     * whichever request ended. Only a successful page load passes new data to refreshMoments.
     */
    private void requestFinished(RequestCoreBean rcb) {
        if ("/friend/stay/topic/topicMainPageHotMultiImg".equals(rcb.requestType) || "/friend/stay/topic/topicMainTab_v1".equals(rcb.requestType)) {
            canLoadMore = true;
        }
        DialogUtil.closeLoading();
    }

    /**
     * The five failure hooks each call the base handler and then requestFinished, so a failed
     * request still closes the loading dialog and can re-enable paging.
     */
    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        super.handlerNoNetCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        super.handlerExceptionCallBack(rcb);
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        requestFinished(rcb);
    }

    /**
     * Starts ReportActivity with type "abuse" and request code 1014. onActivityResult removes a
     * row only for a "hide_moment" result, so reporting alone leaves the list unchanged.
     */
    private void reportMoment() {
        Intent reportMoment = new Intent(getActivity(), ReportActivity.class);
        reportMoment.putExtra("type", "abuse");
        reportMoment.putExtra("moment_id", operateMoment.momentsId);
        startActivityForResult(reportMoment, 1014);
    }

    /**
     * After confirmation, it sends the author's id. The addToBlackList branch of
     * handlerDataCallBack removes that author's moments from the list.
     */
    private void blockHerMoments() {
        DialogUtil.showConfirmDialog(getActivity(), null, getString(R.string.my_block_user_moments_activity_block_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtil.showLoadingNoBack(getActivity());
                requestBussiness.blockUserMoments(new DefaultNetworkHelper(TagDetailFragment.this), operateMoment.userId + "");
            }

        });
    }

    /**
     * Hiding one moment also goes through ReportActivity, with type "hide_moment". The row is
     * removed in onActivityResult when that activity returns RESULT_OK.
     */
    private void blockThisMoment() {
        Intent blockMoment = new Intent(getActivity(), ReportActivity.class);
        blockMoment.putExtra("type", "hide_moment");
        blockMoment.putExtra("moment_id", operateMoment.momentsId);
        startActivityForResult(blockMoment, 1014);
    }

    /**
     * Chooses the video row that is at least 51% visible and more visible than any other. For
     * example, rows at 60 and 80 give 80, and a single row at 40 gives none. A later row with
     * equal visibility does not replace an earlier one.
     */
    private void playVideo() {
        if (!momentsList.isEmpty()) {
            // Runs only when VideoUtils.willAutoPlayVideo() allows it. Otherwise taps on rel_video
            // are the only way to start a video.
            if (VideoUtils.willAutoPlayVideo()) {
                int curIndex = -1;
                int mostVisibility = -1;
                String videoUrl = null;
                int i = mListView.getFirstVisiblePosition();
                int y = 0;
                while (i <= mListView.getLastVisiblePosition()) {
                    // i is an adapter position and y is the matching offset among the visible
                    // children. Header rows advance both without being measured, and i minus the
                    // header count indexes momentsList.
                    if (i - mListView.getHeaderViewsCount() < 0) {
                        y += 1;
                        i++;
                        continue;
                    }
                    String videoUrlTemp = momentsList.get(i - mListView.getHeaderViewsCount()).videoUrl;
                    if (!TextUtils.isEmpty(videoUrlTemp)) {
                        int curVisibility = momentsList.get(i - mListView.getHeaderViewsCount()).getVisibilityPercents(mItemsPositionGetter.getChildAt(y));
                        // Both comparisons are strict, so a row at exactly 50 never qualifies.
                        if (curVisibility > 50 && curVisibility > mostVisibility) {
                            curIndex = i;
                            mostVisibility = curVisibility;
                            videoUrl = videoUrlTemp;
                        }
                    }
                    i += 1;
                    y += 1;
                }
                // Playback restarts only when the winner differs from the row already playing.
                // startPlayback receives the data index, not the adapter position.
                if (curIndex >= 0 && mostVisibleItem != curIndex) {
                    mostVisibleItem = curIndex;
                    if (!TextUtils.isEmpty(videoUrl)) {
                        startPlayback(mostVisibleItem - mListView.getHeaderViewsCount());
                    }
                }
            }
        }
    }

    /**
     * Takes a data index and compares it with the header-inclusive mostVisibleItem minus the
     * header count. It returns true only while the player exists and is playing.
     */
    public boolean checkIsPlaying(int position) {
        return ((mostVisibleItem - mListView.getHeaderViewsCount() == position) && player != null && player.isPlaying());
    }

    /**
     * Takes a data index and finds the row view at that index plus the header count. If that row
     * is not laid out, nothing happens.
     */
    public void startPlayback(int position) {
        View converView = ViewUtils.getListViewItemByPosition(mListView.getHeaderViewsCount() + position, mListView);
        if (converView != null) {
            // Any previous video is stopped first. That also resets mostVisibleItem to -1, which
            // is why the new value is written further down.
            stopPlayback();
            player = (TextureVideoView) converView.findViewById(R.id.player);
            progressbar_video = (ProgressBar) converView.findViewById(R.id.progressbar_video);
            img_play_video = (SimpleDraweeView) converView.findViewById(R.id.img_play_video);
            player.setVisibility(View.VISIBLE);
            progressbar_video.setVisibility(View.VISIBLE);
            img_play_video.setVisibility(View.GONE);
            // Stored with header views included, the same form that onScroll and playVideo compare
            // against.
            mostVisibleItem = mListView.getHeaderViewsCount() + position;
            final String videoUrl = momentsList.get(position).videoUrl;
            final String momentsId = momentsList.get(position).momentsId;
            VideoUtils.loadVideo(player, videoUrl);
            player.requestFocus();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Inline playback is always muted. The spinner hides once the media is
                    // prepared.
                    mp.setVolume(0, 0);
                    progressbar_video.setVisibility(View.GONE);
                    player.start();
                }
            });

            // Each time the video ends, it reports the moment id with the duration and loops from
            // the start.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player != null) {
                        VideoUtils.saveVideoReport(momentsId, player.getDuration(), 0);
                        player.seekTo(0);
                        player.start();
                    }
                }
            });

            // On a playback error, it deletes the cached file for that URL and resets the row to
            // its thumbnail.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    VideoUtils.deleteVideoCache(videoUrl);
                    stopPlayback();
                    return false;
                }
            });
        }
    }

    /**
     * Safe to call with nothing playing: it only resets mostVisibleItem. Otherwise it puts the row
     * back to its thumbnail state.
     */
    public void stopPlayback() {
        mostVisibleItem = -1;
        if (player != null) {
            // Listeners are cleared first, so a pending prepare or completion cannot restart the
            // video. Exceptions from the player are printed and swallowed, so the views below are
            // still reset.
            try {
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.seekTo(0);
                if (player.isPlaying()) {
                    player.stopPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.setVisibility(View.GONE);
            progressbar_video.setVisibility(View.GONE);
            img_play_video.setVisibility(View.VISIBLE);
            // Clearing the fields ends the link to the row, so onScroll and checkIsPlaying see
            // nothing playing.
            player = null;
            progressbar_video = null;
            img_play_video = null;
        }
    }
}
