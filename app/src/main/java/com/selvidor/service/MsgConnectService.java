/*
 * Ties MsgUtils' shared connection to this service's lifetime: every start command calls connect,
 * and destruction calls disconnect.
 */
package com.selvidor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selvidor.message.MsgUtils;

/**
 * Keeps the signed-in user's connection to the message server open while it runs.
 */
public class MsgConnectService extends Service {

    public static void actionStart(Context ctx) {
        ctx.startService(new Intent(ctx, MsgConnectService.class));
    }

    public static void actionStop(Context ctx) {
        ctx.stopService(new Intent(ctx, MsgConnectService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MsgUtils.getInstance().connect();
        // After a kill the system recreates the service and calls onStartCommand again, which
        // reconnects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MsgUtils.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
