/*
 * onStartCommand sets the started flag in ShareFileUtils and posts the check runnable on a
 * main-thread Handler. Each run sends checkMoments through a DefaultNetworkHelper built with this
 * service, the UIDataListener, then reposts itself. onDataChanged turns a successful reply into
 * the two stored counts and the broadcast. onDestroy removes the runnable and clears the flag.
 */
package com.selvidor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.selvidor.net.DefaultNetworkHelper;
import com.selvidor.net.RequestBussiness;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.net.UIDataListener;
import com.selvidor.parser.JsonUtils;
import com.selvidor.util.ShareFileUtils;

import org.json.JSONObject;

/**
 * 检查新动态: asks every CHECK_INTERVAL how many moments of the users I follow I have not seen
 * yet, keeps the number under "newMomentsNum" and broadcasts it with
 * com.selvidor.new.moment.msg; the unread messages about my moments are kept under
 * "unreadMomentsMsgNum".
 */
public class CheckMomentsService extends Service implements UIDataListener {
    /**
     * 60 * 1000 ms, one minute between checks.
     */
    private static final long CHECK_INTERVAL = 60 * 1000;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check = new Runnable() {
        @Override
        public void run() {
            new RequestBussiness().checkMoments(new DefaultNetworkHelper(CheckMomentsService.this));
            // The next check is scheduled whether or not this one is answered, so requests keep
            // coming every minute until the callback is removed.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void actionStart(Context ctx) {
        ctx.startService(new Intent(ctx, CheckMomentsService.class));
    }

    public static void actionStop(Context ctx) {
        ctx.stopService(new Intent(ctx, CheckMomentsService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ShareFileUtils.setBoolean(ShareFileUtils.HAS_CHECK_MOMENTS_SERVICE_STARTED, true);
        // Removing first keeps a repeated actionStart from starting a second, parallel chain of
        // checks.
        handler.removeCallbacks(check);
        handler.post(check);
        // START_STICKY has the system recreate the service after it is killed; the intent,
        // possibly null then, is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        ShareFileUtils.setBoolean(ShareFileUtils.HAS_CHECK_MOMENTS_SERVICE_STARTED, false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDataChanged(RequestCoreBean rcb) {
        // Only responseValue 1 with a body updates anything; other replies leave the stored counts
        // as they were.
        if (1 == rcb.responseValue && rcb.responseDataStr != null) {
            try {
                JSONObject reply = new JSONObject(rcb.responseDataStr);
                int notReadNum = JsonUtils.getInt(reply, "notReadNum", 0);
                ShareFileUtils.setInt("newMomentsNum", notReadNum);
                ShareFileUtils.setInt(ShareFileUtils.UNREAD_MOMENTS_MSG_NUM, JsonUtils.getInt(reply, "notReadMsgNum", 0));
                Intent intent = new Intent("com.selvidor.new.moment.msg");
                intent.putExtra("newMomentsNum", notReadNum);
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are ignored; the next scheduled check simply tries again.
     */
    @Override
    public void onErrorHappened(VolleyError error, RequestCoreBean rcb) {
    }
}
