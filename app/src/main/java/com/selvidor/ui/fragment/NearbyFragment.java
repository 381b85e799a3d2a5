/*
 * Shows one tab of a paged user list, chosen by the "filter" argument (nearby, new or hot), and
 * hands all view work to a NearbyUI object that it creates by default and can replace. The first
 * time the tab becomes visible after onCreate, loading is handed to nearbyUI.initData.
 * setUpLocation starts a location request, and its listener calls refreshData, which restarts at
 * page 1 and asks for 50 users. handlerDataCallBack replaces the current page list, caches page 1
 * to the database, asks the NearbyUI to render and moves curPage forward. The request helper is
 * built in onActivityCreated, so no load may start before that.
 */
package com.selvidor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.NearUserBean;
import com.selvidor.data.NearUserListBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.activity.NearbyFragmentActivity;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.NearbyUI;
import com.selvidor.ui.widget.NearbyUIWaterfullView;
import com.selvidor.util.LocationUtils;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.Vlog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NearbyFragment extends BaseFragment {
    /**
     * The three filter values pick the query flags in loadNetData: nearby sends both trailing
     * flags empty, new sets the last flag to "1", and hot sets the one before it to "1".
     */
    public static final String BUSSINESS_NEARBY = "nearby";
    public static final String BUSSINESS_NEW = "new";
    public static final String BUSSINESS_HOT = "hot";
    /**
     * Each NearbyFragment keeps its own flag. It is cleared while the view is rebuilt and set
     * again once data has been shown.
     */
    public boolean canLoadNext = false;
    private final String TAG = getClass().getSimpleName();
    public String filter;
    public NearbyUI nearbyUI;
    private Activity mActivity;
    private View rootView;
    private Handler handler = new Handler(Looper.getMainLooper());
    public final int pageSize = 50;
    /**
     * One-based page sent with each request; loadNetData(true) resets it to 1 and each handled
     * response adds one, so the next call fetches the following page.
     */
    public int curPage = 1;
    /**
     * Reset to 0 at the start of each handled response and then set from the server's page size.
     */
    public int currentCountForOnce = 0;
    /**
     * Holds only the latest page, because it is cleared on every handled response; the view is
     * expected to append it to what it already shows.
     */
    public ArrayList<NearUserBean> nearUserListPlus = new ArrayList<>();
    public NearUserListBean nearUserListbean;
    private ViewGroup container;
    /**
     * setUserVisibleHint can arrive before onCreate, so it does nothing until this is true;
     * isFirstCreate then limits initData to the first visible moment after each onCreate.
     */
    private boolean isCreated = false;
    public boolean isFirstCreate = false;
    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            // An error code of 0 counts as a good fix: the coordinates are stored and the list
            // reloads from page 1.
            if (null != location && location.getAMapException().getErrorCode() == 0) {
                LocationUtils.saveLocation(location.getLatitude(), location.getLongitude());
                refreshData();
            } else {
                // On a null or failed fix it waits 2 seconds, stores 0,0 so the request still
                // carries a location, reloads and shows the location error toast.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LocationUtils.saveLocation(0.0, 0.0);
                        refreshData();
                        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_location_error));
                    }
                }, 2000L);
            }
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    private RequestBussiness requestBussiness;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Vlog.v(TAG, "fragment1-->onCreate() filter is: " + filter);
        // Requires arguments holding "filter"; with no arguments Bundle, getArguments() returns
        // null and this line throws.
        filter = getArguments().getString("filter");
        // A NearbyUI set earlier through setNearbyUIStyle is kept; only when none was set does the
        // waterfall view become the default.
        if (nearbyUI == null) {
            nearbyUI = new NearbyUIWaterfullView(this);
        }
        isCreated = true;
        isFirstCreate = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isCreated) {
            if (isVisibleToUser) {
                if (isFirstCreate) {
                    initData();
                }
            }

            // Analytics page start and end are paired by visibility and keyed by class name plus
            // filter, e.g. "...NearbyFragment:hot".
            if (isVisibleToUser) {
                MobclickAgent.onEvent(getActivity(), "nearby_tabs_" + filter);
                MobclickAgent.onPageStart(this.getClass().getName() + ":" + filter);
            } else {
                MobclickAgent.onPageEnd(this.getClass().getName() + ":" + filter);
            }
        }
    }

    public void initData() {
        // The flag is cleared first, so later visibility changes only log analytics and never
        // reload.
        isFirstCreate = false;
        nearbyUI.initData();
    }

    public void setNearbyUIStyle(NearbyUI nearbyUI) {
        this.nearbyUI = nearbyUI;
    }

    /**
     * Swaps the rendering object in place: it empties the current root view, clears the new UI's
     * adapter and rebuilds views through onCreateView, using the container saved there and an
     * inflater from the app context. It then re-enables paging, hides the header and restores the
     * scroll position. If there is no view yet, nothing is swapped and canLoadNext stays false.
     */
    public void refreshUIStyle(NearbyUI nearbyUI) {
        canLoadNext = false;
        if (getView() != null) {
            ((ViewGroup) getView()).removeAllViewsInLayout();
            this.nearbyUI = nearbyUI;
            nearbyUI.setAdapterNull();
            ((ViewGroup) getView()).addView(this.onCreateView((LayoutInflater) TheLApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), container, null));
            canLoadNext = true;
            nearbyUI.hideHeader();
            nearbyUI.scrollViewToSpecifiedPosition();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Vlog.v(TAG, "fragment1-->onCreateView()" + filter);
        // Saved so refreshUIStyle can rebuild views into the same parent.
        this.container = container;
        rootView = nearbyUI.initViews(container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Vlog.v(TAG, "fragment1-->onViewCreated()" + filter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Vlog.v(TAG, "fragment1-->onActivityCreated()" + filter);
        // Every request in loadNetData goes through this helper, so loading must wait until this
        // lifecycle step.
        requestBussiness = new RequestBussiness(uiHandler);

        // Only resets the page here; no request is sent from this method.
        if (PhoneUtils.getNetWorkType() != -1) {// 网络可用
            curPage = 1;
        } else {
            Toast.makeText(mActivity, TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
        }
    }

    public void setUpLocation() {
        DialogUtil.showLoadingNoBack(getActivity());
        LocationUtils.setUpLocation(locationListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The activity's static role and age range filters are sent as strings, with -1 turned into an
     * empty string; e.g. role 2 becomes "2". The loading dialog is shown before the filter check,
     * so an unknown filter shows it but sends no request.
     */
    public void loadNetData(boolean isNeedRollback) {
        DialogUtil.showLoading(getActivity());
        if (isNeedRollback) {
            curPage = 1;
        }
        String role = "";
        String ageRange = "";
        if (NearbyFragmentActivity.role != -1) {
            role = "" + NearbyFragmentActivity.role;
        }
        if (NearbyFragmentActivity.ageRange != -1) {
            ageRange = "" + NearbyFragmentActivity.ageRange;
        }

        if (BUSSINESS_NEARBY.equals(filter)) {// 获取附近页面数据
            requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), role, ageRange, "" + pageSize, curPage + "", "", "");
        } else if (BUSSINESS_NEW.equals(filter)) {// 获取最新页面数据
            requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), role, ageRange, "" + pageSize, curPage + "", "", "1");
        } else if (BUSSINESS_HOT.equals(filter)) {// 获取最热页面数据
            requestBussiness.getNearbySimpleList(new DefaultNetworkHelper(this), role, ageRange, "" + pageSize, curPage + "", "1", "");
        }
    }

    public void refreshData() {
        loadNetData(true);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Both list endpoints are handled the same way. Each response replaces the list, which the
        // view adds to the pages it shows. Only page 1 is saved to the database.
        if ("/interface/stay/appUser!nearbyList.do".equals(rcb.requestType) || "/interface/stay/appUser!nearbySimpleList.do".equals(rcb.requestType)) {
            currentCountForOnce = 0;
            nearUserListPlus.clear();
            nearUserListbean = null;
            nearUserListbean = (NearUserListBean) rcb.responseDataObj;
            // The page is counted before blocked users are removed, and cached after.
            currentCountForOnce = nearUserListbean.map_list.size();
            nearUserListbean.filtBlockUsers();
            // curPage below 2 means the first page: each user gets the current time and this tab's
            // filter before the list is saved for this filter.
            if (curPage < 2) {
                for (int i = 0, size = nearUserListbean.map_list.size(); i < size; i++) {// 记录到数据库
                    NearUserBean user = nearUserListbean.map_list.get(i);
                    user.timestamp = "" + System.currentTimeMillis();
                    user.filterType = filter;
                }
                DataBaseAdapter dbAdatper = DataBaseAdapter.getInstance(TheLApp.getContext());
                dbAdatper.saveNearbyWaterfallList(filter, nearUserListbean.map_list);
            }
            nearUserListPlus.addAll(nearUserListbean.map_list);
            nearbyUI.setDataToView();
            // Paging is enabled and the page advanced only after a list response has been shown.
            canLoadNext = true;
            curPage++;
        }

        // Runs for every callback, including request types not handled above, closing the loading
        // dialog after 2 seconds.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DialogUtil.closeLoading();
            }
        }, 2000);
    }

    /**
     * 更新地区显示信息
     */
    public void refreshMatchArea() {
        nearbyUI.refreshMatchArea();
    }
}
