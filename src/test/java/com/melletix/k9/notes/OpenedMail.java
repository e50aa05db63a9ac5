/*
 * Helpers that the note, tag and share tests use to reach the fixed mail m1 as a given user. open
 * starts a screen with the extras the message view passes and waits for its first load. call sends
 * a keyed request directly to the server's API path and returns the decoded answer, and outbox
 * reads the mails the server recorded as sent.
 */
package com.melletix.k9.notes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.account.AccountSupport;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;
import okhttp3.Response;
import stub.server.AppServer;

/** A mail opened in the message view, whose menu opens the note, tag and share screens. */
final class OpenedMail {

    static final String MAIL = "m1";
    static final String PATH = "webapi/createuser/signupXgenMail.jsp";

    /** Starts the screen as the message view's menu does and waits for its first answer. */
    static <T extends Activity> T open(Class<T> screen, String user, AppServer server) throws Exception {
        // base_url points the screen at the test server; mail_id and email_id choose the mail and
        // the acting user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("mail_id", MAIL).putExtra("email_id", user)
                .putExtra("subject", "Quarterly report").putExtra("base_url", server.url());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View progress = activity.findViewById(R.id.progress);
        // The progress view is hidden once the first answer has been handled, so callers get a
        // screen with its data loaded.
        Waits.until(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Sends a request as the screens do: the fields (name, value pairs) in the "var" envelope,
     * keyed over the flag and the values in order.
     */
    static JSONObject call(AppServer server, String flag, String... fields) throws Exception {
        JSONObject params = new JSONObject().put("flag", flag);
        StringBuilder keyText = new StringBuilder(flag);
        // Fields must come in name, value pairs, because an odd count reads past the end. The key
        // hashes the flag and the values joined with no separator: call(server, "x", "a", "1",
        // "b", "2") hashes "x12".
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
            keyText.append(fields[i + 1]);
        }
        params.put("key", HashUtils.sha256Hex(keyText.toString()));
        Request request = OkHttpRequests.buildPostRequest(server.url() + PATH, OkHttpRequests.encodePayload(params));
        try (Response response = OkHttpRequests.newClient().newCall(request).execute()) {
            return OkHttpRequests.decodeResponse(response.body().string());
        }
    }

    /** The mails the server sent to an address. */
    static JSONArray outbox(AppServer server, String to) throws Exception {
        return AccountSupport.call(server, "stub/notes/outbox", new JSONObject().put("to", to)).getJSONArray("message");
    }
}
