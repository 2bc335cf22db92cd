/*
 * Loads a bitmap from a file, scaled down for display, in two passes: the first reads only the
 * size, the second decodes with a sample size.
 */
package android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtility {
	private ImageUtility() {
	}

	/**
	 * Decodes the file, sub-sampled by a power of two so that it is still at least about maxWidth x
	 * maxHeight. Returns null when the file cannot be decoded.
	 */
	public static Bitmap getImageWithFilePathAndSize(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;

		int sampleSize = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			// Example: 4000x3000 with max 1000x700 doubles to 2 (2000, 1500), then to 4 (1000,
			// 750), then stops because 500 < 1000, giving about 1000x750.
			while (options.outWidth / (sampleSize * 2) >= maxWidth
					&& options.outHeight / (sampleSize * 2) >= maxHeight) {
				sampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
