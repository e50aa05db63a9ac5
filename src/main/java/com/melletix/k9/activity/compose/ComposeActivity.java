/*
 * A compose screen that fills its form from the intent and sends when the menu's send item is
 * chosen. onCreate picks the account from the reference's uuid, the account extra, or the default
 * account. For a reply or forward it loads the source message, and it falls back to a new mail
 * when there is none; fill then presets recipients, subject and quoted body, but only on a fresh
 * start. send checks all three address fields on the UI thread. A single background executor then
 * builds the MimeMessage, sends it over SMTP and appends it to Sent, and the result is reported
 * back on the UI thread. The sending flag blocks a second send until a failure resets it.
 */
package com.melletix.k9.activity.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.format.AddressFormatter;
import com.melletix.k9.helper.RecipientResolver;
import com.melletix.k9.mail.Message2;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.mime.MimeParser;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.mailstore.MessageDecoder;

import jakarta.mail.Folder;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.apache.commons.validator.routines.EmailValidator;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Writes a mail and sends it through the account's SMTP server: a new mail, or a reply, reply to
 * all or forward of a stored message (extra "message_reference") or of the message the .eml viewer
 * shows. A sent mail is also put in the account's Sent folder on its IMAP server when that works.
 * A mail with no recipient, or with a recipient that is not a valid address, is not sent.
 */
public class ComposeActivity extends K9Activity {

    public enum Action {
        COMPOSE(null),
        REPLY("com.melletix.k9.intent.action.REPLY"),
        REPLY_ALL("com.melletix.k9.intent.action.REPLY_ALL"),
        FORWARD("com.melletix.k9.intent.action.FORWARD");

        final String intentAction;

        Action(String intentAction) {
            this.intentAction = intentAction;
        }

        /**
         * A null or unknown action, such as a plain launcher intent, maps to COMPOSE. COMPOSE
         * itself has no intent action, so the loop never matches it.
         */
        static Action of(String intentAction) {
            for (Action action : values()) {
                if (action.intentAction != null && action.intentAction.equals(intentAction)) {
                    return action;
                }
            }
            return COMPOSE;
        }
    }

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_MESSAGE_REFERENCE = "message_reference";

    /**
     * One thread, so sends run one at a time off the UI thread. It is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Account account;
    private Identity identity;
    private Action action;
    /**
     * The message answered or forwarded; null for a new mail.
     */
    private Message2 source;
    /**
     * Filled only for a forward, with the source's attachments, and each one is attached to the
     * sent mail.
     */
    private final List<AttachmentInfo> attachments = new ArrayList<>();
    private EditText toView;
    private EditText ccView;
    private EditText bccView;
    private EditText subjectView;
    private EditText bodyView;
    private View progress;
    /**
     * True from the start of a send until it fails. On success the activity finishes instead of
     * clearing it.
     */
    private boolean sending;

    /**
     * A new mail from the account with the text as its body, e.g. the mail AI compose wrote.
     */
    public static void start(Context context, Account account, String text) {
        Intent intent = new Intent(context, ComposeActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    /**
     * Answers or forwards a message from the default account. With fromEmlViewer the caller is the
     * .eml viewer and the message is the file its intent shows; otherwise a new mail is written.
     */
    public static void start(Context context, boolean fromEmlViewer, Action action) {
        Intent intent = new Intent(context, ComposeActivity.class);
        intent.setAction(action.intentAction);
        // The file URI is copied from the calling viewer's own intent, and read permission is
        // granted so this activity can open it.
        if (fromEmlViewer && context instanceof Activity) {
            intent.setData(((Activity) context).getIntent().getData());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);
        toView = findViewById(R.id.compose_to);
        ccView = findViewById(R.id.compose_cc);
        bccView = findViewById(R.id.compose_bcc);
        subjectView = findViewById(R.id.compose_subject);
        bodyView = findViewById(R.id.compose_body);
        progress = findViewById(R.id.compose_progress);

        Intent intent = getIntent();
        action = Action.of(intent.getAction());
        Preferences preferences = Preferences.getPreferences(this);
        MessageReference reference = MessageReference.parse(intent.getStringExtra(EXTRA_MESSAGE_REFERENCE));
        // A message reference decides the account, then the account extra, then the default
        // account. An extra naming no known account leaves account null, and the screen closes.
        String uuid = reference != null ? reference.getAccountUuid() : intent.getStringExtra(EXTRA_ACCOUNT);
        account = uuid != null ? preferences.getAccount(uuid) : preferences.getDefaultAccount();
        if (account == null) {
            Toast.makeText(this, R.string.compose_no_account, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (action != Action.COMPOSE) {
            try {
                source = loadSource(reference, intent.getData());
                if (action == Action.FORWARD && source != null) {
                    // Forwarded attachments come from decoding the source; a reply carries none.
                    attachments.addAll(MessageDecoder.getInstance().decode(source, null).attachments);
                }
            } catch (MessagingException | IOException e) {
                Toast.makeText(this, R.string.compose_message_missing, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // A reply or forward with no findable source (no reference and no data URI) becomes a new
        // mail, so the title and fill below treat it as one.
        if (source == null) {
            action = Action.COMPOSE;
        }
        // Needs account and source settled above. The From line and the signature in fill both use
        // this identity.
        identity = source != null ? RecipientResolver.findIdentity(account, source) : account.getIdentity(0);
        ((TextView) findViewById(R.id.compose_from)).setText(getString(R.string.compose_from,
                AddressFormatter.formatAddress(identity)));
        setTitle(action == Action.REPLY ? R.string.compose_title_reply : action == Action.REPLY_ALL
                ? R.string.compose_title_reply_all : action == Action.FORWARD ? R.string.compose_title_forward
                : R.string.compose_title_compose);
        showAttachments();
        // Filling only on a fresh start keeps it from overwriting the text the fields restore
        // after recreation.
        if (savedInstanceState == null) {
            fill(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * The stored message referred to, else the message file of the intent's data (an .eml), else
     * null.
     */
    private Message2 loadSource(MessageReference reference, Uri file) throws MessagingException, IOException {
        if (reference != null) {
            // Only the reference's folder and uid are read here; account is already the
            // reference's own account.
            return MessageController.getInstance(this).loadMessage(account, reference.getFolderName(), reference.getUid());
        }
        if (file == null) {
            return null;
        }
        InputStream in = getContentResolver().openInputStream(file);
        if (in == null) {
            throw new IOException("Cannot read " + file);
        }
        return MimeParser.parse(in, true);
    }

    private void showAttachments() {
        if (attachments.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (AttachmentInfo attachment : attachments) {
            names.add(attachment.name);
        }
        TextView view = findViewById(R.id.compose_attachments);
        view.setText(getString(R.string.compose_attachments, TextUtils.join(", ", names)));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the fields for the action. A reply goes to the Reply-To (or From) addresses; a reply
     * to all also to the To and Cc addresses, without the sender's own address.
     */
    private void fill(String text) {
        // The signature gets the usual "-- " delimiter line and goes above any quoted or forwarded
        // text.
        String signature = TextUtils.isEmpty(identity.getSignature()) ? "" : "\n\n-- \n" + identity.getSignature();
        if (source == null) {
            // A new mail gets the passed text (EXTRA_TEXT from start) in place of the signature,
            // not both.
            bodyView.setText(text != null ? text : signature);
            return;
        }
        MimeMessage mime;
        try {
            mime = source.getMimeMessage();
        } catch (MessagingException e) {
            // Without a readable MIME form the fields stay empty, and the screen stays open.
            return;
        }
        String subject = source.getSubject() != null ? source.getSubject() : "";
        String body = bodyText(mime);
        Date date = source.getSentDate();
        String sent = date != null ? DateFormat.getDateTimeInstance().format(date) : "";
        String from = TextUtils.join(", ", source.getFrom());
        if (action == Action.FORWARD) {
            // prefixed stops prefixes from stacking: "fwd: Plan" stays as it is, while "Plan"
            // becomes "Fwd: Plan".
            subjectView.setText(prefixed("Fwd: ", subject));
            StringBuilder forwarded = new StringBuilder(signature).append("\n\n")
                    .append(getString(R.string.compose_forward_header))
                    .append("\nSubject: ").append(subject)
                    .append("\nDate: ").append(sent)
                    .append("\nFrom: ").append(from)
                    .append("\nTo: ").append(TextUtils.join(", ", source.getRecipients(Message2.RecipientType.TO)));
            if (source.getRecipients(Message2.RecipientType.CC).length > 0) {
                forwarded.append("\nCc: ").append(TextUtils.join(", ", source.getRecipients(Message2.RecipientType.CC)));
            }
            bodyView.setText(forwarded.append("\n\n").append(body).toString());
            return;
        }
        subjectView.setText(prefixed("Re: ", subject));
        // LinkedHashMap keeps the source's address order, while the lower-case key drops repeated
        // addresses.
        Map<String, String> to = new LinkedHashMap<>();
        Map<String, String> cc = new LinkedHashMap<>();
        try {
            // getReplyTo returns the From addresses when there is no Reply-To header, so a plain
            // reply always gets a To.
            add(to, mime.getReplyTo());
            if (action == Action.REPLY_ALL) {
                add(to, mime.getRecipients(jakarta.mail.Message.RecipientType.TO));
                add(cc, mime.getRecipients(jakarta.mail.Message.RecipientType.CC));
            }
        } catch (jakarta.mail.MessagingException e) {
            Timber.w(e, "Unreadable recipients");
        }
        if (action == Action.REPLY_ALL) {
            // Only reply to all removes the user's own address, compared in lower case like the
            // keys. A plain reply to one's own mail keeps it.
            to.remove(identity.getEmail().toLowerCase());
            cc.remove(identity.getEmail().toLowerCase());
            // An address already in To is dropped from Cc, so To a,b with Cc b,c gives Cc c.
            cc.keySet().removeAll(to.keySet());
        }
        toView.setText(TextUtils.join(", ", to.values()));
        ccView.setText(TextUtils.join(", ", cc.values()));
        StringBuilder quoted = new StringBuilder(signature).append("\n\n")
                .append(getString(R.string.compose_reply_header, sent, from)).append('\n');
        // The limit -1 keeps trailing empty lines, so the quote has as many lines as the body.
        for (String line : body.split("\n", -1)) {
            // Empty or already quoted lines get ">" with no space, so "> hi" becomes ">> hi",
            // while "hi" becomes "> hi".
            quoted.append('>').append(line.isEmpty() || line.startsWith(">") ? "" : " ").append(line).append('\n');
        }
        bodyView.setText(quoted.toString());
    }

    private static String prefixed(String prefix, String subject) {
        // A case-insensitive check of the start only, so "RE: x" is kept as it is and gets no "Re:
        // ".
        return subject.regionMatches(true, 0, prefix, 0, prefix.length()) ? subject : prefix + subject;
    }

    /**
     * Keyed by the address in lower case, so that each address is listed once.
     */
    private static void add(Map<String, String> list, jakarta.mail.Address[] addresses) {
        if (addresses == null) {
            return;
        }
        for (jakarta.mail.Address address : addresses) {
            if (address instanceof InternetAddress) {
                InternetAddress internetAddress = (InternetAddress) address;
                // putIfAbsent keeps the first display form seen for an address. Address types
                // other than InternetAddress are skipped.
                list.putIfAbsent(internetAddress.getAddress().toLowerCase(), internetAddress.toUnicodeString());
            }
        }
    }

    /**
     * The message's text: its first plain-text part, else its first HTML part as text.
     */
    private static String bodyText(Part part) {
        try {
            // Parts marked as attachments are never read as body, at any depth.
            if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                return "";
            }
            if (part.isMimeType("multipart/*")) {
                MimeMultipart multipart = (MimeMultipart) part.getContent();
                String html = "";
                for (int i = 0; i < multipart.getCount(); i++) {
                    Part child = multipart.getBodyPart(i);
                    if (child.isMimeType("text/html")) {
                        // Only the first non-empty HTML text is kept, as a fallback. Any other
                        // child with text, including a nested multipart, wins at once, so
                        // [text/html, text/plain] gives the plain text.
                        html = html.isEmpty() ? bodyText(child) : html;
                    } else {
                        String text = bodyText(child);
                        if (!text.isEmpty()) {
                            return text;
                        }
                    }
                }
                return html;
            }
            if (part.isMimeType("text/plain")) {
                // CRLF line ends become LF, so the quoting split in fill gives one entry per line.
                return String.valueOf(part.getContent()).replace("\r\n", "\n").trim();
            }
            if (part.isMimeType("text/html")) {
                return HtmlCompat.fromHtml(String.valueOf(part.getContent()), HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim();
            }
        } catch (Exception e) {
            // Any failure reading a part gives empty text for that part, so a sibling part can
            // still supply the body.
            Timber.w(e, "Unreadable part");
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_compose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.compose_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The addresses of a field (comma-separated); null, with the field marked, when one of them is
     * not a valid address.
     */
    private InternetAddress[] recipients(EditText field) {
        String text = field.getText().toString().trim();
        try {
            // Parsing is non-strict. An empty field gives an empty array, which counts as no
            // recipient rather than an error.
            InternetAddress[] addresses = InternetAddress.parse(text, false);
            for (InternetAddress address : addresses) {
                // Each address is also checked with commons-validator. A failure is raised as an
                // AddressException whose text is the address, so one catch reports both kinds of
                // error.
                if (!EmailValidator.getInstance().isValid(address.getAddress())) {
                    throw new AddressException(address.getAddress());
                }
            }
            return addresses;
        } catch (AddressException e) {
            // The parser's AddressException carries the bad text in its ref. The one thrown above
            // has only its message, which is the address.
            String bad = e.getRef() != null ? e.getRef() : e.getMessage();
            refuse(field, getString(R.string.compose_invalid_address, bad));
            return null;
        }
    }

    private void refuse(EditText field, String message) {
        field.setError(message);
        field.requestFocus();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void send() {
        if (sending) {
            return;
        }
        InternetAddress[] to = recipients(toView);
        // Each field is checked only if the one before passed, so at most one field is marked, and
        // a null bcc stands for a failure in any of the three.
        InternetAddress[] cc = to != null ? recipients(ccView) : null;
        InternetAddress[] bcc = cc != null ? recipients(bccView) : null;
        if (bcc == null) {
            return;
        }
        // Three valid but empty fields, for example when only spaces were typed, count as no
        // recipient.
        if (to.length + cc.length + bcc.length == 0) {
            refuse(toView, getString(R.string.compose_no_recipient));
            return;
        }
        sending = true;
        progress.setVisibility(View.VISIBLE);
        // Subject and body are read here on the UI thread, and the background task uses only these
        // copies.
        String subject = subjectView.getText().toString();
        String body = bodyView.getText().toString();
        executor.execute(() -> {
            try {
                MimeMessage message = build(to, cc, bcc, subject, body);
                Transport transport = RemoteStore.connectTransport(account.getTransportUri());
                try {
                    // The envelope recipients are To, Cc and Bcc together.
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    // Closed even when sending throws, before the error reaches the catch below.
                    transport.close();
                }
                // Runs only after a successful send. Its own failures are swallowed, so the user
                // is told the mail was sent either way.
                saveToSent(message);
                runOnUiThread(() -> {
                    Toast.makeText(this, R.string.compose_sent, Toast.LENGTH_LONG).show();
                    finish();
                });
            } catch (Exception e) {
                Timber.e(e, "Sending failed");
                runOnUiThread(() -> {
                    // Clearing the flag lets the user retry send with the same fields.
                    sending = false;
                    progress.setVisibility(View.GONE);
                    Toast.makeText(this, getString(R.string.compose_send_failed, RemoteStore.describe(e)),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private MimeMessage build(InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc, String subject,
            String body) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        // From is the identity chosen in onCreate, and its display name is encoded as UTF-8.
        message.setFrom(new InternetAddress(identity.getEmail(), identity.getName(), "UTF-8"));
        message.setRecipients(jakarta.mail.Message.RecipientType.TO, to);
        message.setRecipients(jakarta.mail.Message.RecipientType.CC, cc);
        message.setRecipients(jakarta.mail.Message.RecipientType.BCC, bcc);
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());
        // A reply gets In-Reply-To and extends References with the source's Message-ID, so
        // References "<a>" and Message-ID "<b>" give "<a> <b>". A forward starts a new thread.
        if (source != null && action != Action.FORWARD) {
            String[] ids = source.getHeader("Message-ID");
            if (ids != null && ids.length > 0) {
                String[] references = source.getHeader("References");
                message.setHeader("In-Reply-To", ids[0]);
                message.setHeader("References", references != null && references.length > 0
                        ? references[0] + " " + ids[0] : ids[0]);
            }
        }
        if (attachments.isEmpty()) {
            message.setText(body, "UTF-8");
        } else {
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            multipart.addBodyPart(text);
            for (AttachmentInfo attachment : attachments) {
                // prepare is called for each attachment before its getFile is read, here on the
                // background thread.
                attachment.prepare();
                MimeBodyPart part = new MimeBodyPart();
                part.attachFile(attachment.getFile(), attachment.mimeType, null);
                part.setFileName(attachment.name);
                multipart.addBodyPart(part);
            }
            message.setContent(multipart);
        }
        // saveChanges sets derived headers such as Message-ID once, before the same object is both
        // sent and appended to Sent.
        message.saveChanges();
        return message;
    }

    /**
     * Puts the sent mail in the account's Sent folder (made when missing); a failure here leaves
     * the mail sent and is only logged.
     */
    private void saveToSent(MimeMessage message) {
        // With no store URI or no Sent folder name, the copy is skipped without a log entry.
        if (TextUtils.isEmpty(account.getStoreUri()) || TextUtils.isEmpty(account.getSentFolderName())) {
            return;
        }
        try {
            Store store = RemoteStore.connectStore(account.getStoreUri());
            try {
                Folder sent = store.getFolder(account.getSentFolderName());
                if (!sent.exists()) {
                    sent.create(Folder.HOLDS_MESSAGES);
                }
                // Marked seen so the user's own mail does not show as unread in Sent.
                message.setFlag(jakarta.mail.Flags.Flag.SEEN, true);
                sent.appendMessages(new jakarta.mail.Message[]{message});
            } finally {
                store.close();
            }
        } catch (Exception e) {
            Timber.w(e, "Could not keep the sent mail in %s", account.getSentFolderName());
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new tasks but does not interrupt a send already running.
        executor.shutdown();
        super.onDestroy();
    }
}
