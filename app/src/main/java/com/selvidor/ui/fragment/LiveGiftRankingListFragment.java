/*
 * Shows one gift-contribution ranking for a user (total, daily or weekly, chosen by the tag
 * argument) as a pull-to-refresh list. Loading starts on a swipe, or the first time the page
 * becomes visible after onCreate. The response arrives in handlerDataCallBack, which refills the
 * shared liveGiftRankingBeans list and then creates or notifies the inner adapter; every
 * completion or failure path ends in requestFinished, which stops the spinner. The adapter gives
 * the top three rows their own style, adds ordinal suffixes to lower ranks outside zh_CN, and
 * offers a follow button whose success marks the user as followed, sends a follow message and
 * broadcasts the change. An enclosing scrollable layout can ask whether the list can scroll and
 * hand it leftover fling distance.
 */
package com.selvidor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.LiveGiftsRankingBean;
import com.selvidor.data.LiveGiftsRankingListBean;
import com.selvidor.message.MsgUtils;
import com.selvidor.message.SendMsgUtils;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

/**
 * 直播礼物贡献榜fragment
 */
public class LiveGiftRankingListFragment extends BaseFragment implements CanScrollVerticallyDelegate, OnFlingOverListener, View.OnClickListener {
    /**
     * Ranking period read from the arguments; it is sent as the request parameter and also appears
     * in the analytics page name and the follow broadcast.
     */
    private String mTag;
    private RankingListAdapter listAdapter;
    private TextView mDefault;
    private ListView mListView;
    private SwipeRefreshLayout swipe_container;
    /**
     * Backing list that the adapter reads directly; it is cleared and refilled in place, so the
     * adapter always sees the same instance.
     */
    private ArrayList<LiveGiftsRankingBean> liveGiftRankingBeans = new ArrayList<>();
    // fragment是否创建完成
    private boolean isCreated = false;
    /**
     * Set in onCreate and cleared on the first visible hint, so the automatic initial load runs
     * once per creation.
     */
    private boolean isFirstCreate = false;

    private RequestBussiness requestBussiness;
    /**
     * Passed unchanged to the ranking request, so it must be set before the page first becomes
     * visible.
     */
    private String userId;

    /**
     * These values are sent to the server as the period parameter, so they must match what the
     * endpoint expects.
     */
    public static final String TAG_TOTAL = "all"; // 总榜
    public static final String TAG_DAILY = "today"; // 日榜
    public static final String TAG_WEEKLY = "week"; // 周榜

    /**
     * The tag is stored in the arguments rather than a field, so the framework restores it when it
     * recreates the fragment, and onCreate reads it back under the same "tag" key.
     */
    public static LiveGiftRankingListFragment newInstance(String tag) {
        LiveGiftRankingListFragment fragment = new LiveGiftRankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        mTag = getArguments().getString("tag");
        isFirstCreate = true;
        isCreated = true;
        requestBussiness = new RequestBussiness();
        // A pager marks its current page visible before onCreate, while isCreated still drops it.
        setUserVisibleHint(getUserVisibleHint());
    }

    public String getFragmentTag() {
        return mTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain swipe_container, list_view and txt_default, since each
        // is looked up and used without a null check.
        View view = inflater.inflate(R.layout.fragment_swipe_refresh_listview, container, false);
        swipe_container = (SwipeRefreshLayout) findView(view, R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAll();
            }
        });

        mListView = (ListView) findView(view, R.id.list_view);

        mDefault = (TextView) findView(view, R.id.txt_default);
        mDefault.setText(R.string.info_list_empty);

        // When only the view is rebuilt and the fragment instance survives, the existing adapter
        // and empty-state visibility are restored instead of loading again.
        if (listAdapter != null) {
            mListView.setAdapter(listAdapter);
            mDefault.setVisibility(liveGiftRankingBeans.size() > 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            // 第一次打开页面，加载数据并且显示刷新图标
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
                // When this runs from onCreate before onCreateView, swipe_container is still null,
                // so the request starts without the spinner; post defers setRefreshing until the
                // layout is attached so the indicator actually shows.
                if (swipe_container != null) {
                    swipe_container.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe_container.setRefreshing(true);
                        }
                    });
                }
                refreshAll();
            }

            // 记录fragment曝光
            if (isVisibleToUser) {
                // The page name joins the class name and tag, e.g.
                // "...LiveGiftRankingListFragment:week", so each period is tracked separately.
                MobclickAgent.onPageStart(getClass().getName() + ":" + mTag);
            } else {
                MobclickAgent.onPageEnd(getClass().getName() + ":" + mTag);
            }
        }

    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the view exists, so the enclosing layout handles the scroll itself.
        return mListView != null && mListView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mListView != null) {
            // Passes the remaining fling distance on to the list so the scroll continues inside
            // it; the long duration is narrowed to int.
            mListView.smoothScrollBy(y, (int) duration);
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // A null activity means the fragment is detached, so the response is dropped instead of
        // touching views.
        if (getActivity() == null) {
            return;
        }
        // Only ranking responses are handled here; any other request type neither updates the list
        // nor stops the spinner.
        if ("/v1/live/topfans".equals(rcb.requestType)) {
            LiveGiftsRankingListBean liveGiftsRankingListBean = (LiveGiftsRankingListBean) rcb.responseDataObj;
            refreshRankingList(liveGiftsRankingListBean);
            requestFinished(rcb);
        }
    }

    /**
     * Requires that onCreateView has run (mDefault and mListView are used without checks) and that
     * rankingUsers is non-null.
     */
    public void refreshRankingList(LiveGiftsRankingListBean liveGiftsRankingListBean) {
        liveGiftRankingBeans.clear();
        liveGiftRankingBeans.addAll(liveGiftsRankingListBean.rankingUsers);

        if (liveGiftRankingBeans.size() > 0) {
            mDefault.setVisibility(View.GONE);
        } else {
            mDefault.setVisibility(View.VISIBLE);
        }

        DialogUtil.closeLoading();
        // The adapter is created lazily on the first response; later responses only notify it,
        // because the backing list reference never changes.
        if (listAdapter == null) {
            listAdapter = new RankingListAdapter(getActivity());
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        // Each refresh jumps back to the first row so the new top rank is shown.
        if (mListView.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    public void scrollToTop() {
        if (listAdapter != null && mListView != null) {
            mListView.setSelection(0);
        }
    }

    public void refreshAll() {
        loadNetData();
    }

    private void loadNetData() {
        // 请求 礼物贡献榜 数据
        requestBussiness.getLiveGiftRankingList(new DefaultNetworkHelper(this), userId, mTag);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void requestFinished(final RequestCoreBean rcb) {
        if (swipe_container != null) {
            // The one-second delay keeps the spinner visible briefly even for fast responses; the
            // runnable checks the state again because it can run after the refresh has already
            // ended.
            swipe_container.postDelayed(new Runnable() {
                public void run() {
                    if (swipe_container != null && swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1000);
        }

        // 屏蔽全局loading
        DialogUtil.closeLoading();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        // Each failure callback first runs the base handler and then stops the spinner and global
        // loading, just like a success.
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
     * Sets the follow flag on the first row whose user id matches and redraws the list. When the
     * list is non-empty the adapter already exists, because only refreshRankingList fills the list
     * and it also creates the adapter.
     */
    public void updateFragmentAfterFollowUser(long userId) {
        for (LiveGiftsRankingBean liveGiftsRankingBean : liveGiftRankingBeans) {
            if (userId == liveGiftsRankingBean.rankingUser.id) {
                liveGiftsRankingBean.rankingUser.isFollow = 1;
                listAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Reads the outer fragment's liveGiftRankingBeans directly, so every change to that list must
     * be followed by notifyDataSetChanged.
     */
    private class RankingListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public RankingListAdapter(Context ctx) {
            context = ctx;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return liveGiftRankingBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return liveGiftRankingBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, since the data carries no stable key here.
            return position;
        }

        /**
         * Rebinds a single on-screen row without a full notify. The position is in list
         * coordinates: the child index is its offset from the first visible row, and header views
         * are subtracted to get the data index. For example, with row 5 first visible, position 7
         * maps to child 2.
         */
        public void updateSingleRow(ListView listView, int position) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                View view = listView.getChildAt(position - firstVisiblePosition);
                if (view.getTag() instanceof HoldView) {
                    HoldView holdView = (HoldView) view.getTag();
                    refreshItem(position - listView.getHeaderViewsCount(), holdView);
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Uses the view-holder pattern: lookups happen only when a row is inflated, and
            // recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.live_gift_ranking_listitem, parent, false);
                holdView = new HoldView();
                holdView.img_rank = (ImageView) convertView.findViewById(R.id.img_rank);
                holdView.txt_rank = (TextView) convertView.findViewById(R.id.txt_rank);
                holdView.txt_nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
                holdView.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
                holdView.avatar = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
                holdView.txt_follow = (TextView) convertView.findViewById(R.id.txt_follow);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            refreshItem(position, holdView);

            return convertView;
        }

        /**
         * Values 11 to 13 in the last two digits take "th" whatever their final digit. Traces: 112
         * gives lastTwo 12 and so "th"; 22 gives "nd"; 101 gives "st"; 13 gives "th".
         */
        private String ordinalSuffix(int rank) {
            int lastTwo = rank % 100;
            if (lastTwo >= 11 && lastTwo <= 13) {
                return "th";
            }
            switch (rank % 10) {
                case 1:
                    return "st";
                case 2:
                    return "nd";
                case 3:
                    return "rd";
                default:
                    return "th";
            }
        }

        class HoldView {
            ImageView img_rank;
            TextView txt_rank;
            TextView txt_nickname;
            SimpleDraweeView avatar;
            TextView txt_amount;
            TextView txt_follow;
        }

        /**
         * The position is a data index: 0, 1 and 2 get a colored name, a filled follow button and
         * a medal image; from 3 on, the rank is shown as text instead.
         */
        private void refreshItem(int position, HoldView holdView) {
            final LiveGiftsRankingBean liveGiftRankingBean = liveGiftRankingBeans.get(position);

            // The background is assumed to be a GradientDrawable; mutate() gives this row its own
            // drawable state, so recolouring it does not spread to other rows that share the
            // resource.
            GradientDrawable myGrad = (GradientDrawable) holdView.txt_follow.getBackground().mutate();

            // 1-3为特殊样式
            if (position == 0) {
                holdView.txt_nickname.setTextColor(Color.parseColor("#ffcc00"));
                holdView.txt_follow.setTextColor(TheLApp.getContext().getResources().getColor(R.color.white));
                myGrad.setStroke(1, Color.parseColor("#ffcc00"));
                myGrad.setColor(Color.parseColor("#ffcc00"));

                holdView.img_rank.setVisibility(View.VISIBLE);
                holdView.img_rank.setImageResource(R.drawable.icn_live_rank_1);
                holdView.txt_rank.setVisibility(View.GONE);
            } else if (position == 1) {
                holdView.txt_nickname.setTextColor(Color.parseColor("#7fafba"));
                holdView.txt_follow.setTextColor(TheLApp.getContext().getResources().getColor(R.color.white));
                myGrad.setStroke(1, Color.parseColor("#7fafba"));
                myGrad.setColor(Color.parseColor("#7fafba"));

                holdView.img_rank.setVisibility(View.VISIBLE);
                holdView.img_rank.setImageResource(R.drawable.icn_live_rank_2);
                holdView.txt_rank.setVisibility(View.GONE);
            } else if (position == 2) {
                holdView.txt_nickname.setTextColor(Color.parseColor("#b78972"));
                holdView.txt_follow.setTextColor(TheLApp.getContext().getResources().getColor(R.color.white));
                myGrad.setStroke(1, Color.parseColor("#b78972"));
                myGrad.setColor(Color.parseColor("#b78972"));

                holdView.img_rank.setVisibility(View.VISIBLE);
                holdView.img_rank.setImageResource(R.drawable.icn_live_rank_3);
                holdView.txt_rank.setVisibility(View.GONE);
            } else {
                holdView.txt_nickname.setTextColor(TheLApp.getContext().getResources().getColor(R.color.text_color_dark_gray));
                holdView.txt_follow.setTextColor(TheLApp.getContext().getResources().getColor(R.color.text_color_green));
                myGrad.setStroke(1, TheLApp.getContext().getResources().getColor(R.color.text_color_green));
                myGrad.setColor(TheLApp.getContext().getResources().getColor(R.color.transparent));

                holdView.img_rank.setVisibility(View.GONE);
                holdView.txt_rank.setVisibility(View.VISIBLE);
                if ("zh_CN".equals(DeviceUtils.getLanguage())) {
                    // zh_CN shows the bare number; other languages add a suffix, e.g. position 3
                    // gives "4th" and position 20 gives "21st".
                    holdView.txt_rank.setText("" + (position + 1));
                } else {
                    holdView.txt_rank.setText((position + 1) + ordinalSuffix(position + 1));
                }
            }

            holdView.txt_nickname.setText(liveGiftRankingBean.rankingUser.nickName);
            // Shows the gold value followed by the localized credits unit.
            holdView.txt_amount.setText(liveGiftRankingBean.gold + getContext().getString(R.string.credits_unit));
            // Requests the avatar at the small avatar size; animated images start playing
            // automatically.
            holdView.avatar.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUtils.buildNetPictureUrl(liveGiftRankingBean.rankingUser.avatar, TheLConstants.AVATAR_SMALL_SIZE, TheLConstants.AVATAR_SMALL_SIZE))).build()).setAutoPlayAnimations(true).build());

            // 关注按钮
            if (liveGiftRankingBean.rankingUser.isFollow == 0 && !ShareFileUtils.getString("id", "").equals("" + liveGiftRankingBean.rankingUser.id)) {
                // Shown only when the user is not yet followed and is not the current account,
                // whose id is read from stored preferences under "id".
                holdView.txt_follow.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind so that a recycled row always acts on the
                // bean it currently displays, which is captured as final.
                holdView.txt_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关注事件
                        requestBussiness.followUser(new DefaultNetworkHelper(new UIDataListener() {
                            @Override
                            public void onDataChanged(RequestCoreBean rcb) {
                                // Success needs response code 1 and a non-null payload; setting
                                // isFollow before notifying makes the next bind hide the button.
                                if (1 == rcb.responseValue && rcb.responseDataObj != null) {
                                    liveGiftRankingBean.rankingUser.isFollow = 1;
                                    notifyDataSetChanged();
                                    // 发送消息
                                    SendMsgUtils.getInstance().sendMessage(MsgUtils.getInstance().createMsgBean("follow", "", 1, "" + liveGiftRankingBean.rankingUser.id, liveGiftRankingBean.rankingUser.nickName, liveGiftRankingBean.rankingUser.avatar));
                                    // 广播通知
                                    Intent intent = new Intent();
                                    // The broadcast carries the followed user's id and this page's
                                    // tag so that receivers can update their own copies of the
                                    // ranking.
                                    intent.setAction("com.selvidor.live.gift.follow.user");
                                    intent.putExtra("userId", liveGiftRankingBean.rankingUser.id);
                                    intent.putExtra("tag", mTag);
                                    TheLApp.getContext().sendBroadcast(intent);
                                } else if (2 == rcb.responseValue) {
                                    // Other response codes go to the matching failure handlers,
                                    // which also stop the spinner; codes 5 and 6 both go to the
                                    // exception handler.
                                    handlerErrorDataCallBack(rcb);
                                } else if (4 == rcb.responseValue) {
                                    handlerNoNetCallBack(rcb);
                                } else if (3 == rcb.responseValue) {
                                    handlerTimeOutCallBack(rcb);
                                } else if (5 == rcb.responseValue) {
                                    handlerExceptionCallBack(rcb);
                                } else if (6 == rcb.responseValue) {
                                    handlerExceptionCallBack(rcb);
                                }
                            }

                            @Override
                            public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
                                // Volley errors from the follow request use the fragment's
                                // handler, which runs the base handling and then requestFinished.
                                LiveGiftRankingListFragment.this.onErrorHappened(error, rcb);
                            }
                        }), liveGiftRankingBean.rankingUser.id + "", "1");
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so rows with and without it
                // line up.
                holdView.txt_follow.setVisibility(View.INVISIBLE);
            }

        }
    }

}
