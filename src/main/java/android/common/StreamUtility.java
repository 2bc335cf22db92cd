/*
 * Reads a stream to its end into memory, 8 KB at a time, either as raw bytes or as UTF-8 text;
 * readStream builds on readBytes.
 */
package android.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtility {
	private StreamUtility() {
	}

	/**
	 * 读取整个流并以UTF-8解码为字符串。流由调用者关闭。
	 */
	public static String readStream(InputStream in) throws IOException {
		// Bytes that are not valid UTF-8 are replaced by the String constructor, not rejected.
		return new String(readBytes(in), "UTF-8");
	}

	/**
	 * 读取整个流的字节。流由调用者关闭。
	 */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
