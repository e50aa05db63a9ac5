/*
 * Runs the app's background jobs under Robolectric against an AppServer started fresh for each
 * test. Most tests hand an Intent to AccountSupport.runJob and then poll with Waits.until, either
 * for a line the job wrote to the log captured by ShadowLog or for state that the server or
 * AppPreferences now holds. The helpers signed, pushTokens and logged read that server and that
 * log. Other tests fire the seven-day alarms, the DELETE_LOGS cleanup of the file log, the
 * idle-mode receiver and the package-replaced broadcast. start and stop bracket every test, so no
 * server and no queued work carries over.
 */
package com.melletix.k9.account;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.QueuedWork;
import com.melletix.k9.Waits;
import com.melletix.k9.contract.EmailAliasView;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.power.DeviceIdleManager;
import com.melletix.k9.presenter.AliasPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.SevenDayAlarms;
import com.melletix.k9.utility.ShortcutHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.NotificationSettingPojo;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.EID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CallApiService's jobs, the seven-day alarms, the package-replaced migration, the idle-mode receiver and the file log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The Robolectric application; every helper and job in this class uses it as its Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        // A new server per test, so tokens, groups and aliases one test creates are absent in the
        // next.
        server = AppServer.start();
    }

    @After
    public void stop() throws Exception {
        server.close();
        // Runs after every test, even those without the QueuedWork shadow, so work queued by one
        // test is not seen in QueuedWork.WORK by the next.
        QueuedWork.forget();
    }

    /**
     * Fields come as name, value pairs, and the key hashes the flag followed by the values only,
     * in argument order. For example, signed("joinGrp", "eid", EID, "mn", "9990001111") signs
     * "joinGrp" + EID + "9990001111". An odd number of varargs throws at i + 1.
     */
    private JSONObject signed(String flag, String... fieldsInKeyOrder) throws Exception {
        JSONObject request = new JSONObject().put("flag", flag);
        StringBuilder key = new StringBuilder(flag);
        for (int i = 0; i < fieldsInKeyOrder.length; i += 2) {
            request.put(fieldsInKeyOrder[i], fieldsInKeyOrder[i + 1]);
            key.append(fieldsInKeyOrder[i + 1]);
        }
        return AccountSupport.call(server, ApiEndpoints.signupPath, request.put("key", AppServer.sha256Hex(key.toString())));
    }

    /**
     * Checked exceptions are wrapped so that this can run inside the lambdas passed to
     * Waits.until.
     */
    private JSONArray pushTokens() {
        try {
            return AccountSupport.call(server, "stub/push", new JSONObject().put("eid", EID)).getJSONArray("message");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Looks at every log entry captured so far, so a match written earlier in the same test also
     * counts.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    private void addAccount() {
        AccountSupport.account(context, EID);
    }

    @Test
    @Config(shadows = QueuedWork.class)
    public void thePushTokenIsRegisteredAndLogoutUnregistersItAndRemovesTheShortcuts() throws Exception {
        // The QueuedWork shadow records the Intents that logout queues in QueuedWork.WORK, so the
        // test can run the last one itself.
        QueuedWork.forget();
        AccountSupport.signIn(context);
        addAccount();
        // Read before the job runs, so the test knows which token the server must end up listing.
        String token = FirebaseInstanceId.getInstance().getToken();
        AccountSupport.runJob(context, new Intent("REGISTER_TOKEN"));
        Waits.until(() -> pushTokens().toString().contains(token));
        Waits.until(() -> AppPreferences.getUserData(context).getReadRcptSuffix() != null);
        // The suffix is the first 8 hex characters of the SHA-256 of EID.
        assertEquals(AppServer.sha256Hex(EID).substring(0, 8), AppPreferences.getUserData(context).getReadRcptSuffix());

        // A second registration for the same token changes nothing on the server, so the test
        // waits for its log line instead.
        AccountSupport.runJob(context, new Intent("REGISTER_TOKEN"));
        Waits.until(() -> logged("success code 107"));
        ShortcutHelper.addDynamicShortcuts(context);
        K9.logoutUser(AccountSupport.host(), true);
        // Checked without waiting, because logoutUser has removed the shortcuts by the time it
        // returns.
        assertTrue(context.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
        // Running the last work queued by logout unregisters the token, and the server's list then
        // empties.
        AccountSupport.runJob(context, QueuedWork.WORK.getLast());
        Waits.until(() -> pushTokens().length() == 0);
    }

    @Test
    public void theUserJoinsTheDatamailGroup() throws Exception {
        AccountSupport.signIn(context);
        // The admin creates DATAMAIL first, so the GROUPJOIN job has a group to join.
        signed("addGrp", "eid", "admin@example.com", "mn", "9000000000", "grpnm", "DATAMAIL");
        AccountSupport.runJob(context, new Intent("GROUPJOIN"));
        Waits.until(() -> logged("adduserInGrp : Tuned to DATAMAIL"));
        // Asking with the user's own EID and number returns the group they are now in.
        assertEquals("DATAMAIL", signed("joinGrp", "eid", EID, "mn", "9990001111")
                .getJSONArray("message").getJSONObject(0).getString("group_name"));
    }

    @Test
    public void aliasesAddedOnTheServerAreFetchedIntoTheUserData() throws Exception {
        AccountSupport.signIn(context);
        List<JSONObject> answers = new ArrayList<>();
        EmailAliasView view = new EmailAliasView() {
            @Override public void onAliasAdded(JSONObject json) { answers.add(json); }
            @Override public void showProgress() { }
            @Override public void hideProgress() { }
            @Override public void onMessage(String message) { }
        };
        // The presenter answers asynchronously, so each add waits for its answer. The other.com
        // alias comes back with status false, while the example.com alias is accepted.
        new AliasPresenter(view).addEmailAlias(EID, "asha.k@other.com");
        Waits.until(() -> answers.size() == 1);
        new AliasPresenter(view).addEmailAlias(EID, "asha.k@example.com");
        Waits.until(() -> answers.size() == 2);
        assertFalse(answers.get(0).getBoolean("status"));

        AccountSupport.runJob(context, new Intent("USER_ALISES"));
        Waits.until(() -> AppPreferences.getUserData(context).getEmailAliases() != null);
        UserModel user = AppPreferences.getUserData(context);
        // The job stores EID first and then the accepted alias, joined by a comma.
        assertEquals(EID + ",asha.k@example.com", user.getEmailAliases());
        assertEquals(EID, user.getAutoDowngradingEmail());
        assertEquals("[\"example.com\"]", user.getDomainAliases());
    }

    @Test
    public void aFailedOtpIsReported() throws Exception {
        AppPreferences.setDomain(context, "example.com");
        // No sign-in is needed: the report job runs with only the domain and the mobile extra.
        AccountSupport.runJob(context, new Intent("OTP_FAILED_REPORT").putExtra("mobile", "9990001111"));
        Waits.until(() -> logged("failedOtp report sent SUCCESS"));
    }

    @Test
    public void theFileLogKeepsTodaysEntriesAndTheJobDeletesOldOnesOnlyWithPermission() throws Exception {
        // commit writes synchronously, so onCreate already sees file logging enabled.
        context.getSharedPreferences("K9", Context.MODE_PRIVATE).edit().putBoolean("enableFileLogging", true).commit();
        ((K9) context).onCreate();
        FileLogger.getInstance().info("Jobs", "kept");
        File today = FileLogger.getInstance().logFile;
        // Each entry ends with the level, a tab, the tag, a tab and the message.
        assertTrue(new String(Files.readAllBytes(today.toPath())).endsWith("I : \tJobs\tkept" + System.lineSeparator()));
        File old = new File(new File(Environment.getExternalStorageDirectory(), "Datamail"), "1-Jan-2020.txt");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // Eleven days old, so it falls in the range the cleanup deletes.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(11));

        AccountSupport.runJob(context, new Intent("DELETE_LOGS"));
        // Without storage permissions the job leaves old logs in place.
        assertTrue(old.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountSupport.runJob(context, new Intent("DELETE_LOGS"));
        assertFalse(old.exists());
        // Today's log survives even when the job may delete files.
        assertTrue(today.exists());
    }

    @Test
    public void theSevenDayAlarmsShowTheirDaysText() throws Exception {
        AccountSupport.signIn(context);
        AppPreferences.setSignUpDone(context, true);
        SevenDayAlarms.scheduleAlarms(context);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        assertEquals(7, alarms.getScheduledAlarms().size());

        // Firing the earliest alarm's PendingIntent and idling the main looper delivers its
        // broadcast, which posts the notification.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = context.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains(EID));
        SevenDayAlarms.cancelAlarms(context);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void leavingIdleModeChecksEachAccountsInbox() throws Exception {
        addAccount();
        // The listener may be called off the test thread while Waits polls, so the list is
        // copy-on-write.
        List<String> checked = new CopyOnWriteArrayList<>();
        MessageController.getInstance(context).addListener(new MessageController.Listener() {
            @Override
            public void synchronizeMailboxFinished(Account account, String folderName) {
                checked.add(account.getEmail());
            }

            @Override
            public void synchronizeMailboxFailed(Account account, String folderName, String message) {
                checked.add(account.getEmail());
            }
        });
        // The receiver is kept once per process, so an earlier test's application may hold it.
        Field kept = DeviceIdleManager.class.getDeclaredField("receiver");
        // Clearing the static field lets onCreate register the receiver again, now with this
        // test's application.
        kept.setAccessible(true);
        kept.set(null, null);
        ((K9) context).onCreate();

        context.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Waits.until(() -> checked.contains(EID));
        // Exactly one entry: the one account is checked once, whether its sync succeeded or
        // failed.
        assertEquals(List.of(EID), checked);
    }

    @Test
    public void anUpdateMigratesTheOldSettingsAndPublishesTheShortcuts() {
        addAccount();
        // Settings under the old keys, which the migration is expected to move into UserModel and
        // NotificationSettingPojo.
        AppPreferences.getPreferences(context).edit().putString("email", EID).putString("password", "secret")
                .putString("mobile", "+919990001111").putBoolean("ns_dataradio", false).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        UserModel user = AppPreferences.getUserData(context);
        // "+919990001111" is split into the country code "+91" and the number "9990001111".
        assertEquals("9990001111", user.getMobileNumber());
        assertEquals("+91", user.getCountryCode());
        NotificationSettingPojo settings = AppPreferences.getNotificationSetting(context);
        assertFalse(settings.isDataRadio());
        assertTrue(settings.isNewMail());
        // A TreeSet sorts the ids, so the comparison does not depend on the order ShortcutManager
        // returns.
        Set<String> ids = new TreeSet<>();
        for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            ids.add(shortcut.getId());
        }
        assertEquals("[composeMail, dataRadio, secretkeeper, webLogin]", ids.toString());
    }
}
