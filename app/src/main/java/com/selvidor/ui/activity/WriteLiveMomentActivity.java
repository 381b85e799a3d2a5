/*
 * Creates a live room from the typed topic. A tap on start shows a loading dialog and sends the
 * create request. The "/v1/live/create" reply closes the dialog, hands the returned LiveRoomBean
 * to LiveShowCaptureActivity and finishes this screen. Unlike the sibling screens, onCreate does
 * not call processBusiness; it runs only on that tap. Umeng page timing brackets each visible
 * period.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.LiveRoomBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 开始直播: the broadcaster writes what her live is about; the server creates the room, and the
 * broadcast starts in LiveShowCaptureActivity with it.
 */
public class WriteLiveMomentActivity extends BaseActivity {

    private EditText edit_text;
    private TextView txt_start;

    @Override
    protected void setLayout() {
        setContentView(R.layout.write_live_moment_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.start_live);
        edit_text = (EditText) findViewById(R.id.edit_text);
        txt_start = (TextView) findViewById(R.id.txt_start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    @Override
    protected void setListener() {
        txt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                processBusiness();
            }
        });
    }

    @Override
    protected void processBusiness() {
        DialogUtil.showLoading(this);
        // The topic is trimmed and may be empty; the two trailing arguments are sent as empty
        // strings.
        new RequestBussiness().createLiveRoom(new DefaultNetworkHelper(this), edit_text.getText().toString().trim(), "", "");
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        if ("/v1/live/create".equals(rcb.requestType)) {
            // The dialog closes only for this reply; any other callback leaves it shown.
            DialogUtil.closeLoading();
            Intent intent = new Intent(this, LiveShowCaptureActivity.class);
            intent.putExtra("live_room", (LiveRoomBean) rcb.responseDataObj);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so backing out of the broadcast
            // does not return here.
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onResume here pair with onPageEnd and onPause below, keyed by the class
        // name.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
}
