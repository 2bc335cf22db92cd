/*
 * Sends GET and POST requests built from an HttpInvokeItem against a root url and keeps each
 * non-empty response text in a cache. That cache is the given BaseCache or, when none is given,
 * the static HttpCacheDb. invoke works on the calling thread; invokeAsync picks by mode how a
 * CacheTask and a RemoteTask run on ParallelAsyncTask, often chaining the remote task from the
 * cache task's callback. Both paths use sendRequest, which adds token and headers, reads the body,
 * unzipping gzip, and maps status codes to listeners or an error. Callbacks fire from the
 * background fetch or from onPostExecute, as notifyCallOnUIThread picks.
 */
package android.common.http;

import android.common.AuthorizationFailedListener;
import android.common.PageNotFoundListener;
import android.common.StreamUtility;
import android.common.UrlUtility;
import android.common.cache.BaseCache;
import android.common.exception.ApplicationException;
import android.common.log.Logger;
import android.common.threads.BOAsyncTask;
import android.common.threads.ParallelAsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpEngine {
	
	public static final String HTTP_METHOD_GET = "GET";
	public static final String HTTP_METHOD_POST = "POST";
	/**
	 * When set, a 404 calls it and also keeps the RemoteTask from reporting to its callback.
	 */
	public PageNotFoundListener pageNotFound;
	private String rootUrl;
	private String accessToken;
	private AuthorizationFailedListener authListener;
	private BaseCache cache;
	/**
	 * Both timeouts are in milliseconds: 1000*30 is 30 seconds, applied to each new client.
	 */
	private int connectTimeout = 1000*30;
	private int socketTimeout = 1000*30;
	/**
	 * Added to every request after the built-in headers; addHeader appends, so a key that matches
	 * a built-in header is sent twice.
	 */
	private HashMap<String, String> headers = null;
	
	public void setHeaders(HashMap<String, String> headers){
		this.headers = headers;
	}
	
	public void setAccessToken(String accessToken){
		this.accessToken = accessToken;
	}
	
	public String getAccessToken(){
		return this.accessToken;
	}
	public String getRootUrl(){
		return this.rootUrl;
	}
	
	public HttpEngine(String rootUrl, String accessToken,
			AuthorizationFailedListener authListener) {
		this.rootUrl = rootUrl;
		this.accessToken = accessToken;
		this.authListener = authListener;
	}
	
	/**
	 * The other constructor leaves cache null, so every read and write goes to HttpCacheDb, which
	 * then needs HttpCacheDb.init.
	 */
	public HttpEngine(String rootUrl, String accessToken,
			AuthorizationFailedListener authListener, BaseCache cache) {
		this.rootUrl = rootUrl;
		this.accessToken = accessToken;
		this.authListener = authListener;
		this.cache=cache;
	}
	
	/**
	 * Returns the response text, or an empty string for 401, 404, any other failing status or any
	 * exception; callers read the outcome from item's status code.
	 */
	private String sendRequest(HttpInvokeContext context)
			throws ClientProtocolException, IOException, ApplicationException {
		
		HttpInvokeItem item = context.item;
		String responseText = "";
		String url = UrlUtility.combine(rootUrl, item.getRelativeUrl());
		boolean isHttps = false;
		String lowerCaseUrl = url.toLowerCase();
		if (lowerCaseUrl.startsWith("https://") || item.isHttps()) {
			isHttps = true;
		}
		int pos = lowerCaseUrl.indexOf("://");
		if (pos < 0) {
			String scheme = isHttps ? "https://" : "http://";
			url = scheme + url;
		}

		String method = item.getMethod();
		HttpUriRequest request;
		if (method.equals(HTTP_METHOD_POST)) {
			HttpPost post = new HttpPost(url);
			request = post;
			String postData = item.getRequestBody();
			StringEntity en = new StringEntity(postData, "UTF-8");
			post.setEntity(en);
		} else if (method.equals(HTTP_METHOD_GET)) {
			HttpGet get = new HttpGet(url);
			request = get;
		} else {
			throw new RuntimeException(
					"HttpInvokeEngine does not support method " + method);
		}

		// isYunGoal items send the raw token as Authorization and ask for JSON; all others send
		// AccessToken only when needed and ask for gzip.
		if (!item.isYunGoal()) {
			if (item.isNeedToken()) {
				request.setHeader("AccessToken", accessToken);
			}
			request.addHeader("Accept-Encoding", "gzip");
			request.addHeader("Connection", "Keep-Alive");
		} else {
			request.setHeader("Authorization", accessToken);
			request.addHeader("accept", "application/json");
		}
		if (headers != null) {
			for (String key : headers.keySet()) {
				request.addHeader(key, headers.get(key));
			}
		}
		Logger.info("Network", "Http request " + method + " " + url);
		try {
			DefaultHttpClient client = createClient(isHttps, item);
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			item.setStatusCode(statusCode);
			if (statusCode == HttpURLConnection.HTTP_OK
					|| statusCode == HttpURLConnection.HTTP_CREATED) {
				if (item.getMethod().equals(HTTP_METHOD_POST)
						|| item.getMethod().equals(HTTP_METHOD_GET)) {
					InputStream st = response.getEntity().getContent();
					Header ceheader = response.getFirstHeader("Content-Encoding");
					// Only a gzip Content-Encoding is unwrapped; any other body is read as is.
					if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
						st = new GZIPInputStream(st);
					}
					String result = StreamUtility.readStream(st);
					responseText = result;
					Logger.info("HttpInvokeEngine", "url=" + url + "result=" + result);
					st.close();
				} else {
					Logger.error("HttpInvokeEngine", "No method type support");
				}
			} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				Logger.warning("HttpInvokeEngine", "AuthorizationFailed");
				authListener.onAuthorizationFailed(this, context);
			} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
				Logger.error("HttpInvokeEnigne ", "Url = "
						+ item.getRelativeUrl() + " page not found, error 404");
				if(this.pageNotFound != null){
					pageNotFound.onPageNotFound();
					// Clearing context.callback silences the RemoteTask that owns this context.
					context.callback = null;
				}
			} else {
				String errorMessage = null;
				if (item.getMethod().equals(HTTP_METHOD_POST)) {
					errorMessage = "Http response status code : "
							+ String.valueOf(statusCode) + " " + "Url : " + url
							+ " Method : post. " + "Content "
							+ item.getRequestBody();
				} else {
					errorMessage = "Http response status code :"
							+ String.valueOf(statusCode) + " Url : " + url
							+ " Method : get.";
				}
				Logger.error("HttpInvokeEngine", errorMessage);
				throw new ApplicationException(errorMessage);
			}
		} catch (Exception e) {
			// A caught exception, including the ApplicationException thrown above for other codes,
			// overwrites the status with 501 and leaves responseText empty.
			item.setStatusCode(501);
			Logger.error(
					"HttpInvokeEngine",
					"Url=" + url + " Exception=" + e.toString() + " result="
							+ item.getResponseBody());
		}
		return responseText;
	}

	private final DefaultHttpClient createClient(boolean isHttps,
			HttpInvokeItem item) {
		// Only this throwaway client's params are used, as the base for the new client.
		HttpParams httpParams = new DefaultHttpClient().getParams();
		HttpConnectionParams.setSoTimeout(httpParams, this.socketTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				this.connectTimeout);
		DefaultHttpClient client = null;
		// The https registry holds only the https scheme on port 443, and SingleClientConnManager
		// gives the client a single connection.
		if (isHttps) {
			X509HostnameVerifier defaultFactory = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			schemeRegistry.register(new Scheme("https", sf, 443));

			SingleClientConnManager ccm = new SingleClientConnManager(
					httpParams, schemeRegistry);
			client = new DefaultHttpClient(ccm, httpParams);
			// This changes the process-wide default for HttpsURLConnection, not the client built
			// here.
			HttpsURLConnection.setDefaultHostnameVerifier(defaultFactory);
		} else {
			client = new DefaultHttpClient(httpParams);
		}
		return client;
	}
	
	/**
	 * Returns item filled from the cache, or null when it cannot be cached or the stored text is
	 * empty; errors from processResponse propagate.
	 */
	public HttpInvokeItem invokeCacheSynchronous(HttpInvokeItem item)
			throws Exception {

		if (item.canBeCached()) {
			String cacheKey = item.getCacheKey(rootUrl);
			String responseText=null;
			if(this.cache!=null){
				responseText= this.cache.getString(cacheKey);
			}
			else{
				responseText=HttpCacheDb.query(cacheKey);
			}
			if (!TextUtils.isEmpty(responseText)) {
				item.setResponseBody(responseText);
				item.processResponse();
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Any other invokeType returns item untouched; every exception is logged and item is returned
	 * anyway, so callers check its status or body.
	 */
	public HttpInvokeItem invoke(HttpInvokeItem item, int invokeType) {
		HttpInvokeContext context = new HttpInvokeContext(item, invokeType,
				true, null);
		try {
			String cacheKey = item.getCacheKey(rootUrl);
			boolean sendResponse = false;
			String responseText=null;
			switch (invokeType) {
			// cached result first, remote only on a miss
			case 1:
				if(this.cache!=null){
					responseText= this.cache.getString(cacheKey);
				}
				else{
					responseText=HttpCacheDb.query(cacheKey);
				}
				if (TextUtils.isEmpty(responseText)) {
					sendResponse = true;
				} else {
					item.setResponseBody(responseText);
					item.processResponse();
				}
				break;

			// remote only
			case 3:
				sendResponse = true;
				break;
			}
			if (sendResponse) {
				responseText = sendRequest(context);
				// Only a non-empty response is cached and parsed, so a failed request leaves the
				// stored copy in place.
				if (!TextUtils.isEmpty(responseText)) {
					if(this.cache!=null){
						this.cache.addOrUpdate(cacheKey, responseText);
					}
					else{
						HttpCacheDb.insertOrUpdate(cacheKey, responseText);
					}
					item.setResponseBody(responseText);
					item.processResponse();
				} 
			}
		} catch (Exception ex) {
			Logger.warning("GetHttpRequest",
					"failed : " + item.getRelativeUrl(), ex);
		}
		return item;
	}
	
	/**
	 * Modes 0, 4 and 1 do nothing at all when item cannot be cached; only mode 2 logs it.
	 */
	@SuppressWarnings("unchecked")
	public void invokeAsync(final HttpInvokeItem item,final int mode, 
			final boolean notifyCallOnUIThread, final HttpEngineCallback callback) {

		final HttpInvokeContext context = new HttpInvokeContext(item, mode,
				notifyCallOnUIThread, callback);
		
		switch (mode) {
		// cached result first, then always a remote request
		case 0:

			if (item.canBeCached()) {
				CacheTask cache = new CacheTask(item, new HttpEngineCallback() {
					@Override
					public void handleSuccess(final HttpInvokeItem item, boolean isFromCache) {
						// The caller hears the cached result before the RemoteTask is built,
						// because that constructor sets fromCache on the same item to false.
						callback.handleSuccess(item, isFromCache);
						// Mode 0 runs the remote request after a hit as well as a miss, so
						// callback can hear twice: first with isFromCache true, then false.
						RemoteTask remote = new RemoteTask(context, callback, notifyCallOnUIThread, false);
						ParallelAsyncTask.executeAsyncTask(remote, new Void[0]);
					}

					@Override
					public void handleFailure(final HttpInvokeItem item, boolean isFromCache) {
						callback.handleFailure(item, isFromCache);
						RemoteTask remote = new RemoteTask(context, callback, notifyCallOnUIThread, false);
						ParallelAsyncTask.executeAsyncTask(remote, new Void[0]);
					}
				}, this.cache, notifyCallOnUIThread);

				ParallelAsyncTask.executeAsyncTask(cache, new Void[0]);
			}

			break;
		// cached result first, then a remote request that only reports changed content
		case 4:

			if (item.canBeCached()) {
				CacheTask cache = new CacheTask(item, new HttpEngineCallback() {
					@Override
					public void handleSuccess(final HttpInvokeItem item, boolean isFromCache) {

						callback.handleSuccess(item, isFromCache);
						// With skipUnchanged true, remote text equal to the body the cache task
						// loaded sends no second callback.
						RemoteTask remote = new RemoteTask(context, callback, notifyCallOnUIThread, true);
						ParallelAsyncTask.executeAsyncTask(remote, new Void[0]);
					}

					@Override
					public void handleFailure(final HttpInvokeItem item, boolean isFromCache) {
						callback.handleFailure(item, isFromCache);
						RemoteTask remote = new RemoteTask(context, callback, notifyCallOnUIThread, true);
						ParallelAsyncTask.executeAsyncTask(remote, new Void[0]);
					}
				}, this.cache, notifyCallOnUIThread);

				ParallelAsyncTask.executeAsyncTask(cache, new Void[0]);
			}

			break;
		// cached result only
		case 2:

			if (item.canBeCached()) {
				// The caller's callback is used directly, so a miss ends in handleFailure with
				// isFromCache true and nothing more.
				CacheTask cache = new CacheTask(item, callback, this.cache, notifyCallOnUIThread);
				ParallelAsyncTask.executeAsyncTask(cache, new Void[0]);
			} else {
				Logger.error("HttpInvokeEngine",
								"The invoke requires the cached result. but the invoke item cannot be cached."
										+ item.getRelativeUrl());
			}

			break;
		// remote only
		case 3:
			RemoteTask remote = new RemoteTask(context, callback, notifyCallOnUIThread, false);
			ParallelAsyncTask.executeAsyncTask(remote, new Void[0]);
			break;
		// cached result first, remote only on a miss
		case 1:
			if (item.canBeCached()) {
				final HttpInvokeContext context2 = context;
				final HttpEngineCallback cachec = callback;
				final boolean notifyCallback = notifyCallOnUIThread;
				CacheTask cache = new CacheTask(item, new HttpEngineCallback() {
					@Override
					public void handleSuccess(HttpInvokeItem item, boolean isFromCache) {
						cachec.handleSuccess(item, isFromCache);
					}

					@Override
					public void handleFailure(HttpInvokeItem item, boolean isFromCache) {
						cachec.handleFailure(item, isFromCache);
						// Only a miss starts the remote request, after the caller has heard the
						// miss.
						RemoteTask remote = new RemoteTask(context2, cachec, notifyCallback, false);
						ParallelAsyncTask.executeAsyncTask(remote, new Void[0]);
					}
				}, this.cache, notifyCallOnUIThread);
				ParallelAsyncTask.executeAsyncTask(cache, new Void[0]);
			}
			break;
		default:
			Logger.error("Start get requset", "Http invoke type error");
		}
	}
	
	/**
	 * Reads item's cached text on a background task and reports a hit or a miss to callback at
	 * most once: from fetch when notifyCallback is false, otherwise from notifyResult.
	 */
	private class CacheTask extends BOAsyncTask {

		private HttpInvokeItem item = null;
		private HttpEngineCallback callback = null;
		/**
		 * The engine's cache passed in; null means HttpCacheDb.
		 */
		private BaseCache cache = null;
		// 是否命中缓存
		private boolean hit = false;
		private boolean notifyCallback = false;

		public CacheTask(HttpInvokeItem item, HttpEngineCallback callback,
				BaseCache cache, boolean notifyCallOnUIThread) {
			this.item = item;
			// Marks the shared item as coming from the cache as soon as the task is built, not
			// when it runs.
			item.setFromCache(true);
			this.callback = callback;
			this.cache = cache;
			this.notifyCallback = notifyCallOnUIThread;
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return fetch((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			notifyResult((Void) result);
		}

		protected Void fetch(Void... args) {

			hit = false;
			try {
				String cacheKey = item.getCacheKey(rootUrl);
				String responseText = "";
				if(this.cache!=null){
					responseText= this.cache.getString(cacheKey);
				}
				else{
					responseText=HttpCacheDb.query(cacheKey);
				}
				// An empty stored string counts as a miss, the same as a missing row.
				if (!TextUtils.isEmpty(responseText)) {
					item.setResponseBody(responseText);
					item.processResponse();
					hit = true;
				}
			} catch (Exception ex) {
				Logger.error("GetCacheTask",
						"failed : " + item.getRelativeUrl(), ex);
			}

			if (!this.notifyCallback && this.callback != null) {
				if (hit) {
					callback.handleSuccess(item, true);
				} else {
					callback.handleFailure(item, true);
				}
			}

			return null;
		}

		protected void notifyResult(Void result) {
			super.onPostExecute(result);

			if (this.notifyCallback && this.callback != null) {
				if (hit) {
					callback.handleSuccess(item, true);
				} else {
					callback.handleFailure(item, true);
				}
			}
		}
	}
	
	/**
	 * Runs sendRequest on a background task, stores and parses a non-empty response, and reports
	 * success or failure at most once, or not at all for unchanged text in skipUnchanged mode.
	 */
	private class RemoteTask extends BOAsyncTask {

		private HttpInvokeContext context = null;
		private HttpInvokeItem item = null;
		private HttpEngineCallback callback = null;
		private boolean succeeded = false;
		private boolean notifyCallback = false;
		/**
		 * True only for mode 4.
		 */
		private boolean skipUnchanged = false;
		private boolean unchanged = false;

		public RemoteTask(HttpInvokeContext context,
				HttpEngineCallback callback, boolean notifyCallOnUIThread,
				boolean skipUnchanged) {
			this.context = context;
			this.item = context.item;
			this.item.setFromCache(false);
			this.callback = callback;
			this.notifyCallback = notifyCallOnUIThread;
			this.skipUnchanged = skipUnchanged;
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return fetch((Void[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			notifyResult((Void) result);
		}

		protected Void fetch(Void... args) {
			succeeded = false;
			try {
				String responseText = sendRequest(this.context);
				// Reread after the request because the 404 branch of sendRequest may have set the
				// context callback to null.
				this.callback = context.callback;
				if (!TextUtils.isEmpty(responseText)) {
					if (skipUnchanged
							&& responseText.equals(item.getResponseBody())) {
						unchanged = true;
					} else {
						String cacheKey = item.getCacheKey(rootUrl);
						// This is the engine's field, since RemoteTask has no cache of its own.
						if(cache!=null){
							cache.addOrUpdate(cacheKey, responseText);
						}
						else{
							HttpCacheDb.insertOrUpdate(cacheKey,
									responseText);
						}
						item.setResponseBody(responseText);
						item.processResponse();
					}
					// Success needs a non-empty body; 401, 404 and error statuses give empty text
					// and so report failure.
					succeeded = true;
				} 
			} catch (Exception ex) {
				Logger.warning("GetHttpRequest",
						"failed : " + item.getRelativeUrl(), ex);
			}

			if (!this.notifyCallback && this.callback != null && !unchanged) {
				if (succeeded) {
					callback.handleSuccess(this.item, false);
				} else {
					callback.handleFailure(this.item, false);
				}
			}

			return null;
		}

		protected void notifyResult(Void result) {
			super.onPostExecute(result);

			if (this.notifyCallback && this.callback != null && !unchanged) {
				if (succeeded) {
					callback.handleSuccess(this.item, false);
				} else {
					// A 401 has already gone to authListener, so this onPostExecute path holds
					// back handleFailure for it.
					if (item.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
						callback.handleFailure(this.item, false);
					}
				}
			}
		}
	}
}
