/*
 * Exercises the note, tag and share screens of one opened mail against a local server that each
 * test starts and closes. Screens open through OpenedMail.open, which waits for their first load,
 * and are driven by typed text and clicks. Each action is awaited by polling until the screen
 * reacts, and a reopened screen then proves the server kept the change. The last test skips the
 * screens and sends raw requests through OpenedMail.call to check the server's own refusals.
 */
package com.melletix.k9.notes;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.xgen_add_note.ActivityAddNote;
import com.melletix.k9.xgen_add_note.ActivityAddOrRemoveTag;
import com.melletix.k9.xgen_add_note.ActivityShareEmail;
import com.melletix.k9.xgen_add_note.ActivityShowTags;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.AppServer;

import static com.melletix.k9.notes.OpenedMail.MAIL;
import static com.melletix.k9.notes.OpenedMail.call;
import static com.melletix.k9.notes.OpenedMail.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The note, tag and share screens of an opened mail, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NotesTagsShareTest {

    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";

    private AppServer server;

    @Before
    public void startServerAndConnect() throws Exception {
        // A new server per test keeps notes, tags and shares from one test out of the next; the
        // account is put online before any screen opens.
        server = AppServer.start();
        AccountSupport.online(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static List<String> rowTexts(RecyclerView list, int textId) {
        // Idling the main looper first lets pending adapter updates lay out. Only rows currently
        // attached as children are read, so a list longer than the screen would come back short.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void twoNotesAreListedOnReopeningAndEmailedToTheUser() throws Exception {
        ActivityAddNote screen = open(ActivityAddNote.class, ANN, server);
        EditText input = screen.findViewById(R.id.etInput);
        // Whitespace alone counts as no note and is answered with the Enter Note toast.
        input.setText("  ");
        screen.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter Note", ShadowToast.getTextOfLatestToast());
        for (String note : new String[]{"Call the auditor", "Send the figures"}) {
            input.setText(note);
            screen.findViewById(R.id.sendButton).performClick();
            // The input is cleared once the note is accepted, so waiting for that keeps the two
            // sends in order instead of racing.
            Waits.until(() -> input.length() == 0);
        }

        // A fresh screen loads the history from the server, proving both notes were stored in the
        // order sent.
        ActivityAddNote reopened = open(ActivityAddNote.class, ANN, server);
        RecyclerView notes = reopened.findViewById(R.id.noteHistoryList);
        assertEquals(List.of("Call the auditor", "Send the figures"), rowTexts(notes, R.id.txtNote));
        assertEquals(ANN, rowTexts(notes, R.id.txtNoteSender).get(1));

        // The menu action has the server mail the notes to the user. The toast counts them, and
        // the stored mail's body holds one sender-prefixed line per note.
        shadowOf(reopened).clickMenuItem(R.id.emailNotes);
        Waits.until(() -> ("2 notes sent to " + ANN).equals(ShadowToast.getTextOfLatestToast()));
        String body = OpenedMail.outbox(server, ANN).getJSONObject(0).getString("body");
        assertTrue(body, body.contains(ANN + ": Call the auditor\n") && body.contains(ANN + ": Send the figures\n"));
    }

    @Test
    public void aTagIsAddedToTheMailAndRemovedAgain() throws Exception {
        ActivityAddOrRemoveTag screen = open(ActivityAddOrRemoveTag.class, ANN, server);
        RecyclerView tags = screen.findViewById(R.id.rvTags);
        EditText name = screen.findViewById(R.id.edtTag);
        for (String tag : new String[]{"urgent", "finance"}) {
            name.setText(tag);
            screen.findViewById(R.id.btnAddTag).performClick();
            Waits.until(() -> name.length() == 0);
        }
        // Tags are typed lower-case but listed upper-case.
        assertEquals(List.of("URGENT", "FINANCE"), rowTexts(tags, R.id.tagName));

        // Deleting the first row removes URGENT. The wait is on the adapter count, and the
        // reopened screen then confirms the server dropped it.
        tags.getChildAt(0).findViewById(R.id.btnDeleteTag).performClick();
        Waits.until(() -> tags.getAdapter().getItemCount() == 1);

        RecyclerView reopened = open(ActivityAddOrRemoveTag.class, ANN, server).findViewById(R.id.rvTags);
        assertEquals(List.of("FINANCE"), rowTexts(reopened, R.id.tagName));
    }

    @Test
    public void theChosenTagGoesBackToTheCaller() throws Exception {
        // Both tags are inserted straight through the request helper, one by each user on
        // different mails, before Bob's screen loads them.
        call(server, "inserttags", "eid", ANN, "muid", MAIL, "tagdesc", "finance", "tagAddRemove", "0", "source", "mo");
        call(server, "inserttags", "eid", BOB, "muid", "m2", "tagdesc", "legal", "tagAddRemove", "0", "source", "mo");
        ActivityShowTags screen = open(ActivityShowTags.class, BOB, server);
        RecyclerView tags = screen.findViewById(R.id.rvTags);
        assertEquals(List.of("DOMAIN TAGS", "FINANCE", "MY TAGS", "LEGAL"), rowTexts(tags, R.id.tagName));

        // Rows 0 and 2 are section headers, so child 1 is the first tag row, FINANCE, and the
        // result hands it back lower-case.
        tags.getChildAt(1).performClick();
        screen.findViewById(R.id.btnAddTag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("finance", shadowOf(screen).getResultIntent().getStringExtra("tag"));
    }

    @Test
    public void aMailSharedWithOneUserIsListedAsShared() throws Exception {
        ActivityShareEmail screen = open(ActivityShareEmail.class, ANN, server);
        ((EditText) screen.findViewById(R.id.edtUserEmail)).setText(BOB);
        ((CheckBox) screen.findViewById(R.id.checkReplyPermission)).setChecked(true);
        // With reply permission checked, sharing toasts the recipient and closes the screen.
        // Reopened by the owner, the screen shows the recipient as a chip, offers Unshare and
        // keeps the permission checked.
        screen.findViewById(R.id.btnShare).performClick();
        Waits.until(screen::isFinishing);
        assertEquals("Mail shared with " + BOB, ShadowToast.getTextOfLatestToast());

        ActivityShareEmail owner = open(ActivityShareEmail.class, ANN, server);
        TextView chip = owner.findViewById(R.id.containerEmails).findViewById(R.id.tagName);
        assertEquals(BOB, chip.getText().toString());
        assertEquals("Unshare", ((Button) owner.findViewById(R.id.btnShare)).getText().toString());
        assertTrue(((CheckBox) owner.findViewById(R.id.checkReplyPermission)).isChecked());

        // The recipient's screen hides the share button and locks the address field.
        ActivityShareEmail recipient = open(ActivityShareEmail.class, BOB, server);
        assertEquals(View.GONE, recipient.findViewById(R.id.btnShare).getVisibility());
        assertFalse(recipient.findViewById(R.id.edtUserEmail).isEnabled());
    }

    @Test
    public void theServerRefusesWhatTheRulesForbid() throws Exception {
        // These requests go straight to the server, so its checks are tested without the screens'
        // checks in front of them.
        JSONObject blank = call(server, "insertnotes", "eid", ANN, "muid", MAIL, "notesdesc", " ", "source", "mo");
        assertEquals("The note is empty", blank.getString("message"));
        JSONObject missing = call(server, "inserttags", "eid", ANN, "muid", MAIL, "tagdesc", "x", "tagAddRemove", "1", "source", "mo");
        assertEquals("No tag x on this mail", missing.getString("message"));

        // Ann shares with futhrshrpermission 0. After that Bob may not pass the mail on, and his
        // unshare is refused with status false because only the sharer may unshare.
        call(server, "shunshmail", "eid", ANN, "muid", MAIL, "toemail", BOB, "shareStatus", "0",
                "shrpermission", "2", "futhrshrpermission", "0", "source", "mo");
        JSONObject further = call(server, "shunshmail", "eid", BOB, "muid", MAIL, "toemail", "cy@example.com",
                "shareStatus", "0", "shrpermission", "2", "futhrshrpermission", "0", "source", "mo");
        assertEquals("You may not share this mail further", further.getString("message"));
        JSONObject unshare = call(server, "shunshmail", "eid", BOB, "muid", MAIL, "toemail", BOB, "shareStatus", "1",
                "shrpermission", "2", "futhrshrpermission", "0", "source", "mo");
        assertEquals("Only " + ANN + " can unshare this mail", unshare.getString("message"));
        assertFalse(unshare.getBoolean("status"));
    }
}
