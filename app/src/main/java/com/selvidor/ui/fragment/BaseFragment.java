/*
 * Base for fragments that receive network results as RequestCoreBean objects and route each one,
 * by its responseValue, to one handler per outcome. Results arrive either through onDataChanged,
 * which is called directly, or as a Message with what 2 posted to uiHandler. Both paths apply the
 * same mapping of 1 to success, 2 to server error, 3 to timeout, 4 to no network, and 5 or 6 to
 * exception. Subclasses must implement handlerDataCallBack and may override the others, whose
 * defaults show toasts and close the shared loading dialog through DialogUtil. The server-error
 * handler turns an errcode into a message or into an action such as logging out, opening a web
 * page or showing a confirm dialog.
 */
package com.selvidor.ui.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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
import com.selvidor.ui.activity.TheLTabActivity;
import com.selvidor.ui.activity.WebViewActivity;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.AgeLimitedDiscCache;
import com.selvidor.util.BusinessUtils;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ShareFileUtils;

import org.json.JSONObject;

/**
 * Implements UIDataListener, so the fragment itself can be registered as the receiver of
 * onDataChanged and onErrorHappened.
 */
public abstract class BaseFragment extends Fragment implements UIDataListener {

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Messages posted from worker threads then run the callbacks on that thread, where
     * they can show toasts and touch views.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 2 is handled, and msg.obj must be a RequestCoreBean or the cast throws
                // ClassCastException. Any other what is ignored.
                case 2:
                    // 这里指获取数据结束
                    RequestCoreBean rcb = (RequestCoreBean) msg.obj;
                    // A value of 1 counts as success only when a parsed object is present. A value
                    // of 1 with a null responseDataObj matches no branch, so no handler is called.
                    if (1 == rcb.responseValue && rcb.responseDataObj != null) {
                        handlerDataCallBack(rcb);
                    } else if (2 == rcb.responseValue) {
                        handlerErrorDataCallBack(rcb);
                    } else if (4 == rcb.responseValue) {
                        handlerNoNetCallBack(rcb);
                    } else if (3 == rcb.responseValue) {
                        handlerTimeOutCallBack(rcb);
                    } else if (5 == rcb.responseValue) {
                        // Values 5 and 6 both go to the exception handler, and any value outside 1
                        // to 6 is ignored.
                        handlerExceptionCallBack(rcb);
                    } else if (6 == rcb.responseValue) {

                        handlerExceptionCallBack(rcb);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The lifecycle overrides only call super and serve as hooks. A subclass overriding them must
     * still call super, because Fragment throws SuperNotCalledException otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Unchecked cast: V is inferred from the assignment target, so a wrong target type fails with
     * ClassCastException at the caller's assignment, not inside this method.
     */
    protected <V> V findView(View view, int id) {
        return (V) view.findViewById(id);
    }

    /**
     * Before the view exists or after it is destroyed, getView() is null and a new detached empty
     * View is returned instead of null. Callers then avoid a null check, but casting that result
     * to a subtype such as TextView throws.
     */
    protected View findViewById(int id) {
        View container = this.getView();
        if (container != null)
            return container.findViewById(id);
        else
            return new View(TheLApp.getContext());
    }

    /**
     * Reached only for responseValue 1 with a non-null responseDataObj. The subclass casts
     * responseDataObj to the bean type it expects.
     */
    public abstract void handlerDataCallBack(RequestCoreBean rcb);

    /**
     * Default for responseValue 5 and 6: shows a generic error toast, then closes the loading
     * dialog.
     */
    public void handlerExceptionCallBack(RequestCoreBean rcb) {
        Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong), Toast.LENGTH_SHORT).show();
        DialogUtil.closeLoading();
    }

    public void handlerNoNetCallBack(RequestCoreBean rcb) {
        Toast.makeText(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_no_network), Toast.LENGTH_SHORT).show();
        DialogUtil.closeLoading();
    }

    /**
     * Shows no message on timeout and hands the same bean back to RequestServerThreadInstance
     * through putObjectToList. The loading dialog is not closed here.
     */
    public void handlerTimeOutCallBack(RequestCoreBean rcb) {
        RequestServerThreadInstance.getInstance().putObjectToList(rcb);
    }

    /**
     * responseDataObj must be a BaseDataBean with a non-null errcode, or the cast or the equals
     * calls throw. Codes are compared as strings, so numeric and word codes share one chain where
     * the first match wins. Codes 6, 24, 30 and 80 have empty branches: they show nothing, but
     * they also keep the errdesc fallback at the end from running.
     */
    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        BaseDataBean b = (BaseDataBean) rcb.responseDataObj;
        // The stored "key" preference decides whether errcode "2" logs out. With a key of two or
        // more characters, "2" takes this branch. With an empty or one-character key, "2" matches
        // no later code and ends in the errdesc fallback.
        String key = ShareFileUtils.getString("key", "");
        if ((b.errcode.equals("2") && key.length() > 1) || b.errcode.equals("require_login")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_login_other));
            // Local logout order: clear stored user data, stop the message service, drop the
            // connection status callback and cancel notifications, then navigate.
            BusinessUtils.clearUserData();
            MsgConnectService.actionStop(TheLApp.getContext().getApplicationContext());
            MsgUtils.getInstance().clearConnectionStatusCallback();
            removeNotification();

            // When the fragment is detached, getActivity() is null; the local cleanup above still
            // runs but no activity is started.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), TheLTabActivity.class);
                // With CLEAR_TOP, if TheLTabActivity is already in the task, the activities above
                // it are finished and it receives this intent, which carries the extra
                // system=logout for it to read.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("system", "logout");
                startActivity(intent);
            }

        } else if (b.errcode.equals("0")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_system_error));
        } else if (b.errcode.equals("1")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_email_registered));
        } else if (b.errcode.equals("3")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_email_no_register));
        } else if (b.errcode.equals("no_such_user")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_email_no_register));
        } else if (b.errcode.equals("4")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_password_error));
        } else if (b.errcode.equals("bad_password")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_password_error));
        } else if (b.errcode.equals("invalid_sms_code")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_code_error));
        } else if (b.errcode.equals("6")) {
        } else if (b.errcode.equals("8")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_had_add_to_black));
        } else if (b.errcode.equals("11")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wink_once));
        } else if (b.errcode.equals("13")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_same_password));
        } else if (b.errcode.equals("14")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_old_password_wrong));
        } else if (b.errcode.equals("15")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_enter_reason));
        } else if (b.errcode.equals("18")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_not_find));
        } else if (b.errcode.equals("20")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.webview_activity_already_followed));
        } else if (b.errcode.equals("22")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_only_nine_allowed));
        } else if (b.errcode.equals("23")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_upload_cover_failed));
        } else if (b.errcode.equals("24")) {
        } else if (b.errcode.equals("27")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_public_photo));
        } else if (b.errcode.equals("29")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_has_send_key));
        } else if (b.errcode.equals("30")) {
        } else if (b.errcode.equals("36")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_account_pause));
        } else if (b.errcode.equals("63")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_repeat_moment));
        } else if (b.errcode.equals("86")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moments_repeat_report_moment));
        } else if (b.errcode.equals("80")) {
        } else if (b.errcode.equals("82")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moments_repeat_report_comment));
        } else if (b.errcode.equals("87")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moment_comments_error));
        } else if (b.errcode.equals("165")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.uploadimage_activity_cannot_set_cover_private));
        } else if (b.errcode.equals("301")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.uploadimage_activity_cannot_set_private_cover));
        } else if (b.errcode.equals("302")) {
            // Opens the page only for the first 302 while the app is in the foreground. Setting
            // the global flag first makes later 302 responses, from any fragment, toast errdesc
            // instead. The flag is not reset here.
            if (!TheLConstants.isServerMaintaining && BusinessUtils.isAppOnForeground()) {
                TheLConstants.isServerMaintaining = true;
                try {
                    // The page URL is read from the raw response text's "location" field,
                    // defaulting to an empty string. Parse or start failures are caught and
                    // printed, and the flag stays set.
                    String url = JsonUtils.getString(new JSONObject(rcb.responseDataStr), "location", "");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else if (b.errcode.equals("325")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong));
        } else if (b.errcode.equals("408")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_repeat_report_user));
        } else if (b.errcode.equals("427")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.moments_repeat_report_moment));
        } else if (b.errcode.equals("997") || b.errcode.equals("10002")) {
            // 此帐号已被封停
            if (getActivity() != null) {
                // Codes 997 and 10002 act only while an activity is attached. They show a confirm
                // dialog with an empty title. The positive button dismisses it and opens an email
                // compose intent (ACTION_SENDTO with a mailto URI, empty subject and body); the
                // negative button only dismisses it.
                DialogUtil.showConfirmDialog(getActivity(), "", getString(R.string.forgetpassword_error_account_disabled), getString(R.string.info_appeal), getString(R.string.info_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent data = new Intent(Intent.ACTION_SENDTO);
                        data.setData(Uri.parse("mailto:support@company.example"));
                        data.putExtra(Intent.EXTRA_SUBJECT, "");
                        data.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(data);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (b.errcode.equals("998")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.forgetpassword_error_account_not_registered));
        } else if (b.errcode.equals("999")) {
            // For 999, a toast appears only if errdesc equals this exact literal. Otherwise
            // nothing is shown, because this branch also blocks the fallback.
            if ("30分钟后再来!".equals(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.forgetpassword_activity_tip));
            }
        } else if (b.errcode.equals("1000")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.register_activity_wrong_email));
        } else if (b.errcode.equals("1001")) {
            // For 1001, first stores an empty string in AgeLimitedDiscCache under this request
            // path. It then toasts errdesc only when errdesc equals the exact literal.
            AgeLimitedDiscCache.putAgeCache(getActivity(), "/interface/stay/appSystem!getMainAdvert.do", "");
            if (!TextUtils.isEmpty(b.errdesc) && "邮箱无效,收不到邮件!".equals(b.errdesc)) {
                DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
            }
        } else if (b.errcode.equals("10003")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.updatauserinfo_activity_username_exists));
        } else if (b.errcode.equals("already_bind_by_others")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.setting_activity_cell_already_binded));

        } else if (b.errcode.equals("unbind_not_allowed")) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.setting_activity_err_bind));
        } else if ("zh_CN".equals(DeviceUtils.getLanguage()) && !TextUtils.isEmpty(b.errdesc)) {
            // Fallback for codes matched by no branch above. The zh_CN language uses errdesc;
            // otherwise errdesc_en is tried first, then errdesc. For example, with language en_US,
            // an empty errdesc_en and errdesc "x", the toast shows "x". If all of them are empty,
            // no toast appears.
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        } else if (!TextUtils.isEmpty(b.errdesc_en)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc_en);
        } else if (!TextUtils.isEmpty(b.errdesc)) {
            DialogUtil.showToastShort(TheLApp.getContext(), b.errdesc);
        }
        // Runs after every branch, including logout and the empty ones, unless one of them threw.
        DialogUtil.closeLoading();
    }

    /**
     * Handles Volley transport failures. The status code is shown only when a response exists:
     * status 500 gives the generic message followed by "(http_500)". A failure with no
     * networkResponse, such as a connection error, only closes the dialog.
     */
    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
        if (error != null && error.networkResponse != null) {
            DialogUtil.showToastShort(TheLApp.getContext(), TheLApp.getContext().getString(R.string.info_wrong) + "(http_" + error.networkResponse.statusCode + ")");
        }
        DialogUtil.closeLoading();
    }

    /**
     * Same mapping as uiHandler, but runs synchronously on whichever thread calls it. The handlers
     * show toasts and dialogs, which need a thread with a Looper, normally the main thread.
     */
    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        if (1 == rcb.responseValue && rcb.responseDataObj != null) {
            handlerDataCallBack(rcb);
        } else if (2 == rcb.responseValue) {
            handlerErrorDataCallBack(rcb);
        } else if (4 == rcb.responseValue) {
            handlerNoNetCallBack(rcb);
        } else if (3 == rcb.responseValue) {
            handlerTimeOutCallBack(rcb);
        } else if (5 == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        } else if (6 == rcb.responseValue) {
            handlerExceptionCallBack(rcb);
        }
    }

    /**
     * Called only from the logout branch of handlerErrorDataCallBack.
     */
    private void removeNotification() {
        // Cancels every notification this app posted, using the application context.
        NotificationManager mgr = (NotificationManager) TheLApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }
}
