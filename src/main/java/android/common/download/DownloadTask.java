package android.common.download;

import android.common.Guid;
import android.common.MD5;
import android.text.TextUtils;

/**
 * The url is stored as given, because the path and query of a url may be case-sensitive.
 */
public class DownloadTask {
	
	public String url;
	
	public String cacheKey;

	public Object tag;
	
	DownloadStatusListener listener;
	
	public Guid id;
	
	public DownloadTask(String url, String cacheKey, DownloadStatusListener listener){
		
		this.url = url;
		id = Guid.newGuid();
		
		if(TextUtils.isEmpty(cacheKey)){
			// The default key is derived from the url as given, so two urls
			// that differ only in case get different keys.
			this.cacheKey = MD5.calculateMD5(url.getBytes());
		} else {
			this.cacheKey = cacheKey;
		}
		
		this.listener = listener;
	}
}
