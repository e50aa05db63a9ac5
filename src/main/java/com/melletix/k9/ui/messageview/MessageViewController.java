/*
 * Carries out the user's actions on the one attachment given at construction. Every path first
 * calls attachment.prepare() and only then reads attachment.getFile(). View and share wrap that
 * file in a content URI with read permission for the receiving app. The save paths copy the file
 * into a folder under a name not yet taken. The optional fragment shows and hides a progress
 * indicator around saving and supplies the account id to viewers.
 */
package com.melletix.k9.ui.messageview;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.datainfosys.datamail.R;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.mailstore.AttachmentInfo;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Does what the user asks of one attachment: view it in another app, save it to the downloads or
 * a folder, or share it. Other apps get it through the app's FileProvider
 * (authority: the package name + ".fileprovider").
 */
public class MessageViewController {

    private final Context context;
    private final DownloadManager downloadManager;
    private final MessageViewFragment fragment;
    private final AttachmentInfo attachment;

    /**
     * @param fragment shows the progress while saving; may be null
     */
    public MessageViewController(Context context, MessageController controller, DownloadManager downloadManager,
            MessageViewFragment fragment, AttachmentInfo attachment) {
        this.context = context;
        this.downloadManager = downloadManager;
        this.fragment = fragment;
        this.attachment = attachment;
    }

    /**
     * Used by both view and share. It builds a fresh URI on each call, preparing the attachment
     * before its file is read.
     */
    private Uri contentUri() {
        attachment.prepare();
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", attachment.getFile());
        } catch (IllegalArgumentException e) {
            // no FileProvider serves the cache: hand out the file itself
            return Uri.fromFile(attachment.getFile());
        }
    }

    public void viewAttachment() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(), attachment.mimeType);
        // The read grant lets the receiving app open the content URI. NEW_TASK is needed because
        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (fragment != null) {
            intent.putExtra("accountUuid", fragment.getAccountUuid());
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.message_view_no_viewer, attachment.mimeType),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void shareAttachment() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(attachment.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        // The chooser is the intent that actually gets started, so NEW_TASK goes on it.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Saves to the public downloads folder and lists the file in the system's downloads.
     */
    public void saveAttachment() {
        File saved = saveAttachmentTo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        // A null result means the copy failed and a toast was already shown. With no
        // DownloadManager the file is still saved but not listed.
        if (saved != null && downloadManager != null) {
            try {
                // Title and description are both the file name. The two true flags make the file
                // visible to the media scanner and show a completed-download notification; a
                // failure here is only logged, because the file is already written.
                downloadManager.addCompletedDownload(saved.getName(), saved.getName(), true, attachment.mimeType,
                        saved.getAbsolutePath(), saved.length(), true);
            } catch (RuntimeException e) {
                Timber.w(e, "Could not list %s in downloads", saved);
            }
        }
    }

    /**
     * Copies the attachment into the directory, under a name not taken there ("name (1).ext" …).
     * Returns the file, or null when it could not be written.
     */
    public File saveAttachmentTo(String directory) {
        if (fragment != null) {
            // Progress is hidden in the finally block, so it goes away on success and on failure
            // alike.
            fragment.showAttachmentProgress();
        }
        File target = null;
        try {
            attachment.prepare();
            File dir = new File(directory);
            // mkdirs also creates missing parent folders. A path that exists as a plain file fails
            // here.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + directory);
            }
            target = freeName(dir, attachment.name);
            // Passing false means the copy gets the current modification time, not the cached
            // file's time.
            FileUtils.copyFile(attachment.getFile(), target, false);
            Toast.makeText(context, context.getString(R.string.message_view_status_attachment_saved, target.getPath()),
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Timber.e(e, "Saving %s failed", attachment.name);
            Toast.makeText(context, R.string.message_view_status_attachment_not_saved, Toast.LENGTH_LONG).show();
            // Reset to null so callers can detect failure even when a target name had already been
            // chosen.
            target = null;
        } finally {
            if (fragment != null) {
                fragment.hideAttachmentProgress();
            }
        }
        return target;
    }

    private static File freeName(File dir, String name) {
        // Keeps only the last path part, so a name such as "../x.txt" still lands in dir as
        // "x.txt".
        name = new File(name).getName();
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        // A dot at index 0 does not start an extension, so ".profile" becomes ".profile (1)". By
        // contrast, "report.pdf" becomes "report (1).pdf", then "report (2).pdf".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + extension);
        }
        return file;
    }
}
