/*
 * Drives the mail client's screens end to end under Robolectric against a GreenMail server and the
 * AppServer built on it. Each test creates an account, delivers mails, launches activities and
 * then checks both what the screens show and which subjects the server's folders hold. start()
 * brings up both servers and signs in before every test, and stop() destroys every launched
 * activity before the servers close. The helpers share the launched list and the account field:
 * inbox() waits for the refresh spinner to stop, open() waits for a body to load, and toFolder()
 * routes ChooseFolder's result back to the inbox by hand. Outcomes that arrive asynchronously are
 * awaited with Waits.until rather than asserted at once.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.datainfosys.datamail.R;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.melletix.k9.Account;
import com.melletix.k9.QueuedWork;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.compose.MailServer;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.ml_kit.ai_compose.ActivityAiCompose;
import com.melletix.k9.ml_kit.translate.TranslateActivity;
import com.melletix.k9.radio.ActivitySendRadioMessage;
import com.melletix.k9.secretkeeper.ActivityShortcutSecretKeeper;
import com.melletix.k9.xgen_add_note.ActivityAddNote;
import com.melletix.k9.xgen_add_note.ActivityAddOrRemoveTag;
import com.melletix.k9.xgen_add_note.ActivityShareEmail;
import com.melletix.k9.xgenstorage.ActivityXgenStorageMain;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The mail-client core: accounts, the inbox and the message view, on GreenMail and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MailCoreTest {

    /**
     * The mailbox address used throughout, taken from AccountSupport.EID, the same class that
     * signs in before each test.
     */
    private static final String ASHA = AccountSupport.EID;

    private final Context context = RuntimeEnvironment.getApplication();
    private GreenMail mail;
    private AppServer server;
    /**
     * Set by twoMails() or directly by a test; inbox(String) passes it on, so tests using that
     * overload must assign it first.
     */
    private Account account;
    /**
     * Every controller that launch() builds, kept so stop() can destroy them all.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void start() throws Exception {
        mail = MailServer.start();
        // AppServer is given the running GreenMail instance, so it has to start after it.
        server = AppServer.start(mail);
        AccountSupport.signIn(context);
    }

    @After
    public void stop() throws Exception {
        // Activities are destroyed while both servers are still up; the servers close only
        // afterwards.
        launched.forEach(ActivityController::destroy);
        server.close();
        mail.stop();
        QueuedWork.forget();
    }

    /** Asha's account, her inbox holding "Budget" from Ravi and, newer, "Lunch" from Meera. */
    private void twoMails() throws Exception {
        account = MailServer.account(mail, "Asha", ASHA);
        account.setDisplayCount(1);
        // Sent 60 and 1 minutes ago, so Lunch is the newer mail; the lists checked later read
        // Lunch before Budget.
        deliver("ravi@example.com", "Budget", "The figures are in.", 60);
        deliver("Meera <meera@example.com>", "Lunch", "Table for two?", 1);
    }

    /** Delivers a mail to Asha's inbox, with the header (name, value) when given. */
    private void deliver(String from, String subject, String body, int minutesAgo, String... header) throws Exception {
        // The arguments are recipient, sender, subject and body, in that order, followed by the
        // SMTP server setup.
        MimeMessage message = GreenMailUtil.createTextEmail(ASHA, from, subject, body, mail.getSmtp().getServerSetup());
        // The minutes are widened to long before multiplying, e.g. 60 becomes 3,600,000 ms before
        // now, so large values cannot overflow int.
        message.setSentDate(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // Exactly one name and value pair is read; any further arguments are ignored.
        if (header.length > 0) {
            message.setHeader(header[0], header[1]);
        }
        // Delivers straight into the user's store without going through SMTP, so the mail is on
        // the server before any screen syncs.
        mail.getUserManager().getUser(ASHA).deliver(message);
    }

    /** The subjects in a folder of Asha's on the server (the unread ones only, when asked); none when there is no such folder. */
    private List<String> onServer(String name, boolean unreadOnly) {
        List<String> subjects = new ArrayList<>();
        try {
            GreenMailUser user = mail.getUserManager().getUser(ASHA);
            // INBOX goes through the manager's own inbox lookup; any other name is looked up as a
            // folder and may come back null.
            MailFolder folder = "INBOX".equals(name) ? mail.getManagers().getImapHostManager().getInbox(user)
                    : mail.getManagers().getImapHostManager().getFolder(user, name);
            // A missing folder gives an empty list instead of an error, and messages flagged
            // deleted are left out.
            for (StoredMessage message : folder == null ? List.<StoredMessage>of() : folder.getNonDeletedMessages()) {
                // With unreadOnly, messages carrying the SEEN flag are skipped; e.g. once Lunch is
                // opened only Budget is listed.
                if (!unreadOnly || !message.isSet(Flags.Flag.SEEN)) {
                    subjects.add(message.getMimeMessage().getSubject());
                }
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped, so callers, including conditions passed to
            // Waits.until, need not declare them.
            throw new IllegalStateException(e);
        }
        return subjects;
    }

    private List<String> onServer(String name) {
        return onServer(name, false);
    }

    /** Starts the screen; it is destroyed after the test, so that no inbox hears another test's refresh. */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist as soon
        // as this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** The inbox of the folder (as the intent names it, or the one the host started), synced. */
    private MessageList inbox(Intent intent) throws Exception {
        MessageList inbox = launch(MessageList.class, intent);
        SwipeRefreshLayout refresh = inbox.findViewById(R.id.message_list_refresh);
        // The list only reflects the server once the spinner that the initial sync shows has
        // stopped.
        Waits.until(() -> !refresh.isRefreshing());
        return inbox;
    }

    private MessageList inbox(String folder) throws Exception {
        // Reads the account field, so twoMails() or an explicit assignment must come first.
        return inbox(MessageList.createIntent(context, account, folder));
    }

    private static List<String> subjects(MessageList inbox) {
        // idle() runs first so the rows just bound are laid out before they are read.
        idle();
        RecyclerView list = inbox.findViewById(R.id.message_list);
        List<String> subjects = new ArrayList<>();
        // Only the row views currently attached are read, not the adapter's whole content; an
        // empty list gives an empty result.
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.message_list_subject)).getText().toString());
        }
        return subjects;
    }

    /** Taps the row of the list and waits until the message view shows its body. */
    private static void open(MessageList inbox, int row) throws Exception {
        // Called for its idle() step, so the row view exists before getChildAt reaches it.
        subjects(inbox);
        ((RecyclerView) inbox.findViewById(R.id.message_list)).getChildAt(row).performClick();
        // body() stays null until the message view's WebView has had data loaded.
        Waits.until(() -> body(inbox) != null);
    }

    private static String shown(MessageList inbox) {
        return ((TextView) inbox.findViewById(R.id.header_subject)).getText().toString();
    }

    private static String body(MessageList inbox) {
        View content = inbox.findViewById(R.id.message_content);
        // Null when the content view is absent or nothing has been loaded into it yet; otherwise
        // the HTML last passed to loadDataWithBaseURL.
        return content == null || shadowOf((WebView) content).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf((WebView) content).getLastLoadDataWithBaseURL().data;
    }

    /** Picks the toolbar's menu item with that title. */
    private static void menu(Activity screen, String title) {
        idle();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Both the title and the visibility must match, so an item hidden for this mail, such
            // as snooze in some tests, is never clicked.
            if (title.contentEquals(menu.getItem(i).getTitle()) && menu.getItem(i).isVisible()) {
                shadowOf(screen).clickMenuItem(menu.getItem(i).getItemId());
                idle();
                return;
            }
        }
        // Reached only when no visible item carries that title.
        fail("no menu item " + title);
    }

    private static void confirm() {
        // button1 is the positive button of whichever dialog was shown last, so each call must
        // come right after the dialog it answers.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    private static ListView listOf(Activity screen) {
        // Assumes the screen's layout is a bare ListView, the first child of the content frame.
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Moves or copies the shown message to the folder through ChooseFolder; the folders it offered. */
    @SuppressWarnings("unchecked")
    private List<String> toFolder(MessageList inbox, int action, String folder) throws Exception {
        menu(inbox, inbox.getString(action));
        // The menu item starts ChooseFolder for a result; its request intent is kept so the result
        // can be delivered back under it.
        Intent request = shadowOf(inbox).getNextStartedActivityForResult().intent;
        ChooseFolder chooser = launch(ChooseFolder.class, request);
        ArrayAdapter<String> folders = (ArrayAdapter<String>) listOf(chooser).getAdapter();
        // Folder names load asynchronously, so the wait ends only once the target folder is
        // listed.
        Waits.until(() -> folders.getPosition(folder) >= 0);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < folders.getCount(); i++) {
            offered.add(folders.getItem(i));
        }
        // Tapping the row makes ChooseFolder set its result, which is then handed to the inbox as
        // the system would deliver it.
        listOf(chooser).performItemClick(null, folders.getPosition(folder), 0);
        shadowOf(inbox).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        return offered;
    }

    /** Answers the date and time pickers of a snooze with 09:30, that many days ahead. */
    private static Calendar snoozeTill(int days) {
        Calendar when = Calendar.getInstance();
        // Calendar rolls over month and year ends, so adding one day to the last day of a month
        // lands on the first of the next.
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        // The date picker has to be the latest dialog; confirming it brings up the time picker,
        // which is why the steps run in this order.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        confirm();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        confirm();
        // The returned time keeps the current seconds, which the snooze-date check ignores because
        // it formats only to minutes.
        return when;
    }

    private static void waitForToast(String text) throws Exception {
        // Requires the latest toast to equal the text exactly, not merely contain it.
        Waits.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountsListsTheStoredAccountsAndOpensThePickedInboxOrTheFirstRunScreen() {
        // With no stored account the accounts screen forwards to language selection and finishes
        // itself.
        Accounts none = launch(Accounts.class, null);
        assertEquals(ActivitySelectLanguage.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());

        MailServer.account(mail, "Asha", ASHA);
        Account ravi = MailServer.account(mail, "Ravi", "ravi@example.com");
        Accounts accounts = launch(Accounts.class, null);
        // Two accounts are listed in the order they were created, so item 1 is the second one,
        // whose adapter item is its address.
        assertEquals(2, listOf(accounts).getAdapter().getCount());
        assertEquals("ravi@example.com", listOf(accounts).getAdapter().getItem(1));
        listOf(accounts).performItemClick(null, 1, 1);
        Intent opened = shadowOf(accounts).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), opened.getComponent().getClassName());
        assertEquals(ravi.getUuid(), opened.getStringExtra(MessageList.EXTRA_ACCOUNT));
        // The picked account's inbox is opened with its uuid and the INBOX folder as extras.
        assertEquals("INBOX", opened.getStringExtra(MessageList.EXTRA_FOLDER));
    }

    @Test
    public void fromTheSplashTheInboxShowsBothMailsAndDeleteAndMoveChangeTheServersFolders() throws Exception {
        twoMails();
        Activity splash = launch(SplashActivity.class, null);
        // The splash starts Accounts only after a delay, so this waits for the started intent to
        // appear.
        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash's intent is replayed into Accounts, which with a single stored account starts
        // the inbox directly.
        Accounts accounts = launch(Accounts.class, shadowOf(splash).getNextStartedActivity());
        MessageList inbox = inbox(shadowOf(accounts).getNextStartedActivity());
        assertEquals("Inbox", ((Toolbar) inbox.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Lunch", "Budget"), subjects(inbox));

        open(inbox, 0);
        // Advances the main looper half a second, after which the showcase overlay must be the
        // content frame's last child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup content = inbox.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
        assertEquals("Lunch", shown(inbox));
        assertEquals("Meera <meera@example.com>", ((TextView) inbox.findViewById(R.id.header_from)).getText().toString());
        assertTrue(body(inbox), body(inbox).contains("Table for two?"));
        // Next goes from the newer Lunch to the older Budget.
        menu(inbox, inbox.getString(R.string.next_action));
        Waits.until(() -> String.valueOf(body(inbox)).contains("The figures are in."));
        assertEquals("Budget", shown(inbox));

        menu(inbox, inbox.getString(R.string.delete_action));
        // Confirming the delete of Budget moves the view on to Lunch and puts Budget in the
        // server's Trash.
        confirm();
        Waits.until(() -> String.valueOf(body(inbox)).contains("Table for two?"));
        Waits.until(() -> onServer("Trash").equals(List.of("Budget")));
        // Moving Lunch to Archive leaves the inbox empty on the server and, once synced, in the
        // list.
        toFolder(inbox, R.string.move_action, "Archive");
        Waits.until(() -> onServer("Archive").equals(List.of("Lunch")) && onServer("INBOX").isEmpty());
        Waits.until(() -> subjects(inbox).isEmpty());
    }

    @Test
    public void blockAndSnoozeReachTheAppServerAndCopyAndSpamTheMailServer() throws Exception {
        twoMails();
        MessageList inbox = inbox("INBOX");
        // Row 1 is Budget, from the ravi address whose block is checked below.
        open(inbox, 1);
        inbox.findViewById(R.id.header_block).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.block_email)).setChecked(true);
        confirm();
        waitForToast("ravi@example.com -> blocked");
        // A copy leaves the original in place, so Budget stays in the inbox while Archive gains
        // it.
        toFolder(inbox, R.string.copy_action, "Archive");
        Waits.until(() -> onServer("Archive").equals(List.of("Budget")));

        menu(inbox, "Snooze");
        Calendar till = snoozeTill(1);
        waitForToast(inbox.getString(R.string.snooze_success_message));
        // After a snooze the view falls back to the message list.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.message_list_layout).getVisibility());
        assertEquals(List.of("Budget"), onServer("Snoozed"));
        assertEquals(List.of("Lunch"), onServer("INBOX"));
        // The Snoozed folder is opened in a second inbox screen, which syncs it before its first
        // mail is opened.
        MessageList snoozed = inbox("Snoozed");
        open(snoozed, 0);
        TextView date = snoozed.findViewById(R.id.snooze_date);
        Waits.until(() -> date.getVisibility() == View.VISIBLE);
        // The pattern uses a 12-hour clock with an AM/PM marker, so the chosen 9:30 shows as 09:30
        // AM.
        assertEquals("Snoozed until " + new SimpleDateFormat("dd MMM yyyy hh:mm a").format(till.getTime()), date.getText().toString());

        menu(snoozed, "Snooze");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        snoozeTill(2);
        waitForToast(inbox.getString(R.string.re_snooze_success_message));
        idle();
        // the list's refresh ends after the syncs that the re-snooze queued, which the unsnooze's move would cut short
        Waits.until(() -> !((SwipeRefreshLayout) snoozed.findViewById(R.id.message_list_refresh)).isRefreshing());
        open(snoozed, 0);
        menu(snoozed, "Snooze");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitForToast(inbox.getString(R.string.un_snooze_success_message));
        assertEquals(List.of(), onServer("Snoozed"));
        // Both mails are in the inbox again, with Lunch first.
        assertEquals(List.of("Lunch", "Budget"), onServer("INBOX"));

        open(inbox, 0);
        // Row 0 is Lunch; marking it spam moves it to the server's Spam folder.
        menu(inbox, inbox.getString(R.string.spam_action));
        confirm();
        Waits.until(() -> onServer("Spam").equals(List.of("Lunch")));
    }

    @Test
    public void anAttachedEmlOpensInTheViewerWithTheAccountAndItsBlockReachesTheAppServer() throws Exception {
        account = MailServer.account(mail, "Asha", ASHA);
        // A forward whose body is replaced by a multipart holding a message/rfc822 attachment
        // named offer.eml.
        MimeMessage forward = GreenMailUtil.createTextEmail(ASHA, "ravi@example.com", "Fwd: Offer", "", mail.getSmtp().getServerSetup());
        forward.setContent(GreenMailUtil.createMultipartWithAttachment("See below.",
                "From: news@shop.example.org\r\nSubject: Offer\r\n\r\nHalf price\r\n".getBytes(), "message/rfc822", "offer.eml", "Offer"));
        // saveChanges() rewrites the headers for the new multipart content before the message is
        // delivered.
        forward.saveChanges();
        mail.getUserManager().getUser(ASHA).deliver(forward);
        MessageList inbox = inbox("INBOX");
        open(inbox, 0);
        inbox.findViewById(R.id.attachment_view).performClick();
        // The permission is granted before the viewer is built from the intent that the attachment
        // tap started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivtiyEMLViewer viewer = launch(ActivtiyEMLViewer.class, shadowOf(inbox).getNextStartedActivity());
        viewer.findViewById(R.id.header_block).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.block_domain)).setChecked(true);
        confirm();
        waitForToast("shop.example.org -> blocked");
    }

    @Test
    public void aBlockFromTheIntegratedInboxGoesOutForTheAccountOfTheShownMail() throws Exception {
        MailServer.account(mail, "Asha", ASHA);
        MailServer.account(mail, "Ravi", "ravi@example.com");
        // Delivers into the ravi mailbox a mail sent from the ASHA address.
        mail.getUserManager().getUser("ravi@example.com").deliver(GreenMailUtil.createTextEmail("ravi@example.com", ASHA,
                "Budget", "The figures are in.", mail.getSmtp().getServerSetup()));
        // Creating a shortcut and picking its first row yields, in the result, the intent that
        // opens the inbox shown below.
        LauncherShortcuts shortcuts = launch(LauncherShortcuts.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        listOf(shortcuts).performItemClick(null, 0, 0);
        MessageList inbox = inbox((Intent) shadowOf(shortcuts).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        Waits.until(() -> subjects(inbox).equals(List.of("Budget")));
        open(inbox, 0);
        inbox.findViewById(R.id.header_block).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.block_email)).setChecked(true);
        confirm();
        // Waits for any toast, then checks its exact text.
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // as Asha's own address it could not be blocked; for Ravi it is
        assertEquals(ASHA + " -> blocked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInboxAndMessageViewMenusOpenTheAppsScreensWithTheExtrasTheyRead() throws Exception {
        twoMails();
        MessageList inbox = inbox("INBOX");
        // Each row holds a menu title resource, the screen expected to start, the extra key to
        // check or null, and that extra's value.
        Object[][] screens = {
                {R.string.folders_title, FolderList.class, "account", account.getUuid()},
                {R.string.accounts_title, Accounts.class, Accounts.EXTRA_SHOW_LIST, true},
                {R.string.storage_, ActivityXgenStorageMain.class, "account_uid", account.getUuid()},
                {R.string.menu_ai_compose, ActivityAiCompose.class, "ai_compose", account.getUuid()},
                {R.string.menu_secret_keeper, ActivityShortcutSecretKeeper.class, null, null},
                {R.string.menu_account_info, ActivityAccountInfo.class, "account", account.getUuid()},
                {R.string.menu_notification_settings, ActivityNotificationSettings.class, "from_key", 0},
                {R.string.menu_alternate_email, ActivityAlternateEmail.class, null, null},
                {R.string.menu_web_login, ActivityWebLogin.class, "auto", false},
                {R.string.menu_about, ActivityAboutUs.class, null, null}};
        for (Object[] screen : screens) {
            menu(inbox, inbox.getString((Integer) screen[0]));
            Intent started = shadowOf(inbox).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            // Rows without a key check only which screen was started.
            if (screen[2] != null) {
                assertEquals(screen[3], started.getExtras().get((String) screen[2]));
            }
        }
        menu(inbox, inbox.getString(R.string.menu_radio));
        // The radio item opens a popup window rather than a screen; its sendMessage button starts
        // the radio screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sendMessage).performClick();
        assertEquals(ActivitySendRadioMessage.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());

        open(inbox, 1);
        // Index 1 of the local list is Budget, the mail shown in row 1, and its uid is what the
        // mail screens receive.
        String uid = MessageController.getInstance(context).listMessages(account, "INBOX").get(1).getUid();
        Object[][] mailScreens = {{R.string.menu_mail_notes, ActivityAddNote.class},
                {R.string.menu_mail_tags, ActivityAddOrRemoveTag.class}, {R.string.menu_mail_share, ActivityShareEmail.class}};
        for (Object[] screen : mailScreens) {
            menu(inbox, inbox.getString((Integer) screen[0]));
            Intent started = shadowOf(inbox).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
            // Every mail screen gets the same four extras: the uid, the account address, the
            // subject and the AppServer's URL.
            assertEquals(List.of(uid, ASHA, "Budget", server.url()), List.of(started.getStringExtra("mail_id"),
                    started.getStringExtra("email_id"), started.getStringExtra("subject"), started.getStringExtra("base_url")));
        }
        menu(inbox, inbox.getString(R.string.menu_mail_translate));
        Intent translate = shadowOf(inbox).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), translate.getComponent().getClassName());
        // Trimmed because only the mail text itself is compared, without surrounding whitespace.
        assertEquals("The figures are in.", translate.getStringExtra("preview_text").trim());
    }

    @Test
    public void onlyAnOpenedMailIsReadTheListsEndsCloseTheViewAndChooseFolderOffersTheOtherFolders() throws Exception {
        twoMails();
        // Work is created directly on the server so that ChooseFolder has an extra folder to
        // offer.
        mail.getManagers().getImapHostManager().createMailbox(mail.getUserManager().getUser(ASHA), "Work");
        account.setLastSelectedFolderName("Spam");
        MessageList inbox = inbox("INBOX");
        // Both mails start unread; merely syncing the list marks neither as read.
        assertEquals(List.of("Budget", "Lunch"), onServer("INBOX", true));
        open(inbox, 0);
        // Opening Lunch marks it seen on the server, leaving only Budget unread.
        Waits.until(() -> onServer("INBOX", true).equals(List.of("Budget")));
        menu(inbox, inbox.getString(R.string.previous_action));
        // Previous from the first mail closes the view and returns to the list.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.message_list_layout).getVisibility());

        open(inbox, 1);
        menu(inbox, inbox.getString(R.string.copy_action));
        String lunch = MessageController.getInstance(context).listMessages(account, "INBOX").get(0).makeMessageReference().toIdentityString();
        // The hand-made result names Archive but refers to Lunch, not the shown Budget; the later
        // check that Archive stays empty shows it produced no copy.
        shadowOf(inbox).receiveResult(shadowOf(inbox).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(ChooseFolder.EXTRA_NEW_FOLDER, "Archive").putExtra(ChooseFolder.EXTRA_MESSAGE, lunch));
        // INBOX, the folder being viewed, is absent from the offered folders.
        assertEquals(List.of("Spam", "Work", "Archive", "Trash"), toFolder(inbox, R.string.move_action, "Work"));
        Waits.until(() -> onServer("Work").equals(List.of("Budget")));
        assertEquals(List.of(), onServer("Archive"));
        // The folder chosen in ChooseFolder becomes the account's last selected folder.
        assertEquals("Work", account.getLastSelectedFolderName());
        // With Budget moved away, the view goes on to Lunch.
        Waits.until(() -> "Lunch".equals(shown(inbox)));
        menu(inbox, inbox.getString(R.string.next_action));
        // Next from the last mail likewise closes the view and returns to the list.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.message_list_layout).getVisibility());
    }

    @Test
    public void aMailDeletedOnlyHereStaysOnTheServerAndOutOfTheRefreshedInbox() throws Exception {
        twoMails();
        // With this policy a delete removes the mail from the local list without touching the
        // server.
        account.setDeletePolicy(Account.DELETE_POLICY_NEVER);
        MessageList inbox = inbox("INBOX");
        open(inbox, 0);
        menu(inbox, inbox.getString(R.string.delete_action));
        confirm();
        // Back closes the message view so the list's check-mail item can be picked.
        inbox.onBackPressed();
        menu(inbox, inbox.getString(R.string.check_mail_action));
        Waits.until(() -> !((SwipeRefreshLayout) inbox.findViewById(R.id.message_list_refresh)).isRefreshing());
        assertEquals(List.of("Budget"), subjects(inbox));
        // The server still holds both mails although the refreshed list shows only Budget.
        assertEquals(List.of("Budget", "Lunch"), onServer("INBOX"));
    }

    @Test
    public void blockAndSnoozeRefuseWhatTheirRulesForbid() throws Exception {
        account = MailServer.account(mail, "Asha", ASHA);
        // The extra header carries the ravi address, which the block dialog then offers as a
        // second row.
        deliver("news@shop.example.org", "Offer", "Half price", 1, "X_SpamJadoo_From", "ravi@example.com");
        MessageList inbox = inbox("INBOX");
        open(inbox, 0);
        // The snooze item is hidden while a mail from the inbox is shown.
        assertFalse(((Toolbar) inbox.findViewById(R.id.toolbar)).getMenu().findItem(R.id.snooze).isVisible());
        inbox.findViewById(R.id.header_block).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm();
        // Confirming with nothing ticked shows a toast and leaves the dialog open.
        assertEquals(inbox.getString(R.string.block_nothing_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The dialog's rows are found two levels above the first block_email box; row 1, for the
        // header address, has no domain option.
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.block_email).getParent().getParent();
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.block_domain).getVisibility());
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.block_domain)).setChecked(true);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.block_email)).setChecked(true);
        confirm();
        // Each ticked entry gets its own line in one toast, the domain first.
        waitForToast("shop.example.org -> blocked\nravi@example.com -> blocked");

        GreenMailUser user = mail.getUserManager().getUser(ASHA);
        // Moves the mail straight into a newly created Snoozed folder on the server, bypassing the
        // app's own snooze.
        mail.getManagers().getImapHostManager().getInbox(user).moveMessage(1, mail.getManagers().getImapHostManager().createMailbox(user, "Snoozed"));
        account.setDisplayCount(1);
        MessageList snoozed = inbox("Snoozed");
        open(snoozed, 0);
        menu(snoozed, "Snooze");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        snoozeTill(1);
        // A re-snooze of a mail the app never snoozed is refused, and no snooze date is shown.
        waitForToast("Mail is not snoozed");
        assertEquals(View.GONE, snoozed.findViewById(R.id.snooze_date).getVisibility());
    }
}
