package com.selvidor.net;

import com.android.volley.VolleyError;

/**
 * Receives the replies of requests sent through DefaultNetworkHelper, on the main thread.
 */
public interface UIDataListener {

    void onDataChanged(RequestCoreBean rcb);

    void onErrorHappened(VolleyError error, RequestCoreBean rcb);
}
