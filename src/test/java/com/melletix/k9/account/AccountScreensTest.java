/*
 * Opens each account screen from a bare host activity, as the inbox menu would, with a local
 * AppServer and a signed-in, online user set up before every test and the server closed after it.
 * Screens are reached through AccountSupport.next, which checks the type of the started activity.
 * Work that answers from the server is awaited with Waits.until, and plain clicks run the looper
 * at once. The checks cover saved preferences, toasts, started intents, notifications and server
 * replies.
 */
package com.melletix.k9.account;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.datainfosys.datamail.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.Waits;
import com.melletix.k9.activity.ActivityAboutUs;
import com.melletix.k9.activity.ActivityAccountInfo;
import com.melletix.k9.activity.ActivityAlternateEmail;
import com.melletix.k9.activity.ActivityNotificationSettings;
import com.melletix.k9.activity.ActivityWebLogin;
import com.melletix.k9.activity.LoginWithDatamail;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.pojo.NotificationSettingPojo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.EID;
import static com.melletix.k9.account.AccountSupport.click;
import static com.melletix.k9.account.AccountSupport.idle;
import static com.melletix.k9.account.AccountSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens the inbox's menu opens, each against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        AccountSupport.signIn(context);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void accountInfoKeepsTheEditsWithTheAccountAndSharesTheAddress() {
        // The account must be saved first so the screen's edits can later be read back by its
        // uuid.
        Account account = AccountSupport.account(context, EID);
        Activity host = AccountSupport.host();
        ActivityAccountInfo.launch(host, account);
        ActivityController<ActivityAccountInfo> controller = AccountSupport.next(host, ActivityAccountInfo.class);
        ActivityAccountInfo info = controller.get();
        assertEquals(EID, ((TextInputLayout) info.findViewById(R.id.userEmailAddress)).getEditText().getText().toString());

        // The name is stored trimmed, and the blank account name is stored as a null description,
        // as the assertions after the pause show.
        type(info, R.id.displyName, "  Asha K ");
        type(info, R.id.userSignature, "Regards, Asha");
        type(info, R.id.accountName, " ");
        // The edits are saved on pause; nothing is read back until the controller reaches that
        // step.
        controller.pause();
        Account saved = Preferences.getPreferences(context).getAccount(account.getUuid());
        assertEquals("Asha K", saved.getName());
        assertEquals("Regards, Asha", saved.getSignature());
        assertNull(saved.getDescription());

        click(info, R.id.shareEmail);
        // The started activity is a chooser, and the real share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(EID));
    }

    @Test
    public void notificationSettingsReadTheServersSwitchesAndSetOne() throws Exception {
        Activity host = AccountSupport.host();
        ActivityNotificationSettings.start(host, 0);
        ActivityNotificationSettings screen = AccountSupport.next(host, ActivityNotificationSettings.class).get();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Opening the screen posts an ongoing notification; with none posted, index 0 throws here.
        assertTrue((notifications.getActiveNotifications()[0].getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        Waits.until(() -> AppPreferences.getNotificationSetting(context) != null);
        // Runs the UI work that applies the stored setting to the switches.
        idle();
        TextView dataRadio = screen.findViewById(R.id.sw_dataradio);
        assertTrue(((android.widget.Switch) dataRadio).isChecked());
        click(screen, R.id.sw_dataradio);
        Waits.until(() -> "Data radio notifications turned off".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getNotificationSetting(context).isDataRadio());

        // The background job reads the same switches back from the server.
        AppPreferences.getPreferences(context).edit().remove("notification_setting").commit();
        // The job runs synchronously here through reflection, not through the scheduler.
        AccountSupport.runJob(context, new Intent("NOTIFICATION_SETTING"));
        Waits.until(() -> AppPreferences.getNotificationSetting(context) != null);
        NotificationSettingPojo read = AppPreferences.getNotificationSetting(context);
        assertFalse(read.isDataRadio());
        assertTrue(read.isNewMail() && read.isEmailRead() && read.isMailDelivery() && read.isPassword());

        // Turning the quick-action switch removes the ongoing notification and stores 1.
        click(screen, R.id.sw_quick_notification);
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(1, AppPreferences.getQuickActionNotif(context));
    }

    @Test
    public void anAlternateAddressIsCheckedSentStoredAndOpensTheInbox() throws Exception {
        Activity host = AccountSupport.host();
        ActivityAlternateEmail.launch(host);
        ActivityAlternateEmail screen = AccountSupport.next(host, ActivityAlternateEmail.class).get();
        click(screen, R.id.btn_email_login);
        // Text without an at sign is refused locally, with no server round trip, so the toast can
        // be checked at once.
        type(screen, R.id.til_email, "asha.example.org");
        click(screen, R.id.btnSubmit);
        assertEquals(context.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.til_email, EID);
        // Submitting the signed-in address is refused by the server, and no screen is started.
        click(screen, R.id.btnSubmit);
        Waits.until(() -> ShadowToast.getTextOfLatestToast().startsWith("The alternate address must differ"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The surrounding spaces are trimmed everywhere, but only the toast lower-cases the
        // address; the stored value keeps its case.
        type(screen, R.id.til_email, " Asha.K@Example.org ");
        click(screen, R.id.btnSubmit);
        Waits.until(() -> ShadowToast.getTextOfLatestToast().startsWith("asha.k@example.org is now"));
        assertEquals(MessageList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha.K@Example.org", AppPreferences.getUserData(context).getAlternateEmailId());
    }

    @Test
    public void webLoginShowsAOneTimeCodeUntilItsCountdownEnds() throws Exception {
        Activity host = AccountSupport.host();
        ActivityWebLogin.launch(host, false);
        ActivityWebLogin screen = AccountSupport.next(host, ActivityWebLogin.class).get();
        click(screen, R.id.button_generate_code);
        Waits.until(() -> screen.findViewById(R.id.codeView).getVisibility() == View.VISIBLE);
        String code = ((TextView) screen.findViewById(R.id.text_code)).getText().toString();
        JSONObject signIn = new JSONObject().put("eid", EID).put("code", code);
        // The same code is accepted once and refused the second time, so it can be used only once.
        assertTrue(AccountSupport.call(server, "stub/weblogin", signIn).getBoolean("status"));
        assertFalse(AccountSupport.call(server, "stub/weblogin", signIn).getBoolean("status"));

        // Advances the looper clock by 21 seconds without real waiting, and by then the countdown
        // has closed the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginForOtherAppsReturnsATokenOrWhyNot() throws Exception {
        LoginWithDatamail login = Robolectric.buildActivity(LoginWithDatamail.class).setup().get();
        click(login, R.id.authorize);
        Waits.until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String token = shadowOf(login).getResultIntent().getStringExtra(LoginWithDatamail.tokenKey);
        // The token returned to the calling app is accepted by the web-login path as a code for
        // the same address.
        assertTrue(AccountSupport.call(server, "stub/weblogin", new JSONObject().put("eid", EID).put("code", token)).getBoolean("status"));

        // With the stored user cleared, the screen refuses during creation and finishes with a
        // cancelled result and an error extra.
        AppPreferences.clearAll(context);
        LoginWithDatamail refused = Robolectric.buildActivity(LoginWithDatamail.class).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertEquals("Please Login to Datamail App first.", shadowOf(refused).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void aboutShowsThePoweredByAndCreditsTabs() {
        ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        TabLayout tabs = about.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Powered by", tabs.getTabAt(0).getText().toString());
        assertEquals("Credits", tabs.getTabAt(1).getText().toString());
        assertEquals("Mail 151", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
