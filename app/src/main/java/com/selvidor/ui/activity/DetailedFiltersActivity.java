/*
 * Edits a set of text filters and an online-only switch, stored under "filter_users" through
 * SharedPrefUtils. processBusiness fills the form from the stored values, so reopening shows the
 * last search. The search button writes every field back and opens DetailedFiltersResultActivity,
 * passing this class's name as "fromPage".
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;

/**
 * 高级过滤: the conditions are kept in the "filter_users" prefs, which the results page reads.
 * Ranges are written "from-to", e.g. age "20-30".
 */
public class DetailedFiltersActivity extends BaseActivity {

    /**
     * KEYS and IDS are parallel: index i pairs a pref key with its EditText. Both must keep the
     * same length and order, and edits is sized from KEYS.
     */
    private static final String[] KEYS = {"role", "relationship", "lookingFor", "constellation", "ethnicity", "age", "height", "weight"};
    private static final int[] IDS = {R.id.edit_role, R.id.edit_relationship, R.id.edit_looking_for, R.id.edit_constellation, R.id.edit_ethnicity,
            R.id.edit_age, R.id.edit_height, R.id.edit_weight};

    private EditText[] edits = new EditText[KEYS.length];
    private CheckBox check_online;
    private TextView txt_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
        processBusiness();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.detailed_filters_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.detailed_filters_title);
        for (int i = 0; i < KEYS.length; i++) {
            edits[i] = (EditText) findViewById(IDS[i]);
        }
        check_online = (CheckBox) findViewById(R.id.check_online);
        txt_search = (TextView) findViewById(R.id.txt_search);
    }

    @Override
    protected void setListener() {
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                for (int i = 0; i < KEYS.length; i++) {
                    // Every key is written each time, an emptied field as "", so an old stored
                    // value never survives a cleared field.
                    SharedPrefUtils.setString("filter_users", KEYS[i], edits[i].getText().toString().trim());
                }
                // Online-only is stored as "1" when checked and "" otherwise; processBusiness
                // treats only "1" as checked.
                SharedPrefUtils.setString("filter_users", "onlineStatus", check_online.isChecked() ? "1" : "");
                Intent intent = new Intent(DetailedFiltersActivity.this, DetailedFiltersResultActivity.class);
                intent.putExtra("fromPage", DetailedFiltersActivity.class.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processBusiness() {
        for (int i = 0; i < KEYS.length; i++) {
            edits[i].setText(SharedPrefUtils.getString("filter_users", KEYS[i], ""));
        }
        check_online.setChecked("1".equals(SharedPrefUtils.getString("filter_users", "onlineStatus", "")));
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
