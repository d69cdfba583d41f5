/*
 * Routes navigation, tracking and font requests for a WebView hosted by a MainActivity.
 * shouldOverrideUrlLoading sends custom schemes, mail links and one fixed agreement page to the
 * activity or to other apps, and reloads ordinary pages itself when extra headers are configured.
 * onReceivedError, onPageStarted and onPageFinished share mFailedUrl and mHasError to set the
 * activity's reload layout after a load. onPageFinished also runs a one-time localStorage script
 * and passes the URL through the tracking helpers. The two shouldInterceptRequest overloads serve
 * .otf requests marked nativefont from the app's fonts assets, one on Lollipop and later and the
 * other on earlier versions.
 */
package jp.co.obraria.android.lib.social;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jp.co.mynet.android.lib.MynetDebugLog;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * アプリ用の WebView Client
 */
public class CyWebViewClient extends WebViewClient {
	/**
	 * Static, so it is shared by every instance; it holds the URL from the last onReceivedError
	 * until a page start for that same URL clears it.
	 */
	private static String mFailedUrl = null;
	/**
	 * Set by onReceivedError and cleared by onPageStarted for any URL except mFailedUrl, so a
	 * restart of the failed URL keeps the flag through to onPageFinished.
	 */
	private boolean mHasError = false; 
	/**
	 * Makes the localStorage script in onPageFinished run only once per client instance.
	 */
	private boolean isStoreLocalStorage = false;
	private MainActivity mActivity = null;

	/**
	 * コンストラクタ
	 */
	public CyWebViewClient(Activity activity) {
		// Throws ClassCastException if the activity is not a MainActivity.
		mActivity = ((MainActivity) activity);
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True tells the WebView the navigation was handled here; false lets it load the URL
        // itself.
        boolean res = true;
        MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("CyWebViewClient#shouldOverrideUrlLoading() URL = ", url));
        
        if (url.equals("track://")) {
            // Tutorial finished.
            MynetDebugLog.d(Consts.TAG, "++++++++TUTORIAL FINISHED++++++++");
            Consts.mMessageSender.notifyHandlers(mActivity, 0, null);
        } else if (url.startsWith("application://")) {
            MynetDebugLog.d(Consts.TAG_IAB, url);
            HookUtils.hookApplication(mActivity, url);
        } else if (url.startsWith("mailto:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
		} else if (url.equals("https://inquiry.example/sp-inq/agreement")) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (url.startsWith("market://"))  {
            // Google play link
        } else {
        	//Clear cache if logout
        	if (url.indexOf("logout=1") > -1) {
        		// Passing true also drops the disk cache before the logout URL loads.
        		view.clearCache(true);
        	}
        	
            // URLs that URI cannot parse throw IllegalArgumentException; encode and reload them instead.
            try {
				// Used only as a check and the result is discarded; URI.create throws
				// IllegalArgumentException for characters such as spaces or a bare percent sign.
				URLEncodedUtils.parse(URI.create(url), "UTF-8");
			} catch (IllegalArgumentException e) {
				MynetDebugLog.e(Consts.TAG, "CyWebViewClient#shouldOverrideUrlLoading() IllegalArgumentException");
				Consts.saveException(e);
				
				url = encodeUrl(url);
				// The encoded URL is loaded without the extra headers, and true stops the original
				// navigation.
				view.loadUrl(url);
				return true;
			}

            Map<String, String> extraHeaders = Consts.getExtraHeaders();
            if (extraHeaders != null && extraHeaders.size() > 0) {
            	MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("CyWebViewClient#shouldOverrideUrlLoading() add custom headers = ", extraHeaders.toString()));
                // With headers present the WebView reloads the URL with them and true is returned;
                // otherwise false lets the default load go ahead without headers.
                view.loadUrl(url, extraHeaders);
            } else {
                res = false;
            }
        }
        return res;
    }
	
	/**
	 * "%"possibly in URL,need to encode
	 */
	public String encodeUrl(String url){
		if (url == null || url.length() == 0) {
			return url;
		}

		// Only the text after the first "url=" is encoded, e.g. "a?url=b?c=1" becomes
		// "a?url=b%3Fc%3D1"; null and empty input come back unchanged.
		String str = "url=";
		String encoded = null;
		int idx = url.indexOf(str);

		if (idx != -1) {
			encoded = url.substring(idx + str.length());

			// A value with no "=" is left as it is and the whole URL is returned unchanged.
			if (encoded.indexOf("=") == -1) {
				return url;
			}

			try {
				encoded = 	Utilities.appendStrings(url.substring(0, idx + str.length()), URLEncoder.encode(encoded, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				MynetDebugLog.e(Consts.TAG, "CyWebViewClient#encodeUrl() UnsupportedEncodingException");
				Consts.saveException(e);
				// Falls back to the original URL.
				encoded = url;
			}
		} else {
			encoded = url;
		}

		return encoded;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		MynetDebugLog.d(Consts.TAG, "CyWebViewClient#onPageStarted()");
		// A start for the failed URL uses up mFailedUrl but keeps mHasError true, so the reload
		// layout stays visible; any other URL resets the flag.
		if (url.equals(mFailedUrl)) {
			mFailedUrl = null;
		}
		else {
			mHasError = false;
		}
	}
	
	@Override
	public void onPageFinished(WebView view, final String url) {
		MynetDebugLog.d(Consts.TAG, "CyWebViewClient#onPageFinished()");
		trackURLIfNeeded(url);
		// mLoadedUrl is cleared only when a different URL finishes; null or the same URL leave it
		// alone.
		if (mActivity.mLoadedUrl != null && !url.equals(mActivity.mLoadedUrl)) {
			mActivity.mLoadedUrl = null;
		}
		
		// Finishing the local network error page changes neither the reload layout nor the storage
		// script.
		if (!url.equals(Consts.NETWORK_ERROR_HTML_PATH)){
			mActivity.setReloadLayoutVisibility(mHasError);
		
			if (!isStoreLocalStorage) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {			
						if (Consts.isDebugable()) {
							// These scripts call methods on a JavaScript object named android with
							// values read from window.localStorage.
							view.loadUrl("javascript:android.showValueOfLocalStorage(window.localStorage.getItem('uuid'), window.localStorage.getItem('iv'), window.localStorage.getItem('old_uuid'), window.localStorage.getItem('did'));");
						}
						view.loadUrl("javascript:android.setUserId(window.localStorage.getItem('uuid'));");
					}
				});
				// Set once the work is posted, not once the scripts have run.
				isStoreLocalStorage = true;
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mFailedUrl = failingUrl;
		mHasError = true;
	}

	private String removeHost(String url) {
		String res = url;
		String key = ".jp/";
		int idx = url.indexOf(key);
		if (idx > -1)
			res = url.substring(idx + key.length());
		
		return res;
	}

	public TreeSet<String> getQuerySet(String query){
		// Collects only names, sorted and deduplicated: "b=2&a=1&b=3" gives {a, b}. A part of just
		// "=" splits into an empty array and is skipped, while "=x" adds an empty name.
		String[] parameters = query.split("&");
		String parameterName;
		TreeSet<String> parametersSet = new TreeSet<String>();
		for (String parameter : parameters) {
			String[] parts = parameter.split("=");
			if( parts.length > 0 ) {
				parameterName = parts[0];
				parametersSet.add(parameterName);
			}
		}
		return parametersSet;
	}

	private String sortParameters(String url) {
        // Rebuilds the URL as encoded path + "?" + name=value pairs in name order, dropping scheme
        // and host; "x?b=2&a=1" becomes "x?a=1&b=2". getQueryParameter gives the decoded first
        // value, so duplicate names collapse.
        Uri uri = Uri.parse(url); 
        String query = uri.getQuery();
        String afterSortUrl = url;
		if( query != null && query.length() != 0 ) {
			Set<String> orderParameters = getQuerySet(query);
			if( orderParameters.size() == 0 )
				return afterSortUrl;
			
			//reorder url parameters
			afterSortUrl = Utilities.appendStrings(uri.getEncodedPath(), "?");
			int paraIndex = 0;

			for (String queryName : orderParameters) {
			    //reorder parameters with order-nums
				if (paraIndex != 0)
					afterSortUrl = Utilities.appendStrings(afterSortUrl, "&");
				afterSortUrl = Utilities.appendStrings(afterSortUrl, queryName, "=", uri.getQueryParameter(queryName));
				paraIndex++;
			}
		}
		return afterSortUrl;
	}
	
	/**
	 * The first pattern that yields a usable match decides. Its matches are joined with "?" after
	 * the first and "&" after the rest, e.g. "top", "id=3", "a=1" gives "top?id=3&a=1", which
	 * sorts to "top?a=1&id=3". The result is only logged.
	 */
	private void trackURLIfNeeded(String url) {
		url = removeHost(url);

        if (Consts.urlPatternToSendList.size() != 0){
		    for (Pattern p : Consts.urlPatternToSendList) {
			    Matcher m = p.matcher(url);
			    int index = 0;

			    String trackedUrl = "";
			
	            while(m.find()){
	                String temp = m.group();
	                if (index == 0){
	                    // If the first match already contains "=", it is taken as a parameter with
	                    // no path, and the next pattern is tried.
	                    if (temp.contains("="))
	                        break;
	                    trackedUrl = temp;
	                } else if(index == 1){
	                    trackedUrl = Utilities.appendStrings(trackedUrl, "?", temp);
	                } else {
	                    trackedUrl = Utilities.appendStrings(trackedUrl, "&", temp);
	                }
	                index++;
	            }

			    if (index > 0) {
                   trackedUrl = sortParameters(trackedUrl);
                   if (trackedUrl != null) {
                       // Drops one trailing separator left by the joining.
                       if( trackedUrl.endsWith("?") || trackedUrl.endsWith("&"))
                    	   trackedUrl = trackedUrl.substring(0,trackedUrl.length()-1);

                       MynetDebugLog.d(Consts.TAG, Utilities.appendStrings("CyWebViewClient#trackURLIfNeeded() GA will track url: ", trackedUrl));
                   }
				   // Stops after the first pattern that matched at least once.
				   break;
			   }
			}
        }
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String requestUrl = request.getUrl().toString();
		MynetDebugLog.d(Consts.TAG, "CyWebViewClient#shouldInterceptRequest() requestUrl = " + requestUrl);

		// Matches ".otf" anywhere in the URL and "nativefont" anywhere in the query; the asset is
		// fonts/ plus the last path segment, e.g. "/css/Foo.otf?nativefont" reads "fonts/Foo.otf".
		// A missing asset falls back to the network load.
		if (requestUrl.contains(".otf")) {
			String query = request.getUrl().getQuery();
			if (query != null && query.contains("nativefont")) {
                InputStream inputStream = null;

				try {
					String fileName = "fonts/" + new File(request.getUrl().getPath()).getName();
					inputStream = mActivity.getAssets().open(fileName);
				} catch (IOException e) {
					MynetDebugLog.e(Consts.TAG, "CyWebViewClient#shouldInterceptRequest() IOException");
					Consts.saveException(e);
					return super.shouldInterceptRequest(view, request);
				}

                Map<String, String> responseHeaders = new HashMap<String, String>();
                // Lets pages from any origin use the font response.
                responseHeaders.put("Access-Control-Allow-Methods", "GET");
                responseHeaders.put("Access-Control-Allow-Origin", "*");

				return new WebResourceResponse("application/x-font-otf", "UTF-8", 200, "OK", responseHeaders, inputStream);
			}
		}

		return super.shouldInterceptRequest(view, request);
	}

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        MynetDebugLog.d(Consts.TAG, "CyWebViewClient#shouldInterceptRequest() url = " + url);

        // On Lollipop and later the request-based overload serves fonts, so this one only defers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, url);
        }

        if (url.contains(".otf")) {
            String[] query = null;
            try {
                // Splits on a literal "?"; query[0] is the URL before it, and the font name is its
                // last segment.
                query = url.split("\\?");
            } catch (PatternSyntaxException e) {
                MynetDebugLog.e(Consts.TAG, "CyWebViewClient#shouldInterceptRequest() PatternSyntaxException");
            }
            if (query != null && query.length >= 2 && query[1].contains("nativefont")) {
                InputStream inputStream = null;

                try {
                    String fileName = "fonts/" + new File(query[0]).getName();
                    inputStream = mActivity.getAssets().open(fileName);
                } catch (IOException e) {
                    MynetDebugLog.e(Consts.TAG, "CyWebViewClient#shouldInterceptRequest() IOException");
                    Consts.saveException(e);
                    return super.shouldInterceptRequest(view, url);
                }

                // This constructor sets no status or headers, unlike the Lollipop path.
                return new WebResourceResponse("application/x-font-otf", "UTF-8", inputStream);
            }
        }

        return super.shouldInterceptRequest(view, url);
    }
}
