/*
 * Shows a paged list of live rooms with a pull-to-refresh spinner and, when cached ad data exists,
 * an ad carousel as the list header. The first page loads on every resume, on pull-to-refresh and
 * after a RESULT_OK return. Stopping the scroll at the last row asks for the next page with the
 * cursor from the previous response. Each request goes through RequestBussiness with a
 * DefaultNetworkHelper bound to this activity, and the answer comes back through
 * handlerDataCallBack or one of the failure callbacks, all of which end in requestFinished. The
 * fields refreshType, cursor and canLoadNext carry state from a request to its callback: whether
 * to replace or append, where the next page starts, and whether paging may fire again.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.AdBean;
import com.selvidor.data.AdListBean;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.data.LiveRoomsBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.parser.LiveRoomsAdParser;
import com.selvidor.ui.adapter.LiveRoomsAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.InfinitePagerGalleryView;
import com.selvidor.util.AgeLimitedDiscCache;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_back;
    private TextView txt_title;
    private ListView listView;
    private LinearLayout lin_default;
    /**
     * Bound to the main looper, so the delayed Runnable in requestFinished can touch the spinner
     * view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LiveRoomsAdapter listAdapter;
    /**
     * The same list instance is handed to listAdapter, which is why handlerDataCallBack clears and
     * fills it in place and then calls refresh() instead of assigning a new list.
     */
    private ArrayList<LiveRoomBean> liveRooms = new ArrayList<>();
    /**
     * Paging position returned by the last live-list response and sent with the next-page request.
     * initData resets it to 0 for a full reload, and a 0 left by a response disables further
     * paging.
     */
    private int cursor = 0;

    private RequestBussiness requestBussiness;

    /**
     * Static, so every instance of this activity shares one value. requestFinished sets it, and
     * the scroll listener clears it just before sending a next-page request.
     */
    public static boolean canLoadNext = false;
    public static boolean momentContentClickable = true;

    /**
     * Time of the previous ACTION_DOWN on the title, compared with the next one to detect a double
     * tap.
     */
    private static long lastClickTime = 0L;

    private DialogUtils dialogUtils;
    private SwipeRefreshLayout swipe_container;
    private InfinitePagerGalleryView gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();

        listAdapter = new LiveRoomsAdapter(this, liveRooms);

        // Only findViewById makes the gallery VISIBLE, and only when cached ads parse to a
        // non-empty list, so the header is added just in that case. It is added before setAdapter,
        // which older ListView versions require for header views.
        if (gallery.getVisibility() == View.VISIBLE) {
            listView.addHeaderView(gallery);
        }
        listView.setAdapter(listAdapter);
        requestBussiness = new RequestBussiness();

        setListener();
        // Posting defers setRefreshing to the view's message queue, so the spinner is turned on
        // after the current onCreate pass, not in the middle of it.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        refreshType = REFRESH_TYPE_ALL;
        TheLConstants.setMomentContentClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("\u76f4\u64ad");

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        listView = (ListView) findViewById(R.id.moment_listView);
        listView.setHeaderDividersEnabled(false);

        lin_default = (LinearLayout) findViewById(R.id.lin_default);
        // Starts visible and is hidden by handlerDataCallBack as soon as the list holds at least
        // one room.
        lin_default.setVisibility(View.VISIBLE);

        gallery = (InfinitePagerGalleryView) InfinitePagerGalleryView.inflate(LiveRoomsActivity.this, R.layout.simple_adv_header, null);
        gallery.setFocusable(true);
        gallery.setFocusableInTouchMode(true);

        // Keeps the carousel at a width-to-height ratio of 2.19. A 1080-pixel-wide screen gives
        // (int)(1080 / 2.19f) = 493 pixels.
        int galleryHeight = (int) (TheLApp.getContext().getResources().getDisplayMetrics().widthPixels / 2.19f);
        gallery.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, galleryHeight));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lin_default.getLayoutParams();
        // Pushes the empty-state view below the header plus 100 pixels, so 593 in the 1080
        // example.
        params.topMargin = galleryHeight + 100;

        try {
            // Ads come only from the disc cache entry for this path. With no cached string or an
            // empty one, the gallery stays as inflated and onCreate adds no header.
            String jsonString = AgeLimitedDiscCache.getAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do");
            if (jsonString != null && jsonString.length() > 0) {
                LiveRoomsAdParser parser = new LiveRoomsAdParser();
                final AdListBean beanList = (AdListBean) parser.parse(jsonString);
                if (!beanList.adlist.isEmpty()) {
                    // advs keeps the ads in adlist order, so the curIndex reported by the gallery
                    // points at the matching AdBean in beanList.adlist.
                    List<String> advs = new ArrayList<>();
                    for (AdBean adBean : beanList.adlist) {
                        advs.add(adBean.advertURL);
                    }
                    gallery.setVisibility(View.VISIBLE);
                    // The height argument is computed again from AppInit.displayMetrics with the
                    // same 2.19 ratio used for the layout params above.
                    gallery.start(TheLApp.getContext(), advs.toArray(new String[advs.size()]), null,
                            TheLConstants.AD_SWITCH_TIME, null, R.drawable.dot_focused, R.drawable.dot_normal, null, new String[0], (int) (AppInit.displayMetrics.widthPixels / 2.19f), 0);
                    gallery.setMyOnItemClickListener(new InfinitePagerGalleryView.MyOnItemClickListener() {

                        @Override
                        public void onItemClick(int curIndex) {
                            try {
                                // dumpType selects the destination screen, and a type not listed
                                // here makes the tap do nothing. Screens started through the
                                // application context need FLAG_ACTIVITY_NEW_TASK because that
                                // context is not an activity.
                                if (beanList.adlist.get(curIndex).dumpType.equals("1")) {
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("url", beanList.adlist.get(curIndex).dumpURL);
                                    intent.putExtra("site", "ad");
                                    intent.putExtra("title", beanList.adlist.get(curIndex).advertTitle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                } else if (beanList.adlist.get(curIndex).dumpType.equals("2")) {//写帖页
                                    Intent intent = new Intent(LiveRoomsActivity.this, WriteMomentActivity.class);
                                    intent.putExtra("topic_name", beanList.adlist.get(curIndex).advertTitle);
                                    intent.putExtra("fromAD", true);
                                    startActivity(intent);
                                } else if (beanList.adlist.get(curIndex).dumpType.equals("5")) {//tag页
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), TagDetailActivity.class);
                                    intent.putExtra("topic_name", beanList.adlist.get(curIndex).advertTitle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                } else if (beanList.adlist.get(curIndex).dumpType.equals("8") || beanList.adlist.get(curIndex).dumpType.equals("9")) {//广告贴
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), MomentCommentActivity.class);
                                    intent.putExtra("moment_id", beanList.adlist.get(curIndex).advertTitle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                } else if (beanList.adlist.get(curIndex).dumpType.equals("6")) {
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), StickerPackDetailActivity.class);
                                    // dumpURL must hold a number here. Otherwise Long.valueOf
                                    // throws NumberFormatException, the catch below takes it and
                                    // no screen opens.
                                    intent.putExtra("id", Long.valueOf(beanList.adlist.get(curIndex).dumpURL));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                } else if (beanList.adlist.get(curIndex).dumpType.equals("7")) {
                                    Intent intent = new Intent(TheLApp.getContext().getApplicationContext(), StickerStoreActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    TheLApp.getContext().startActivity(intent);
                                } else if ("10".equals(beanList.adlist.get(curIndex).dumpType)) {
                                    // Opens a new instance of this same activity on top of the
                                    // current one.
                                    startActivity(new Intent(LiveRoomsActivity.this, LiveRoomsActivity.class));
                                } else if ("11".equals(beanList.adlist.get(curIndex).dumpType)) {
                                    final Intent intent = new Intent(LiveRoomsActivity.this, LiveShowActivity.class);
                                    // For this type dumpURL is passed as a string id, while type
                                    // "6" parses it to a long first.
                                    intent.putExtra("id", beanList.adlist.get(curIndex).dumpURL);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
        // Each resume reloads the first page and replaces the list, so coming back from another
        // screen shows fresh rooms.
        this.processBusiness();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {
        initData();
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat clicks on the back view for 2000 ms so a double tap cannot finish
                // twice.
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page and discards the pages
                // already loaded.
                initData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        int totalSize = view.getCount();
                        // The check passes only when the last adapter row, header included, is on
                        // screen. For example, with a header and 20 rooms getCount() is 21, so
                        // getLastVisiblePosition() must be 20.
                        if (view.getLastVisiblePosition() + 1 == totalSize) {
                            // canLoadNext is cleared before the request so repeated idle events
                            // cannot send the same page twice. The live-list response sets it
                            // again, whether it succeeds or fails. A cursor of 0 stops further
                            // paging.
                            if (canLoadNext && cursor != 0) {
                                DialogUtil.showLoading(LiveRoomsActivity.this);
                                canLoadNext = false;
                                loadNetData(cursor, REFRESH_TYPE_NEXT_PAGE);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        txt_title.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Two downs at 1000 ms and 1200 ms are 200 ms apart, under 300, so the list
                    // jumps to the top. A third down at 1600 ms is 400 ms after the second and
                    // does not.
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        // Persists a flag under the key "is_go_to_top_showed" once the double tap
                        // has been used.
                        ShareFileUtils.setBoolean("is_go_to_top_showed", true);
                        gotoTop();
                    }
                    // Updated on every down, so any two downs less than 300 ms apart count as a
                    // double tap.
                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true consumes all touches on the title, so it gets no other touch
                // handling.
                return true;
            }
        });
    }

    private void gotoTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void initData() {
        cursor = 0;
        // Passing REFRESH_TYPE_ALL makes handlerDataCallBack clear the list before adding the new
        // rooms.
        loadNetData(cursor, REFRESH_TYPE_ALL);
    }

    public int refreshType = 0;
    public final int REFRESH_TYPE_ALL = 1;
    public final int REFRESH_TYPE_NEXT_PAGE = 2;

    public void loadNetData(int cursor, int refreshType) {
        // Stored before the request because the callback reads the field, not the request, to
        // decide between clear and append. A second request sent before the first answers
        // overwrites it.
        this.refreshType = refreshType;
        // The third argument asks for the "hot" list. The result arrives through
        // handlerDataCallBack under request type "/v1/live/list".
        requestBussiness.getLiveRooms(new DefaultNetworkHelper(this), cursor, "hot");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.live_rooms_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A network type of -1 is treated as offline, so no reload is sent and only the toast
            // shows.
            if (PhoneUtils.getNetWorkType() != -1) {
                DialogUtil.showLoading(LiveRoomsActivity.this);
                initData();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Only the live-list response changes the rooms. Every other request type skips to
        // requestFinished.
        if ("/v1/live/list".equals(rcb.requestType)) {
            LiveRoomsBean liveRoomsBean = (LiveRoomsBean) rcb.responseDataObj;

            if (refreshType == REFRESH_TYPE_ALL) {
                liveRooms.clear();
            }

            // Next-page rooms are appended after the existing ones with no check for rooms already
            // in the list.
            liveRooms.addAll(liveRoomsBean.liveRoomBeans);

            if (liveRooms.size() > 0) {
                lin_default.setVisibility(View.GONE);
            } else {
                lin_default.setVisibility(View.VISIBLE);
            }
            // The cursor is taken from the response even if it returned no rooms. A 0 here stops
            // the scroll listener from asking for more.
            cursor = liveRoomsBean.cursor;
            refresh();
            // Closes the loading dialog opened by the scroll listener or by onActivityResult once
            // the live list is applied.
            DialogUtil.closeLoading();
        }
        requestFinished(rcb);
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        // Network errors still run requestFinished, so paging is re-enabled and the spinner stops
        // even when no data arrived.
        requestFinished(rcb);
    }

    private void requestFinished(RequestCoreBean rcb) {
        // Paging is also re-enabled for these request types after any outcome, success or
        // failure.
        if ("/friend/stay/moments/hotMomentList_v1".equals(rcb.requestType) || "/friend/stay/explore/nearByMoment_v1".equals(rcb.requestType)
                || "/v1/live/list".equals(rcb.requestType)) {
            canLoadNext = true;
        }
        // 延迟1秒后停止下拉刷新动画
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The guards make the delayed task do nothing if the view is gone or the spinner
                // was already stopped.
                if (swipe_container != null && swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        }, 1000);
    }

    public void refresh() {
        // Tells the adapter that the shared liveRooms list changed, so the ListView redraws its
        // rows.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
        // The timeout, error-data, no-network and exception callbacks each let BaseActivity handle
        // the failure first and then call requestFinished, so canLoadNext and the spinner are
        // reset after every outcome.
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
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back only finishes the screen. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
