/*
 * Computes MD5 digests of strings, byte arrays or streams and returns them as 32-character
 * lowercase hex; on failure it logs and returns the empty string.
 */
package android.common;

import android.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	
	/**
     * Creates a MD5 string from a string, using the platform default charset.
     */
    public final static String calculateMD5 (String string) {
    	return calculateMD5(string.getBytes());
    }
    
	public final static String calculateMD5 (byte[] bs) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(bs);
		
			byte[] md5hash = md5.digest();
			StringBuilder builder = new StringBuilder();
		
			for (int i = 0; i < md5hash.length; ++i) {
				// Masking with 0xFF makes the byte unsigned; toHexString drops leading zeros, so a
				// byte of 0x0a gives "a", which is padded to "0a".
				String b = Integer.toHexString(0x00FF & md5hash[i]);
				if (b.length() < 2) builder.append('0');
				builder.append(b);
			}
		
			return builder.toString();
		}catch(NoSuchAlgorithmException e){
			Logger.error("MD5", "No Such Algorithm Exception", e);
		}
		return "";
	}
	
	public final static String calculateMD5 (InputStream input) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			
			// Reads in 1 KB chunks until read returns -1; the stream is not closed here, so the
			// caller still owns it.
			byte[] buffer = new byte[1024];
			int len = input.read(buffer);
			while(len != -1){
				md5.update(buffer, 0, len);
				len = input.read(buffer);
			}
			
			byte[] md5hash = md5.digest();
			StringBuilder builder = new StringBuilder();
		
			for (int i = 0; i < md5hash.length; ++i) {
				String b = Integer.toHexString(0x00FF & md5hash[i]);
				if (b.length() < 2) builder.append('0');
				builder.append(b);
			}
			
			return builder.toString();
		}catch(NoSuchAlgorithmException e){
			Logger.error("MD5", "No Such Algorithm Exception", e);
		}catch(IOException e){
			Logger.error("MD5", "IOException", e);
		}
		return "";
	}
	
}
