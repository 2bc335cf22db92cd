/*
 * Builds URLs by joining a base and a path with one slash between them, and by filling a
 * MessageFormat pattern with URL-encoded arguments.
 */
package android.common;

import android.common.log.Logger;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class UrlUtility {
	public static String combine(String prefix, String path) {
		if(TextUtils.isEmpty(prefix) || TextUtils.isEmpty(path))
			return null;
		
		String tmp = prefix;
		if(!prefix.endsWith("/"))
			tmp += "/";
		
		if(path.startsWith("/"))
			tmp += path.substring(1);
		else
			tmp += path;
		
		return tmp;
	}

	/**
	 * Each argument's toString is UTF-8 URL-encoded before substitution, so format("q={0}", "a b")
	 * gives q=a+b.
	 */
	public static String format(String pattern, Object ... params) {
		String[] stringArray = new String[params.length];
		try {
			for(int i = 0; i < stringArray.length; ++i)
				stringArray[i] = URLEncoder.encode(params[i].toString(), "UTF-8");
		} catch(UnsupportedEncodingException ex) {
			Logger.error("UrlUtility", "Unsupported encoding exception", ex);
		}
		
		return MessageFormat.format(pattern, (Object[]) stringArray);
	}
}
