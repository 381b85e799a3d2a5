/*
 * Sends queued request beans one after another on a single daemon worker thread, in the order they
 * were queued. Callers take the shared instance from getInstance and queue beans with
 * putObjectToList. The worker sends each bean with HttpURLConnection and records the outcome in
 * the bean's responseValue, with RequestUtils.parseResponse filling the reply fields. It then
 * posts the same bean onward. One slow request holds back every request queued behind it.
 */
package com.selvidor.net;

import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue of requests sent one at a time on a worker thread, each with the verb in its
 * httpRequestType. The reply goes only to the bean's handler as what == 2, obj = the bean; a bean
 * without a handler is sent and its reply dropped.
 */
public class RequestServerThreadInstance {

    private static final String TAG = "RequestServerThread";

    private static RequestServerThreadInstance instance;

    /**
     * Unbounded, so adding never blocks, and the worker's take waits until a bean arrives.
     */
    private final LinkedBlockingQueue<RequestCoreBean> list = new LinkedBlockingQueue<RequestCoreBean>();

    private RequestServerThreadInstance() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        RequestCoreBean rcb = list.take();
                        send(rcb);
                        if (rcb.handler != null) {
                            rcb.handler.sendMessage(Message.obtain(rcb.handler, 2, rcb));
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop and with it the worker; beans queued after
                        // that are never sent.
                        return;
                    }
                }
            }
        }, TAG);
        // Daemon, so the endless loop does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Synchronized so concurrent first calls create only one instance and therefore only one
     * worker thread.
     */
    public static synchronized RequestServerThreadInstance getInstance() {
        if (instance == null) {
            instance = new RequestServerThreadInstance();
        }
        return instance;
    }

    public void putObjectToList(RequestCoreBean rcb) {
        list.add(rcb);
    }

    private void send(RequestCoreBean rcb) {
        // Only the exact lowercase "get" sends a GET; null or any other value, "GET" included,
        // sends a POST.
        boolean get = "get".equals(rcb.httpRequestType);
        String query = RequestUtils.encodeParameters(rcb.parameters);
        HttpURLConnection conn = null;
        int status = -1;
        try {
            conn = (HttpURLConnection) new URL(rcb.baseUrl + rcb.requestType + (get ? "?" + query : "")).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (!get) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            status = conn.getResponseCode();
            // A non-2xx status counts as exception (5) and the body is not read, so
            // responseDataStr is left unset.
            if (status < 200 || status > 299) {
                rcb.responseValue = 5;
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            RequestUtils.parseResponse(rcb, new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (SocketTimeoutException e) {
            Log.e(TAG, rcb.requestType, e);
            // Either 20-second limit, connect or read, ends here as 3.
            rcb.responseValue = 3;
        } catch (IOException e) {
            Log.e(TAG, rcb.requestType, e);
            // No reply at all means no network; a broken reply is an exception.
            rcb.responseValue = status == -1 ? 4 : 5;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
