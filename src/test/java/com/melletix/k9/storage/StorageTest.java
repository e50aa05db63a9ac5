/*
 * Drives the storage screens in Robolectric as a user would, one task per test: each opens
 * ActivityXgenStorageMain, makes folders, uploads picked files and then acts on rows through long
 * clicks, option buttons, popup menus and dialogs. The screens update asynchronously, so every
 * check polls with Waits.until or waitForRows rather than asserting at once. Where one screen
 * starts another for a result, as the move's folder picker does, the test builds that screen from
 * the started intent and passes its result back with receiveResult. The private helpers read the
 * search hits and the breadcrumb bar straight from their adapters. The last test calls
 * SizeFormatter directly.
 */
package com.melletix.k9.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.helper.SizeFormatter;
import com.melletix.k9.xgenstorage.ActivityXgenStorageList;
import com.melletix.k9.xgenstorage.ActivityXgenStorageMain;
import com.melletix.k9.xgenstorage.ActivityXgenStorageSearch;
import com.melletix.k9.xgenstorage.ActivityXgenStorageSelectFolder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The storage screens against the stand-in server, one test a job, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends StorageScreens {

    @Test
    public void createsRenamesAndDeletesTopFoldersAndRefusesAnEmptyOrTakenName() throws Exception {
        ActivityXgenStorageMain main = openStorage().get();
        // Nothing is stored yet, so the status starts at 0 MB used of a 5 GB total.
        assertEquals("Used 0 MB | 5 GB total", ((TextView) main.findViewById(R.id.tvStorageStatus)).getText().toString());
        shadowOf(main).clickMenuItem(R.id.addNew);
        tap(R.id.btnCreateFolder);
        // A name made only of a space is refused with the empty-name toast.
        confirm(" ");
        Waits.until(() -> "Folder name must not be empty".equals(ShadowToast.getTextOfLatestToast()));
        createFolder(main, "Docs");
        shadowOf(main).clickMenuItem(R.id.addNew);
        tap(R.id.btnCreateFolder);
        // Docs exists, so docs is refused too: the taken-name check ignores case, and the toast
        // quotes the name as typed.
        confirm("docs");
        Waits.until(() -> "Folder docs already exists".equals(ShadowToast.getTextOfLatestToast()));

        // A long click on a folder row opens its options; rename then asks for the new name.
        row(main, "Docs").performLongClick();
        tap(R.id.btnFolderRename);
        confirm("Papers");
        // The root also lists Default, which this test never made.
        waitForRows(main, "Default", "Papers");
        row(main, "Papers").performLongClick();
        tap(R.id.btnFolderDelete);
        // Deleting asks only for confirmation, with no text to type.
        confirm(null);
        waitForRows(main, "Default");
    }

    @Test
    public void opensAFolderAndWalksItsBreadcrumb() throws Exception {
        ActivityXgenStorageMain main = openStorage().get();
        createFolder(main, "Docs");
        ActivityXgenStorageList folder = openFolder(main, "Docs");
        // A new folder lists no rows.
        waitForRows(folder);
        createFolder(folder, "2024");
        // Opening a subfolder stays in the same activity, so folder goes on serving as the screen
        // for 2024.
        row(folder, "2024").performClick();
        waitForRows(folder);
        // Each crumb after the first carries a leading " > " in its text.
        assertEquals(Arrays.asList("Docs", " > 2024"), crumbs(folder));

        // Tapping the first crumb goes back to Docs and drops the crumbs after it.
        crumb(folder, 0).performClick();
        waitForRows(folder, "2024");
        assertEquals(Arrays.asList("Docs"), crumbs(folder));
    }

    @Test
    public void uploadsTwoFilesDownloadsOneAndSharesTheLinkOfTheOther() throws Exception {
        // 1536 KB of bytes from a fixed seed, so every run repeats; with the 9 bytes of notes.txt
        // that makes 1,572,873 bytes, about 1.5 MB, which the status at the end shows as 1 MB,
        // dropping the fraction.
        byte[] big = new byte[1536 * 1024];
        new Random(7).nextBytes(big);
        writePickable("big.bin", big);
        writePickable("notes.txt", "call Ravi".getBytes());
        ActivityController<ActivityXgenStorageMain> main = openStorage();
        createFolder(main.get(), "Docs");
        ActivityXgenStorageList folder = openFolder(main.get(), "Docs");
        upload(folder, "big.bin", "notes.txt");

        // The row's option button opens that file's actions.
        row(folder, "notes.txt").findViewById(R.id.imgBtnOption).performClick();
        tap(R.id.btnDownload);
        Waits.until(() -> "File(s) downloaded to Download folder".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("call Ravi", FileUtils.readFileToString(downloaded("notes.txt"), "UTF-8"));

        row(folder, "big.bin").findViewById(R.id.imgBtnOption).performClick();
        tap(R.id.btnSendLink);
        // Send link starts a chooser; the share intent it wraps holds the link after a fixed
        // prefix, which is cut off to leave the URL.
        Intent share = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT).replace("Please click to download ", "");
        // Fetching the link must give back the uploaded bytes exactly.
        assertArrayEquals(big, IOUtils.toByteArray(new URL(link)));

        // Pausing and resuming main brings it back to the front, as returning from the folder
        // would, before its usage line is awaited.
        main.pause().resume();
        TextView usage = main.get().findViewById(R.id.tvStorageStatus);
        Waits.until(() -> usage.getText().toString().equals("Used 1 MB | 5 GB total"));
    }

    @Test
    public void movesAFileToAFolderPickedFromTheRoot() throws Exception {
        writePickable("a.txt", "a".getBytes());
        writePickable("b.txt", "b".getBytes());
        ActivityXgenStorageMain main = openStorage().get();
        createFolder(main, "Docs");
        createFolder(main, "Archive");
        ActivityXgenStorageList folder = openFolder(main, "Docs");
        upload(folder, "a.txt", "b.txt");

        row(folder, "a.txt").findViewById(R.id.imgBtnOption).performClick();
        tap(R.id.btnMove);
        // Move starts the folder picker for a result; Robolectric does not run it, so the test
        // builds it from that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(folder).getNextStartedActivityForResult();
        ActivityXgenStorageSelectFolder select = Robolectric.buildActivity(ActivityXgenStorageSelectFolder.class, pick.intent)
                .setup().get();
        // The picker starts at the root and lists every top folder.
        waitForRows(select, "Default", "Docs", "Archive");
        row(select, "Docs").performClick();
        // The select button shows only once a folder is open, so the test waits for it.
        Waits.until(() -> select.findViewById(R.id.select).isShown());
        select.findViewById(R.id.select).performClick();
        // Picking the folder the file is already in is refused in a dialog.
        assertEquals("You can not move the file in same folder",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm(null);
        // The first crumb takes the picker back to the root.
        crumb(select, 0).performClick();
        waitForRows(select, "Default", "Docs", "Archive");
        row(select, "Archive").performClick();
        Waits.until(() -> select.findViewById(R.id.select).isShown());
        select.findViewById(R.id.select).performClick();
        // Hands the picker's result back to the folder screen, as Android would when the picker
        // finishes.
        shadowOf(folder).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // a.txt has left Docs and now lists in Archive.
        waitForRows(folder, "b.txt");
        waitForRows(openFolder(main, "Archive"), "a.txt");
    }

    @Test
    @Config(qualifiers = "w900dp-h1200dp") // room for the selection's actions in the action bar
    public void deletesAFileAndAFolderSinglyAndTwoFilesSelectedTogether() throws Exception {
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            writePickable(name, name.getBytes());
        }
        ActivityXgenStorageMain main = openStorage().get();
        createFolder(main, "Docs");
        ActivityXgenStorageList folder = openFolder(main, "Docs");
        createFolder(folder, "Old");
        upload(folder, "a.txt", "b.txt", "c.txt");

        row(folder, "a.txt").findViewById(R.id.imgBtnOption).performClick();
        tap(R.id.btnDelete);
        confirm(null);
        waitForRows(folder, "Old", "b.txt", "c.txt");
        // A long click starts a selection, and a plain click then adds c.txt to it.
        row(folder, "b.txt").performLongClick();
        row(folder, "c.txt").performClick();
        // Running the pending main-thread work lets the action bar show the selection's actions;
        // they sit outside the content view, so actionDelete is looked up from the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        folder.getWindow().getDecorView().findViewById(R.id.actionDelete).performClick();
        confirm(null);
        waitForRows(folder, "Old");
        // Deleting the subfolder Old leaves Docs empty.
        row(folder, "Old").performLongClick();
        tap(R.id.btnFolderDelete);
        confirm(null);
        waitForRows(folder);
    }

    @Test
    public void searchesByNameTypeAndFolderAndActsOnTheHits() throws Exception {
        writePickable("notes.txt", "call Ravi".getBytes());
        writePickable("plan.pdf", "%PDF".getBytes());
        ActivityXgenStorageMain main = openStorage().get();
        createFolder(main, "Docs");
        upload(openFolder(main, "Docs"), "notes.txt", "plan.pdf");
        shadowOf(main).clickMenuItem(R.id.search);
        ActivityXgenStorageSearch search = started(main, ActivityXgenStorageSearch.class);
        ExpandableListView hits = search.findViewById(R.id.rvFolderList);

        // Upper-case NOTES still finds notes.txt, so name search ignores case.
        search(search, R.id.rbFile, "NOTES");
        // Hits come grouped by folder: one group, for Docs.
        Waits.until(() -> hits.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("notes.txt=Docs", hit(hits, 0, 0));
        searchHitMenu(hits, R.id.downloadFile);
        Waits.until(() -> "File(s) downloaded to Download folder".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("call Ravi", FileUtils.readFileToString(downloaded("notes.txt"), "UTF-8"));

        search(search, R.id.rbFileType, "pdf");
        // The group count still reads 1 from the name search, so the wait checks the hit itself.
        Waits.until(() -> "plan.pdf=Docs".equals(hit(hits, 0, 0)));
        searchHitMenu(hits, R.id.deleteFile);
        confirm(null);
        // After the delete the Docs group stays but holds no file.
        Waits.until(() -> hits.getExpandableListAdapter().getChildrenCount(0) == 0);

        // The folder search matches part of the name, in any case.
        search(search, R.id.rbFolder, "doc");
        Waits.until(() -> hits.getExpandableListAdapter().getChildrenCount(0) == 1);
        // Clicking a folder hit opens that folder's list screen.
        hits.getExpandableListAdapter().getGroupView(0, false, null, hits).performClick();
        ActivityXgenStorageList folder = started(search, ActivityXgenStorageList.class);
        // Only notes.txt is left, since plan.pdf was deleted above, and the breadcrumb starts at
        // Docs.
        waitForRows(folder, "notes.txt");
        assertEquals(Arrays.asList("Docs"), crumbs(folder));
    }

    @Test
    public void sizesStepUpBy1024() {
        // 1023 is under 1024, so it stays in bytes; 1536 / 1024 gives 1.5 KB.
        assertEquals("1023 B", SizeFormatter.formatSize(app, 1023));
        assertEquals("1.5 KB", SizeFormatter.formatSize(app, 1536));
        // 2048 × 1024 is 2,097,152 bytes, shown as 2.0 MB, so one decimal is kept even when it is
        // zero; 5 << 30 bytes is 5 GB.
        assertEquals("2.0 MB", SizeFormatter.formatSize(app, 2048L * 1024));
        assertEquals("5.0 GB", SizeFormatter.formatSize(app, 5L << 30));
    }

    private static void search(ActivityXgenStorageSearch search, int type, String text) {
        ((RadioGroup) search.findViewById(R.id.rgTypes)).check(type);
        ((TextView) search.findViewById(R.id.edtSearch)).setText(text);
        search.findViewById(R.id.btnSearch).performClick();
    }

    /** The hit's file name and its group's folder name, "name=folder". */
    private static String hit(ExpandableListView hits, int group, int child) {
        // A group that does not exist yet gives null rather than an exception, so callers can poll
        // before the hits arrive.
        if (hits.getExpandableListAdapter().getGroupCount() <= group) {
            return null;
        }
        // The views come straight from the adapter with no view to reuse, so the list need not be
        // laid out.
        View row = hits.getExpandableListAdapter().getChildView(group, child, false, null, hits);
        View head = hits.getExpandableListAdapter().getGroupView(group, false, null, hits);
        return ((TextView) row.findViewById(R.id.tvFileName)).getText() + "="
                + ((TextView) head.findViewById(R.id.tvName)).getText();
    }

    /** Chooses an item of the first hit's options menu. */
    private static void searchHitMenu(ExpandableListView hits, int item) {
        hits.getExpandableListAdapter().getChildView(0, 0, false, null, hits).findViewById(R.id.imgBtnOption).performClick();
        // Robolectric shows no popup items to tap, so the menu's click listener is called with the
        // item directly.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static List<String> crumbs(ActivityXgenStorageList folder) {
        RecyclerView bar = folder.findViewById(R.id.rvNavigation);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            // Each name is read from the view holder that crumb lays out for that position.
            names.add(((TextView) crumb(folder, i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static View crumb(Activity screen, int position) {
        RecyclerView bar = screen.findViewById(R.id.rvNavigation);
        // A RecyclerView makes view holders only for items it has laid out, so the bar is measured
        // and laid out 4000 wide first, enough room for every crumb here to get a holder; without
        // this the holder lookup gives null.
        bar.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 4000, 200);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }
}
