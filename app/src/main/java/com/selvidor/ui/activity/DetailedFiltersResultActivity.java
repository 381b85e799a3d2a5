/*
 * Shows a paged two-column waterfall of users from one of two server queries, picked by the
 * "fromPage" extra. One is a detailed filter query whose criteria come from the "filter_users"
 * preferences; the other is a world list around a saved latitude and longitude. onCreate reads
 * those inputs, builds the adapter, registers listeners and sends the first request.
 * handlerDataCallBack merges each reply into nearUserListPlus, advances curPage and sets
 * canLoadMore, which the scroll listener checks before asking for the next page. For the world
 * list, the title shows a reverse-geocoded place name, with a server lookup as the fallback.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.BaseDataBean;
import com.selvidor.data.LocationNameBean;
import com.selvidor.data.NearUserBean;
import com.selvidor.data.NearUserListBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.NearUserWaterfullAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.waterfull.MultiColumnListView;
import com.selvidor.ui.widget.waterfull.internal.PLA_AbsListView;
import com.selvidor.ui.widget.waterfull.internal.PLA_AdapterView;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 附近人高级过滤后的搜索结果
 */
public class DetailedFiltersResultActivity extends BaseActivity {

    private LinearLayout lin_back;// 返回按钮
    /**
     * Empty-state view for the filter query, made visible only when a reply is empty and nothing
     * is listed yet.
     */
    private LinearLayout lin_default_detailed_filter;
    /**
     * Empty-state view for the world list, under the same rule as the filter one.
     */
    private LinearLayout lin_default_world;

    private MultiColumnListView waterfallview;
    private TextView title;
    private SwipeRefreshLayout swipe_container;

    /**
     * Holds the reply to "/image/loc", which getLocationName requests only when AMap gives no
     * usable place name.
     */
    private LocationNameBean locationNameBean;

    private RequestBussiness requestBusiness;
    private NearUserListBean nearUserListbean;
    private NearUserWaterfullAdapter adapter;

    /**
     * Footer carrying the VIP tip; it stays hidden until handlerErrorDataCallBack receives errcode
     * "33" for a user whose level is 0 or below.
     */
    private LinearLayout footview;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gates scroll-triggered paging. It is set true after a non-empty page or a failed request,
     * and false while a page request is in flight, when a pull-to-refresh starts, after an empty
     * page and on errcode "33". Being static, it is shared by every instance of this activity.
     */
    private static boolean canLoadMore = false;
    /**
     * Time of the previous ACTION_DOWN on the title, used to detect a double tap.
     */
    private static long lastClickTime = 0;

    /**
     * The list handed to the adapter; handlerDataCallBack changes it in place and then notifies
     * the adapter.
     */
    private ArrayList<NearUserBean> nearUserListPlus = new ArrayList<>();
    /**
     * Class name of the launching screen; it picks the request and the empty view, and any other
     * value sends no list request.
     */
    private String fromPage;

    // 详细过滤需要的参数
    private String roleName;// 用户角色
    private String affection;// 情感状态
    private String purpose;// 交友目的
    private String horoscope;// 星座
    private String ethnicity;// 人种
    private String age;// 年龄
    private String height;// 身高
    private String weight;// 体重
    private String online;// 是否在线



    /**
     * Tells handlerDataCallBack whether a reply replaces the list (REFRESH_TYPE_ALL) or is
     * appended (REFRESH_TYPE_NEXT_PAGE).
     */
    private int refreshType = 0;
    private final int REFRESH_TYPE_ALL = 1;// 下拉刷新
    private final int REFRESH_TYPE_NEXT_PAGE = 2;// 加载更多
    /**
     * Size of the last reply after blocked users are filtered out; 0 makes the scroll listener
     * show the "no more" toast instead of loading.
     */
    private int currentCountForOnce = 0;// 本次加载多少条数据

    private final int pageSize = 50;

    /**
     * Next page to request. A refresh reply resets it to 1 and then increments it, so after a
     * 50-user refresh it is 2, and after a following 30-user page it is 3.
     */
    private int curPage = 1;
    /**
     * Read from preferences as strings; getLocationName parses them with Double.parseDouble.
     */
    private String lat;
    private String lng;

    /**
     * Created only on the world path, the only path that calls getLocationName.
     */
    private GeocodeSearch geocoderSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("fromPage");
            // Filter criteria come from the "filter_users" preferences, each defaulting to an
            // empty string.
            if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
                roleName = SharedPrefUtils.getString("filter_users", "role", "");
                affection = SharedPrefUtils.getString("filter_users", "relationship", "");
                purpose = SharedPrefUtils.getString("filter_users", "lookingFor", "");
                horoscope = SharedPrefUtils.getString("filter_users", "constellation", "");
                ethnicity = SharedPrefUtils.getString("filter_users", "ethnicity", "");
                age = SharedPrefUtils.getString("filter_users", "age", "");
                weight = SharedPrefUtils.getString("filter_users", "weight", "");
                height = SharedPrefUtils.getString("filter_users", "height", "");
                online = SharedPrefUtils.getString("filter_users", "onlineStatus", "");

            } else if (WorldActivity.class.getName().equals(fromPage)) {
                // The geocoder must exist before processBusiness calls getLocationName on this
                // path.
                geocoderSearch = new GeocodeSearch(this);
                lat = SharedPrefUtils.getString("filter_users", "worldLat", "");
                lng = SharedPrefUtils.getString("filter_users", "worldLng", "");
                // The title stays blank until a place name arrives from AMap or from "/image/loc".
                title.setText("");
            }

            // The adapter's second argument is false only for the filter path; the world path and
            // any other origin pass true.
            if (adapter == null) {
                if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
                    adapter = new NearUserWaterfullAdapter(nearUserListPlus, false);
                } else {
                    adapter = new NearUserWaterfullAdapter(nearUserListPlus, true);
                }
                // The footer is attached hidden; only handlerErrorDataCallBack makes it visible.
                waterfallview.addFooterView(footview);
                waterfallview.setAdapter(adapter);
            }

            // Listeners are registered before the first request so refresh and paging work as soon
            // as data arrives.
            setListener();
            processBusiness();
        } else {
            // Without an intent there is nothing to query, so the screen closes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng page and duration tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        title = (TextView) findViewById(R.id.txt_title);
        lin_default_detailed_filter = (LinearLayout) findViewById(R.id.lin_default_detailed_filter);
        lin_default_world = (LinearLayout) findViewById(R.id.lin_default_world);
        waterfallview = (MultiColumnListView) findViewById(R.id.waterfallview);
        // A transparent selector removes the pressed highlight on waterfall items.
        waterfallview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        ViewUtils.initSwipeRefreshLayout(swipe_container);

        // Inflated with no parent, because it is added to the list as a footer rather than to a
        // layout.
        footview = (LinearLayout) getLayoutInflater().inflate(R.layout.whoseenme_view, null);
        TextView tv = (TextView) footview.findViewById(R.id.text);
        tv.setText(R.string.detail_filter_result_vip_tip);
        footview.setVisibility(View.GONE);
    }

    @Override
    protected void processBusiness() {
        // Posted so the spinner starts after the layout has been attached.
        swipe_container.post(new Runnable() {
            @Override
            public void run() {
                swipe_container.setRefreshing(true);
            }
        });
        // This instance serves all later requests, including refresh, paging and the location
        // fallback.
        requestBusiness = new RequestBussiness();
        // Marks the first reply as a full load, so it replaces the list.
        refreshType = REFRESH_TYPE_ALL;
        if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
            // pageSize 50 and curPage are sent as strings; online goes before age in this argument
            // order.
            requestBusiness.getFilterUser(new DefaultNetworkHelper(this), roleName, affection, purpose, online, age, height, weight, horoscope, ethnicity,
                    String.valueOf(pageSize), curPage + "");
        } else if (WorldActivity.class.getName().equals(fromPage)) {
            requestBusiness.getWorldUsers(new DefaultNetworkHelper(this), lat, lng, String.valueOf(pageSize), curPage + "");
            // Reverse geocoding runs alongside the list request and only sets the title.
            getLocationName(lat, lng);
        }
    }

    @Override
    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blocks repeated clicks on the back button for 2000 ms.
                ViewUtils.preventViewMultipleClick(v, 2000);
                finish();
            }
        });

        title.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Two downs within 300 ms scroll to the top. For example, downs at 1000 and 1250
                // ms differ by 250, so the list jumps. lastClickTime updates on every down, so a
                // third down at 1400 ms triggers again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 双击回到顶部
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        ViewUtils.preventViewMultipleTouch(v, 2000);
                        ShareFileUtils.setBoolean("is_go_to_top_showed", true);
                        waterfallview.goToTop(0, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                // Returns true for every event, so the title consumes all touches.
                return true;
            }
        });

        waterfallview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted to index
                // nearUserListPlus.
                NearUserBean tempUser = nearUserListPlus.get(position - waterfallview.getHeaderViewsCount());
                int tempUserId = tempUser.userId;

                Intent intent = new Intent();
                intent.putExtra("userId", tempUserId + "");
                intent.setClass(DetailedFiltersResultActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        // A refresh always requests page "1" but leaves curPage alone; the reply resets it.
        // Clearing canLoadMore stops paging from firing during the refresh.
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                canLoadMore = false;
                refreshType = REFRESH_TYPE_ALL;
                if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
                    requestBusiness.getFilterUser(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), roleName, affection, purpose, online, age,
                            height, weight, horoscope, ethnicity, String.valueOf(pageSize), 1 + "");
                } else if (WorldActivity.class.getName().equals(fromPage)) {
                    requestBusiness.getWorldUsers(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng, String.valueOf(pageSize), 1 + "");
                }
            }
        });

        waterfallview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                switch (scrollState) {
                    // State 0 is the idle state, reached when scrolling stops.
                    case 0: {// 滚动停止
                        // The list is at the very end when the last visible position plus one
                        // equals the item count without headers and the last child's bottom fits
                        // inside the view.
                        if (view.getLastVisiblePosition() + 1 == (view.getCount() - waterfallview.getHeaderViewsCount())
                                && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
                            // canLoadMore is cleared before sending, so another idle event cannot
                            // send the same page twice.
                            if (canLoadMore && currentCountForOnce > 0) {
                                if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
                                    DialogUtil.showLoading(DetailedFiltersResultActivity.this);
                                    canLoadMore = false;
                                    refreshType = REFRESH_TYPE_NEXT_PAGE;
                                    requestBusiness.getFilterUser(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), roleName, affection, purpose,
                                            online, age, height, weight, horoscope, ethnicity, String.valueOf(pageSize), curPage + "");
                                } else if (WorldActivity.class.getName().equals(fromPage)) {
                                    DialogUtil.showLoading(DetailedFiltersResultActivity.this);
                                    canLoadMore = false;
                                    refreshType = REFRESH_TYPE_NEXT_PAGE;
                                    requestBusiness.getWorldUsers(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng,
                                            String.valueOf(pageSize), curPage + "");
                                }
                            } else if (currentCountForOnce == 0) {
                                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_more));
                            }
                        }
                    }
                    break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // Tapping the VIP footer opens the VIP configuration screen.
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DetailedFiltersResultActivity.this, VipConfigActivity.class));
            }
        });
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.detailed_filters_result_activity);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Both list endpoints share this handling; fromPage decides which empty view applies.
        if ("/interface/stay/appUserFilter!filterUser.do".equals(rcb.requestType) || "/interface/stay/appUser!worldList.do".equals(rcb.requestType)) {
            nearUserListbean = (NearUserListBean) rcb.responseDataObj;
            // 过滤黑名单
            nearUserListbean.filtBlockUsers();
            // The count is taken after filtBlockUsers runs on the reply.
            currentCountForOnce = nearUserListbean.map_list.size();
            if (currentCountForOnce == 0) {
                if (nearUserListPlus == null || nearUserListPlus.isEmpty()) {// 只有当列表为空且返回的新列表也为空时，才显示缺省页
                    if (DetailedFiltersActivity.class.getName().equals(fromPage)) {
                        lin_default_detailed_filter.setVisibility(View.VISIBLE);
                    } else if (WorldActivity.class.getName().equals(fromPage)) {
                        lin_default_world.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Once some users are listed, an empty reply ends paging until a refresh or an
                    // error sets canLoadMore again.
                    canLoadMore = false;
                }
                DialogUtil.closeLoading();
                swipe_container.setRefreshing(false);
            } else {
                // A refresh reply clears old entries and restarts paging before the new users are
                // appended.
                if (refreshType == REFRESH_TYPE_ALL) {
                    nearUserListPlus.clear();
                    curPage = 1;
                }
                nearUserListPlus.addAll(nearUserListbean.map_list);
                lin_default_detailed_filter.setVisibility(View.GONE);
                lin_default_world.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                canLoadMore = true;
                curPage++;
            }

        } else if ("/image/loc".equals(rcb.requestType)) {
            locationNameBean = (LocationNameBean) rcb.responseDataObj;
            if (TextUtils.isEmpty(locationNameBean.cityName)) {
                title.setText(getString(R.string.detailed_filters_result_activity_unknown));
            } else {
                title.setText(locationNameBean.cityName);
            }
        }
        // After any successful reply, the loading dialog and the spinner are closed after 1500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.closeLoading();
                swipe_container.setRefreshing(false);
            }
        }, 1500);
    }

    @Override
    public void handlerMultiCallBack(Message rcb) {

    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        stopRefreshUiIfRequestError();
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
        stopRefreshUiIfRequestError();
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        // The error body is a BaseDataBean, and its errcode decides how paging continues.
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;

        // Errcode "33" stops paging and, for users at level 0 or below, shows the VIP footer. Any
        // other code goes to the base handler and leaves paging enabled so scrolling can retry.
        if (b.errcode.equals("33")) {
            if (TheLConstants.level <= 0) {
                footview.setVisibility(View.VISIBLE);
            }
            canLoadMore = false;
        } else {
            super.handlerErrorDataCallBack(rcb);
            canLoadMore = true;
        }
        swipe_container.setRefreshing(false);
        DialogUtil.closeLoading();
    }

    /**
     * Shared by the exception, no-network, timeout and Volley error callbacks. It re-enables
     * paging so the next scroll to the end retries, shows a toast, closes the dialog at once and
     * stops the spinner after 1500 ms.
     */
    private void stopRefreshUiIfRequestError() {
        canLoadMore = true;
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        if (swipe_container != null) {
            swipe_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }, 1500);
        }
        DialogUtil.closeLoading();
    }

    /**
     * Asks AMap to reverse-geocode the point and shows the result as the title. If the name is
     * empty or anything throws, it falls back to the server "/image/loc" lookup using the device
     * language.
     */
    private void getLocationName(final String lat, final String lng) {

        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                try {
                    // Province and city are concatenated into a single title string.
                    String city = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity();
                    if (TextUtils.isEmpty(city)) {
                        requestBusiness.getLocationName(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng, DeviceUtils.getLanguage());
                    } else {
                        title.setText(city);
                    }
                } catch (Exception e) {
                    requestBusiness.getLocationName(new DefaultNetworkHelper(DetailedFiltersResultActivity.this), lat, lng, DeviceUtils.getLanguage());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // The query covers a 200 m radius, and "autonavi" selects AMap's coordinate system.
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng));
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        // The answer arrives asynchronously in the listener set above, which must be registered
        // before this call.
        geocoderSearch.getFromLocationAsyn(query);
    }

}
