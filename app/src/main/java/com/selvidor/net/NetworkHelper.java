/*
 * Contract for sending a request bean by GET or POST, each with a separate ForLive variant.
 */
package com.selvidor.net;

public abstract class NetworkHelper {

    public abstract void sendGETRequest(RequestCoreBean rcb);

    public abstract void sendPOSTRequest(RequestCoreBean rcb);

    public abstract void sendGETRequestForLive(RequestCoreBean rcb);

    public abstract void sendPOSTRequestForLive(RequestCoreBean rcb);
}
