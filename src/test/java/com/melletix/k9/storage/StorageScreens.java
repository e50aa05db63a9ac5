/*
 * Base for the storage tests. Before each test, startServer starts AppServer and stores an
 * account, grants storage permissions, registers PickedFiles under the "picked" authority and
 * marks the network connected. openStorage enters as the inbox does and waits for the root list.
 * createFolder, openFolder and upload drive menus, bottom sheets, dialogs and the picker result,
 * and each then waits until rows shows the change. rows is the one reader of what a list shows,
 * and row, waitForRows and the other helpers build on it. writePickable puts files where
 * PickedFiles serves them from, and downloaded gives the path in the public Downloads folder.
 */
package com.melletix.k9.storage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.xgenstorage.ActivityXgenStorageList;
import com.melletix.k9.xgenstorage.ActivityXgenStorageMain;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.AppServer;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the storage tests share: the stand-in server, a stored account whose storage opens as the
 * inbox's menu opens it, and a person's taps on rows, sheets, dialogs and the system file picker.
 */
abstract class StorageScreens {

    /**
     * Robolectric's application for this test, taken when JUnit creates the instance for each
     * test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    AppServer server;
    Account account;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        account = AccountSupport.account(app, "asha@localmail.example");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        AccountSupport.online(app);
        // A static that outlives a test in the shared sandbox.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Opens the storage as the inbox's menu does. */
    ActivityController<ActivityXgenStorageMain> openStorage() throws Exception {
        // A bare Activity plays the inbox, serving only as the context that
        // ActivityXgenStorageMain.start launches from.
        Activity inbox = Robolectric.buildActivity(Activity.class).create().get();
        ActivityXgenStorageMain.start(inbox, account.getUuid());
        ActivityController<ActivityXgenStorageMain> main = Robolectric.buildActivity(ActivityXgenStorageMain.class,
                shadowOf(inbox).getNextStartedActivity()).setup();
        // The root shows only a "Default" row once it has loaded; the match is exact, so any other
        // row keeps it waiting.
        waitForRows(main.get(), "Default");
        return main;
    }

    /** The activity that the given one started last, on screen. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call needs a second start.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The names shown in the screen's folder list, in order. */
    static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvFolderList);
        // Measured and laid out 4000 pixels tall so that holders exist for every row. A row below
        // that height has no holder, and the loop then throws.
        list.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.tvName);
            // Folder rows carry tvName and file rows tvFileName, so whichever one the row has
            // gives its name.
            names.add((name != null ? name : (TextView) row.findViewById(R.id.tvFileName)).getText().toString());
        }
        return names;
    }

    static void waitForRows(Activity activity, String... names) throws InterruptedException {
        // Compares the whole list in order, so an extra, missing or moved row keeps it waiting.
        Waits.until(() -> rows(activity).equals(Arrays.asList(names)));
    }

    static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rvFolderList);
        // An unknown name gives index -1, which has no holder, so this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(rows(activity).indexOf(name)).itemView;
    }

    /** Taps a view of the dialog or bottom sheet on top. */
    static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Types the name, if any, into the dialog on top and confirms it. */
    static void confirm(String name) {
        // The dialog on top may be a platform or an AppCompat AlertDialog, and the two share no
        // type that has getButton, so each needs its own cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null name confirms without typing anything.
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.edtNewName)).setText(name);
        }
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    static void createFolder(Activity screen, String name) throws InterruptedException {
        // The order matters: the menu item opens the sheet, and the sheet's button opens the
        // naming dialog.
        shadowOf(screen).clickMenuItem(R.id.addNew);
        tap(R.id.btnCreateFolder);
        confirm(name);
        Waits.until(() -> rows(screen).contains(name));
    }

    static ActivityXgenStorageList openFolder(Activity screen, String name) {
        row(screen, name).performClick();
        return started(screen, ActivityXgenStorageList.class);
    }

    /** Picks the files in the system picker from the open folder's "upload" and waits for them. */
    static void upload(ActivityXgenStorageList folder, String... names) throws InterruptedException {
        shadowOf(folder).clickMenuItem(R.id.addNew);
        tap(R.id.btnUploadFile);
        // The picker never runs; the test answers it with the result a picker would return.
        Intent picker = shadowOf(folder).getNextStartedActivityForResult().intent;
        // The first URI creates the ClipData and the rest are added to it, so names must not be
        // empty. Each name becomes the last path segment, which PickedFiles maps to a cache file.
        ClipData picked = ClipData.newRawUri("", Uri.parse("content://picked/" + names[0]));
        for (int i = 1; i < names.length; i++) {
            picked.addItem(new ClipData.Item(Uri.parse("content://picked/" + names[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK, result);
        // containsAll, because the folder may already hold other rows.
        Waits.until(() -> rows(folder).containsAll(Arrays.asList(names)));
    }

    static void writePickable(String name, byte[] bytes) throws IOException {
        // Writes into the cache directory, which is where PickedFiles reads the picked URIs from.
        FileUtils.writeByteArrayToFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), bytes);
    }

    static File downloaded(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /** The files that a person can pick in the system's picker: the app's cache files. */
    public static class PickedFiles extends ContentProvider {

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row of display name and size, whatever projection,
            // selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
