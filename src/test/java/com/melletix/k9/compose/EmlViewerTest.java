/*
 * Builds a three-part MIME message and writes it to an .eml file in the app's cache directory. The
 * parts are a plain body, a text attachment and a calendar invitation. It then starts the viewer
 * activity on that file with a VIEW intent, through Robolectric. Each test either reads what the
 * viewer rendered (header fields, the WebView body, the attachment rows) or taps a header action
 * and checks the intent, toast or saved file that results. setUp starts the AppServer before every
 * test and stopServer closes it after, so no test sees another's server state. The invitation card
 * fills in only after a background read, so its checks go through a wait.
 */
package com.melletix.k9.compose;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.activity.ActivtiyEMLViewer;
import com.melletix.k9.activity.compose.ComposeActivity;
import com.melletix.k9.ui.messageview.AttachmentView;
import com.melletix.k9.ui.messageview.IcsAttachmentView;

import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import stub.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An .eml file opened in the viewer: its parts, saving an attachment, block, translate, forward. */
@RunWith(RobolectricTestRunner.class)
public class EmlViewerTest {

    /**
     * The iCalendar lines end in CRLF as that format requires. The bare-organizer test builds its
     * variant by exact string replacement, so the ORGANIZER and ATTENDEE lines here must keep
     * exactly this text, CRLF included.
     */
    private static final String INVITE = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nMETHOD:REQUEST\r\n"
            + "BEGIN:VEVENT\r\nUID:review-1@partner.com\r\nDTSTAMP:20300610T080000Z\r\nDTSTART:20300612T093000Z\r\n"
            + "DTEND:20300612T103000Z\r\nSUMMARY:Project review\r\nORGANIZER;CN=Meera:mailto:meera@partner.com\r\n"
            + "ATTENDEE;CN=Asha:mailto:asha@example.com\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

    private AppServer server;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        account = AccountSupport.account(RuntimeEnvironment.getApplication(), "asha@example.com");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * setContent with the full MIME type decides how the part is encoded, including the charset
     * parameter. setFileName supplies the name the viewer shows as the attachment label and uses
     * when saving.
     */
    private static MimeBodyPart part(String name, String type, String content) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setContent(content, type);
        part.setFileName(name);
        return part;
    }

    /**
     * Uses the unmodified invitation.
     */
    private ActivtiyEMLViewer open() throws Exception {
        return open(INVITE);
    }

    /** Opens a made .eml (text, agenda.txt, invite.ics) as a VIEW intent from a file manager would. */
    private ActivtiyEMLViewer open(String invite) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Session built from empty Properties is enough here, because the message is only
        // serialized to a file and never sent.
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("Meera <meera@partner.com>"));
        message.setRecipients(jakarta.mail.Message.RecipientType.TO, "asha@example.com");
        message.setSubject("Project review");
        // The body part has no file name and comes first. The first test expects child 0 of the
        // attachment list to be agenda.txt and the invitation to appear as its own view.
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("See the agenda attached.", "UTF-8");
        multipart.addBodyPart(text);
        multipart.addBodyPart(part("agenda.txt", "text/plain; charset=UTF-8", "1. Budget\n2. Timeline"));
        multipart.addBodyPart(part("invite.ics", "text/calendar; method=REQUEST; charset=UTF-8", invite));
        message.setContent(multipart);
        // saveChanges fills in the derived headers, such as the multipart Content-Type with its
        // boundary, before writeTo serializes the message.
        message.saveChanges();
        File eml = new File(app.getCacheDir(), "review.eml");
        try (OutputStream out = new FileOutputStream(eml)) {
            message.writeTo(out);
        }
        // The viewer reads a file URI, so the read-storage permission is granted before the
        // activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The accountUuid extra ties the viewer to the account created in setUp.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(eml)).putExtra("accountUuid", account.getUuid());
        // setup() drives the activity through create, start and resume, so the layout is inflated
        // and bound when this returns.
        return Robolectric.buildActivity(ActivtiyEMLViewer.class, intent).setup().get();
    }

    /**
     * Assumes the id resolves to a TextView under parent; an id that is absent makes findViewById
     * return null and the cast call throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anEmlShowsItsHeadersBodyAttachmentsAndInvitationAndAnAttachmentIsSaved() throws Exception {
        ActivtiyEMLViewer viewer = open();
        assertEquals("Project review", text(viewer.getWindow().getDecorView(), R.id.header_subject));
        assertEquals("Meera <meera@partner.com>", text(viewer.getWindow().getDecorView(), R.id.header_from));
        // Robolectric renders nothing, so the body is checked through the data of the WebView's
        // last loadDataWithBaseURL call.
        assertTrue(shadowOf((android.webkit.WebView) viewer.findViewById(R.id.message_content))
                .getLastLoadDataWithBaseURL().data.contains("See the agenda attached."));

        LinearLayout attachments = viewer.findViewById(R.id.message_attachments);
        AttachmentView agenda = (AttachmentView) attachments.getChildAt(0);
        assertEquals("agenda.txt", text(agenda, R.id.attachment_name));
        View card = invitationCard(attachments);
        assertEquals("Project review", text(card, R.id.title));
        // The organizer is shown as its CN with "(organizer)" appended, while the attendee is
        // shown as its CN alone.
        assertEquals("Meera(organizer)", text(card, R.id.organTv));
        assertEquals("Asha", text(card, R.id.attendeeTv));
        assertEquals("Add to calender", text(card, R.id.add_to_cal));

        ImageView download = agenda.findViewById(R.id.attachment_download);
        // Only asserts that the download icon is not tinted white before it is tapped.
        assertNotEquals(Color.WHITE, download.getImageTintList().getDefaultColor());
        download.performClick();
        // The attachment is expected under its own name in the public Downloads directory, and the
        // toast must quote that same full path.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "agenda.txt");
        assertEquals("1. Budget\n2. Timeline", FileUtils.readFileToString(saved, StandardCharsets.UTF_8));
        assertEquals("Attachment saved as " + saved.getPath() + ".", ShadowToast.getTextOfLatestToast());
    }

    /** The invitation's card among the attachments, once its read has shown it. */
    private static View invitationCard(LinearLayout attachments) throws InterruptedException {
        // Every child is scanned and the last IcsAttachmentView found wins. If there is none,
        // invitation stays null and the findViewById call below throws.
        IcsAttachmentView invitation = null;
        for (int i = 0; i < attachments.getChildCount(); i++) {
            if (attachments.getChildAt(i) instanceof IcsAttachmentView) {
                invitation = (IcsAttachmentView) attachments.getChildAt(i);
            }
        }
        View card = invitation.findViewById(R.id.main);
        // The card turns visible only once the invitation has been read, so this polls until it
        // does.
        Waits.until(() -> card.getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void anInvitationWithABareOrganizerAndNoAttendeesCanBeAddedToTheCalendar() throws Exception {
        // The organizer loses its CN and becomes a bare mailto. The attendee line is removed
        // together with its CRLF, so the invitation has no ATTENDEE property at all.
        ActivtiyEMLViewer viewer = open(INVITE
                .replace("ORGANIZER;CN=Meera:mailto:meera@partner.com", "ORGANIZER:mailto:someone@example.com")
                .replace("ATTENDEE;CN=Asha:mailto:asha@example.com\r\n", ""));
        View card = invitationCard(viewer.findViewById(R.id.message_attachments));
        assertEquals("Project review", text(card, R.id.title));
        assertEquals("Add to calender", text(card, R.id.add_to_cal));

        card.findViewById(R.id.add_to_cal).performClick();
        // Tapping add to calendar must start an ACTION_VIEW intent typed text/calendar, taken here
        // from the activity's queue of started intents.
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/calendar", view.getType());
    }

    @Test
    public void blockSendsTheFlagAndTranslateAndForwardOpenTheirScreens() throws Exception {
        ActivtiyEMLViewer viewer = open();
        viewer.findViewById(R.id.header_block).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.block_domain)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> "partner.com -> blocked".equals(ShadowToast.getTextOfLatestToast()));

        viewer.findViewById(R.id.header_translate).performClick();
        Intent translate = shadowOf(viewer).getNextStartedActivity();
        // Translate is matched by class name string. Its preview_text extra must carry the body
        // text.
        assertEquals("com.melletix.k9.ml_kit.translate.TranslateActivity", translate.getComponent().getClassName());
        assertTrue(translate.getStringExtra("preview_text").contains("See the agenda attached."));

        viewer.findViewById(R.id.header_forward).performClick();
        Intent forward = shadowOf(viewer).getNextStartedActivity();
        // The forward intent is fed to a real ComposeActivity. This checks what the forward
        // produces: the subject gets "Fwd: ", both attachments are listed in part order, and the
        // body quotes From and To, then a blank line, then the original text.
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, forward).setup().get();
        assertEquals("Fwd: Project review", ((EditText) compose.findViewById(R.id.compose_subject)).getText().toString());
        assertEquals("Attached: agenda.txt, invite.ics", text(compose.getWindow().getDecorView(), R.id.compose_attachments));
        String body = ((EditText) compose.findViewById(R.id.compose_body)).getText().toString();
        assertTrue(body, body.contains("From: Meera <meera@partner.com>\nTo: asha@example.com\n\nSee the agenda attached."));
    }
}
