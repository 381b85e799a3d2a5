/*
 * Shows two pages in a ViewPager: recharge records ("incoming") and consumption records
 * ("outgoing"). Each page is a RechargeRecordFragment. onCreate sets the layout, finds the views,
 * builds the fragment list through getFragments, then attaches the adapter and listeners, in that
 * order. Tab taps and page swipes both go through setTabStatus, which keeps currentTab, the tab
 * styling and the shown page in step. Tapping the tab that is already selected scrolls its list to
 * the top. The request callbacks here only pass through to the base class or do nothing.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.fragment.RechargeRecordFragment;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RechargeRecordActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Each tag is used both to look up an existing fragment and as the argument passed to
     * newInstance.
     */
    public static final String TAG_RECHARGE = "incoming";
    public static final String TAG_CONSUME = "outgoing";
    private LinearLayout lin_back;

    private ViewPager viewPager;
    private RelativeLayout rel_hot;
    private RelativeLayout rel_new;
    private TextView txt_hot_tab;
    private TextView txt_new_tab;
    private ImageView img_hot_buttomline;
    private ImageView img_new_buttomline;
    private MyViewPagerAdapter adapter;
    /**
     * 0 is the recharge tab and 1 is the consumption tab. The tab click handlers read it to choose
     * between switching tabs and scrolling to the top.
     */
    private int currentTab = 0;
    /**
     * Index 0 holds the recharge fragment and index 1 the consumption fragment. Adapter positions
     * map straight onto this order.
     */
    private List<RechargeRecordFragment> list = new ArrayList<RechargeRecordFragment>();//所有tab的fragment集合
    private TextView txt_title;

    /**
     * These fields point to the fragments the pager actually shows, so scrollToTop reaches the
     * visible list. instantiateItem overwrites them.
     */
    private RechargeRecordFragment rechargeFragment;
    private RechargeRecordFragment consumeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before the adapter and listeners are attached below.
        setLayout();
        findViewById();

        // getFragments fills list as a side effect, and this happens before setAdapter asks for
        // getCount. A second call would append both fragments again and give four pages.
        adapter = new MyViewPagerAdapter(getFragments());
        viewPager.setAdapter(adapter);

        setListener();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_title.setText(R.string.recharge_and_consume_title);

        viewPager = (ViewPager) findView(R.id.view_pager);
        rel_hot = (RelativeLayout) findView(R.id.rel_hot);
        rel_new = (RelativeLayout) findView(R.id.rel_new);
        txt_hot_tab = (TextView) findView(R.id.txt_hot_tab);
        txt_hot_tab.setText(R.string.recharge_title);
        txt_new_tab = (TextView) findView(R.id.txt_new_tab);
        txt_new_tab.setText(R.string.consume_title);
        img_hot_buttomline = (ImageView) findView(R.id.img_hot_buttomline);
        img_new_buttomline = (ImageView) findView(R.id.img_new_buttomline);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }


    protected void setListener() {
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ViewUtils.preventViewMultipleClick(arg0, 2000);
                finish();
            }
        });

        // A swipe updates the tab styling through onPageSelected, just as a tab tap does.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTabStatus(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        rel_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with currentTab 1, a tap here selects page 0. With currentTab already
                // 0, the same tap scrolls the recharge list to the top.
                if (currentTab == 1) {//先切换tab
                    currentTab = 0;
                    setTabStatus(currentTab);
                } else {
                    // The fragment may not be set yet, so the scroll is skipped when it is null.
                    if (rechargeFragment != null)
                        rechargeFragment.scrollToTop();
                }
            }
        });

        rel_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the recharge tab: a first tap switches to page 1, and a repeat tap
                // scrolls the consumption list to the top.
                if (currentTab == 0) {//先切换tab
                    currentTab = 1;
                    setTabStatus(currentTab);
                } else {
                    if (consumeFragment != null)
                        consumeFragment.scrollToTop();
                }
            }
        });

    }

    protected void setLayout() {
        setContentView(R.layout.recharge_activity_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        super.onErrorHappened(error, rcb);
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
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. Other keys go to the default handling.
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Reuses a fragment the manager already holds under each tag. Otherwise it creates one with
     * that tag as its argument. It then appends both to list and returns the manager for the
     * adapter.
     */
    private FragmentManager getFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        rechargeFragment = (RechargeRecordFragment) fragmentManager.findFragmentByTag(TAG_RECHARGE);
        if (rechargeFragment == null) {
            rechargeFragment = RechargeRecordFragment.newInstance(TAG_RECHARGE);
        }

        consumeFragment = (RechargeRecordFragment) fragmentManager.findFragmentByTag(TAG_CONSUME);
        if (consumeFragment == null) {
            consumeFragment = RechargeRecordFragment.newInstance(TAG_CONSUME);
        }

        // This appends rather than replaces, so the method must run only once per activity
        // instance.
        Collections.addAll(list, rechargeFragment, consumeFragment);
        return fragmentManager;
    }

    /**
     * Pages come straight from list, so the page count is 2 once getFragments has run.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public RechargeRecordFragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * The superclass can hand back a fragment it restored from saved state instead of the one
         * in list. The fields are updated so the tab taps act on the fragment on screen. Positions
         * other than 0 and 1 are returned without being recorded.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RechargeRecordFragment fragment = (RechargeRecordFragment) super.instantiateItem(container, position);
            if (position == 0) {
                rechargeFragment = fragment;
            } else if (position == 1) {
                consumeFragment = fragment;
            }
            return fragment;
        }

        /**
         * Asks the fragment at that position whether its content can scroll vertically in the
         * given direction. The position must be a valid index into list.
         */
        boolean canScrollVertically(int position, int direction) {
            return getItem(position).canScrollVertically(direction);
        }
    }

    /**
     * Any value other than 0 or 1 is stored in currentTab but changes no view. The selected tab
     * gets the green bold text and the visible underline, and the other tab turns gray and normal.
     */
    public void setTabStatus(int currentTab1) {
        currentTab = currentTab1;
        switch (currentTab) {
            case 0:
                img_hot_buttomline.setVisibility(View.VISIBLE);
                img_new_buttomline.setVisibility(View.INVISIBLE);

                txt_hot_tab.setTextColor(getResources().getColor(R.color.text_color_green));
                txt_new_tab.setTextColor(getResources().getColor(R.color.text_color_gray));

                txt_hot_tab.setTypeface(null, Typeface.BOLD);
                txt_new_tab.setTypeface(null, Typeface.NORMAL);

                viewPager.setCurrentItem(0);
                break;
            case 1:
                img_hot_buttomline.setVisibility(View.INVISIBLE);
                img_new_buttomline.setVisibility(View.VISIBLE);

                txt_hot_tab.setTextColor(getResources().getColor(R.color.text_color_gray));
                txt_new_tab.setTextColor(getResources().getColor(R.color.text_color_green));

                txt_hot_tab.setTypeface(null, Typeface.NORMAL);
                txt_new_tab.setTypeface(null, Typeface.BOLD);

                viewPager.setCurrentItem(1);
                break;
        }
    }
}
