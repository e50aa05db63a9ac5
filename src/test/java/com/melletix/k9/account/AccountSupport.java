/*
 * Helpers shared by the account tests. signIn stores a user and gives the device a connected
 * network; account saves a mail account for an address. type, click and next drive screens, and
 * click runs the main looper after each click. runJob calls the service's work handler directly,
 * and call posts JSON to the server the way an outside client would. Intents are taken from
 * shadows, and getNextStartedActivity removes the intent it returns, so each started activity can
 * be built only once.
 */
package com.melletix.k9.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.model.UserModel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account and login tests share: the signed-in user (online), typing and clicking, jobs run as the scheduler runs them, and calls to the stand-in server. */
public final class AccountSupport {

    /**
     * The address of both the signed-in user and the account the tests create.
     */
    public static final String EID = "asha@example.com";

    public static UserModel signIn(Context context) {
        UserModel user = new UserModel();
        user.setEmailId(EID);
        user.setMobileNumber("9990001111");
        AppPreferences.setUserData(context, user);
        online(context);
        return user;
    }

    /** A stored account with that address. */
    public static Account account(Context context, String email) {
        Preferences preferences = Preferences.getPreferences(context);
        // The account is found later through Preferences.getAccount only after save has stored it.
        Account account = preferences.newAccount();
        account.setEmail(email);
        account.save(preferences);
        return account;
    }

    /** Gives the device a connected network. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        // An internet capability on the active network, so that connectivity checks treat the
        // device as online.
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the TextInputLayout's field. */
    public static void type(Activity activity, int layout, String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    /**
     * Idling after the click runs whatever the click handler posted, so the caller sees its
     * effects at once, though not those of work on other threads.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Enqueues the work and runs it as the job scheduler would. */
    static void runJob(Context context, Intent work) throws Exception {
        // The work is enqueued first so the normal enqueue path runs too; then the protected
        // onHandleWork is called through reflection on a service Robolectric has created, on the
        // test thread, so it finishes before runJob returns.
        CallApiService.enqueue(context, work);
        Method handle = CallApiService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.setupService(CallApiService.class), work);
    }

    /** Posts the JSON to the server's path, as another party than the app would. */
    public static JSONObject call(AppServer server, String path, JSONObject body) throws Exception {
        // The path is appended to server.url() with no separator added, so callers pass it in the
        // form the server's base URL expects.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws on getInputStream for status 400 and above, so the error stream
        // is read instead, and a refusal still comes back as parsed JSON.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Builds the activity that the host started last, checking that it is of the given type. */
    static <T extends Activity> ActivityController<T> next(Activity host, Class<T> type) {
        // Null when the host started nothing, which makes the next line throw.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, with the started intent as
        // its intent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * A bare activity whose only use is to start the screens under test, so that their intents can
     * be read back from its shadow.
     */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
