package com.melletix.k9.mailstore;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One attachment of a decoded message: its name, size and type, and the file its content is
 * written to so that other apps and the attachment views can read it.
 */
public class AttachmentInfo {

    public final String name;
    /**
     * Same as name.
     */
    public final String displayName;
    /**
     * In bytes; -1 when unknown.
     */
    public final long size;
    public final String mimeType;
    public final Uri uri;

    private final File file;
    private byte[] content;

    AttachmentInfo(String name, String mimeType, byte[] content, File file) {
        this.name = name;
        this.displayName = name;
        this.mimeType = mimeType;
        this.content = content;
        this.size = content != null ? content.length : -1;
        this.file = file;
        this.uri = Uri.fromFile(file);
    }

    public File getFile() {
        return file;
    }

    /**
     * True once the content is in its file.
     */
    public boolean isDownloaded() {
        return file.exists() && file.length() == size;
    }

    /**
     * Writes the content to its file unless it is there already.
     */
    public synchronized void prepare() {
        if (isDownloaded() || content == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            file.delete();
        }
    }
}
