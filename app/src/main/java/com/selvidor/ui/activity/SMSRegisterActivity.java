/*
 * Signs in by phone number with a one-time code. The send-code tap checks the cell box and then
 * either sends a code at once or, when the "needCheckCell" extra is true, first asks the server
 * whether the number is taken; the reply to that check sends the code. The login tap posts zone,
 * cell and code. All replies come back through handlerDataCallBack, which tells them apart by
 * request type, saves the signed-in user and ends the page with RESULT_OK and an Intent chosen by
 * whether the account is new.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.data.SignInBean;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.ViewUtils;

import org.json.JSONObject;

/**
 * 手机号登录: sends a code to zone + cell, then signs in by cell. The result Intent is the next
 * page for the caller to start: the profile set-up for a new account ("isNew" true), else the tabs.
 */
public class SMSRegisterActivity extends BaseActivity {

    private EditText edit_zone;
    private EditText edit_cell;
    private EditText edit_code;
    private TextView txt_send_code;
    private Button button_login;

    /**
     * Built in processBusiness; both click listeners and the check-cell branch of the callback use
     * this one instance.
     */
    private RequestBussiness requestBussiness;
    /**
     * With true, the cell is first checked to be unused before the code is sent.
     */
    private boolean needCheckCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before processBusiness and the listeners are set up. A missing extra gives false,
        // so the code is sent without the check.
        needCheckCell = getIntent().getBooleanExtra("needCheckCell", false);
        processBusiness();
        setListener();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.sms_register_activity);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.sms_register_activity_title);
        edit_zone = (EditText) findViewById(R.id.edit_zone);
        edit_cell = (EditText) findViewById(R.id.edit_cell);
        edit_code = (EditText) findViewById(R.id.edit_code);
        txt_send_code = (TextView) findViewById(R.id.txt_send_code);
        button_login = (Button) findViewById(R.id.button_login);
    }

    @Override
    protected void processBusiness() {
        requestBussiness = new RequestBussiness();
    }

    @Override
    protected void setListener() {
        txt_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before validation, so a tap that fails the empty-cell check is still
                // guarded for 2000 ms.
                ViewUtils.preventViewMultipleClick(v, 2000);
                // Only the cell is required. An empty zone box goes through as an empty string.
                if (TextUtils.isEmpty(getCell())) {
                    DialogUtil.showToastShort(SMSRegisterActivity.this, getString(R.string.sms_register_activity_wrong_cell));
                    return;
                }
                DialogUtil.showLoading(SMSRegisterActivity.this);
                // The two calls take their arguments in opposite order: the check gets (zone,
                // cell) and sendCode gets (cell, zone).
                if (needCheckCell) {
                    requestBussiness.checkPhoneNumber(new DefaultNetworkHelper(SMSRegisterActivity.this), getZone(), getCell());
                } else {
                    requestBussiness.sendCode(new DefaultNetworkHelper(SMSRegisterActivity.this), getCell(), getZone());
                }
            }
        });
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                String code = edit_code.getText().toString().trim();
                // An empty cell or an empty code gives the same info_code_error toast, and no
                // request is made.
                if (TextUtils.isEmpty(getCell()) || TextUtils.isEmpty(code)) {
                    DialogUtil.showToastShort(SMSRegisterActivity.this, getString(R.string.info_code_error));
                    return;
                }
                // This uses the no-back loading dialog, unlike the send-code path.
                DialogUtil.showLoadingNoBack(SMSRegisterActivity.this);
                // Sign-in type "cell" uses only the cell, zone and code arguments. Every other
                // string is empty and the last argument is null.
                requestBussiness.signIn(new DefaultNetworkHelper(SMSRegisterActivity.this), "cell", "", "", getCell(), getZone(), code, "", "", "", "", null);
            }
        });
    }

    private String getZone() {
        // Trims and then removes every "+", so a zone typed as " +86 " is sent as "86".
        return edit_zone.getText().toString().trim().replace("+", "");
    }

    private String getCell() {
        return edit_cell.getText().toString().trim();
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        // Runs first for every reply. The check-cell branch then opens a new dialog for the
        // sendCode it starts.
        DialogUtil.closeLoading();
        if ("/v1/auth/check-cell".equals(rcb.requestType)) {
            boolean exists = false;
            try {
                // Any parse failure, such as a missing "data" object, leaves exists false, so the
                // code is sent as if the number were free.
                exists = new JSONObject(rcb.responseDataStr).getJSONObject("data").getBoolean("exists");
            } catch (Exception e) {
            }
            // A number that is already bound gets a toast and no code.
            if (exists) {
                DialogUtil.showToastShort(this, getString(R.string.setting_activity_cell_already_binded));
            } else {
                DialogUtil.showLoading(this);
                requestBussiness.sendCode(new DefaultNetworkHelper(this), getCell(), getZone());
            }
        } else if ("/v1/sms/sendcode".equals(rcb.requestType)) {
            DialogUtil.showToastShort(this, getString(R.string.sms_register_activity_code_sent));
        } else if ("/v1/auth/signin".equals(rcb.requestType)) {
            SignInBean signInBean = (SignInBean) rcb.responseDataObj;
            // The user is saved before the next page is chosen, whichever branch follows.
            ShareFileUtils.saveUserData(signInBean);
            Intent intent;
            // isInit 0 marks an account whose profile is not yet filled in. It gets has_logged
            // false and goes to InitUserInfoActivity with the sign-in bean; any other value gets
            // has_logged true and goes to the tab page.
            if (signInBean.userBean.isInit == 0) {
                // 第一次登陆: 先编辑个人资料
                ShareFileUtils.setBoolean("has_logged", false);
                intent = new Intent(this, InitUserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_bean", signInBean);
                intent.putExtras(bundle);
                intent.putExtra("isNew", true);
            } else {
                ShareFileUtils.setBoolean("has_logged", true);
                intent = new Intent(this, TheLTabActivity.class);
                intent.putExtra("where_to_go", "ONE");
                intent.putExtra("isNew", false);
            }
            // Nothing is started here. The caller gets the Intent as result data and decides what
            // to do with it.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
