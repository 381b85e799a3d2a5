package com.selvidor.net;

import android.os.Handler;

import com.selvidor.parser.BaseParser;

import java.util.HashMap;

/**
 * One request and, once answered, its reply. Built only by RequestUtils.
 */
public class RequestCoreBean {

    /**
     * The request path without host, e.g. "/v1/auth/signin"; callers compare it with the path.
     */
    public String requestType;

    public BaseParser parser;

    /**
     * What the parser made of the reply; on responseValue 2 a BaseDataBean carrying errcode.
     */
    public Object responseDataObj;

    /**
     * The raw reply body.
     */
    public String responseDataStr;

    /**
     * 1 data, 2 error data, 3 timeout, 4 no network, 5 exception, 6 parse error.
     */
    public int responseValue;

    /**
     * "get" or "post"; the verb RequestServerThreadInstance sends with.
     */
    public String httpRequestType = "post";

    /**
     * MD5 of the sorted parameters, set when the request is sent.
     */
    public String contentMD5 = "";

    public String uuid;

    public String bussinessType;

    /**
     * Where RequestServerThreadInstance delivers the reply, as what == 2.
     */
    public Handler handler;

    public HashMap<String, String> parameters;

    /**
     * Scheme and host the path is appended to, e.g. "http://api.service.example".
     */
    public String baseUrl;
}
