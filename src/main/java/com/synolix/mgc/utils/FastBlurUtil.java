/*
 * Downloads an image with HttpURLConnection and blurs it with a three-pass box blur written in
 * plain Java. doBlur works on an ARGB_8888 copy. It pulls the pixels into an int array and
 * alternates between that array and a second buffer: each pass blurs rows into the buffer, then
 * columns back into the array, so the result always ends in the array that is written back.
 * boxBlur keeps a running sum per channel and slides a window along each line, so its cost does
 * not grow with the radius.
 */
package com.synolix.mgc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blurred backgrounds from images: the blur itself and a download that ends in a blurred,
 * downsampled bitmap.
 */
public class FastBlurUtil {

    /** Blur radius, in pixels of the downsampled bitmap, of the downloaded backgrounds. */
    private static final int URL_BITMAP_BLUR_RADIUS = 8;
    /**
     * Used for both connecting and reading, in milliseconds, so a stalled download ends in the
     * catch below and returns null.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Downloads the image at the url, keeps one pixel in scale along each side and blurs it.
     * Runs the request on the calling thread, so it must not be called on the UI thread. Returns
     * null when the download or the decoding fails.
     */
    public static Bitmap GetUrlBitmap(String url, int scale) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Values below 1 become 1, which means full size. BitmapFactory rounds other values
            // down to a power of two, so a scale of 3 acts as 2.
            options.inSampleSize = Math.max(1, scale);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            input.close();
            if (bitmap == null) {
                return null;
            }
            return doBlur(bitmap, URL_BITMAP_BLUR_RADIUS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns a blurred copy of the bitmap; the source is left as it is. Three box blurs in a row
     * along each axis come close to a Gaussian blur of the same radius.
     */
    public static Bitmap doBlur(Bitmap source, int radius) {
        // Copying first leaves the source untouched and gives a mutable ARGB_8888 bitmap, the
        // layout that the channel shifts in boxBlur assume.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius of 0 or less returns the unblurred copy, which is still a new bitmap.
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two full-size int buffers add about 8 bytes per pixel on top of the copy.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so after the loop the result sits in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur along the rows (horizontal) or the columns, from in to out. Pixels beyond the
     * edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // The window covers radius pixels on each side plus the centre: a radius of 8 gives 17.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Fills the running sums with the window centred on index 0. Indices below 0 clamp
                // to the first pixel, so that edge pixel is counted radius + 1 times.
                int p = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha within 0 to 255; a signed shift would make an
                // opaque alpha negative.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each average truncates and is at most 255, so the shifts rebuild a valid ARGB
                // int. With radius 1 and red values 10, 20, 30 along a row, the sums go 40, 60, 80
                // and the outputs are 13, 20, 26.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Moves the window one step: the pixel entering at i + radius + 1 is added and the
                // one leaving at i - radius is removed, both clamped at the edges. Each output
                // therefore costs four reads whatever the radius.
                int added = in[start + clamp(i + radius + 1, length) * step];
                int removed = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
