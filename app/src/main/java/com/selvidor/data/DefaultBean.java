package com.selvidor.data;

/**
 * Every error reply, and the success reply of requests whose callers read nothing but the
 * envelope.
 */
public class DefaultBean extends BaseDataBean {
}
