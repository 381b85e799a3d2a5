/*
 * Base for fragment screens that talk to the server: uiHandler receives each request's reply on
 * the main thread, and onDataChanged routes it by responseValue to one handler. Subclasses must
 * supply handlerDataCallBack for good data and handlerMultiCallBack for their other handler
 * messages; the error, timeout, no-network and exception handlers have defaults they may override.
 */
package com.selvidor.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.RequestServerThreadInstance;
import com.selvidor.net.UIDataListener;
import com.selvidor.ui.widget.DialogUtil;

/**
 * 带Fragment界面的基类. Unlike BaseActivity, onCreate leaves the layout and the views to the
 * subclass; the replies are dispatched as in BaseActivity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements UIDataListener {

    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 2 carries a finished request's RequestCoreBean; any other message belongs to
            // the subclass.
            if (msg.what == 2) {
                // 这里指获取数据结束
                onDataChanged((RequestCoreBean) msg.obj);
            } else {
                handlerMultiCallBack(msg);
            }
        }
    };

    public abstract void handlerDataCallBack(RequestCoreBean rcb);

    public abstract void handlerMultiCallBack(Message msg);

    /**
     * Unchecked cast: the result type is inferred from the assignment, so a wrong type fails with
     * ClassCastException at the caller.
     */
    protected <V> V findView(int id) {
        return (V) findViewById(id);
    }

    /**
     * responseValue: 1 with data, 2 error data, 3 timeout, 4 no network, 5 and 6 exceptions.
     */
    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // A success with a null responseDataObj, or a value outside 1 to 6, reaches no handler, so
        // nothing here closes the loading dialog.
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
        BaseActivity.showHttpError(error);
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
        // The same bean, with its parameters and handler, is queued again, so each timeout sends
        // one more attempt.
        RequestServerThreadInstance.getInstance().putObjectToList(rcb);
    }

    public void handlerErrorDataCallBack(RequestCoreBean rcb) {
        BaseActivity.showErrorData(this, rcb);
    }
}
