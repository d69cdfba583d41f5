package jp.co.mynet.android.lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the outside library's asynchronous HTTP client (jp.co.mynet.android.lib.http):
 * sends the request off the main thread through Apache HttpClient and calls the handler back on
 * the main thread.
 */
public class AsyncHttpClient {
    private String mUserAgent;

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void post(Context context, final String url, final HttpEntity entity,
            final String contentType, final AsyncHttpResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpPost post = new HttpPost(url);
                post.setHeader("Content-Type", contentType);
                if (mUserAgent != null) {
                    post.setHeader("User-Agent", mUserAgent);
                }
                post.setEntity(entity);
                try (CloseableHttpClient client = HttpClients.createSystem();
                        CloseableHttpResponse response = client.execute(post)) {
                    final int status = response.getStatusLine().getStatusCode();
                    final Header[] headers = response.getAllHeaders();
                    final byte[] body = response.getEntity() == null ? new byte[0]
                            : EntityUtils.toByteArray(response.getEntity());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status >= 200 && status < 300) {
                                handler.onSuccess(status, headers, body);
                            } else {
                                handler.onFailure(status, headers, body, null);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(0, null, null, e);
                        }
                    });
                }
            }
        }).start();
    }
}
