/*
 * A singleton holder of file helpers whose one method turns a File into a Uri that can be handed
 * to another app.
 */
package com.synolix.mgc.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * File helpers, used from Java as FileUtils.INSTANCE.
 */
public class FileUtils {

    /**
     * The only instance; the private constructor stops any others from being made.
     */
    public static final FileUtils INSTANCE = new FileUtils();

    /** Authority suffix of the FileProvider declared in the manifest. */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    private FileUtils() {
    }

    /**
     * The Uri another app (the camera) may write the file through: a FileProvider content Uri from
     * API 24 on, where file Uris may not leave the app, and a file Uri below.
     */
    public Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must equal the provider's authority in the manifest, which is the
            // package name plus the suffix. The file must also lie under a path the provider is
            // set up to share, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }
}
