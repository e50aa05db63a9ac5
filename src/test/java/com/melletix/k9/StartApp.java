/*
 * Runs the app as a launcher would, against a local server and a GreenMail mail server that both
 * live for the length of the test. It starts from the package's launch intent and keeps building
 * whichever activity the current one starts, stopping when none starts within five seconds. If a
 * user is stored, it then delivers their pending pushes. It prints the visible texts of the last
 * screen and saves it as a PNG; save is public and is also used by KeyboardExample.
 */
package com.melletix.k9;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.AppServer;
import stub.server.PushDelivery;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as the launcher would: with the stand-in server and the mail server
 * (GreenMail on loopback, the ports of providers.xml's localmail.example) running, it launches
 * the launcher activity, follows each activity that the screen on top starts, hands the app the
 * pushes waiting for the signed-in user (PushDelivery), and prints the screen it reaches
 * (activity and visible texts) and saves it as target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The SMTP and IMAP test setup from GreenMail; the mail server is handed to
        // AppServer.start and is stopped in the finally block, after the server has closed.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        mail.start();
        try (AppServer server = AppServer.start(mail)) {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            Activity activity = null;
            // Each pass waits up to 5000 ms for the screen on top to start another activity. When
            // none does, the loop ends and activity holds the last screen reached. If the package
            // has no launch intent, activity stays null and the print after the loop throws.
            while (intent != null) {
                activity = launch(intent);
                System.out.println("Screen: " + activity.getClass().getName());
                intent = nextStarted(activity, 5000);
            }
            UserModel user = AppPreferences.getUserData(RuntimeEnvironment.getApplication());
            // The stored user exists only if some screen signed in during the walk.
            if (user != null) {
                System.out.println("Pushes delivered: " + PushDelivery.deliver(server, user.getEmailId()));
            }
            System.out.println("Texts: " + visibleTexts(activity.getWindow().getDecorView()));
            save(activity.getWindow().getDecorView(), new File("target/screen.png"));
        } finally {
            mail.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Assumes an explicit intent; an intent with no component makes getComponent return null
        // and throws here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits, running the main looper, until the activity starts another one. */
    private static Intent nextStarted(Activity activity, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall-clock time, and the 50 ms sleep gives background threads time to
        // post results for the next idle to run.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view cuts off its whole subtree, even children that are marked visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static void save(View view, File file) throws Exception {
        // createBitmap rejects zero sizes, so a view that has not been laid out, at 0 by 0, is
        // drawn into a 1 by 1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and Android ignores the quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
