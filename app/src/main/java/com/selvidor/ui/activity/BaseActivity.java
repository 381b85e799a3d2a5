/*
 * Base for the app's activities: onCreate sets the layout, binds the views and wires the title
 * bar's back button, in that order. Server replies reach onDataChanged, which picks one handler by
 * responseValue; subclasses supply the data and multi-message handlers and may override the
 * others. Error replies go through showErrorData, a static chain that BaseFragmentActivity also
 * calls. It maps an errcode to a logout, a maintenance page, a dialog or a toast, then closes the
 * loading dialog.
 */
package com.selvidor.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.BaseDataBean;
import com.selvidor.message.MsgUtils;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.RequestServerThreadInstance;
import com.selvidor.net.UIDataListener;
import com.selvidor.parser.JsonUtils;
import com.selvidor.service.MsgConnectService;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.AgeLimitedDiscCache;
import com.selvidor.util.BusinessUtils;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ShareFileUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的基类. onCreate sets the layout and binds the views; each subclass then calls its own
 * setListener and processBusiness. Replies come either through the uiHandler that a subclass hands
 * to RequestBussiness (what == 2) or through onDataChanged, with the same dispatch as BaseFragment.
 */
public abstract class BaseActivity extends Activity implements UIDataListener {

    /**
     * The errcodes that only toast a fixed text.
     */
    private static final Map<String, Integer> ERROR_TOASTS = new HashMap<String, Integer>();

    static {
        // Keys are compared as strings, so numeric and named codes share one map, and several
        // codes map to the same text, e.g. "4" and "bad_password". None of "2", "302", "997",
        // "999", "1001", "10002" or "require_login" is a key, so the map lookup never shadows the
        // explicit branches for them in showErrorData.
        ERROR_TOASTS.put("0", R.string.info_system_error);
        ERROR_TOASTS.put("1", R.string.info_email_registered);
        ERROR_TOASTS.put("3", R.string.info_email_no_register);
        ERROR_TOASTS.put("no_such_user", R.string.info_email_no_register);
        ERROR_TOASTS.put("4", R.string.info_password_error);
        ERROR_TOASTS.put("bad_password", R.string.info_password_error);
        ERROR_TOASTS.put("invalid_sms_code", R.string.info_code_error);
        ERROR_TOASTS.put("8", R.string.info_had_add_to_black);
        ERROR_TOASTS.put("11", R.string.info_wink_once);
        ERROR_TOASTS.put("13", R.string.info_same_password);
        ERROR_TOASTS.put("14", R.string.info_old_password_wrong);
        ERROR_TOASTS.put("15", R.string.info_enter_reason);
        ERROR_TOASTS.put("18", R.string.info_not_find);
        ERROR_TOASTS.put("20", R.string.webview_activity_already_followed);
        ERROR_TOASTS.put("22", R.string.info_only_nine_allowed);
        ERROR_TOASTS.put("23", R.string.info_upload_cover_failed);
        ERROR_TOASTS.put("27", R.string.info_public_photo);
        ERROR_TOASTS.put("29", R.string.info_has_send_key);
        ERROR_TOASTS.put("36", R.string.info_account_pause);
        ERROR_TOASTS.put("63", R.string.info_repeat_moment);
        ERROR_TOASTS.put("82", R.string.moments_repeat_report_comment);
        ERROR_TOASTS.put("86", R.string.moments_repeat_report_moment);
        ERROR_TOASTS.put("87", R.string.moment_comments_error);
        ERROR_TOASTS.put("165", R.string.uploadimage_activity_cannot_set_cover_private);
        ERROR_TOASTS.put("301", R.string.uploadimage_activity_cannot_set_private_cover);
        ERROR_TOASTS.put("325", R.string.info_wrong);
        ERROR_TOASTS.put("408", R.string.info_repeat_report_user);
        ERROR_TOASTS.put("427", R.string.moments_repeat_report_moment);
        ERROR_TOASTS.put("998", R.string.forgetpassword_error_account_not_registered);
        ERROR_TOASTS.put("1000", R.string.register_activity_wrong_email);
        ERROR_TOASTS.put("10003", R.string.updatauserinfo_activity_username_exists);
        ERROR_TOASTS.put("already_bind_by_others", R.string.setting_activity_cell_already_binded);
        ERROR_TOASTS.put("unbind_not_allowed", R.string.setting_activity_err_bind);
        // A value of 0 marks a code that is known but shows nothing: showErrorData skips the
        // toast, and because the lookup came back non-null, none of the errdesc fallbacks run
        // either.
        ERROR_TOASTS.put("6", 0);
        ERROR_TOASTS.put("24", 0);
        ERROR_TOASTS.put("30", 0);
        ERROR_TOASTS.put("80", 0);
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. A what of 2 carries a finished RequestCoreBean in obj; any other
     * what goes untouched to the subclass.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // 这里指获取数据结束
                onDataChanged((RequestCoreBean) msg.obj);
            } else {
                handlerMultiCallBack(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the content view must exist before findViewById binds fields and before
        // setBackButton looks up lin_back. Subclasses call setListener and processBusiness only
        // after this returns, so their views are already bound.
        setLayout();
        findViewById();
        setBackButton();
    }

    protected abstract void setLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processBusiness();

    public abstract void handlerDataCallBack(RequestCoreBean rcb);

    public abstract void handlerMultiCallBack(Message msg);

    /**
     * The back button of the title bar, where the layout has one, closes the page.
     */
    protected void setBackButton() {
        View back = findViewById(R.id.lin_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Unchecked cast: a wrong V surfaces as a ClassCastException at the caller's assignment.
     */
    protected <V> V findView(int id) {
        return (V) findViewById(id);
    }

    /**
     * responseValue: 1 with data, 2 error data, 3 timeout, 4 no network, 5 and 6 exceptions.
     */
    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // Each reply takes at most one branch. A responseValue of 1 with a null responseDataObj,
        // or any value outside 1 to 6, calls nothing, so a loading dialog opened for that request
        // stays up.
        if (1 == rcb.responseValue && rcb.responseDataObj != null) {
            handlerDataCallBack(rcb);
        } else if (2 == rcb.responseValue) {
            handlerErrorDataCallBack(rcb);
        } else if (3 == rcb.responseValue) {
            handlerTimeOutCallBack(rcb);
        } else if (4 == rcb.responseValue) {
            handlerNoNetCallBack(rcb);
        } else if (5 == rcb.responseValue || 6 == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        }
    }

    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        showHttpError(error);
    }

    static void showHttpError(VolleyError error) {
        // The toast appears only when Volley got an HTTP response; a 500 shows the info_wrong text
        // followed by "(http_500)". A failure with no response shows nothing, but the loading
        // dialog is closed either way.
        if (error != null && error.networkResponse != null) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(http_" + error.networkResponse.statusCode + ")");
        }
        DialogUtil.closeLoading();
    }

    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        DialogUtil.closeLoading();
    }

    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network));
        DialogUtil.closeLoading();
    }

    /**
     * Hands the same request back to the request queue for another attempt.
     */
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        // No retry count is kept here, so a request that keeps timing out is queued again each
        // time.
        RequestServerThreadInstance.getInstance().putObjectToList(rcb);
    }

    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        showErrorData(this, rcb);
    }

    /**
     * The errcode chain of BaseFragment, for the activities. errcode must not be null.
     */
    static void showErrorData(final Activity activity, RequestCoreBean rcb) {
        // Assumes responseDataObj is a BaseDataBean. The map is read once up front, while the
        // explicit errcode checks below run in order, so the first matching branch wins.
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
        Integer text = ERROR_TOASTS.get(b.errcode);
        // Code "2" counts as a login elsewhere only while the stored "key" value is longer than
        // one character. Otherwise it falls through, misses the map, and ends at the errdesc
        // fallbacks. "require_login" needs no such condition.
        if ((b.errcode.equals("2") && ShareFileUtils.getString("key", "").length() > 1) || b.errcode.equals("require_login")) {
            // 在别处登录: clear the user's data, stop the message service and go back to the start
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other));
            BusinessUtils.clearUserData();
            MsgConnectService.actionStop(TheLApp.getContext());
            MsgUtils.getInstance().clearConnectionStatusCallback();
            ((NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing TheLTabActivity
            // and hands this intent to it, with the extra "system" set to "logout".
            Intent intent = new Intent(activity, TheLTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("system", "logout");
            activity.startActivity(intent);
        } else if (b.errcode.equals("302")) {
            // 服务器维护: only the first 302 in the foreground opens the page the reply names
            if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
                // The flag is set before the page opens, so later 302 replies toast errdesc
                // instead of opening more pages. It also stays set if the JSON below fails. A 302
                // while the app is in the background only toasts.
                TheLConstants.isServerMaintaining = true;
                try {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    // The page URL is the "location" field of the raw reply text, "" when absent.
                    // Invalid JSON lands in the catch and opens nothing.
                    intent.putExtra("url", JsonUtils.getString(new JSONObject(rcb.responseDataStr), "location", ""));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else if (text != null) {
            if (text != 0) {
                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(text));
            }
        } else if (b.errcode.equals("997") || b.errcode.equals("10002")) {
            // 此帐号已被封停
            DialogUtil.showConfirmDialog(activity, "", activity.getString(R.string.forgetpassword_error_account_disabled), activity.getString(R.string.info_appeal),
                    activity.getString(R.string.info_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_SENDTO with a mailto: URI asks the system for a mail app for
                            // the appeal.
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:support@company.example"));
                            activity.startActivity(data);
                        }
                    });
        } else if (b.errcode.equals("999")) {
            // Code 999 toasts only when errdesc is exactly this text, and then shows the local
            // forgetpassword tip instead of the server's words; any other 999 shows nothing.
            if ("30分钟后再来!".equals(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.forgetpassword_activity_tip));
            }
        } else if (b.errcode.equals("1001")) {
            // Code 1001 first writes an empty value into the age-limited cache under this path. It
            // then toasts errdesc only for the one matching text.
            AgeLimitedDiscCache.putAgeCache(activity, "/interface/stay/appSystem!getMainAdvert.do", "");
            if ("邮箱无效,收不到邮件!".equals(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else if ("zh_CN".equals(DeviceUtils.getLanguage()) && !TextUtils.isEmpty(b.errdesc)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        } else if (!TextUtils.isEmpty(b.errdesc_en)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
        } else if (!TextUtils.isEmpty(b.errdesc)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        }
        // Reached after every branch, the logout and maintenance ones included.
        DialogUtil.closeLoading();
    }
}
