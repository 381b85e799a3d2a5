/*
 * Shows two live-room lists, "hot" and "new", as pages of a ViewPager under a collapsible header
 * inside a ScrollableLayout, with an optional ad banner in the header. onCreateView finds the
 * views, builds the banner from a cached ad response, restores the saved scroll offset, wires the
 * listeners, then collects the two list fragments for the pager adapter. Tab taps and page swipes
 * both end in setTabStatus, which keeps currentTab, the tab styling and the pager's page in step.
 * The outer layout asks the current page's list whether it can still scroll and forwards flings to
 * it. Its own scroll pins the tab strip and moves the header at half speed.
 */
package com.selvidor.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.AdBean;
import com.selvidor.data.AdListBean;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.parser.LiveRoomsAdParser;
import com.selvidor.ui.fragment.BaseFragment;
import com.selvidor.ui.fragment.LiveRoomsListFragment;
import com.selvidor.ui.widget.BannerLayout;
import com.selvidor.util.AgeLimitedDiscCache;
import com.selvidor.util.BusinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 直播间列表界面
 */
public class LiveRoomsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tags used to look up existing list fragments in the child fragment manager, and passed to
     * newInstance when a list fragment has to be created.
     */
    public static final String TAG_HOT = "hot";// fragment标签
    public static final String TAG_NEW = "new";
    private LiveRoomsListFragment tagDetailFragmentHot;// 热门列表页
    private LiveRoomsListFragment tagDetailFragmentNew;// 最新列表页
    /**
     * Selected page index: 0 is the hot list and 1 the new list, matching the order of list and
     * the cases in setTabStatus.
     */
    private int currentTab = 0;
    private RelativeLayout rel_hot, rel_new;
    private TextView txt_hot_tab, txt_new_tab;
    private ImageView img_hot_buttomline, img_new_buttomline;
    private ViewPager viewPager;
    private BannerLayout banner;
    /**
     * Stays false until onCreate, so visibility changes that arrive earlier send no analytics
     * events.
     */
    private boolean isCreated = false;// 是否创建fragment
    private boolean isFirstCreate = false;// 是否第一次显示
    /**
     * Read from the arguments in onCreate and appended to the analytics page name, so each filter
     * value is tracked as its own page.
     */
    public String filter;

    /**
     * Bundle key for the outer layout's vertical scroll offset, written in onSaveInstanceState and
     * read back in onCreateView.
     */
    private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
    private ScrollableLayout mScrollableLayout;
    private LinearLayout tabs;
    private LinearLayout header;
    private MyViewPagerAdapter adapter;

    /**
     * Page fragments in pager order; refilled by getFragments and updated by the adapter whenever
     * a page is instantiated.
     */
    private List<LiveRoomsListFragment> list = new ArrayList<LiveRoomsListFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, since a null from getArguments()
        // throws here; a missing "filter" key only leaves filter null.
        filter = getArguments().getString("filter");
        isCreated = true;
        isFirstCreate = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page start and end events follow the visibility hint and are named by the class name, a
        // colon and the filter.
        if (isCreated) {
            if (isVisibleToUser && isFirstCreate) {
                isFirstCreate = false;
            }
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(getClass().getName() + ":" + filter);
            } else {
                MobclickAgent.onPageEnd(getClass().getName() + ":" + filter);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves how far the header has been scrolled so the same collapse state can be restored
        // after recreation.
        outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }

    protected void findViewById(View view) {
        header = (LinearLayout) findView(view, R.id.header);
        tabs = (LinearLayout) findView(view, R.id.tabs);

        viewPager = (ViewPager) findView(view, R.id.view_pager);
        rel_hot = (RelativeLayout) findView(view, R.id.rel_hot);
        rel_new = (RelativeLayout) findView(view, R.id.rel_new);
        txt_hot_tab = (TextView) findView(view, R.id.txt_hot_tab);
        txt_new_tab = (TextView) findView(view, R.id.txt_new_tab);
        img_hot_buttomline = (ImageView) findView(view, R.id.img_hot_buttomline);
        img_new_buttomline = (ImageView) findView(view, R.id.img_new_buttomline);
        mScrollableLayout = (ScrollableLayout) findView(view, R.id.scrollable_layout);
        // The tab strip is registered as a handle for dragging the outer layout.
        mScrollableLayout.setDraggableView(tabs);

        banner = (BannerLayout) findView(view, R.id.banner);
        banner.setShowIndicator(false);
        // Hidden until a non-empty ad list is read from the cache below, so with no cache the
        // header shows no banner.
        banner.setVisibility(View.GONE);
        DisplayMetrics metrics = TheLApp.getContext().getResources().getDisplayMetrics();
        float temp = 2.19f;
        int param[] = new int[2];
        param[0] = LinearLayout.LayoutParams.MATCH_PARENT;
        // The banner height is the screen width divided by 2.19: a 1080 px wide screen gives 1080
        // / 2.19 = 493.15, truncated to 493 px.
        param[1] = (int) (metrics.widthPixels / temp);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(param[0], param[1]);
        banner.setLayoutParams(params);

        // Any failure while reading or parsing the cache is swallowed so view setup continues; if
        // it happens before the banner is made visible, the banner stays hidden.
        try {
            // Only the locally cached response is read and no request is sent here, so the banner
            // shows whatever was last cached under that path.
            String cache = AgeLimitedDiscCache.getAgeCache(TheLApp.getContext(), "/interface/stay/appSystem!getMainAdvert.do");
            if (cache != null && cache.length() > 0) {
                LiveRoomsAdParser adParser = new LiveRoomsAdParser();
                final AdListBean beanList = (AdListBean) adParser.parse(cache);
                if (!beanList.adlist.isEmpty()) {
                    List<String> advs = new ArrayList<>();
                    // Image URLs are added in ad-list order, so a banner index maps straight back
                    // to the AdBean at the same position.
                    for (AdBean adBean : beanList.adlist) {
                        advs.add(adBean.advertURL);
                    }

                    banner.setVisibility(View.VISIBLE);
                    banner.setViewUrls(advs);
                    banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                        @Override
                        public void onItemClick(int curIndex) {
                            // curIndex indexes adlist directly, relying on the one-to-one order
                            // built above.
                            BusinessUtils.AdRedirect(beanList.adlist.get(curIndex));
                        }
                    });
                }
            }

        } catch (Exception e) {
        }
    }

    protected void setListener() {
        // Swipes restyle the tabs through setTabStatus, the same path that tab taps use.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // tab样式更改
                setTabStatus(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tapping the hot tab while the new tab is shown switches pages; tapping it while it is
        // already shown scrolls the hot list back to the top.
        rel_hot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentTab == 1) {
                    currentTab = 0;
                    setTabStatus(currentTab);
                } else if (tagDetailFragmentHot != null) {
                    tagDetailFragmentHot.scrollToTop();
                }
            }
        });
        // Mirrors the hot tab: it switches from page 0 to page 1, otherwise it scrolls the new
        // list to the top.
        rel_new.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (currentTab == 0) {
                    currentTab = 1;
                    setTabStatus(currentTab);
                } else if (tagDetailFragmentNew != null) {
                    tagDetailFragmentNew.scrollToTop();
                }
            }
        });

        // Lets the outer layout ask the list on the current page whether it can still scroll in
        // the given direction, so scrolling can be handed to that inner list.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return adapter.canScrollVertically(viewPager.getCurrentItem(), direction);
            }
        });
        // A fling reported by the outer layout is passed on to the current list's onFlingOver with
        // the same y and duration.
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                adapter.getItem(viewPager.getCurrentItem())
                        .onFlingOver(y, duration);
            }
        });
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY;
                // The tab strip keeps a zero offset until y reaches maxY, then is pushed down by
                // the overshoot so it holds its place: with maxY 400, y 400 gives 0 and y 420
                // gives 20.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                tabs.setTranslationY(tabsTranslationY);

                // Parallax: the header moves by half the scroll distance, and y / 2 is integer
                // division, so y 101 gives 50.
                header.setTranslationY(y / 2);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_rooms_layout, container, false);

        findViewById(view);
        // Runs only on recreation; the scroll is posted to the view's queue, so it happens after
        // this method returns and the inflated view is in place.
        if (savedInstanceState != null) {
            final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
            mScrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    mScrollableLayout.scrollTo(0, y);
                }
            });
        }
        // The listeners reach adapter only when they are called, after it has been set below.
        setListener();
        // getFragments must fill list before the adapter reads its size, so the pager starts with
        // both pages.
        adapter = new MyViewPagerAdapter(getFragments());
        viewPager.setAdapter(adapter);

        return view;
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void onErrorHappened(VolleyError e, RequestCoreBean rcb) {
        super.onErrorHappened(e, rcb);
    }

    @Override
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        super.handlerTimeOutCallBack(rcb);
    }

    @Override
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        super.handlerErrorDataCallBack(rcb);
    }

    @Override
    public void handlerNoNetCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        default:
            break;
        }
    }

    /**
     * 获取列表页Fragment
     */
    private FragmentManager getFragments() {

        FragmentManager fm = getChildFragmentManager();
        // Reuses a fragment the child manager already holds under the tag, otherwise creates a new
        // one for that tag.
        tagDetailFragmentHot = (LiveRoomsListFragment) fm.findFragmentByTag(TAG_HOT);
        if (tagDetailFragmentHot == null) {
            tagDetailFragmentHot = LiveRoomsListFragment.newInstance(TAG_HOT);
        }
        tagDetailFragmentNew = (LiveRoomsListFragment) fm.findFragmentByTag(TAG_NEW);
        if (tagDetailFragmentNew == null) {
            tagDetailFragmentNew = LiveRoomsListFragment.newInstance(TAG_NEW);
        }

        // Cleared first so a repeated onCreateView does not append a second pair; hot is added
        // first so it becomes page 0.
        list.clear();
        Collections.addAll(list, tagDetailFragmentHot, tagDetailFragmentNew);

        return fm;
    }

    /**
     * 改变tab样式
     */
    public void setTabStatus(int position) {
        // Stored before styling so the click handlers see the new tab; only 0 and 1 change
        // anything, and any other value is just stored.
        currentTab = position;

        switch (position) {
        case 0:// hot
            img_hot_buttomline.setVisibility(View.VISIBLE);
            img_new_buttomline.setVisibility(View.INVISIBLE);
            txt_hot_tab.setTextColor(this.getResources().getColor(R.color.text_color_green));
            txt_new_tab.setTextColor(this.getResources().getColor(R.color.text_color_gray));
            txt_hot_tab.setTypeface(null, Typeface.BOLD);
            txt_new_tab.setTypeface(null, Typeface.NORMAL);
            // When the page changes, the pager fires onPageSelected, which calls back here with
            // the same position and applies the same styling again.
            viewPager.setCurrentItem(0);

            break;
        case 1:// new
            img_hot_buttomline.setVisibility(View.INVISIBLE);
            img_new_buttomline.setVisibility(View.VISIBLE);
            txt_hot_tab.setTextColor(this.getResources().getColor(R.color.text_color_gray));
            txt_new_tab.setTextColor(this.getResources().getColor(R.color.text_color_green));
            txt_hot_tab.setTypeface(null, Typeface.NORMAL);
            txt_new_tab.setTypeface(null, Typeface.BOLD);
            viewPager.setCurrentItem(1);

            break;
        }
    }

    /**
     * Serves pages from list and swaps in the fragment instance the pager actually shows, so the
     * fields used by tab taps and the scroll checks point at the pages on screen.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public LiveRoomsListFragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore the superclass can return a restored fragment rather than the
            // one in list; storing it back keeps getItem, scrollToTop and canScrollVertically
            // working on the visible page.
            LiveRoomsListFragment fragment = (LiveRoomsListFragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            if (position == 0) {
                tagDetailFragmentHot = fragment;
            } else if (position == 1) {
                tagDetailFragmentNew = fragment;
            }
            return fragment;
        }

        /**
         * Called from the outer layout's delegate with the pager's current item.
         */
        boolean canScrollVertically(int position, int direction) {
            return getItem(position).canScrollVertically(direction);
        }
    }

}
