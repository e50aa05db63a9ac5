/*
 * Runs the secret keeper's screens under Robolectric against an AppServer; each test starts from a
 * stored user with EMAIL and MOBILE but no passkey. Screens are chained by hand: next() waits for
 * the intent a screen starts, and the test builds the following screen from it. setPasskey and
 * addSecret go through ActivitySKSetPasskey and ActivitySKAddSecret. rows() reads the local
 * SimpleData table through SecretDatabaseHelper, and decrypted() reads a stored field back with
 * the user's passkey hash. The fingerprint test drives Robolectric's ShadowFingerprintManager to
 * report a failed or recognised finger.
 */
package com.melletix.k9.secretkeeper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.datainfosys.datamail.R;
import com.j256.ormlite.table.TableUtils;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.secretkeeper.secret_database.SecretDatabaseHelper;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.SKOtpPojo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The secret keeper's jobs through its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SecretKeeperTest {

    private static final String EMAIL = "ann@localmail.example";
    private static final String MOBILE = "9990001111";
    /**
     * Stored as its SHA-1 hex once setPasskey runs; "sesame43" below differs from it only in the
     * last character.
     */
    private static final String PASSKEY = "sesame42";

    private AppServer server;
    private Context context;

    @Before
    public void start() throws Exception {
        // Statics that outlive a test in the shared sandbox.
        ReflectionHelpers.setStaticField(SecretDatabaseHelper.class, "instance", null);
        // ButterKnife's debouncing listener drops clicks while this is false. It is set back to
        // true by a task posted to the main looper, and a test may end before that task runs,
        // which would lose the next test's first click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        server = AppServer.start();
        context = RuntimeEnvironment.getApplication();
        UserModel user = new UserModel();
        user.setEmailId(EMAIL);
        user.setMobileNumber(MOBILE);
        // No passkey is stored, so the first setPasskey is a fresh setup.
        AppPreferences.setUserData(context, user);
        AccountSupport.online(context);
    }

    @After
    public void stop() {
        server.close();
    }

    private UserModel user() {
        return AppPreferences.getUserData(context);
    }

    private List<SimpleData> rows() throws Exception {
        // Local rows with flag "d"; the tests take the last row as the newest one.
        return SecretDatabaseHelper.getInstance(context).queryWhere("flag", "d");
    }

    private String decrypted(String text) {
        // Needs a stored passkey hash, so it only works after setPasskey.
        return AesCrypto.decryptWithFallback(text, AesCrypto.getDerivedPassphrase(), user().getSecretKeeperPasskey());
    }

    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The intent of the next screen that this one starts, once it does. */
    private static Intent next(Activity screen) throws InterruptedException {
        Waits.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Consumes the intent, so a second call waits for the next one.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void setPasskey(String action) throws Exception {
        // A null action sets a first passkey, and resetOtpAction makes it a reset; either way, OK
        // on the dialog leads to ActivitySKLogin.
        ActivitySKSetPasskey screen = Robolectric.buildActivity(ActivitySKSetPasskey.class, new Intent(action)).setup().get();
        screen.editPasskey.getEditText().setText(PASSKEY);
        screen.editConfirmPasskey.getEditText().setText(PASSKEY);
        screen.buttonSetPasskey.performClick();
        clickOk();
        assertEquals(ActivitySKLogin.class.getName(), nameOf(next(screen)));
    }

    private SimpleData addSecret(String name, String text) throws Exception {
        ActivitySKAddSecret screen = Robolectric.buildActivity(ActivitySKAddSecret.class, new Intent("add_secret")).setup().get();
        ((EditText) screen.findViewById(R.id.edit_service_name)).setText(name);
        ((EditText) screen.findViewById(R.id.edit_secret_details)).setText(text);
        screen.findViewById(R.id.button_save_secret).performClick();
        // Saving runs after the click, and the screen finishes once it is done; only then are the
        // rows read.
        Waits.until(screen::isFinishing);
        List<SimpleData> rows = rows();
        return rows.get(rows.size() - 1);
    }

    @Test
    public void addingAMobileNeedsTheRightOtp() throws Exception {
        UserModel user = user();
        user.setMobileNumber("");
        AppPreferences.setUserData(context, user);
        // the inbox menu's secret keeper, for a user signed up by e-mail
        ActivityShortcutSecretKeeper menu = Robolectric.buildActivity(ActivityShortcutSecretKeeper.class).setup().get();
        // The shortcut finishes at once after starting ActivitySKOtp.
        assertTrue(menu.isFinishing());
        ActivitySKOtp otp = Robolectric.buildActivity(ActivitySKOtp.class, next(menu)).setup().get();
        otp.edittextMoblieNumber.setText("9990002222");
        otp.buttonSendOTP.performClick();
        Intent toVerify = next(otp);

        ActivitySKVerifyOtp verify = Robolectric.buildActivity(ActivitySKVerifyOtp.class, toVerify).setup().get();
        // A wrong OTP shows otp_mismatch and leaves the mobile number empty.
        verify.editOtp.getEditText().setText("12345x");
        verify.buttonOTPVerify.performClick();
        idle();
        assertEquals(context.getString(R.string.otp_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals("", user().getMobileNumber());

        // The right OTP is read from the SKOtpPojo that the send screen passed in "skotp_resp".
        verify.editOtp.getEditText().setText(((SKOtpPojo) toVerify.getParcelableExtra("skotp_resp")).getOtp());
        verify.buttonOTPVerify.performClick();
        // Verification saves the new number and goes on to set a passkey.
        assertEquals(ActivitySKSetPasskey.class.getName(), nameOf(next(verify)));
        assertEquals("9990002222", user().getMobileNumber());
    }

    @Test
    public void theOtpCanBeSentAgainAfterLeavingTheScreenToReadTheSms() throws Exception {
        ActivityShortcutSecretKeeper menu = Robolectric.buildActivity(ActivityShortcutSecretKeeper.class).setup().get();
        ActivitySKOtp otp = Robolectric.buildActivity(ActivitySKOtp.class, next(menu)).setup().get();
        otp.buttonSendOTP.performClick();
        ActivityController<ActivitySKVerifyOtp> verify = Robolectric.buildActivity(ActivitySKVerifyOtp.class, next(otp)).setup();
        // Leaving and coming back, as when reading the SMS, must not stop the resend timer; after
        // 61 s the button is enabled.
        verify.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        View resend = verify.get().findViewById(R.id.resend_otp);
        assertTrue(resend.isEnabled());
        resend.performClick();
        Intent resent = next(verify.get());
        idle();
        // The resend restarts ActivitySKOtp with an intent that sends the OTP by itself, so it
        // starts the verify screen again with no click.
        ActivitySKOtp again = Robolectric.buildActivity(ActivitySKOtp.class, resent).setup().get();
        assertEquals(ActivitySKVerifyOtp.class.getName(), nameOf(next(again)));
    }

    @Test
    public void resettingThePasskeyDeletesTheSecretsHereAndOnTheServer() throws Exception {
        setPasskey(null);
        // The stored form is the SHA-1 hex, which ActivitySKLogin compares against.
        assertEquals(HashUtils.sha1Hex(PASSKEY), user().getSecretKeeperPasskey());
        addSecret("bank", "PIN 1234");

        // Setting a passkey in reset mode empties the local table, and the list, once loaded from
        // the server, has no rows either.
        setPasskey(ActivitySKSetPasskey.resetOtpAction);
        assertTrue(rows().isEmpty());
        ActivitySKSecretsList list = Robolectric.buildActivity(ActivitySKSecretsList.class).setup().get();
        // The list's progress overlay hides when its load finishes.
        Waits.until(() -> list.progress.getVisibility() == View.GONE);
        assertEquals(0, list.secretList.getAdapter().getItemCount());
    }

    @Test
    public void loginRefusesAWrongPasskeyAndResetGoesThroughTheOtp() throws Exception {
        setPasskey(null);
        ActivitySKLogin login = Robolectric.buildActivity(ActivitySKLogin.class).setup().get();
        login.edittextPasskey.setText("sesame43");
        // Simulates the keyboard's done key, which runs checkPasskey.
        login.edittextPasskey.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(context.getString(R.string.sk_wrong_passkey), ShadowToast.getTextOfLatestToast());
        // A wrong passkey starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        login.edittextPasskey.setText(PASSKEY);
        login.edittextPasskey.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(ActivitySKSecretsList.class.getName(), nameOf(shadowOf(login).getNextStartedActivity()));

        // A new login screen, because the one above finished when it opened the list.
        ActivitySKLogin reset = Robolectric.buildActivity(ActivitySKLogin.class).setup().get();
        reset.buttonResetPasskey.performClick();
        Intent toVerify = next(reset);
        assertEquals(ActivitySKVerifyOtp.class.getName(), nameOf(toVerify));
        assertEquals(ActivitySKVerifyOtp.resetOtpAction, toVerify.getAction());
    }

    /** A new device gets the passkey hash with the OTP, and the list fills itself from the server. */
    @Test
    public void aNewDeviceOpensTheServersSecretsWithThePasskey() throws Exception {
        setPasskey(null);
        addSecret("bank", "PIN 1234");
        addSecret("mail", "hunter2");
        UserModel user = user();
        // Dropping the passkey hash and clearing the local table makes this device look new, while
        // the server still holds both secrets.
        user.setSecretKeeperPasskey(null);
        AppPreferences.setUserData(context, user);
        TableUtils.clearTable(SecretDatabaseHelper.getInstance(context).getConnectionSource(), SimpleData.class);

        ActivitySKOtp otp = Robolectric.buildActivity(ActivitySKOtp.class).setup().get();
        otp.buttonSendOTP.performClick();
        Intent toVerify = next(otp);
        ActivitySKVerifyOtp verify = Robolectric.buildActivity(ActivitySKVerifyOtp.class, toVerify).setup().get();
        verify.editOtp.getEditText().setText(((SKOtpPojo) toVerify.getParcelableExtra("skotp_resp")).getOtp());
        verify.buttonOTPVerify.performClick();
        // With no passkey stored here, a verified OTP leads to the login rather than to setting a
        // passkey.
        ActivitySKLogin login = Robolectric.buildActivity(ActivitySKLogin.class, next(verify)).setup().get();
        login.edittextPasskey.setText(PASSKEY);
        login.edittextPasskey.onEditorAction(EditorInfo.IME_ACTION_DONE);

        ActivitySKSecretsList list = Robolectric.buildActivity(ActivitySKSecretsList.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The list downloads both secrets from the server and stores them locally before they can
        // be read.
        Waits.until(() -> list.secretList.getAdapter().getItemCount() == 2);
        assertEquals("bank", decrypted(rows().get(0).getServiceName()));
        // The secrets come back encrypted with the same passkey, in the order they were added.
        assertEquals("hunter2", decrypted(rows().get(1).gerServiceDetail()));
    }

    @Test
    public void addAndEditKeepTheSecretEncryptedWithThePasskey() throws Exception {
        setPasskey(null);
        SimpleData added = addSecret("bank", "PIN 1234");
        // The stored detail is not the plain text.
        assertNotEquals("PIN 1234", added.gerServiceDetail());
        assertEquals("bank", decrypted(added.getServiceName()));

        Intent toEdit = new Intent("edit_secret").putExtra("data", added);
        // The "edit_secret" action with the row in "data" opens the form filled with the decrypted
        // detail.
        ActivitySKAddSecret edit = Robolectric.buildActivity(ActivitySKAddSecret.class, toEdit).setup().get();
        EditText details = edit.findViewById(R.id.edit_secret_details);
        assertEquals("PIN 1234", details.getText().toString());
        details.setText("PIN 9999");
        edit.findViewById(R.id.button_save_secret).performClick();
        Waits.until(edit::isFinishing);
        assertEquals(1, rows().size());
        // Editing keeps one row with the same server id rather than adding a second.
        assertEquals(added.getServerId(), rows().get(0).getServerId());
        assertEquals("PIN 9999", decrypted(rows().get(0).gerServiceDetail()));
    }

    @Test
    public void viewShowsTheSecretSharesItAndDeletesIt() throws Exception {
        setPasskey(null);
        SimpleData secret = addSecret("bank", "PIN 1234");
        ActivitySKView view = Robolectric.buildActivity(ActivitySKView.class, new Intent().putExtra("data", secret)).setup().get();
        assertEquals("bank", view.getTitle().toString());
        assertEquals("PIN 1234", view.textSecretDetails.getText().toString());

        view.shareSecret.performClick();
        idle();
        // Sharing opens a chooser; the real share intent is its EXTRA_INTENT.
        Intent shared = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the name, then " \n ", then the detail.
        assertEquals("bank \n PIN 1234", shared.getStringExtra(Intent.EXTRA_TEXT));

        view.deleteSecret.performClick();
        clickOk();
        Waits.until(view::isFinishing);
        // Deleting after OK returns RESULT_OK to the caller and removes the local row.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void aRecognisedFingerTurnsFingerprintLoginOnAndOpensTheSecretsOnlyWhileTheScreenIsOpen() throws Exception {
        // The fingerprint feature, hardware, one enrolled finger and the permission are all set
        // up, so both screens can listen.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);

        ActivityController<ActivitySKFingerprint> left = Robolectric.buildActivity(ActivitySKFingerprint.class).setup();
        // Turning the switch on starts listening before the screen is torn down.
        left.get().findViewById(R.id.switch_fingerprint).performClick();
        left.pause().stop().destroy();
        // A screen destroyed while listening has cancelled its request, so the shadow has no
        // authentication pending and throws.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);

        ActivitySKFingerprint setting = Robolectric.buildActivity(ActivitySKFingerprint.class).setup().get();
        SwitchCompat toggle = setting.findViewById(R.id.switch_fingerprint);
        toggle.performClick();
        sensor.authenticationFails();
        // A failed finger leaves the switch off and the flag unsaved.
        assertFalse(toggle.isChecked());
        assertFalse(user().getFingerpringAuthEnabled());
        sensor.authenticationSucceeds();
        assertTrue(toggle.isChecked());
        assertTrue(user().getFingerpringAuthEnabled());

        // With the flag now on, the login listens from onCreate, and a recognised finger opens the
        // list.
        ActivitySKLogin login = Robolectric.buildActivity(ActivitySKLogin.class).setup().get();
        sensor.authenticationSucceeds();
        assertEquals(ActivitySKSecretsList.class.getName(), nameOf(shadowOf(login).getNextStartedActivity()));

        ActivityController<ActivitySKLogin> backed = Robolectric.buildActivity(ActivitySKLogin.class).setup();
        backed.get().onBackPressed();
        backed.pause().stop().destroy();
        // Back finishes the login, and destroying it cancels the listening.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }
}
