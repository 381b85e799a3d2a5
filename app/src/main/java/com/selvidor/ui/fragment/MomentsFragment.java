/*
 * Shows a moments feed for the filter given in its arguments and hands all view work to a
 * MomentsUIListView, which calls back into the public fields and methods here. In onCreate the
 * fragment registers with its host MomentsFragmentActivity, and the answer decides whether the
 * first visible hint asks the list view to refresh. refreshData sends the first-page request for
 * the Follow filter. handlerDataCallBack drops blocked users and moments, caches the page in the
 * database on a first load or a refresh, and replaces momentsListPlus. The delete, replace and
 * block helpers edit momentsListPlus by id and redraw the list, and the music calls go to the host
 * activity.
 */
package com.selvidor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.MomentsBean;
import com.selvidor.data.MomentsListBean;
import com.selvidor.db.MomentsDataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.activity.MomentsFragmentActivity;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.MomentsUIListView;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ShareFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MomentsFragment extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Bound to the main looper so the delayed dialog close runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RequestBussiness requestBussiness;
    public MomentsListBean momentsListbean;
    public static final String BUSSINESS_FOLLOW = "Follow";
    public static final String BUSSINESS_NEARBY = "Nearby";
    /**
     * Request type that refreshData sends for the Follow filter.
     */
    public static final String REQUEST_TYPE_FOLLOW = "moments"; //  朋友页的标识， Follow 为 moments
    public static final String REQUEST_TYPE_NEARBY = "nearby";
    public String filter;
    public MomentsUIListView momentsUIListView;
    private Activity mActivity;
    /**
     * 每页请求的数量
     */
    public final int pageSize = 20;
    /**
     * Each MomentsFragment keeps its own flag.
     */
    public boolean canLoadNext = false;//记录是否可以加载数据
    /**
     * handlerDataCallBack sets this to 1 and then increments it, so after any handled response it
     * is 2; a value below 2 means no response has been handled yet.
     */
    public int curPage = 1;
    public int currentCount = 0;//当前列表中有效数据数量
    /**
     * Raw page size before blocked entries are removed, while currentCount is the size after
     * removal, e.g. 20 returned with 3 blocked gives 20 and 17.
     */
    public int currentCountForOnce = 0;//请求数据后一次返回的列表中有效数据数量
    /**
     * 动态消息详情列表对象
     */
    public ArrayList<MomentsBean> momentsListPlus = new ArrayList<>();
    private View rootView;
    /**
     * Set by refreshData so the next response is saved to the database even when curPage is
     * already 2 or more.
     */
    private boolean needSave = false;
    private boolean isCreated = false;
    private boolean isFirstCreate = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the casts to MomentsFragmentActivity in onCreate and the music helpers, which
        // throw ClassCastException with any other host.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be present in the arguments, because filter.equals is called on it below.
        filter = getArguments().getString("filter");


        // Keeps a list view set earlier through setMomentsUIStyle and only creates the default one
        // when none is set.
        if (null == momentsUIListView) {
            this.momentsUIListView = new MomentsUIListView(this);
        }
        isCreated = true;


        if (filter.equals(MomentsFragment.BUSSINESS_NEARBY)) {
            // Only the Nearby filter turns showFollow on.
            showFollow = true;
        }
        // When the host's addFragment returns true, isFirstCreate stays false and the first
        // visible hint does not refresh.
        isFirstCreate = !((MomentsFragmentActivity) mActivity).addFragment(this, this.filter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
                if (this.momentsUIListView != null) {
                    this.momentsUIListView.refreshData();
                }
            }
            if (isVisibleToUser) {
                MobclickAgent.onEvent(getActivity(), "moments_tabs_" + filter);
                MobclickAgent.onPageStart(this.getClass().getName() + ":" + filter);
            } else {
                MobclickAgent.onPageEnd(this.getClass().getName() + ":" + filter);

                // Leaving the tab stops any playback in its list.
                stopPlayback();
            }
        }
    }

    public void setMomentsUIStyle(MomentsUIListView momentsUIListView) {
        this.momentsUIListView = momentsUIListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (momentsUIListView == null) {
            momentsUIListView = new MomentsUIListView(this);
        }
        // The whole view tree comes from the list view helper, inflated against the container.
        rootView = momentsUIListView.initViews(container);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, so refreshData needs onActivityCreated to have run first.
        requestBussiness = new RequestBussiness(uiHandler);
        // A network type of -1 is treated as no connection and only a toast is shown.
        if (PhoneUtils.getNetWorkType() != -1) {
            curPage = 1;
        } else {
            Toast.makeText(mActivity, TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
        }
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

    public boolean showFollow = false;

    public void refreshData() {
        DialogUtil.showLoadingNoBack(mActivity);
        needSave = true;
        // Only the Follow filter sends a request: offset 0, pageSize items, page 1.
        if (filter.equals(BUSSINESS_FOLLOW)) {
            requestBussiness.getMomentsList(new DefaultNetworkHelper(this), 0, REQUEST_TYPE_FOLLOW, pageSize, 1);
        }
    }

    public void deleteMoment(MomentsBean momentsBean) {
        int toDeleteIndex = -1;
        // The scan does not stop at a match, so with duplicate ids the last one wins; with no
        // match nothing changes.
        for (int i = 0; i < momentsListPlus.size(); i++) {
            MomentsBean momentsTemp = momentsListPlus.get(i);
            if (momentsTemp.momentsId.equals(momentsBean.momentsId)) {
                toDeleteIndex = i;
            }
        }

        if (toDeleteIndex != -1) {
            momentsListPlus.remove(toDeleteIndex);
            momentsUIListView.refreshList();
        }
    }

    public void refreshMoment(MomentsBean moment) {
        int replaceIndex = -1;
        for (int i = 0; i < momentsListPlus.size(); i++) {
            MomentsBean momentsTemp = momentsListPlus.get(i);
            if (momentsTemp.momentsId.equals(moment.momentsId)) {
                replaceIndex = i;
            }
        }

        if (replaceIndex != -1) {
            // Replaced in place, so the moment keeps its position in the list.
            momentsListPlus.set(replaceIndex, moment);
            momentsUIListView.refreshList();
        }
    }


    public void blockHerMoments(String userId) {
        // Builds a new list instead of removing inside the loop, so the indexes stay valid. userId
        // is compared as a string through + "".
        ArrayList<MomentsBean> momentsListenew = new ArrayList<MomentsBean>();
        for (int i = 0; i < momentsListPlus.size(); i++) {
            if (!userId.equals(momentsListPlus.get(i).userId + "")) {
                momentsListenew.add(momentsListPlus.get(i));
            }
        }
        momentsListPlus = momentsListenew;
        momentsUIListView.refreshList();
    }

    public void blockThisMoment(String momentsId) {
        // Removes only the first match and redraws only when something was removed.
        for (int i = 0; i < momentsListPlus.size(); i++) {
            if (momentsId.equals(momentsListPlus.get(i).momentsId)) {
                momentsListPlus.remove(i);
                momentsUIListView.refreshList();
                break;
            }
        }
    }


    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/friend/stay/moments/listWithMusicMultiImg".equals(rcb.requestType)) {
            momentsListbean = (MomentsListBean) rcb.responseDataObj;
            // Counted before the blocked users and moments are filtered out.
            int pageCount = momentsListbean.momentsList.size();
            momentsListbean.filtBlockUsers();//过滤被屏蔽的用户
            momentsListbean.filterBlockMoments();//过滤被屏蔽的动态

            // Every kept moment is stamped with the current time and this filter, then saved
            // through a database adapter chosen by the "id" stored in shared preferences.
            if (curPage < 2 || needSave) {
                needSave = false;
                int size = momentsListbean.momentsList.size();
                for (int i = 0; i < size; i++) {
                    MomentsBean bean = momentsListbean.momentsList.get(i);
                    bean.timestamp = System.currentTimeMillis();
                    bean.filterType = this.filter;
                }
                MomentsDataBaseAdapter dbAdatper = MomentsDataBaseAdapter.getInstance(TheLApp.getContext(), ShareFileUtils.getString("id", ""));
                dbAdatper.saveMomentsList(this.filter, momentsListbean.momentsList);
            }
            // Each handled response replaces the whole list with this page and leaves curPage at
            // 2.
            curPage = 1;
            currentCount = 0;
            momentsListPlus.clear();
            currentCountForOnce = pageCount;
            momentsListPlus.addAll(momentsListbean.momentsList);
            currentCount = momentsListPlus.size();
            momentsUIListView.refreshList();
            canLoadNext = true;
            curPage++;
        }
        // The loading dialog is closed two seconds after every data callback, including those for
        // other request types.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.closeLoading();
            }
        }, 2000);
    }

    /**
     * 播放音乐
     */
    public void playMusic() {
        if (mActivity != null) {
            ((MomentsFragmentActivity) mActivity).initMusicPlayer(true);
        }
    }


    /**
     * @return 正在播放的音乐位置
     */
    public int getPlayingMusiPosion() {
        if (mActivity != null) {
            // Returns -1 when detached.
            return ((MomentsFragmentActivity) mActivity).playingMusicPostion;
        }
        return -1;
    }

    public String getCurrentFilter() {
        if (mActivity != null) {
            // Reads the activity's static current filter, which can differ from this fragment's
            // filter.
            return MomentsFragmentActivity.filter;
        }
        return "";
    }


    public int getMusicPlayerVisibility() {
        if (mActivity != null) {
            return ((MomentsFragmentActivity) mActivity).getMusicPlayerVisibility();
        }
        return -1;
    }

    public void setMusicStatus(String momentsId, boolean isPlaying) {
        momentsUIListView.setMusicStatus(momentsId, isPlaying);
    }

    /**
     * 重置未读消息数
     *
     * @param position 位置
     */
    public void resetTopicMomentsNum(int position) {
        // Positions past the end of the list are ignored.
        if (null != momentsListPlus && momentsListPlus.size() > position) {
            momentsListPlus.get(position).notReadNum = 0;
            momentsUIListView.notifyDataSetChanged();
        }
    }

    public boolean checkIsPlaying(int position) {
        return momentsUIListView.checkIsPlaying(position);
    }


    public void startPlayback(int posion) {
        momentsUIListView.startPlayback(posion);
    }

    public void stopPlayback() {
        momentsUIListView.stopPlayback();
    }


}
