/*
 * Lets the user pick a reason and optionally add text, then report a moment, report a user or hide
 * a moment, as chosen by the "type" extra. processBusiness reads the extras and picks the title
 * and reason list. The item listener records the picked row, and onClick sends the matching
 * request once a reason is set. Any reply closes the screen with RESULT_OK.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.ReportReasonAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;

/**
 * 举报: "type" "abuse" reports the moment "moment_id", "hide_moment" hides that moment from me,
 * "report_user" reports the user "userId"; each with the reason picked and an optional text. The
 * result gives back "moment_id" and "type".
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private ListView list_view;
    private EditText edit_content;

    private String type;
    private String momentId;
    private String userId;
    private ReportReasonAdapter reasonAdapter;
    /**
     * The picked row plus one; 0 while none is picked.
     */
    private int reasonType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.report_activity);
    }

    @Override
    protected void findViewById() {
        list_view = (ListView) findViewById(R.id.list_view);
        edit_content = (EditText) findViewById(R.id.edit_content);
    }

    @Override
    protected void processBusiness() {
        // getStringExtra gives null for a missing extra; a null or unknown type falls to the
        // report-moment branches below and in onClick.
        type = getIntent().getStringExtra("type");
        momentId = getIntent().getStringExtra("moment_id");
        userId = getIntent().getStringExtra("userId");
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        String[] reasons;
        // Hiding a moment uses its own reason list, while both report types share report_reasons.
        if ("hide_moment".equals(type)) {
            txt_title.setText(R.string.report_activity_hide_moment_title);
            reasons = getResources().getStringArray(R.array.hide_moment_reasons);
        } else if ("report_user".equals(type)) {
            txt_title.setText(R.string.report_activity_report_user_title);
            reasons = getResources().getStringArray(R.array.report_reasons);
        } else {
            txt_title.setText(R.string.report_activity_report_moment_title);
            reasons = getResources().getStringArray(R.array.report_reasons);
        }
        reasonAdapter = new ReportReasonAdapter(reasons);
        list_view.setAdapter(reasonAdapter);
    }

    @Override
    protected void setListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 becomes reason 1, so reasons sent to the server start at 1 and 0 means
                // none is picked.
                reasonType = position + 1;
                reasonAdapter.select(position);
            }
        });
        findViewById(R.id.txt_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_submit) {
            // Ignores repeat taps within two seconds; this runs before the reason check, so a tap
            // with no reason also blocks the button for that time.
            ViewUtils.preventViewMultipleClick(v, 2000);
            if (reasonType == 0) {
                DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.report_activity_choose_reason));
                return;
            }
            // The text is trimmed and may be empty, and hiding a moment does not send it.
            String content = edit_content.getText().toString().trim();
            DialogUtil.showLoadingNoBack(this);
            RequestBussiness requestBussiness = new RequestBussiness(uiHandler);
            if ("hide_moment".equals(type)) {
                requestBussiness.blockThisMoment(momentId, reasonType);
            } else if ("report_user".equals(type)) {
                requestBussiness.reportUser(userId, reasonType, "", content);
            } else {
                requestBussiness.reportMoment(momentId, reasonType, content);
            }
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        DialogUtil.closeLoading();
        // Only the hide request's path gets its own message; every other reply, whatever it
        // carries, counts as a sent report.
        if ("/friend/stay/moments/hideMomentsPlus".equals(rcb.requestType)) {
            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.report_activity_moment_hidden));
        } else {
            DialogUtil.showToastShort(TheLApp.getContext(), getString(R.string.report_activity_report_sent));
        }
        Intent data = new Intent();
        // The caller gets back the moment_id and type it passed in, each null if it was not given.
        data.putExtra("moment_id", momentId);
        data.putExtra("type", type);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
