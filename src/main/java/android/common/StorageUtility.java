/*
 * File helpers on plain java.io: joining paths, writing and reading whole files, and copying.
 * Writes go through openForWrite, which creates missing parent folders, and copy, which moves 8 KB
 * at a time. Each method closes only the streams it opens itself.
 */
package android.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageUtility {
	private StorageUtility() {
	}

	/**
	 * Joins base and sub with exactly one "/" between them; a trailing "/" on sub is kept, e.g.
	 * ("/data/files", "Temp/") gives "/data/files/Temp/".
	 */
	public static String combinePath(String base, String sub) {
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		if (sub.startsWith("/"))
			sub = sub.substring(1);
		return base + "/" + sub;
	}

	/**
	 * Writes data to path, replacing any existing file; missing parent folders are created.
	 */
	public static void saveFile(String path, byte[] data) throws IOException {
		OutputStream out = openForWrite(path);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the stream to path up to its end. The stream itself is left open for the caller.
	 */
	public static void saveFile(String path, InputStream in) throws IOException {
		OutputStream out = openForWrite(path);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	/**
	 * saveFile overwrites dst and creates its folders; the source stream is closed here because
	 * saveFile leaves it open.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			saveFile(dst.getAbsolutePath(), in);
		} finally {
			in.close();
		}
	}

	/**
	 * @return the whole content of the file, or null when it cannot be read.
	 */
	public static byte[] getFileBytes(String path) {
		File file = new File(path);
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The array is sized from file.length() when reading starts; the loop is needed
				// because one read may return fewer bytes than asked, and it stops early at the
				// end of the stream.
				byte[] data = new byte[(int) file.length()];
				int offset = 0;
				int count;
				while (offset < data.length && (count = in.read(data, offset, data.length - offset)) != -1) {
					offset += count;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static OutputStream openForWrite(String path) throws IOException {
		File parent = new File(path).getParentFile();
		// If the folders cannot be made, the FileOutputStream constructor below reports it as an
		// IOException.
		if (parent != null && !parent.exists())
			parent.mkdirs();
		return new FileOutputStream(path);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
