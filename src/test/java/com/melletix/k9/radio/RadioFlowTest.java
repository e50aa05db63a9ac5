package com.melletix.k9.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.QueuedWork;
import com.melletix.k9.Waits;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.NotificationHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import stub.server.AppServer;
import stub.server.PushDelivery;

import static com.melletix.k9.account.AccountSupport.call;
import static com.melletix.k9.account.AccountSupport.click;
import static com.melletix.k9.account.AccountSupport.type;
import static com.melletix.k9.radio.RadioTestSupport.ANN;
import static com.melletix.k9.radio.RadioTestSupport.BOB;
import static com.melletix.k9.radio.RadioTestSupport.confirm;
import static com.melletix.k9.radio.RadioTestSupport.context;
import static com.melletix.k9.radio.RadioTestSupport.freshDatabase;
import static com.melletix.k9.radio.RadioTestSupport.idle;
import static com.melletix.k9.radio.RadioTestSupport.row;
import static com.melletix.k9.radio.RadioTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The whole path: Ann creates two channels, Bob tunes to one, Ann sends a text, a picture
 * and a voice message there and sees them in her sent list; Bob's device gets them as pushes,
 * which the app's push receiver stores and notifies; Bob opens the voice message from its
 * notification (its file downloaded from the server), replies to the text from his list and from
 * its notification, shares the picture and deletes the voice message from theirs; Ann deletes one
 * of her sent messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueuedWork.class)
public class RadioFlowTest {

    private AppServer server;
    private DataGroupsDbHelper db;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        db = freshDatabase();
        QueuedWork.forget();
        shadowOf(context()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void channelsBroadcastsRepliesAndDeletes() throws Exception {
        signIn(ANN);
        ActivityCreateChannel create = Robolectric.buildActivity(ActivityCreateChannel.class).setup().get();
        for (String name : new String[]{"news", "sports"}) {
            Waits.until(() -> idle(create));
            type(create, R.id.channelName, name);
            click(create, R.id.btnCreateChannel);
            Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }

        signIn(BOB);
        Activity tune = Robolectric.buildActivity(ActivityTuneChannel.class).setup().get();
        type(tune, R.id.channelName, "news");
        click(tune, R.id.btnTuneChannel);
        Waits.until(() -> tune.getString(R.string.grp_join_success).equals(ShadowToast.getTextOfLatestToast()));

        signIn(ANN);
        ActivitySendRadioMessage send = Robolectric.buildActivity(ActivitySendRadioMessage.class).setup().get();
        Spinner channels = send.findViewById(R.id.spinnerChannels);
        Waits.until(() -> channels.getAdapter().getCount() == 5);
        channels.setSelection(1);
        type(send, R.id.broadcastSubject, "Today");
        type(send, R.id.likhitSandeshContent, "Match at five");
        click(send, R.id.sendLikhitMessage);
        confirmReplyOption(true);
        Waits.until(() -> db.getSentByEmailId(ANN).size() == 1);

        click(send, R.id.buttonChitrBheje);
        click(send, R.id.selectFromGallery);
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        click(send, R.id.sendChitrMessage);
        confirmReplyOption(false);
        Waits.until(() -> db.getSentByEmailId(ANN).size() == 2);

        click(send, R.id.buttonBolein);
        shadowOf(send).clickMenuItem(R.id.chooseFile);
        File voice = new File(context().getCacheDir(), "hello.wav");
        Files.write(voice.toPath(), "RIFF....WAVE".getBytes());
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(voice)));
        click(send, R.id.sendMokhikMessage);
        confirmReplyOption(false);
        Waits.until(() -> db.getSentByEmailId(ANN).size() == 3);

        RecyclerView sent = showList(ANN, ActivityAllMessages.LIST_TYPE_SENDER);
        assertEquals(3, sent.getAdapter().getItemCount());

        signIn(BOB);
        assertEquals(3, PushDelivery.deliver(server, BOB));
        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        Waits.until(() -> notifications.getActiveNotifications().length == 3);
        Activity received = Robolectric.buildActivity(ActivityAllMessages.class).setup().get();
        RecyclerView list = received.findViewById(R.id.messagesList);
        Waits.until(() -> list.getAdapter().getItemCount() == 3);
        List<DBModel> rows = db.getReceivedByEmailId(BOB);
        DBModel text = find(rows, null);
        DBModel image = find(rows, ".jpg");
        DBModel recording = find(rows, ".wav");
        File pictureSent = new File(db.getSentByEmailId(ANN).stream().map(DBModel::getFilePath)
                .filter(path -> path.endsWith(".jpg")).findFirst().get());
        assertArrayEquals(Files.readAllBytes(pictureSent.toPath()), Files.readAllBytes(new File(image.getFilePath()).toPath()));

        notification(recording).contentIntent.send();
        Robolectric.buildActivity(ActivityShowMessage.class, shadowOf(context()).getNextStartedActivity()).setup();
        Waits.until(() -> new File(recording.getFilePath()).exists());
        assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(new File(recording.getFilePath()).toPath()));

        row(list, rows.indexOf(text), R.id.imgbtnReply).performClick();
        Activity reply = Robolectric.buildActivity(ActivityReplyRadioMsg.class, shadowOf(received).getNextStartedActivity()).setup().get();
        type(reply, R.id.et_message, "See you there");
        click(reply, R.id.submit);
        Waits.until(reply::isFinishing);
        JSONObject mail = call(server, "stub/mail", new JSONObject().put("to", ANN)).getJSONArray("message").getJSONObject(0);
        assertEquals(BOB, mail.getString("from"));
        assertEquals("Today", mail.getString("sub"));

        Bundle typed = new Bundle();
        typed.putCharSequence(NotificationHelper.REPLY_TEXT_KEY, "Count me in");
        Intent answer = new Intent();
        RemoteInput.addResultsToIntent(action(text, "Reply").getRemoteInputs(), answer, typed);
        tap(text, "Reply", answer);
        Waits.until(() -> "Reply successfully sent.".equals(ShadowToast.getTextOfLatestToast()));
        mail = call(server, "stub/mail", new JSONObject().put("to", ANN)).getJSONArray("message").getJSONObject(1);
        assertEquals(BOB, mail.getString("from"));
        assertEquals("Count me in", mail.getString("body"));
        assertEquals(2, notifications.getActiveNotifications().length);

        tap(image, "Share", null);
        Intent chooser = shadowOf(context()).getNextStartedActivity();
        assertEquals("image/jpeg", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        tap(recording, "Delete", null);
        assertFalse(db.getReceivedByEmailId(BOB).stream().anyMatch(row -> row.getId() == recording.getId()));
        assertEquals(1, notifications.getActiveNotifications().length);

        signIn(ANN);
        sent = showList(ANN, ActivityAllMessages.LIST_TYPE_SENDER);
        row(sent, 0, R.id.imgbtnDelete).performClick();
        confirm();
        assertEquals(2, db.getSentByEmailId(ANN).size());
        assertEquals(2, sent.getAdapter().getItemCount());
    }

    /** Answers the reply-option dialog of the send screen: everyone may reply, or nobody. */
    private static void confirmReplyOption(boolean everyone) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup options = dialog.findViewById(R.id.radioOtionGroup);
        ((RadioButton) options.getChildAt(everyone ? 1 : 0)).setChecked(true);
        confirm();
    }

    private static RecyclerView showList(String user, String listType) throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityAllMessages.class,
                new Intent(context(), ActivityAllMessages.class).putExtra(ActivityAllMessages.EXTRA_LIST_TYPE, listType)).setup().get();
        RecyclerView list = activity.findViewById(R.id.messagesList);
        Waits.until(() -> idle(activity));
        return list;
    }

    private static File picture() throws Exception {
        File file = new File(context().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The received message whose file has that ending, or the one without a file. */
    private static DBModel find(List<DBModel> rows, String ending) {
        return rows.stream().filter(row -> ending == null ? row.getFileUrl() == null
                : row.getFileUrl() != null && row.getFileUrl().endsWith(ending)).findFirst().get();
    }

    /** The notification of the received message, posted under its id. */
    private static Notification notification(DBModel message) {
        return shadowOf(context().getSystemService(NotificationManager.class)).getNotification((int) message.getId());
    }

    private static Notification.Action action(DBModel message, String title) {
        for (Notification.Action action : notification(message).actions) {
            if (title.equals(action.title.toString())) {
                return action;
            }
        }
        throw new AssertionError("No action " + title);
    }

    /**
     * Taps the action of the message's notification, and runs the work its receiver enqueued as
     * the job scheduler does, on a worker thread.
     */
    @SuppressWarnings("unchecked")
    private static void tap(DBModel message, String title, Intent fillIn) throws Exception {
        action(message, title).actionIntent.send(context(), 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = QueuedWork.WORK.remove();
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(work.getComponent().getClassName());
        Service service = Robolectric.buildService(type).create().get();
        Method handle = type.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        Waits.until(() -> !worker.isAlive());
    }
}
