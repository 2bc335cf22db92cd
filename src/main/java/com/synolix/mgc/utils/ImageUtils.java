/*
 * A single helper that hands a saved image file to the system media scanner.
 */
package com.synolix.mgc.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Image helpers.
 */
public class ImageUtils {

    /**
     * Tells the media scanner about a photo just written, so it shows up in the gallery.
     */
    public static void scanPhotos(File file, Context context) {
        // The application context is used so the scan does not hold an activity. The MIME type is
        // always image/jpeg, and no completion callback is passed.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
