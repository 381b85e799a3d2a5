/*
 * Loads the user's three match questions and match preferences from the server into the form, then
 * sends the edited form back and closes with result 1. processBusiness starts the load behind a
 * loading dialog. handlerDataCallBack receives both the load and the save response, tells them
 * apart by request path, and closes the dialog for each. The save click reads every field at the
 * moment of the tap and falls back to 18 and 60 for ages that don't parse.
 */
package com.selvidor.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.MatchQuestionsBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;

/**
 * 匹配设置: my three questions, the age range and role I look for, same city only. Saving returns
 * result 1, so the match page reloads.
 */
public class MatchConfigActivity extends BaseActivity {

    private EditText edit_question1;
    private EditText edit_question2;
    private EditText edit_question3;
    private EditText edit_age_begin;
    private EditText edit_age_end;
    private EditText edit_role;
    private CheckBox check_same_city;
    private TextView txt_save;
    /**
     * Created in processBusiness with uiHandler. The save click uses it, and a click can only come
     * after onCreate has created it.
     */
    private RequestBussiness requestBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is attached before requestBussiness exists. This works because the handler
        // reads the field only when the button is tapped.
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.match_config_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.match_config_title);
        edit_question1 = (EditText) findViewById(R.id.edit_question1);
        edit_question2 = (EditText) findViewById(R.id.edit_question2);
        edit_question3 = (EditText) findViewById(R.id.edit_question3);
        edit_age_begin = (EditText) findViewById(R.id.edit_age_begin);
        edit_age_end = (EditText) findViewById(R.id.edit_age_end);
        edit_role = (EditText) findViewById(R.id.edit_role);
        check_same_city = (CheckBox) findViewById(R.id.check_same_city);
        txt_save = (TextView) findViewById(R.id.txt_save);
    }

    @Override
    protected void setListener() {
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                DialogUtil.showLoading(MatchConfigActivity.this);
                // The same-city box is sent as 1 or 0, and each age that can't be parsed falls
                // back to its default.
                requestBussiness.setMyQuestions(new DefaultNetworkHelper(MatchConfigActivity.this), edit_question1.getText().toString(),
                        edit_question2.getText().toString(), edit_question3.getText().toString(), toInt(edit_age_begin, 18), toInt(edit_age_end, 60),
                        edit_role.getText().toString(), check_same_city.isChecked() ? 1 : 0);
            }
        });
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness(uiHandler);
        DialogUtil.showLoading(this);
        requestBussiness.getMyQuestions(new DefaultNetworkHelper(this));
    }

    /**
     * Trims and parses the field; an empty, non-numeric or out-of-int-range entry returns def,
     * e.g. " 25 " gives 25 and "" gives def.
     */
    private int toInt(EditText edit, int def) {
        try {
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Runs before the branch, so the dialog closes for the load response and the save response
        // alike.
        DialogUtil.closeLoading();
        if ("/interface/stay/match/userQuestion".equals(rcb.requestType)) {
            MatchQuestionsBean bean = (MatchQuestionsBean) rcb.responseDataObj;
            edit_question1.setText(bean.question1);
            edit_question2.setText(bean.question2);
            edit_question3.setText(bean.question3);
            edit_age_begin.setText(String.valueOf(bean.matchAgeBegin));
            edit_age_end.setText(String.valueOf(bean.matchAgeEnd));
            edit_role.setText(bean.matchRole);
            // Only a stored value of 1 ticks the box, which matches the 1 or 0 the save click
            // sends.
            check_same_city.setChecked(bean.sameCity == 1);
        } else if ("/interface/stay/match/setQuestion".equals(rcb.requestType)) {
            // Runs only once the save response has arrived, so the form stays open while the
            // request is pending.
            setResult(1);
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
