package android.common.download;

import android.common.Guid;
import android.common.MD5;
import android.text.TextUtils;

/**
 * The url is stored in lower case, so removeTask's by-url lookup treats urls that differ only in
 * case as the same task.
 */
public class DownloadTask {
	
	public String url;
	
	public String cacheKey;

	public Object tag;
	
	DownloadStatusListener listener;
	
	public Guid id;
	
	public DownloadTask(String url, String cacheKey, DownloadStatusListener listener){
		
		this.url = url.toLowerCase();
		id = Guid.newGuid();
		
		if(TextUtils.isEmpty(cacheKey)){
			// The default key is derived from the url as given, before lowercasing, so two urls
			// that differ only in case get different keys.
			this.cacheKey = MD5.calculateMD5(url.getBytes());
		} else {
			this.cacheKey = cacheKey;
		}
		
		this.listener = listener;
	}
}
