/*
 * Drives the app's first-run and login screens under Robolectric, with an AppServer answering the
 * app's requests and a GreenMail server offering SMTP and IMAP mailboxes. Each test follows the
 * screens the app starts through open(), which asserts the expected class and builds the screen
 * from the started intent. It then checks what AppPreferences, the account Preferences, the server
 * outboxes and QueuedWork.WORK hold. start and stop give each test new servers and empty recorded
 * work, and stop also restores the default locale. The helpers create server users, read OTPs from
 * the outbox and run the account setup's incoming and outgoing checks.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.Status;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.QueuedWork;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings;
import com.melletix.k9.radio.RadioTestSupport;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.model.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.click;
import static com.melletix.k9.account.AccountSupport.idle;
import static com.melletix.k9.account.AccountSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First run and login against the stand-in server and the local mail server: the language, the
 * consent, login by e-mail (OTP or Google) or by mobile (OTP from the SMS, resends, an SMS to the
 * gateway), a new user's address, and the account setup that ends in the inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueuedWork.class)
public class LoginTest {

    /**
     * Mailbox domain of every user these tests create; createUser sends it as "dn", and expected
     * addresses are built on it.
     */
    private static final String DOMAIN = "localmail.example";
    private static final String ADDRESS = "asha.k@example.org";
    /**
     * Ten digits. The gateway report expects it with "+91" in front, and its eight-digit prefix is
     * refused.
     */
    private static final String NUMBER = "9990001111";

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Saved when the test object is built, before any test changes the default, so stop can put it
     * back.
     */
    private final Locale locale = Locale.getDefault();
    private AppServer server;
    private GreenMail mail;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        // ServerSetupTest.SMTP_IMAP starts both protocols on GreenMail's test ports; tests add
        // mailbox users with setUser.
        mail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        mail.start();
        // QueuedWork is installed as a shadow by @Config. Clearing it before and after each test
        // keeps QueuedWork.WORK down to this test's intents.
        QueuedWork.forget();
        AccountSupport.online(context);
    }

    @After
    public void stop() throws Exception {
        QueuedWork.forget();
        mail.stop();
        server.close();
        Locale.setDefault(locale);
    }

    @Test
    public void aNewUserGoesFromTheLanguageByAnEmailOtpAndANewAddressToTheInbox() throws Exception {
        // Launching Accounts with no user stored is what starts ActivitySelectLanguage, which open
        // then catches.
        Robolectric.buildActivity(Accounts.class).setup();
        ActivitySelectLanguage language = open(ActivitySelectLanguage.class).get();
        ((EditText) language.findViewById(R.id.searchLanguage)).setText("tam");
        RecyclerView list = language.findViewById(R.id.languageList);
        // Waits until the "tam" typed above leaves exactly one language; row 0 of it is then
        // picked.
        Waits.until(() -> list.getAdapter().getItemCount() == 1);
        RadioTestSupport.row(list, 0, 0).performClick();
        // Lets the delayed step after the pick run before the stored domain and language are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("site-ta.example", AppPreferences.getDomain(context));
        assertEquals("ta", K9.getLanguage());
        assertTrue(AppPreferences.isProviderLanguage(context));

        ActivityInAppConsent consent = open(ActivityInAppConsent.class).get();
        // The consent is already shown in the language just chosen.
        assertEquals("ta", consent.getResources().getConfiguration().getLocales().get(0).getLanguage());
        click(consent, R.id.btnAccept);
        ActivityLoginOptions options = open(ActivityLoginOptions.class).get();
        sendEmailOtp(options);
        // The OTP is the tail of the last message the server sent to the address.
        type(options, R.id.til_otp, otp(ADDRESS));
        click(options, R.id.verifyOtp);

        // An address with no server user leads to the create-user screen.
        ActivityCreateUser create = open(ActivityCreateUser.class).get();
        type(create, R.id.userName, "Asha");
        click(create, R.id.btnCreateUser);
        // The name typed as "Asha" comes back lower-cased in the mailbox address.
        setUpToTheInbox("asha@" + DOMAIN);
        // The address the OTP went to is kept as the alternate e-mail.
        assertEquals(ADDRESS, AppPreferences.getUserData(context).getAlternateEmailId());
    }

    @Test
    public void backFromTheConsentOrTheLoginOptionsReturnsToTheLanguage() throws Exception {
        ActivityInAppConsent consent = Robolectric.buildActivity(ActivityInAppConsent.class).setup().get();
        // Back on the consent finishes it and starts the language screen again.
        consent.onBackPressed();
        assertTrue(consent.isFinishing());
        open(ActivitySelectLanguage.class);

        ActivityLoginOptions options = Robolectric.buildActivity(ActivityLoginOptions.class).setup().get();
        click(options, R.id.btn_email_login);
        // The first back only hides the e-mail form and starts nothing; the second back returns to
        // the language screen.
        options.onBackPressed();
        assertEquals(View.GONE, options.findViewById(R.id.email_container).getVisibility());
        assertNull(shadowOf(context).getNextStartedActivity());
        options.onBackPressed();
        open(ActivitySelectLanguage.class);
    }

    @Test
    public void googleSignInOfAKnownAddressSendsNoOtpAndStoresItsUser() throws Exception {
        // The address belongs to an existing server user, so sign-in goes straight to setup.
        createUser("cu1", "ravi", "altId", ADDRESS);
        ActivityLoginOptions options = Robolectric.buildActivity(ActivityLoginOptions.class).setup().get();
        click(options, R.id.btn_google_login);
        SignInActivity google = open(SignInActivity.class).get();
        // The sign-in screen's first content child is a form: child 0 is the address field and
        // child 1 the button.
        ViewGroup form = (ViewGroup) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(ADDRESS);
        form.getChildAt(1).performClick();
        // Hands the sign-in result back to the login options, as Android would when SignInActivity
        // finishes.
        shadowOf(options).receiveResult(google.getIntent(), shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());

        open(AccountSetupBasics.class);
        UserModel user = AppPreferences.getUserData(context);
        assertEquals("ravi@" + DOMAIN, user.getEmailId());
        assertEquals(ADDRESS, user.getAlternateEmailId());
        // An empty outbox shows that no OTP was sent for a Google sign-in.
        assertEquals(0, outbox(ADDRESS).length());
    }

    @Test
    public void aNewUserLogsInByMobileWithTheOtpFromTheSmsAndReachesTheInbox() throws Exception {
        submitNumber();
        ActivityController<ActivityVerifyOtp> verify = open(ActivityVerifyOtp.class);
        JSONArray sms = outbox(NUMBER);
        // Delivers the first SMS the server sent, with a success status, as the SMS Retriever
        // broadcast would.
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms.getString(0)));
        idle();
        // The receiver starts ActivityVerifyOtp again with the SMS. The intent goes to the open
        // screen through newIntent rather than building a second screen.
        Intent received = shadowOf(context).getNextStartedActivity();
        assertEquals(ActivityVerifyOtp.class.getName(), received.getComponent().getClassName());
        verify.newIntent(received);

        ActivityCreateUser create = open(ActivityCreateUser.class).get();
        type(create, R.id.userName, "ravi");
        click(create, R.id.btnCreateUser);
        setUpToTheInbox("ravi@" + DOMAIN);
        assertEquals(NUMBER, AppPreferences.getUserData(context).getMobileNumber());
    }

    @Test
    public void aWhitelistedNumberOfAKnownUserNeedsNoOtp() throws Exception {
        createUser("cu", "asha", "mn", NUMBER);
        // After this call, submitting the number leads straight to setup with nothing in the
        // outbox.
        AccountSupport.call(server, "stub/whitelist", new JSONObject().put("mn", NUMBER));
        submitNumber();
        open(AccountSetupBasics.class);
        assertEquals("asha@" + DOMAIN, AppPreferences.getUserData(context).getEmailId());
        assertEquals(0, outbox(NUMBER).length());
    }

    @Test
    public void resendsWaitThirtySecondsThenAnSmsToTheGatewayVerifiesTheNumber() throws Exception {
        createUser("cu", "asha", "mn", NUMBER);
        submitNumber();
        ActivityVerifyOtp verify = open(ActivityVerifyOtp.class).get();
        String first = otp(NUMBER);
        Button resend = verify.findViewById(R.id.resendOtp);
        // Resend starts disabled and becomes enabled after 30 seconds.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        click(verify, R.id.resendOtp);
        // Disabled again after the resend, because the 30-second wait starts over.
        Waits.until(() -> !resend.isEnabled());
        // One message from submitting the number and one from the resend.
        assertEquals(2, outbox(NUMBER).length());
        // The resent OTP replaces the first.
        type(verify, R.id.otp, first);
        click(verify, R.id.verifyOtp);
        assertEquals(context.getString(R.string.otp_mismatch), toast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The second resend sends no third SMS. Instead it queues an OTP_FAILED_REPORT for the
        // number with its +91 prefix and opens ActivityVerifySMS.
        click(verify, R.id.resendOtp);
        assertEquals("OTP_FAILED_REPORT", QueuedWork.WORK.getFirst().getAction());
        assertEquals("+91" + NUMBER, QueuedWork.WORK.getFirst().getStringExtra("mobile"));
        ActivityVerifySMS verifySms = open(ActivityVerifySMS.class).get();
        click(verifySms, R.id.btn_send_sms);
        // The send button starts the messaging app, with the text to send in "sms_body".
        Intent send = shadowOf(context).getNextStartedActivity();
        // Back from the messaging app before the gateway has the SMS: the first poll finds none
        // and asks again 6 s later.
        shadowOf(verifySms).receiveResult(send, Activity.RESULT_OK, null);
        Waits.until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 5000);
        // The server now records an SMS from the number carrying exactly the body the app offered
        // to send.
        AccountSupport.call(server, "stub/sms", new JSONObject().put("from", NUMBER).put("body", send.getStringExtra("sms_body")));
        // Running the 6 s lets the second poll find the SMS and go on to setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        open(AccountSetupBasics.class);
        assertEquals("asha@" + DOMAIN, AppPreferences.getUserData(context).getEmailId());
    }

    @Test
    public void emptyOrMalformedAddressesShortNumbersAndWrongOtpsAreRefusedOnScreen() throws Exception {
        ActivityLoginOptions options = Robolectric.buildActivity(ActivityLoginOptions.class).setup().get();
        click(options, R.id.btn_email_login);
        // Both an empty address and one without "@" are refused with the same toast, and no
        // confirm dialog opens.
        for (String address : new String[]{"", "asha.example.org"}) {
            type(options, R.id.til_email, address);
            click(options, R.id.btnSubmit);
            assertEquals(context.getString(R.string.enter_email), toast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        sendEmailOtp(options);
        // Verifies with the OTP box still empty.
        click(options, R.id.verifyOtp);
        assertEquals(context.getString(R.string.enter_otp), toast());
        String otp = otp(ADDRESS);
        // Changes only the last digit by one, wrapping 9 to 0: "123459" becomes "123450", so the
        // OTP is wrong in one digit only.
        type(options, R.id.til_otp, otp.substring(0, 5) + (char) ('0' + (otp.charAt(5) - '0' + 1) % 10));
        click(options, R.id.verifyOtp);
        assertEquals(context.getString(R.string.otp_mismatch), toast());
        assertNull(shadowOf(context).getNextStartedActivity());
        // A failed verification stores no user.
        assertNull(AppPreferences.getUserData(context));

        ActivityUserLogin login = Robolectric.buildActivity(ActivityUserLogin.class).setup().get();
        // Eight digits, two short of NUMBER; refused with nothing sent.
        type(login, R.id.mobileNumber, "99900111");
        click(login, R.id.btnSubmit);
        assertEquals(context.getString(R.string.error_mobile_no), toast());
        assertEquals(0, outbox("99900111").length());
    }

    @Test
    public void setupKeepsNoAccountWhenTheMailboxRefusesTheLoginAndAnUnknownDomainReturnsToTheLanguage() throws Exception {
        mail.setUser("asha@" + DOMAIN, "asha@" + DOMAIN, "secret");
        UserModel user = new UserModel();
        user.setEmailId("asha@" + DOMAIN);
        // The stored password is Base64 of UTF-8, as the app keeps it; "wrong" does not match the
        // mailbox's "secret".
        user.setPassword(Base64.getEncoder().encodeToString("wrong".getBytes(StandardCharsets.UTF_8)));
        AppPreferences.setUserData(context, user);
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class).setup().get();
        click(basics, R.id.next);
        AccountSetupCheckSettings check = open(AccountSetupCheckSettings.class).get();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        // Confirming the failure dialog cancels the check, and no account is kept.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        shadowOf(basics).receiveResult(check.getIntent(), Activity.RESULT_CANCELED, shadowOf(check).getResultIntent());
        assertTrue(Preferences.getPreferences(context).getAccounts().isEmpty());
        assertNull(shadowOf(context).getNextStartedActivity());

        // With a domain that has no known server settings, the setup shows no_default_settings.
        user.setEmailId("asha@unknown.example");
        AppPreferences.setUserData(context, user);
        AccountSetupBasics unknown = Robolectric.buildActivity(AccountSetupBasics.class).setup().get();
        click(unknown, R.id.next);
        assertEquals(context.getString(R.string.no_default_settings),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm();
        // Confirming goes back to the language screen, clears the stored user and queues no work.
        open(ActivitySelectLanguage.class);
        assertNull(AppPreferences.getUserData(context));
        assertTrue(QueuedWork.WORK.isEmpty());
    }

    @Test
    public void aRetryAfterTheOutgoingServerFailedChecksTheOutgoingServerAgainBeforeSaving() throws Exception {
        AccountSetupBasics basics = startSetup("secret");
        // Only SMTP stops, after the mailbox user is set, so the incoming IMAP check still passes
        // and the outgoing one fails.
        mail.getSmtp().stopService();
        passIncomingCheck(basics);
        AccountSetupCheckSettings outgoing = open(AccountSetupCheckSettings.class).get();
        assertTrue(outgoing.getIntent().getStringExtra("uri").startsWith("smtp://"));
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(outgoing).getResultCode());
        shadowOf(basics).receiveResult(outgoing.getIntent(), Activity.RESULT_CANCELED, shadowOf(outgoing).getResultIntent());

        // The retry runs the incoming check again, and nothing is saved until the outgoing check
        // has run once more.
        click(basics, R.id.next);
        passIncomingCheck(basics);
        assertTrue(Preferences.getPreferences(context).getAccounts().isEmpty());
        AccountSetupCheckSettings again = open(AccountSetupCheckSettings.class).get();
        assertTrue(again.getIntent().getStringExtra("uri").startsWith("smtp://"));
    }

    @Test
    public void aPasswordWithAPercentSignOrASpacePassesTheIncomingCheck() throws Exception {
        // The mailbox accepts only the exact password, so the IMAP check passes only if "%41" and
        // the space reach it unchanged; a "%41" read as an escape would arrive as "A".
        passIncomingCheck(startSetup("p%41ss word"));
    }

    /** Stores a user whose mailbox takes this password and starts the account setup, which checks the incoming server. */
    private AccountSetupBasics startSetup(String password) throws Exception {
        String email = "asha@" + DOMAIN;
        mail.setUser(email, email, password);
        UserModel user = new UserModel();
        user.setEmailId(email);
        // Base64 of the UTF-8 bytes, the form setUpToTheInbox decodes back.
        user.setPassword(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        AppPreferences.setUserData(context, user);
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class).setup().get();
        click(basics, R.id.next);
        return basics;
    }

    /** Runs the incoming check the setup started and hands its result back. */
    private void passIncomingCheck(AccountSetupBasics basics) throws Exception {
        AccountSetupCheckSettings check = open(AccountSetupCheckSettings.class).get();
        assertTrue(check.getIntent().getStringExtra("uri").startsWith("imap://"));
        Waits.until(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // Hands the check's result back to the setup, which then starts the outgoing check.
        shadowOf(basics).receiveResult(check.getIntent(), Activity.RESULT_OK, null);
    }

    /** From the login options to the mobile login, where NUMBER is typed and sent. */
    private void submitNumber() throws Exception {
        ActivityLoginOptions options = Robolectric.buildActivity(ActivityLoginOptions.class).setup().get();
        click(options, R.id.btn_mobile_login);
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityUserLogin login = open(ActivityUserLogin.class).get();
        type(login, R.id.mobileNumber, NUMBER);
        click(login, R.id.btnSubmit);
    }

    /** Asks for an OTP to ADDRESS and waits for the OTP box. */
    private static void sendEmailOtp(ActivityLoginOptions options) throws Exception {
        type(options, R.id.til_email, ADDRESS);
        click(options, R.id.btnSubmit);
        // Confirms the dialog that comes before the OTP is sent.
        confirm();
        Waits.until(() -> options.findViewById(R.id.otp_container).getVisibility() == View.VISIBLE);
    }

    /** Sets up the stored user's account on the local mail server; it ends in the account's inbox. */
    private void setUpToTheInbox(String email) throws Exception {
        AccountSetupBasics basics = open(AccountSetupBasics.class).get();
        UserModel user = AppPreferences.getUserData(context);
        assertEquals(email, user.getEmailId());
        // Gives the mailbox the password the app received from the server, decoded from Base64.
        mail.setUser(email, email, new String(Base64.getDecoder().decode(user.getPassword()), StandardCharsets.UTF_8));
        click(basics, R.id.next);
        // The setup checks IMAP first, then SMTP; each finished check's result is handed back to
        // it by hand.
        for (String scheme : new String[]{"imap://", "smtp://"}) {
            AccountSetupCheckSettings check = open(AccountSetupCheckSettings.class).get();
            assertTrue(check.getIntent().getStringExtra("uri").startsWith(scheme));
            Waits.until(check::isFinishing);
            shadowOf(basics).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
        }
        Account account = Preferences.getPreferences(context).getAccounts().get(0);
        assertEquals(email, account.getEmail());
        List<String> queued = new ArrayList<>();
        for (Intent work : QueuedWork.WORK) {
            queued.add(work.getAction());
        }
        // Only the last four queued actions are compared, and in this order.
        assertEquals(Arrays.asList("REGISTER_TOKEN", "GROUPJOIN", "NOTIFICATION_SETTING", "USER_ALISES"), queued.subList(queued.size() - 4, queued.size()));
        // With an account set up, Accounts starts MessageList for that account.
        open(Accounts.class);
        Intent inbox = shadowOf(context).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), inbox.getComponent().getClassName());
        assertEquals(account.getUuid(), inbox.getStringExtra(MessageList.EXTRA_ACCOUNT));
    }

    /** Creates user NAME@DOMAIN for a number (cu, mn) or an address (cu1, altId) on the stand-in server, as another device would. */
    private void createUser(String flag, String name, String field, String value) throws Exception {
        // The key is AppServer.sha256Hex over flag, name, DOMAIN and value joined in that order;
        // for flag "cu" with NUMBER, that is "cu" + name + DOMAIN + NUMBER.
        JSONObject request = new JSONObject().put("flag", flag).put("un", name).put("dn", DOMAIN).put(field, value)
                .put("key", AppServer.sha256Hex(flag + name + DOMAIN + value));
        assertTrue(AccountSupport.call(server, "", request).getBoolean("status"));
    }

    /** The messages the stand-in server sent to an address or number. */
    private JSONArray outbox(String to) throws Exception {
        return AccountSupport.call(server, "stub/outbox", new JSONObject().put("to", to)).getJSONArray("message");
    }

    /** The OTP in the last message sent to an address or number. */
    private String otp(String to) throws Exception {
        JSONArray messages = outbox(to);
        String last = messages.getString(messages.length() - 1);
        // The OTP is the message's last six characters; a text ending in "is 482913" gives
        // "482913".
        return last.substring(last.length() - 6);
    }

    /** Waits for the screen the app starts next, checks its type and builds it. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        ShadowApplication application = shadowOf(context);
        // peekNextStartedActivity does not consume the intent, and getNextStartedActivity below
        // does, so each started screen is matched once.
        Waits.until(() -> application.peekNextStartedActivity() != null);
        Intent intent = application.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the screen gets its action and extras.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String toast() {
        // Toasts come through ToastUtils.postToast, so the looper is idled before reading the
        // latest one.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
