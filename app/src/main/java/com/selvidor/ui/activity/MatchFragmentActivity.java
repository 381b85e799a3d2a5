/*
 * Hosts a MatchFragment created with filter "match", plus back and settings buttons. The settings
 * button opens MatchConfigActivity for a result, and a result code of 1 makes the fragment's
 * matchView reload its data. On finish the activity always reports result code 10015 to its
 * caller.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.fragment.MatchFragment;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class MatchFragmentActivity extends BaseFragmentActivity {
    /**
     * Either the fragment added on first creation or the one restored by the fragment manager;
     * onActivityResult uses it to trigger a reload.
     */
    private MatchFragment matchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every opening of this screen is counted as an analytics event before the layout is set.
        MobclickAgent.onEvent(TheLApp.getContext(), "click_match_number");
        setContentView(R.layout.match_fragment_activity);

        // a restored fragment is re-added by the fragment manager
        if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
            matchFragment = new MatchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("filter", "match");
            matchFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, matchFragment).commit();
        } else if (savedInstanceState != null) {
            // Looks up the restored fragment by its container, so reloads still reach it after
            // recreation.
            matchFragment = (MatchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }

        findViewById(R.id.lin_config).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                MobclickAgent.onEvent(MatchFragmentActivity.this, "match_config");
                startActivityForResult(new Intent(MatchFragmentActivity.this, MatchConfigActivity.class), 1);
            }
        });

        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 triggers a reload; the request code is not checked, and a missing
        // fragment or matchView skips the reload.
        if (resultCode == 1 && matchFragment != null && matchFragment.matchView != null) {
            matchFragment.matchView.loadNewData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {

    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    public void finish() {
        // Every close, including the back button, reports result code 10015.
        setResult(10015);
        super.finish();
    }
}
