package stub.server;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The device end of the push service, which can't be had here: hands the app, running in its
 * host (Robolectric), the pushes that the stand-in server holds for the address the device is
 * signed in with ("stub/radio/pushes", see RadioFlags). Each push starts the service that the
 * app's manifest declares for the push service's action, with the push's fields as extras, as
 * the push service does on a device.
 */
public final class PushDelivery {

    private PushDelivery() {
    }

    /** Delivers the pushes waiting for the address and answers how many there were. */
    @SuppressWarnings("unchecked")
    public static int deliver(AppServer server, String eid) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "stub/radio/pushes").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("eid", eid).toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONArray pushes;
        try (InputStream in = connection.getInputStream()) {
            pushes = new JSONObject(new String(AppServer.readAll(in), StandardCharsets.UTF_8)).getJSONArray("message");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent action = new Intent(FirebaseMessagingService.ACTION).setPackage(app.getPackageName());
        ResolveInfo receiver = app.getPackageManager().resolveService(action, 0);
        ServiceController<?> service = Robolectric.buildService(
                (Class<FirebaseMessagingService>) Class.forName(receiver.serviceInfo.name), action).create();
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            Intent message = new Intent(action);
            for (Iterator<String> names = push.keys(); names.hasNext(); ) {
                String name = names.next();
                message.putExtra(name, push.getString(name));
            }
            service.withIntent(message).startCommand(0, i + 1);
        }
        return pushes.length();
    }
}
