package com.gency.commons.http;

import jp.co.mynet.android.lib.http.AsyncHttpResponseHandler;

/**
 * Stand-in for the outside library's response handler (com.gency.commons.http): the same type as
 * the one JsonUtils.postJson takes.
 */
public abstract class GencyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
}
