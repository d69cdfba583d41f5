package jp.co.mynet.android.lib.http;

import org.apache.http.Header;

/**
 * Stand-in for the outside library's HTTP response handler (jp.co.mynet.android.lib.http): both
 * callbacks run on the main thread.
 */
public abstract class AsyncHttpResponseHandler {
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
