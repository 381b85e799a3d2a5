package com.selvidor.ui.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.service.CheckMomentsService;
import com.selvidor.service.MsgConnectService;
import com.selvidor.util.ShareFileUtils;

/**
 * 主界面: the nearby, moments and discover tabs. "system" = "exit" closes the app, "logout"
 * returns to the logged-out start; "where_to_go" = "ONE" opens the first tab and "fromPage" =
 * "notification" the moments tab. The moments tab shows the count of new moments and unread
 * messages about mine.
 */
public class TheLTabActivity extends TabActivity {

    /**
     * Whether the nearby tab shows the live page; NearbyFragmentActivity sets it from the language.
     */
    public static boolean showLive = false;

    private TabHost tabHost;
    private TextView momentsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handleSystem(getIntent())) {
            return;
        }
        // The signed-in app keeps its message connection and checks for new moments.
        MsgConnectService.actionStart(this);
        CheckMomentsService.actionStart(this);
        setContentView(R.layout.thel_tab_activity);
        tabHost = getTabHost();
        addTab("nearby", R.string.tab_nearby, NearbyFragmentActivity.class);
        momentsTab = addTab("moments", R.string.tab_moments, MomentsFragmentActivity.class);
        addTab("discover", R.string.tab_discover, DiscoverActivity.class);
        goToTab(getIntent());
        showMomentsCount();
        IntentFilter filter = new IntentFilter("com.selvidor.new.moment.msg");
        filter.addAction("com.selvidor.clear.new.moment.msg");
        filter.addAction("com.selvidor.clear.moment.msg.count");
        filter.addAction("com.selvidor.clear.moment.msg.count.top");
        filter.addAction("com.selvidor.goto.live.rooms.page");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabHost != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The moments check's counts and their clearing, shown on the moments tab; and the live-rooms
     * advert of the discover page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selvidor.goto.live.rooms.page".equals(intent.getAction())) {
                gotoLiveRooms();
                return;
            }
            if ("com.selvidor.clear.new.moment.msg".equals(intent.getAction())) {
                ShareFileUtils.setInt("newMomentsNum", 0);
            } else if (!"com.selvidor.new.moment.msg".equals(intent.getAction())) {
                ShareFileUtils.setInt(ShareFileUtils.UNREAD_MOMENTS_MSG_NUM, 0);
            }
            showMomentsCount();
        }
    };

    /**
     * The moments tab's label with the new moments and the unread messages about mine, when any.
     */
    private void showMomentsCount() {
        int count = ShareFileUtils.getInt("newMomentsNum", 0) + ShareFileUtils.getInt(ShareFileUtils.UNREAD_MOMENTS_MSG_NUM, 0);
        momentsTab.setText(count > 0 ? getString(R.string.tab_moments) + " " + count : getString(R.string.tab_moments));
    }

    /**
     * The nearby tab's live page where it shows, else the live rooms screen.
     */
    private void gotoLiveRooms() {
        if (showLive) {
            NearbyFragmentActivity.gotoTab = 0;
            tabHost.setCurrentTab(0);
        } else {
            startActivity(new Intent("com.selvidor.goto.live.rooms.page"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!handleSystem(intent) && tabHost != null) {
            goToTab(intent);
        }
    }

    /** Adds the tab and returns its label. */
    private TextView addTab(String tag, int label, Class<?> cls) {
        TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
        indicator.setText(label);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, cls)));
        return indicator;
    }

    private boolean handleSystem(Intent intent) {
        String system = intent.getStringExtra("system");
        if ("exit".equals(system)) {
            finish();
            return true;
        } else if ("logout".equals(system)) {
            Intent start = new Intent(this, DefaultActivity.class);
            start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(start);
            finish();
            return true;
        }
        return false;
    }

    private void goToTab(Intent intent) {
        if ("notification".equals(intent.getStringExtra("fromPage"))) {
            tabHost.setCurrentTab(1);
        } else if ("ONE".equals(intent.getStringExtra("where_to_go"))) {
            tabHost.setCurrentTab(0);
        }
    }
}
