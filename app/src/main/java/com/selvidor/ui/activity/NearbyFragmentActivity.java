/*
 * Hosts a pager of list pages, with an optional live-rooms page in front, under a tab header whose
 * toolbar buttons change with the selected page. onCreate decides from the device language whether
 * the live page exists, builds the fragments in page order, restores the quick filters from
 * preferences and selects the first page. Tab clicks and swipes both lead into setTabStatus, which
 * restyles the header and moves the pager. Age and role filters picked in a bottom dialog are kept
 * in static fields and preferences, and then every list page is reloaded. A broadcast receiver,
 * registered on resume and removed on pause, keeps the new-visitor icon current.
 */
package com.selvidor.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvidor.AppInit;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.MyInfoBean;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.fragment.NearbyFragment;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.ui.widget.NearbyUIWaterfullView;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Page indices shift with showLive. With the live page, 0 is live and 1 to 3 are nearby, new and
 * hot. Without it, nearby, new and hot are 0 to 2. Every tab handler and setTabStatus follows that
 * mapping, so a change to the page order must be made in all of them.
 */
public class NearbyFragmentActivity extends BaseFragmentActivity {
    /**
     * The icon reflects the active quick filter and is set by setFilterImage, or directly when the
     * filter is reset to all.
     */
    private ImageView img_filter;// 进入搜索用户界面
    private LinearLayout lin_filter;
    /**
     * Visitor button; updateNewVisitorUI swaps its icon.
     */
    private LinearLayout lin_check;
    private ImageView img_check;

    private LinearLayout lin_ranking;
    private LinearLayout lin_start_live;
    /**
     * A new instance is created on every onResume and unregistered in onPause, so it only receives
     * broadcasts while the activity is in the foreground.
     */
    private CheckReceiver receiver;

    private RelativeLayout rel_live;
    private RelativeLayout rel_nearby;
    private RelativeLayout rel_hot;
    private RelativeLayout rel_new;
    private ImageView img_nearby_buttomline;
    private ImageView img_hot_buttomline;
    private ImageView img_new_buttomline;
    private ImageView img_live_buttomline;

    private ViewPager nearby_viewpager;

    private ArrayList<Fragment> fragmentList;
    /**
     * Direct handles to the list pages, used to relocate, reload or scroll them without going
     * through the adapter.
     */
    private NearbyFragment mfragment1;

    private NearbyFragment mfragment2;
    private NearbyFragment mfragment3;
    /**
     * Stays null when the live page is not shown.
     */
    private LiveRoomsFragment mfragment0;

    private TextView txt_live_tab;
    private TextView txt_nearby_tab;

    private TextView txt_hot_tab;
    private TextView txt_new_tab;

    /**
     * Static, so other classes can read it. setTabStatus sets it to the key of the selected page
     * ("live", "nearby", "new" or "hot").
     */
    public static String filter = "live";
    /**
     * Set from outside this class. On the next onResume it makes the three list pages set up
     * location again, and then it is cleared.
     */
    public static boolean needRefresh = false;
    /**
     * -1 means no age filter. The filter dialog keeps it and role mutually exclusive, and both are
     * loaded from and saved to the filter_users preferences.
     */
    public static int ageRange = -1;// 年龄段搜索，0:70年代 1:80年代 2:90年代
    public static int role = -1;// 角色搜索，1:T 2:P 3:H 4：BI
    /**
     * Read once in onResume and then reset to -1. It is a page index, so which page it names
     * depends on showLive.
     */
    public static int gotoTab = -1;// 默认去的tab

    /**
     * Index of the selected page, updated by the tab clicks and by onPageSelected. The tab
     * handlers compare against it to choose between switching page and scrolling the current list
     * to the top.
     */
    private int currentTab = 0;

    private LinearLayout lin_update_user_info;

    private RequestBussiness requestBussiness;

    private DialogUtils dialogUtils;

    /**
     * Analytics event id logged each time the filter button is tapped.
     */
    private String event_id_search = "nearby_search_btn";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        // The layout must be set before the views are looked up, and the views must exist before
        // setListener attaches handlers to them.
        setContentView(R.layout.nearby_fragmentactivity);
        findViewById();

        // showLive is decided here from the device language, before addFragments and setTabStatus
        // read it. Both build and index the pages from this flag.
        if ("zh_CN".equals(DeviceUtils.getLanguage()) || "zh_TW".equals(DeviceUtils.getLanguage()) || "zh_HK".equals(DeviceUtils.getLanguage()))
            TheLTabActivity.showLive = true;
        else {
            TheLTabActivity.showLive = false;
        }
        // Hiding the live tab also switches the toolbar to the list-page buttons, because no page
        // will call setButtonType(0).
        if (!TheLTabActivity.showLive) {
            rel_live.setVisibility(View.GONE);
            setButtonType(1);
        }
        requestBussiness = new RequestBussiness();
        setListener();
        addFragments();
        // Restored before setFilterImage so the filter icon matches the saved quick filter from
        // the first frame.
        ageRange = SharedPrefUtils.getInt("filter_users", "quick_age_range", -1);
        role = SharedPrefUtils.getInt("filter_users", "quick_role", -1);
        setFilterImage();
        // Index 0 selects the live page when it is shown, otherwise the nearby page.
        setTabStatus(0);//默认是直播tab

    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // Registered on every resume and paired with the unregister in onPause.
        registerReceiver();
        // Also refreshed directly, because broadcasts sent while the receiver was unregistered are
        // not delivered.
        updateNewVisitorUI();

        // A network type of -1 is treated as no connection. The pages are left as they are and a
        // toast is shown, but the flag is still cleared, so the relocation is not retried on later
        // resumes.
        if (needRefresh) {
            if (PhoneUtils.getNetWorkType() != -1) {
                mfragment1.setUpLocation();
                mfragment2.setUpLocation();
                mfragment3.setUpLocation();
            } else {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network),
                        Toast.LENGTH_SHORT).show();
            }
            needRefresh = false;
        }
        // The stored must_complete_user_info flag is checked on every resume, so a change made on
        // another screen shows as soon as the user returns.
        if (lin_update_user_info != null) {
            if (ShareFileUtils.getBoolean("must_complete_user_info", false)) {
                lin_update_user_info.setVisibility(View.VISIBLE);
            } else {
                lin_update_user_info.setVisibility(View.GONE);
            }
        }

        // Values outside 0 to 3 are ignored, and with the live page hidden, setTabStatus also
        // drops 3 through its range check. setTabStatus only moves the pager; currentTab then
        // follows through onPageSelected when the page actually changes.
        try {
            switch (gotoTab) {
                case 0:
                case 1:
                case 2:
                case 3:
                    setTabStatus(gotoTab);
                    break;
            }
            gotoTab = -1;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // Exceptions are swallowed, for example when unregistering a receiver that is not
        // registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Caches every header, toolbar and pager view. lin_ranking and lin_start_live are fetched
     * through findView instead of findViewById.
     */
    private void findViewById() {
        lin_filter = (LinearLayout) findViewById(R.id.lin_filter);
        img_filter = (ImageView) findViewById(R.id.img_filter);
        lin_check = (LinearLayout) findViewById(R.id.lin_check);
        img_check = (ImageView) findViewById(R.id.img_check);
        lin_ranking = (LinearLayout) findView(R.id.lin_ranking);
        lin_start_live = (LinearLayout) findView(R.id.lin_start_live);

        rel_live = (RelativeLayout) findViewById(R.id.rel_live);
        rel_nearby = (RelativeLayout) findViewById(R.id.rel_nearby);
        rel_hot = (RelativeLayout) findViewById(R.id.rel_hot);
        rel_new = (RelativeLayout) findViewById(R.id.rel_new);
        img_live_buttomline = (ImageView) findViewById(R.id.img_live_buttomline);
        img_nearby_buttomline = (ImageView) findViewById(R.id.img_nearby_buttomline);
        img_hot_buttomline = (ImageView) findViewById(R.id.img_hot_buttomline);
        img_new_buttomline = (ImageView) findViewById(R.id.img_new_buttomline);

        nearby_viewpager = (ViewPager) findViewById(R.id.nearby_viewpager);

        txt_live_tab = (TextView) findViewById(R.id.txt_live_tab);
        txt_nearby_tab = (TextView) findViewById(R.id.txt_nearby_tab);

        txt_hot_tab = (TextView) findViewById(R.id.txt_hot_tab);
        txt_new_tab = (TextView) findViewById(R.id.txt_new_tab);
        lin_update_user_info = (LinearLayout) findViewById(R.id.lin_update_user_info);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with true whether or not the user confirms, so the default handler
        // never finishes this activity; leaving goes through the confirm dialog instead. All other
        // keys fall through to the superclass.
        boolean onKeyDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.showConfirmDialog(NearbyFragmentActivity.this, "", getString(R.string.info_exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Brings the tab activity to the front with the extra system=exit and
                            // clears the activities above it. What the extra triggers is decided
                            // by that activity.
                            Intent home = new Intent(NearbyFragmentActivity.this, TheLTabActivity.class);
                            home.putExtra("system", "exit");
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(home);
                        }
                    });

        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }

    /**
     * 注册事件
     */
    private void setListener() {
        lin_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps are blocked for 1000 ms, then the analytics event is logged and the
                // dialog opens.
                ViewUtils.preventViewMultipleClick(v, 1000);
                MobclickAgent.onEvent(NearbyFragmentActivity.this, event_id_search);
                displayFilterDialog();
            }
        });

        lin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps are blocked for 2000 ms before the visitor screen opens.
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(TheLApp.getContext(), "who_look_me_click");
                Intent intent = new Intent();
                intent.setClass(NearbyFragmentActivity.this, VisitActivity.class);
                startActivity(intent);
            }
        });

        // viewPager滑动切页监听
        nearby_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes keep currentTab and the header in step. setTabStatus calling
                // setCurrentItem with the page already shown does not fire this again.
                currentTab = position;
                setTabStatus(position);
            }
        });
        // title上tab点击监听
        rel_live.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Always selects page 0. Unlike the other tabs, a repeat tap here does not scroll
                // anything to the top.
                currentTab = 0;
                setTabStatus(currentTab);// 点击标题，视图切换
            }
        });
        rel_nearby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nearby is page 1 with the live page and 0 without. A tap while nearby is already
                // selected scrolls mfragment1's list to the top and returns without calling
                // setTabStatus. Example: showLive false and currentTab 2; the tap sets currentTab
                // to 0, and setTabStatus(0) shows the nearby page.
                if (TheLTabActivity.showLive) {
                    if (currentTab == 1) {
                        if ((null != mfragment1) && (null != mfragment1.nearbyUI)) {
                            mfragment1.nearbyUI.goToTop();
                        }
                        return;
                    } else {
                        currentTab = 1;// 点击标题，视图切换
                    }
                } else {
                    if (currentTab == 0) {
                        if ((null != mfragment1) && (null != mfragment1.nearbyUI)) {
                            mfragment1.nearbyUI.goToTop();
                        }
                        return;
                    } else {
                        currentTab = 0;// 点击标题，视图切换
                    }
                }
                setTabStatus(currentTab);
            }
        });
        rel_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern for the new page, backed by mfragment2: index 2 with the live page,
                // 1 without.
                if (TheLTabActivity.showLive) {
                    if (currentTab == 2) {
                        if ((null != mfragment2) && (null != mfragment2.nearbyUI)) {
                            mfragment2.nearbyUI.goToTop();
                        }
                        return;
                    } else {
                        currentTab = 2;// 点击标题，视图切换
                    }
                } else {
                    if (currentTab == 1) {
                        if ((null != mfragment2) && (null != mfragment2.nearbyUI)) {
                            mfragment2.nearbyUI.goToTop();
                        }
                        return;
                    } else {
                        currentTab = 1;// 点击标题，视图切换
                    }
                }
                setTabStatus(currentTab);
            }
        });
        rel_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern for the hot page, backed by mfragment3: index 3 with the live page,
                // 2 without.
                if (TheLTabActivity.showLive) {// 展示直播
                    if (currentTab == 3) {
                        if ((null != mfragment3) && (null != mfragment3.nearbyUI)) {
                            mfragment3.nearbyUI.goToTop();
                        }
                        return;
                    } else {
                        currentTab = 3;// 点击标题，视图切换
                    }
                } else {// 不展示直播
                    if (currentTab == 2) {
                        if ((null != mfragment3) && (null != mfragment3.nearbyUI)) {
                            mfragment3.nearbyUI.goToTop();
                        }
                        return;
                    } else {
                        currentTab = 2;// 点击标题，视图切换
                    }
                }
                setTabStatus(currentTab);
            }
        });
        lin_update_user_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a MyInfoBean from the avatar, thelID and name held in shared storage. It
                // passes the bean serialized under my_info, together with update_user_info set to
                // MeActivity, to the profile editor.
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(NearbyFragmentActivity.this, UpdateUserInfoActivity.class);
                intent.putExtra("update_user_info", "MeActivity");
                Bundle bundle = new Bundle();
                MyInfoBean userBean = new MyInfoBean();
                userBean.avatar = ShareFileUtils.getString("avatar", "");
                userBean.userName = ShareFileUtils.getString("thelID", "");
                userBean.nickname = ShareFileUtils.getString("name", "");
                bundle.putSerializable("my_info", userBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 直播排行榜
        lin_ranking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Opens a fixed page in WebViewActivity, passed through the url extra.
                Intent intent = new Intent(NearbyFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://ranking.example/act/anchorlist/");
                startActivity(intent);
            }
        });
        lin_start_live.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button is only visible on the live page, and only when live_permit is 1
                // (see setButtonType).
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(NearbyFragmentActivity.this, WriteLiveMomentActivity.class);
                startActivity(intent);
            }
        });

    }

    // 显示滤镜框
    private void displayFilterDialog() {
        // The dialog is shown first, and its content and window attributes are applied to the
        // already visible dialog further down.
        final Dialog dialog = new Dialog(this, R.style.CustomDialogBottom);
        dialog.show();

        // Shared by all quick-filter options. Choosing an age clears role, and choosing a role
        // clears age, so at most one quick filter is active. Tapping the option that is already
        // active leaves selected false: nothing is saved, the dialog stays open and no page
        // reloads. Example: with ageRange 1, tapping 80s does nothing. Tapping T then sets
        // ageRange -1 and role 1, saves both, shows the T icon and reloads all three lists.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 1000);
                boolean selected = true;

                switch (v.getId()) {
                    case R.id.txt_70s:
                        if (ageRange == 0) {
                            selected = false;
                        }
                        ageRange = 0;
                        role = -1;
                        break;
                    case R.id.txt_80s:
                        if (ageRange == 1) {
                            selected = false;
                        }
                        ageRange = 1;
                        role = -1;
                        break;
                    case R.id.txt_90s:
                        if (ageRange == 2) {
                            selected = false;
                        }
                        ageRange = 2;
                        role = -1;
                        break;
                    case R.id.txt_t:
                        if (role == 1) {
                            selected = false;
                        }
                        ageRange = -1;
                        role = 1;
                        break;
                    case R.id.txt_p:
                        if (role == 2) {
                            selected = false;
                        }
                        ageRange = -1;
                        role = 2;
                        break;
                    case R.id.txt_h:
                        if (role == 3) {
                            selected = false;
                        }
                        ageRange = -1;
                        role = 3;
                        break;
                    case R.id.txt_bi:
                        if (role == 4) {
                            selected = false;
                        }
                        ageRange = -1;
                        role = 4;
                        break;
                    // The search icon is reset here because setFilterImage leaves the icon
                    // unchanged when both values are -1. selected stays true, so the save below
                    // runs again with the same values and the lists still reload.
                    case R.id.txt_all:
                        ageRange = -1;
                        role = -1;
                        SharedPrefUtils.setInt("filter_users", "quick_age_range", ageRange);
                        SharedPrefUtils.setInt("filter_users", "quick_role", role);
                        img_filter.setImageResource(R.drawable.btn_search);
                        break;
                }
                // Persisted so that onCreate restores the choice the next time the activity is
                // created.
                if (selected) {
                    dialog.cancel();
                    SharedPrefUtils.setInt("filter_users", "quick_age_range", ageRange);
                    SharedPrefUtils.setInt("filter_users", "quick_role", role);
                    setFilterImage();

                    // Each list page is scrolled to its top and reloaded. The live page is not
                    // touched.
                    mfragment1.nearbyUI.goToTop();
                    mfragment1.refreshData();
                    mfragment2.nearbyUI.goToTop();
                    mfragment2.refreshData();
                    mfragment3.nearbyUI.goToTop();
                    mfragment3.refreshData();
                }
            }
        };
        LayoutInflater flater = LayoutInflater.from(this);

        View view = flater.inflate(R.layout.nearby_filter_dialog, null);
        dialog.setContentView(view);

        // Anchors the window to the bottom of the screen and stretches it to the width in
        // AppInit.displayMetrics; tapping outside closes it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = AppInit.displayMetrics.widthPixels;
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout rel_world = (RelativeLayout) view.findViewById(R.id.rel_world);
        rel_world.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TheLApp.getContext(), "roaming_world_click");
                // The dialog is closed before leaving, so it is not still open when the user
                // returns.
                dialog.cancel();
                Intent intent = new Intent(NearbyFragmentActivity.this, WorldActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout rel_detailed = (RelativeLayout) view.findViewById(R.id.rel_detailed);
        rel_detailed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TheLApp.getContext(), "detail_filter_click");
                // The dialog is closed before the detailed filter screen opens, for the same
                // reason.
                dialog.cancel();
                Intent intent = new Intent(NearbyFragmentActivity.this, DetailedFiltersActivity.class);
                startActivity(intent);
            }
        });

        TextView txt_70s = (TextView) view.findViewById(R.id.txt_70s);
        txt_70s.setOnClickListener(listener);

        TextView txt_80s = (TextView) view.findViewById(R.id.txt_80s);
        txt_80s.setOnClickListener(listener);

        TextView txt_90s = (TextView) view.findViewById(R.id.txt_90s);
        txt_90s.setOnClickListener(listener);

        // Highlights the saved age with white text and that option's round background. The other
        // options keep the styling from the layout.
        if (ageRange != -1) {
            switch (ageRange) {
                case 0:
                    txt_70s.setTextColor(getResources().getColor(R.color.white));
                    txt_70s.setBackgroundResource(R.drawable.btn_filter_round_70);
                    break;
                case 1:
                    txt_80s.setTextColor(getResources().getColor(R.color.white));
                    txt_80s.setBackgroundResource(R.drawable.btn_filter_round_80);
                    break;
                case 2:
                    txt_90s.setTextColor(getResources().getColor(R.color.white));
                    txt_90s.setBackgroundResource(R.drawable.btn_filter_round_90);
                    break;
            }
        }

        TextView txt_t = (TextView) view.findViewById(R.id.txt_t);
        txt_t.setOnClickListener(listener);

        TextView txt_p = (TextView) view.findViewById(R.id.txt_p);
        txt_p.setOnClickListener(listener);

        TextView txt_h = (TextView) view.findViewById(R.id.txt_h);
        txt_h.setOnClickListener(listener);

        TextView txt_bi = (TextView) view.findViewById(R.id.txt_bi);
        txt_bi.setOnClickListener(listener);

        // Highlights the saved role the same way. Role values outside 1 to 4 highlight nothing.
        if (role != -1) {
            switch (role) {
                case 1:
                    txt_t.setTextColor(getResources().getColor(R.color.white));
                    txt_t.setBackgroundResource(R.drawable.btn_filter_round_t);
                    break;
                case 2:
                    txt_p.setTextColor(getResources().getColor(R.color.white));
                    txt_p.setBackgroundResource(R.drawable.btn_filter_round_p);
                    break;
                case 3:
                    txt_h.setTextColor(getResources().getColor(R.color.white));
                    txt_h.setBackgroundResource(R.drawable.btn_filter_round_h);
                    break;
                case 4:
                    txt_bi.setTextColor(getResources().getColor(R.color.white));
                    txt_bi.setBackgroundResource(R.drawable.btn_filter_round_bi);
                    break;
            }
        }

        TextView txt_all = (TextView) view.findViewById(R.id.txt_all);
        // Reset option. It goes through the same listener, under its own case.
        txt_all.setOnClickListener(listener);

        Resources res = getResources();
        Drawable listDrawable_press = res.getDrawable(R.drawable.btn_user_list_press);
        listDrawable_press.setBounds(0, 0, listDrawable_press.getMinimumWidth(), listDrawable_press.getMinimumHeight());
        Drawable listDrawable = res.getDrawable(R.drawable.btn_nearby_listmode_s);
        listDrawable.setBounds(0, 0, listDrawable.getMinimumWidth(), listDrawable.getMinimumHeight());
        Drawable thumbnailDrawable_press = res.getDrawable(R.drawable.btn_user_thumbnail_press);
        thumbnailDrawable_press.setBounds(0, 0, thumbnailDrawable_press.getMinimumWidth(),
                thumbnailDrawable_press.getMinimumHeight());
        Drawable thumbnailDrawable = res.getDrawable(R.drawable.btn_nearby_thumbnailmode_s);
        thumbnailDrawable.setBounds(0, 0, thumbnailDrawable.getMinimumWidth(), thumbnailDrawable.getMinimumHeight());

    }

    /**
     * Only sets an icon when a filter is active, so with both values at -1 the current icon is
     * left as it is. Any age range gives one shared icon, while each role from 1 to 4 has its own
     * icon. Role is checked second, so it would win if both were set.
     */
    private void setFilterImage() {
        if (ageRange != -1) {
            img_filter.setImageResource(R.drawable.btn_search_condition);
        }
        if (role != -1) {
            switch (role) {
                case 1:
                    img_filter.setImageResource(R.drawable.btn_search_t);
                    break;
                case 2:
                    img_filter.setImageResource(R.drawable.btn_search_p);
                    break;
                case 3:
                    img_filter.setImageResource(R.drawable.btn_search_h);
                    break;
                case 4:
                    img_filter.setImageResource(R.drawable.btn_search_bi);
                    break;
            }
        }
    }

    /**
     * 添加fragment
     */
    private void addFragments() {
        // Pages are appended in the order live (only when showLive is true), nearby, new, hot, and
        // that order is the page index used everywhere else. showLive must therefore be settled
        // before this runs.
        fragmentList = new ArrayList<>();
        if (TheLTabActivity.showLive) {
            mfragment0 = initLiveFragment("live");
        }
        mfragment1 = initFragment("nearby");
        mfragment2 = initFragment("new");
        mfragment3 = initFragment("hot");
        // 设置ViewPager的adapter
        nearby_viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // With at most four pages, a limit of 3 keeps every page within range of whichever page is
        // selected. All fragments stay instantiated, so mfragment1 to mfragment3 remain usable
        // while off screen.
        nearby_viewpager.setOffscreenPageLimit(3);
    }

    /**
     * Passes the page key as the filter argument and appends the fragment to fragmentList, so the
     * order of calls decides its pager position.
     */
    private LiveRoomsFragment initLiveFragment(String filter) {
        Bundle bundle = new Bundle();
        LiveRoomsFragment fragment = new LiveRoomsFragment();
        bundle.putString("filter", filter);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
        return fragment;
    }

    /**
     * Works like initLiveFragment, and also hands the fragment a NearbyUIWaterfullView built
     * around it as its UI style.
     */
    private NearbyFragment initFragment(String filter) {
        Bundle bundle = new Bundle();
        NearbyFragment fragment = new NearbyFragment();
        bundle.putString("filter", filter);
        fragment.setArguments(bundle);
        fragment.setNearbyUIStyle(new NearbyUIWaterfullView(fragment));
        fragmentList.add(fragment);
        return fragment;
    }

    /**
     * 更新按钮状态
     */
    private void setTabStatus(int currentTab) {
        if (TheLTabActivity.showLive) {
            if (currentTab < 0 || currentTab > 3) {
                return;
            }
            switch (currentTab) {
                case 0:
                    // Only the live page uses the ranking and start-live toolbar buttons; every
                    // other case uses type 1.
                    setButtonType(0);
                    img_live_buttomline.setVisibility(View.VISIBLE);
                    img_nearby_buttomline.setVisibility(View.INVISIBLE);
                    img_new_buttomline.setVisibility(View.INVISIBLE);
                    img_hot_buttomline.setVisibility(View.INVISIBLE);

                    txt_live_tab.setTextColor(-1);
                    txt_nearby_tab.setTextColor(-4002322);
                    txt_new_tab.setTextColor(-4002322);
                    txt_hot_tab.setTextColor(-4002322);

                    txt_live_tab.setTypeface(null, Typeface.BOLD);
                    txt_nearby_tab.setTypeface(null, Typeface.NORMAL);
                    txt_new_tab.setTypeface(null, Typeface.NORMAL);
                    txt_hot_tab.setTypeface(null, Typeface.NORMAL);

                    nearby_viewpager.setCurrentItem(0);// 直播
                    filter = "live";
                    break;
                case 1:
                    setButtonType(1);
                    img_live_buttomline.setVisibility(View.INVISIBLE);
                    img_nearby_buttomline.setVisibility(View.VISIBLE);
                    img_new_buttomline.setVisibility(View.INVISIBLE);
                    img_hot_buttomline.setVisibility(View.INVISIBLE);

                    txt_live_tab.setTextColor(-4002322);
                    txt_nearby_tab.setTextColor(-1);
                    txt_new_tab.setTextColor(-4002322);
                    txt_hot_tab.setTextColor(-4002322);

                    txt_live_tab.setTypeface(null, Typeface.NORMAL);
                    txt_nearby_tab.setTypeface(null, Typeface.BOLD);
                    txt_new_tab.setTypeface(null, Typeface.NORMAL);
                    txt_hot_tab.setTypeface(null, Typeface.NORMAL);

                    nearby_viewpager.setCurrentItem(1);// 附近
                    filter = "nearby";

                    break;
                case 2:
                    setButtonType(1);
                    img_live_buttomline.setVisibility(View.INVISIBLE);
                    img_nearby_buttomline.setVisibility(View.INVISIBLE);
                    img_new_buttomline.setVisibility(View.VISIBLE);
                    img_hot_buttomline.setVisibility(View.INVISIBLE);

                    txt_live_tab.setTextColor(-4002322);
                    txt_nearby_tab.setTextColor(-4002322);
                    txt_new_tab.setTextColor(-1);
                    txt_hot_tab.setTextColor(-4002322);

                    txt_live_tab.setTypeface(null, Typeface.NORMAL);
                    txt_nearby_tab.setTypeface(null, Typeface.NORMAL);
                    txt_new_tab.setTypeface(null, Typeface.BOLD);
                    txt_hot_tab.setTypeface(null, Typeface.NORMAL);

                    nearby_viewpager.setCurrentItem(2);// 最新
                    filter = "new";
                    break;
                case 3:
                    setButtonType(1);
                    img_live_buttomline.setVisibility(View.INVISIBLE);
                    img_nearby_buttomline.setVisibility(View.INVISIBLE);
                    img_new_buttomline.setVisibility(View.INVISIBLE);
                    img_hot_buttomline.setVisibility(View.VISIBLE);

                    txt_live_tab.setTextColor(-4002322);
                    txt_nearby_tab.setTextColor(-4002322);
                    txt_new_tab.setTextColor(-4002322);
                    txt_hot_tab.setTextColor(-1);

                    txt_live_tab.setTypeface(null, Typeface.NORMAL);
                    txt_nearby_tab.setTypeface(null, Typeface.NORMAL);
                    txt_new_tab.setTypeface(null, Typeface.NORMAL);
                    txt_hot_tab.setTypeface(null, Typeface.BOLD);

                    nearby_viewpager.setCurrentItem(3);// 热门
                    filter = "hot";
                    break;
            }
        } else {// 不展示直播
            if (currentTab < 0 || currentTab > 2) {
                return;
            }
            switch (currentTab) {
                case 0:
                    setButtonType(1);
                    img_live_buttomline.setVisibility(View.INVISIBLE);
                    img_nearby_buttomline.setVisibility(View.VISIBLE);
                    img_new_buttomline.setVisibility(View.INVISIBLE);
                    img_hot_buttomline.setVisibility(View.INVISIBLE);

                    txt_live_tab.setTextColor(-4002322);
                    txt_nearby_tab.setTextColor(-1);
                    txt_new_tab.setTextColor(-4002322);
                    txt_hot_tab.setTextColor(-4002322);

                    txt_live_tab.setTypeface(null, Typeface.NORMAL);
                    txt_nearby_tab.setTypeface(null, Typeface.BOLD);
                    txt_new_tab.setTypeface(null, Typeface.NORMAL);
                    txt_hot_tab.setTypeface(null, Typeface.NORMAL);

                    nearby_viewpager.setCurrentItem(0);// 附近
                    filter = "nearby";

                    break;
                case 1:
                    setButtonType(1);
                    img_live_buttomline.setVisibility(View.INVISIBLE);
                    img_nearby_buttomline.setVisibility(View.INVISIBLE);
                    img_new_buttomline.setVisibility(View.VISIBLE);
                    img_hot_buttomline.setVisibility(View.INVISIBLE);

                    txt_live_tab.setTextColor(-4002322);
                    txt_nearby_tab.setTextColor(-4002322);
                    txt_new_tab.setTextColor(-1);
                    txt_hot_tab.setTextColor(-4002322);

                    txt_live_tab.setTypeface(null, Typeface.NORMAL);
                    txt_nearby_tab.setTypeface(null, Typeface.NORMAL);
                    txt_new_tab.setTypeface(null, Typeface.BOLD);
                    txt_hot_tab.setTypeface(null, Typeface.NORMAL);

                    nearby_viewpager.setCurrentItem(1);// 最新
                    filter = "new";
                    break;
                case 2:
                    setButtonType(1);
                    img_live_buttomline.setVisibility(View.INVISIBLE);
                    img_nearby_buttomline.setVisibility(View.INVISIBLE);
                    img_new_buttomline.setVisibility(View.INVISIBLE);
                    img_hot_buttomline.setVisibility(View.VISIBLE);

                    txt_live_tab.setTextColor(-4002322);
                    txt_nearby_tab.setTextColor(-4002322);
                    txt_new_tab.setTextColor(-4002322);
                    txt_hot_tab.setTextColor(-1);

                    txt_live_tab.setTypeface(null, Typeface.NORMAL);
                    txt_nearby_tab.setTypeface(null, Typeface.NORMAL);
                    txt_new_tab.setTypeface(null, Typeface.NORMAL);
                    txt_hot_tab.setTypeface(null, Typeface.BOLD);

                    nearby_viewpager.setCurrentItem(2);// 热门
                    filter = "hot";
                    break;
            }
        }
    }

    // viewPager的adapter
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Serves fragments straight from fragmentList, so positions and count follow addFragments.
         * As an inner class, it reads the activity's list directly.
         */
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Type 0 shows the ranking entry, shows the start-live entry when live_permit is 1, and hides
     * the filter and visitor buttons. Any other value does the reverse and always hides
     * start-live.
     */
    private void setButtonType(int type) {
        if (type == 0) {// 展示直播
            lin_ranking.setVisibility(View.VISIBLE);
            if (TheLConstants.live_permit == 1) {
                lin_start_live.setVisibility(View.VISIBLE);
            } else {
                lin_start_live.setVisibility(View.GONE);
            }
            lin_filter.setVisibility(View.GONE);
            lin_check.setVisibility(View.GONE);

        } else {// 不展示直播
            lin_ranking.setVisibility(View.GONE);
            lin_start_live.setVisibility(View.GONE);
            lin_filter.setVisibility(View.VISIBLE);
            lin_check.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasNewvisitor() {
        // Reads the stored newCheck flag, which defaults to false when absent.
        return ShareFileUtils.getBoolean("newCheck", false);
    }

    /**
     * 广播更新是否有新访客UI
     */
    private class CheckReceiver extends BroadcastReceiver {
        /**
         * Receivers registered without a handler run on the main thread, so this can update views
         * directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNewVisitorUI();
        }
    }

    /**
     * Chooses the new-visitor or normal icon from newCheck. Called on each resume and on each
     * matching broadcast.
     */
    private void updateNewVisitorUI() {
        if (hasNewvisitor()) {
            img_check.setImageResource(R.drawable.btn_visitor_new);
        } else {
            img_check.setImageResource(R.drawable.btn_visitor_normal);
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10015 is acted on, and requestCode is not checked. Only the nearby page
        // is asked to refresh its match area.
        if (resultCode == 10015) {
            if (mfragment1 != null) {
                mfragment1.refreshMatchArea();
            }
        }
    }

    /**
     * Listens for a single app-specific action. A new receiver replaces the field on every call,
     * so the unregister in onPause must run before the next resume.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvidor.new.check.action.broadcast");
        receiver = new CheckReceiver();
        registerReceiver(receiver, intentFilter);
    }
}
