package jp.co.mynet.android.lib.file;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpException;

/**
 * Stand-in for the outside library's download helper (jp.co.mynet.android.lib.file), written from
 * its callers: GETs one URL into one file and reports the outcome as a ResDownloadErrorValue.
 */
public class BoysDownloadHelper {
    public enum SaveDir { SAVE_DIR_EXTERNAL }

    public enum ResDownloadErrorValue { NON_ERROR, HTTP_ERROR, INPUT_OUTPUT_ERROR, UNKNOWN_ERROR }

    private URL mUrl;
    private String mFilePath;
    private String mUserAgent;
    private volatile boolean mCancelled = false;

    public BoysDownloadHelper(Context context) {
    }

    public void setSaveDir(SaveDir saveDir) {
    }

    public void setUrl(String url) throws MalformedURLException {
        mUrl = new URL(url);
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public ResDownloadErrorValue download() throws IOException, HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) mUrl.openConnection();
            if (mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return ResDownloadErrorValue.HTTP_ERROR;
            }
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(mFilePath)) {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mCancelled) {
                        return ResDownloadErrorValue.INPUT_OUTPUT_ERROR;
                    }
                    out.write(buffer, 0, read);
                }
            }
            return ResDownloadErrorValue.NON_ERROR;
        } catch (IOException e) {
            return ResDownloadErrorValue.INPUT_OUTPUT_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void cancel() {
        mCancelled = true;
    }
}
