/*
 * Exercises composing and sending through GreenMail as each account's SMTP server. compose() opens
 * ComposeActivity the way a caller starts it, send() fills in the recipient and waits for either
 * the activity to finish or a failure toast, and the tests then read the delivered messages from
 * the server's folders. One test sends a new mail and answers it from the receiving account,
 * checking subject, quoting and threading; the other checks the refusals that keep the activity
 * open.
 */
package com.melletix.k9.compose;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.datainfosys.datamail.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Waits;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.compose.ComposeActivity;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.mailstore.LocalMessage;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Compose and send through the account's SMTP server (GreenMail), and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    private GreenMail mail;

    @Before
    public void startServer() {
        // A fresh server per test, so folder contents and received counts start empty.
        mail = MailServer.start();
    }

    @After
    public void stopServer() {
        mail.stop();
    }

    /** Opens compose as AI compose does: the account and a written text. */
    private static ComposeActivity compose(Account account, String text) {
        // A plain host activity calls start(), and the intent it started is used to build the
        // compose screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComposeActivity.start(host, account, text);
        return Robolectric.buildActivity(ComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void send(Activity activity, String to) throws InterruptedException {
        // A null recipient leaves the To field as the screen filled it, as a reply does.
        if (to != null) {
            ((EditText) activity.findViewById(R.id.compose_to)).setText(to);
        }
        shadowOf(activity).clickMenuItem(R.id.compose_send);
        // String.valueOf turns a missing toast into the text "null", so startsWith never meets a
        // null.
        Waits.until(() -> activity.isFinishing() || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sending failed"));
    }

    @Test
    public void aNewMailAndTheReplyToItReachTheServer() throws Exception {
        Account asha = MailServer.account(mail, "Asha", "asha@example.com");
        Account ravi = MailServer.account(mail, "Ravi", "ravi@example.com");
        ComposeActivity compose = compose(asha, "Lunch on Friday?");
        ((EditText) compose.findViewById(R.id.compose_subject)).setText("Lunch");
        send(compose, "Ravi <ravi@example.com>");
        assertTrue(compose.isFinishing());
        assertEquals("Message sent.", ShadowToast.getTextOfLatestToast());
        // The mail as delivered into the ravi inbox on the server, used again below for the
        // threading check.
        MimeMessage first = MailServer.folder(mail, "ravi@example.com", "INBOX").get(0);
        assertEquals("Lunch", first.getSubject());
        assertEquals("Asha <asha@example.com>", first.getFrom()[0].toString());
        assertEquals("Lunch on Friday?", GreenMailUtil.getBody(first).trim());

        // The received mail must be synced into the local store before it can be listed and
        // referenced.
        MailServer.syncInbox(ravi);
        LocalMessage received = MessageController.getInstance(RuntimeEnvironment.getApplication()).listMessages(ravi, "INBOX").get(0);
        // A reply is started by action and class name, naming the received mail through its
        // reference string.
        Intent intent = new Intent("com.melletix.k9.intent.action.REPLY")
                .setClassName(RuntimeEnvironment.getApplication(), "com.melletix.k9.activity.MessageCompose")
                .putExtra("message_reference", received.makeMessageReference().toIdentityString());
        MessageCompose reply = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        assertEquals("Re: Lunch", field(reply, R.id.compose_subject));
        assertEquals("Asha <asha@example.com>", field(reply, R.id.compose_to));
        // The quoted original ends the body, prefixed by the sender's name and address.
        assertTrue(field(reply, R.id.compose_body), field(reply, R.id.compose_body).endsWith("Asha <asha@example.com> wrote:\n> Lunch on Friday?\n"));
        send(reply, null);
        assertTrue(reply.isFinishing());

        MimeMessage second = MailServer.folder(mail, "asha@example.com", "INBOX").get(0);
        assertEquals("Ravi <ravi@example.com>", second.getFrom()[0].toString());
        // The reply's In-Reply-To equals the original's Message-ID, which ties the two into a
        // thread.
        assertEquals(first.getMessageID(), second.getHeader("In-Reply-To")[0]);
        // Sending also saves a copy in the replying account's Sent folder on the server.
        assertEquals("Re: Lunch", MailServer.folder(mail, "ravi@example.com", "Sent").get(0).getSubject());
    }

    @Test
    public void noRecipientABadAddressAndARefusingServerKeepTheMail() throws Exception {
        Account asha = MailServer.account(mail, "Asha", "asha@example.com");
        ComposeActivity compose = compose(asha, "Hello");
        shadowOf(compose).clickMenuItem(R.id.compose_send);
        // Sending with no recipient at all is refused before any address is checked.
        assertEquals("Add at least one recipient.", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.compose_cc)).setText("ravi@example.com, meera@example");
        shadowOf(compose).clickMenuItem(R.id.compose_send);
        // One invalid address in Cc refuses the whole send and names that address.
        assertEquals("Not a valid address: meera@example", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        // Neither refusal reached the server.
        assertEquals(0, mail.getReceivedMessages().length);

        // With the server stopped, a send with a valid recipient fails at the connection.
        mail.stop();
        ((EditText) compose.findViewById(R.id.compose_cc)).setText("");
        send(compose, "ravi@example.com");
        assertFalse(compose.isFinishing());
        // The failure toast begins with a fixed prefix followed by the error, and the activity
        // stays open.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Sending failed: "));
    }
}
