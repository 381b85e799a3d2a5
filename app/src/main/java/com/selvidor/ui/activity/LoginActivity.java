/*
 * Signs a user in with email and password: it checks the email format and that both fields are
 * filled, hashes the trimmed password with MD5, and sends a "password" sign-in request behind a
 * loading dialog. Replies come back through handlerDataCallBack, keyed by request path. On a
 * successful sign-in it adds the email to a comma-separated autocomplete list, saves the user
 * data, returns RESULT_OK with a "where_to_go" extra, finishes, and asks for the blacklist, whose
 * lists are stored when that reply arrives. Saved emails are offered as dropdown suggestions in
 * the username field.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.data.BlackListBean;
import com.selvidor.data.ContactsListBean;
import com.selvidor.data.SignInBean;
import com.selvidor.db.DataBaseAdapter;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.CheckUtils;
import com.selvidor.util.MD5Utils;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    private AutoCompleteTextView auto_username;
    private EditText edit_password;
    private TextView txt_forget;
    private Button button_login;
    private LinearLayout lin_back;
    /**
     * Created in processBusiness and used for both the sign-in and the blacklist requests.
     */
    private RequestBussiness mRequestBussiness;
    private SignInBean userBean;
    /**
     * Holds the MD5 hash, not the typed text, once a sign-in request has been sent.
     */
    private String password;
    /**
     * Kept after sending so the success callback can add this exact address to the autocomplete
     * list.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(242);

        processBusiness();
        // setListener dereferences the view fields, so they must already be assigned before it
        // runs.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (auto_username != null) {
            // Shows the keyboard on the username field 200 ms after resuming, posted on the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    ViewUtils.showSoftInput(LoginActivity.this, auto_username);
                }
            }, 200);
        }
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
    protected void processBusiness() {
        mRequestBussiness = new RequestBussiness();
    }

    @Override
    protected void setListener() {

        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        button_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                processForClickLogin();
            }
        });

        txt_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void processForClickLogin() {
        email = auto_username.getText().toString().trim();
        // The email format is checked first and the password is read only after that passes, so a
        // bad email combined with an empty password reports only the email error.
        if (!CheckUtils.isEmail(email)) {
            DialogUtil.showToastShort(this, getString(R.string.register_activity_wrong_email));
        } else {
            password = edit_password.getText().toString().trim();

            // A password made only of whitespace trims to empty and is rejected here.
            if (email.length() == 0 || password.length() == 0) {
                Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.login_activity_password_not_empty), Toast.LENGTH_SHORT).show();
            } else {
                // Trimming happens before hashing, so leading or trailing spaces are never part of
                // the hashed value, and the plain text in the field is replaced by the hash.
                password = MD5Utils.md5(password);
                DialogUtil.showLoading(this);
                // The loading dialog shown above is closed by the sign-in branch of
                // handlerDataCallBack.
                mRequestBussiness.signIn(new DefaultNetworkHelper(this), "password", email, password, "", "", "", "", "", "", "", null);
            }
        }

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.login_activity);
    }

    @Override
    protected void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        auto_username = (AutoCompleteTextView) findViewById(R.id.auto_username);
        edit_password = (EditText) findViewById(R.id.edit_password);
        button_login = (Button) findViewById(R.id.button_login);
        txt_forget = (TextView) findViewById(R.id.txt_forget);
        txt_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        String accounts = ShareFileUtils.getString("account_auto_complete", "");
        if (!TextUtils.isEmpty(accounts)) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, accounts.split(","));
            auto_username.setAdapter(adapter);

        }
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
        String requestType = rcb.requestType;
        if ("/v1/auth/signin".equals(requestType)) {
            // Only this branch and the contacts branch close the loading dialog; the blacklist
            // reply does not touch it.
            DialogUtil.closeLoading();

            userBean = (SignInBean) rcb.responseDataObj;
            // 登陆成功后 保存最近登陆账号
            ShareFileUtils.setBoolean("has_logged", true);
            String accounts = ShareFileUtils.getString("account_auto_complete", "");
            if (!("," + accounts).contains("," + email + ",")) {
                accounts += email + ",";
                ShareFileUtils.setString("account_auto_complete", accounts);
            }
            ShareFileUtils.saveUserData(userBean);
            Toast.makeText(TheLApp.getContext(), getString(R.string.login_activity_success), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("where_to_go", "ONE");
            // Tells the caller the login succeeded and passes the next destination in the
            // "where_to_go" extra.
            setResult(RESULT_OK, intent);
            // finish() only schedules the close, so the blacklist request below is still sent.
            finish();

            // 获取黑名单
            mRequestBussiness.blackList(new DefaultNetworkHelper(this));
        } else if ("/interface/stay/appUserFollower!getAtFriendUser.do".equals(requestType)) {
            DialogUtil.closeLoading();
            final ContactsListBean friendsListBean = (ContactsListBean) rcb.responseDataObj;
            // The contact list is written on a new thread so the database save runs off the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataBaseAdapter.getInstance(TheLApp.getContext().getApplicationContext()).saveContactsList(friendsListBean.map_list);
                }
            }).start();
        } else if ("/v1/blacklist".equals(requestType)) {
            BlackListBean blackListBean = (BlackListBean) rcb.responseDataObj;
            // blackMeList goes to ShareFileUtils, while the other two lists go to the "block_file"
            // preferences, and the time of this sync is stored too.
            ShareFileUtils.setString("block_me_list", blackListBean.blackMeList);

            SharedPrefUtils.setString("block_file", "blacklist", blackListBean.blackList);
            SharedPrefUtils.setString("block_file", "hideMomentsUserList", blackListBean.blackMomentsUserList);
            SharedPrefUtils.setLong("thel_sync", "last_sync_time", System.currentTimeMillis());
        }

    }

    @Override
    public void handlerMultiCallBack(Message msg) {

    }

    @Override
    public void finish() {
        // Hides the keyboard from the username field before closing, on every exit path including
        // the back button and a successful login.
        ViewUtils.hideSoftInput(this, auto_username);
        super.finish();
    }
}
