/*
 * Sends each RequestCoreBean as a Volley string request on one lazily built, app-wide queue with a
 * disk cache under the cache directory. The body is decoded and parsed into the bean on the
 * network thread; success and failures without a server response then reach the listener's
 * onDataChanged, while errors carrying a response reach onErrorHappened. The four public send
 * methods differ only in the HTTP method.
 */
package com.selvidor.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.selvidor.TheLApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends requests on Volley and answers through the listener on the main thread, never through
 * the bean's handler. The body is parsed on Volley's network thread.
 */
public class DefaultNetworkHelper extends NetworkHelper {

    private static RequestQueue requestQueue;

    private UIDataListener listener;

    public DefaultNetworkHelper(UIDataListener listener) {
        this.listener = listener;
    }

    /**
     * Built as Volley.newRequestQueue(context) builds it on API 9+, without going through the
     * Volley class, whose pre-9 branch needs Apache's HttpClient, which android-all lacks.
     */
    private static synchronized RequestQueue getRequestQueue() {
        // Built and started once; later calls, from any helper instance, reuse the same queue.
        if (requestQueue == null) {
            File cacheDir = new File(TheLApp.getContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    @Override
    public void sendGETRequest(RequestCoreBean rcb) {
        send(Request.Method.GET, rcb);
    }

    @Override
    public void sendPOSTRequest(RequestCoreBean rcb) {
        send(Request.Method.POST, rcb);
    }

    /**
     * The live variants send exactly as the plain GET and POST do.
     */
    @Override
    public void sendGETRequestForLive(RequestCoreBean rcb) {
        send(Request.Method.GET, rcb);
    }

    @Override
    public void sendPOSTRequestForLive(RequestCoreBean rcb) {
        send(Request.Method.POST, rcb);
    }

    private void send(final int method, final RequestCoreBean rcb) {
        // The checksum is computed from the parameters before the request is built.
        rcb.contentMD5 = RequestUtils.getContentMD5(rcb.parameters);
        String url = rcb.baseUrl + rcb.requestType;
        if (method == Request.Method.GET) {
            // GET carries the parameters in the query string; POST sends them as the form body
            // from getParams instead.
            url += "?" + RequestUtils.encodeParameters(rcb.parameters);
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onDataChanged(rcb);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure kind sets its own responseValue: timeout 3, no connection 4,
                // anything else 5.
                if (error instanceof TimeoutError) {
                    rcb.responseValue = 3;
                } else if (error instanceof NoConnectionError) {
                    rcb.responseValue = 4;
                } else {
                    rcb.responseValue = 5;
                }
                // With a server response the listener gets the error itself; without one it gets
                // onDataChanged with the bean, whose responseValue tells the failure.
                if (error.networkResponse != null) {
                    listener.onErrorHappened(error, rcb);
                } else {
                    listener.onDataChanged(rcb);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Null values are left out of the form body.
                return RequestUtils.withoutNullValues(rcb.parameters);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decoded as UTF-8 whatever charset the headers give; parseResponse fills rcb
                // here, before onResponse passes it on.
                String body = new String(response.data, StandardCharsets.UTF_8);
                RequestUtils.parseResponse(rcb, body);
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // Responses are not cached, so every call reaches the server; the retry policy below waits
        // 20000 ms for a single attempt.
        request.setShouldCache(false);
        // One attempt only: a write must not be sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        getRequestQueue().add(request);
    }
}
