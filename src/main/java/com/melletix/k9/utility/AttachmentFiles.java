/*
 * Resolves an attachment URI to a java.io.File. File URIs use their path directly; any other URI
 * is copied through the ContentResolver into the cache.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The files behind attachment URIs.
 */
public final class AttachmentFiles {

    private AttachmentFiles() {
    }

    /**
     * The file a URI names: a file URI's own file; the content of any other URI is copied into a
     * new ".tmp" file in the app's cache first.
     */
    public static File getTempFile(Context context, Uri uri) throws IOException {
        // A URI without a scheme is read as a bare path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Creates a new, uniquely named file on each call. The file is not deleted here, so the
        // caller owns it.
        File file = File.createTempFile("attachment", ".tmp", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            FileUtils.copyInputStreamToFile(in, file);
        }
        return file;
    }
}
