/*
 * Describes one HTTP service call and carries its outcome on the same instance. Before sending,
 * the caller sets the path, method, body, timeout, token flag and https flag. Afterwards the
 * response body, status code, cache flag and failure count are written back. getCacheKey turns the
 * request into a cache key, and processResponse parses the stored response body through the
 * overridable deserializeResult and keeps the parsed object in resultObject. The response body
 * must therefore be set before processResponse is called.
 */
package android.common.http;

import android.common.MD5;
import android.common.UrlUtility;
import android.common.json.JsonUtility;

import org.json.JSONObject;

public class HttpInvokeItem {
	/**
	 * Default parse result. code starts at -100, but deserializeResult overwrites it through
	 * optInt, which gives 0 when "code" is absent, so -100 remains only on instances that
	 * deserializeResult does not fill.
	 */
	public static class HttpInvokeItemStandardOutput {
		public long code = -100;
		public String description = "";
	}
	
	private String relativeUrl = "";
	private String method = "GET";
	private String requestBody = "";
	private String responseBody = "";
	private boolean needToken = true;
	private int timeout = 20 * 1000;
	private Object resultObject = null;
	private boolean https = false;
	private boolean fromCache=false;
	private boolean accessTokenExpireCallback = true;
	private int statusCode = -1;
	private int failedCount = 0;
	
	private boolean yunGoal;
	public boolean isYunGoal() {
		return yunGoal;
	}

	public void setYunGoal(boolean yunGoal) {
		this.yunGoal = yunGoal;
	}

	public boolean canBeCached(){
		// The comparison is case-sensitive, so a method stored as "get" is not cacheable; every
		// method other than exactly GET or POST returns false.
		return this.method.equals("GET") || this.method.equals("POST");
	}
		
	public String getCacheKey(String baseUrl){
        String url = UrlUtility.combine(baseUrl, this.relativeUrl);
        String lowerUrl = url.toLowerCase();

        boolean isHttps = lowerUrl.startsWith("https://") || this.isHttps();
        if(isHttps)
        {
        	int pos = lowerUrl.indexOf("://");
        	if(pos < 0)
        		url = "https://" + url;
        }
        else
        {
        	int pos = lowerUrl.indexOf("://");
        	if(pos < 0)
        		url = "http://" + url;
        }

        // GET keys are the full URL itself, so different query strings give different entries.
        // Every other method hashes the method, the URL, a space and the body, so the same path
        // with different bodies yields different keys.
        if (this.method.equals("GET"))
        {
            return url;
        }
        else if (this.method.equals("POST"))
        {
            return MD5.calculateMD5(this.method + url + " " + this.requestBody);
        }
        else
        {
            return MD5.calculateMD5(this.method + url + " " + this.requestBody);
        }
	}
	
	/**
	 * 是否需要token鉴权，默认为true
	 * @return true表示需要token在服务访问过程中进行鉴权，默认为true
	 */
	public boolean isNeedToken()
	{
		return this.needToken;
	}
	
	/**
	 * 设定是否需要token鉴权，默认为true
	 * @param value true表示需要token在服务访问过程中进行鉴权，默认为true
	 */
	public void setNeedToken(boolean value)
	{
		this.needToken = value;
	}
	
	/**
	 * 获取访问服务的HTTP方法，e.g. GET, POST
	 * @return 获取访问服务的HTTP方法，e.g. GET, POST
	 */
	public final String getMethod()
	{
		return this.method;
	}
	
	/**
	 * 设定访问服务的HTTP方法，e.g. GET, POST
	 * @param method 访问服务的HTTP方法 e.g. GET, POST
	 */
	public final void setMethod(String method)
	{
		this.method = method;
	}

	/**
	 * 获取服务的路径，e.g. Product/Product 或 Product/Product/a-guid
	 * @return 服务的路径
	 */
	public final String getRelativeUrl()
	{
		return this.relativeUrl;
	}
	
	/**
	 * 设定服务的路径
	 * @param relativeUrl 服务路径
	 */
	public final void setRelativeUrl(String relativeUrl)
	{
		this.relativeUrl = relativeUrl;
	}

	/**
	 * 获取post发送的请求体，可缺省，默认空字符串""
	 * @return post发送的请求体，可缺省，默认空字符串""
	 */
	public final String getRequestBody()
	{
		return this.requestBody;
	}
	
	/**
	 * 设定post发送的请求体，可缺省，默认空字符串""
	 * @param requestBody 请求体
	 */
	public final void setRequestBody(String requestBody)
	{
		this.requestBody = requestBody;
	}

	/**
	 * 获取访问服务的超时时间(ms)，可缺省，默认20 * 1000(ms).
	 * @return 访问服务的超时时间(ms)，可缺省，默认20 * 1000(ms).
	 */
	public final int getTimeout()
	{
		return this.timeout;
	}
	
	/**
	 * 设定访问服务的超时时间(ms)，可缺省，默认20 * 1000(ms).
	 * @param timeout 超时时间(ms)，可缺省，默认20 * 1000(ms).
	 */
	public final void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
	
	/**
	 * 设置、获取服务返回的字符串
	 */
	public final void setResponseBody(String responseBody)
	{
		this.responseBody = responseBody;
	}
	
	public final String getResponseBody()
	{
		return this.responseBody;
	}
	
	/**
	 * 设置、获取解析服务返回的JSON之后的对象，请参考deserializeResult()，只有ResultObject有意义时，此对象才存在。
	 */
	final void setResultObject(Object resultObject)
	{
		this.resultObject = resultObject;
	}
	
	public final Object getResultObject()
	{
		return this.resultObject;
	}

	public boolean isAccessTokenExpireCallback() {
		return accessTokenExpireCallback;
	}

	public void setAccessTokenExpireCallback(boolean accessTokenExpireCallback) {
		this.accessTokenExpireCallback = accessTokenExpireCallback;
	}

	/**
	 * 解析responseBody，并将解析得到的对象设为ResultObject
	 * @throws Exception
	 */
	final void processResponse() throws Exception
	{
		// If parsing throws, setResultObject is skipped and the previous result object stays in
		// place.
		Object resultObj = deserializeResult(getResponseBody());
		setResultObject(resultObj);
	}
	
	/**
	 * 解析responseBody，子类可以重写这个方法，将resultBody的JSON字符串转换为一个对象
	 * @param json 要解析的JSON字符串
	 * @return 解析完成返回的一个Object，其内容与json代表的内容通常应是一致的。
	 * @throws Exception
	 */
	protected Object deserializeResult(String json) throws Exception
	{
		// An empty or non-JSON body makes parseJsonObject throw ApplicationException, which
		// propagates out through processResponse.
		JSONObject jobj = JsonUtility.parseJsonObject(json);
		HttpInvokeItemStandardOutput result = new HttpInvokeItemStandardOutput();
		result.code = jobj.optInt("code");
		// Key lookups are case-sensitive: "code" is lower case and "Description" is capitalised,
		// and a missing description becomes the empty string.
		result.description = jobj.optString("Description");
		return result;
	}

	public boolean isHttps() {
		return https;
	}

	public void setHttps(boolean https) {
		this.https = https;
	}
	
	public void setFromCache(boolean v){
		fromCache=v;
	}
	
	public boolean getFromCache(){
		return fromCache;
	}
	
	public int getStatusCode(){		
		return this.statusCode;
	}
	
	public void setStatusCode(int code){
		this.statusCode = code;
	}
	
	public int getFailedCount(){
		return this.failedCount;
	}
	
	/**
	 * Each call adds one to the counter; nothing here sets it to a given value or resets it.
	 */
	public void setFailedCount(){
		this.failedCount++;
	}
	
	private boolean mossCollector = false;
	public void setIsMossCollector(boolean b){
		this.mossCollector = b;
	}
	
	public boolean getIsMossCollector(){
		return this.mossCollector;
	}
	
}
