/*
 * Static helpers that read device and app facts from Android system services: a UUID built from
 * telephony and secure-settings ids, the subscriber id, the app version name, the model, the OS
 * release and network availability. It also reads a channel Guid from the first line of a raw
 * resource.
 */
package android.common;

import android.app.Application;
import android.common.log.Logger;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class DeviceUtility {
	
	public static String getDeviceId (Application application) {
        TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Prefixing with "" turns a null result into the text "null", so the hashCode calls below
        // never see null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The most significant half is the Android id hash; the least significant half puts the
        // device id hash in the upper 32 bits and ORs in the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
	}
	
	public static String getSubscriberId (Application application) {
		TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	
	public static String getVersionName (Application application) {
		try {
			PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure it logs and falls through to the empty string rather than
			// returning null.
			Logger.error("PlanetConfiguration", "get version name error", e);
		}
		return "";
	}
    
	public static String getDeviceInfo () {
        return Build.MODEL;
	}
	
	public static String getDeviceOsInfo () {
        return Build.VERSION.RELEASE;
	}
	
	public static boolean isNetWorkAvailable (Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A null active network info means no connection at all, which is reported as false.
		if (conn.getActiveNetworkInfo() != null)
			return conn.getActiveNetworkInfo().isAvailable();
		else 
			return false;
	}
	
	/**
	 * Needs the resource to exist, otherwise the open throws. Characters above 127 are dropped
	 * before parsing.
	 */
	public static final Guid loadChannelId (Context context, int id) throws IOException {
		InputStream in=null;
		StringBuilder Result=new StringBuilder();  
		in = context.getResources().openRawResource(id);
		int ch;
		
		// read the first line, keeping only ASCII characters
		while( (ch = in.read()) != -1 )
			if (ch==10 || ch ==13) break;
			else if (ch <= 127) Result.append((char)ch);
		
		in.close();
		
		// A first line of only spaces yields Guid.empty; a non-blank line with fewer than 32 hex
		// digits makes Guid.parse throw IllegalArgumentException.
		return TextUtils.isEmpty(Result.toString().trim()) ? Guid.empty : Guid.parse(Result.toString().trim()); 
	}
	
}
