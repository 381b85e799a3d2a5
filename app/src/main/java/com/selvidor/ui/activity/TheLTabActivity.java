package com.selvidor.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.selvidor.R;
import com.selvidor.service.CheckMomentsService;
import com.selvidor.service.MsgConnectService;

/**
 * 主界面: the nearby, moments and discover tabs. "system" = "exit" closes the app, "logout"
 * returns to the logged-out start; "where_to_go" = "ONE" opens the first tab and "fromPage" =
 * "notification" the moments tab.
 */
public class TheLTabActivity extends TabActivity {

    /**
     * Whether the nearby tab shows the live page; NearbyFragmentActivity sets it from the language.
     */
    public static boolean showLive = false;

    private TabHost tabHost;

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
        addTab("moments", R.string.tab_moments, MomentsFragmentActivity.class);
        addTab("discover", R.string.tab_discover, DiscoverActivity.class);
        goToTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!handleSystem(intent) && tabHost != null) {
            goToTab(intent);
        }
    }

    private void addTab(String tag, int label, Class<?> cls) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, cls)));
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
