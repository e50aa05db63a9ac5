package com.melletix.k9.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.datainfosys.datamail.R;
import com.melletix.k9.Waits;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stub.server.AppServer;

import static com.melletix.k9.account.AccountSupport.call;
import static com.melletix.k9.account.AccountSupport.click;
import static com.melletix.k9.account.AccountSupport.type;
import static com.melletix.k9.radio.RadioTestSupport.ANN;
import static com.melletix.k9.radio.RadioTestSupport.BOB;
import static com.melletix.k9.radio.RadioTestSupport.channel;
import static com.melletix.k9.radio.RadioTestSupport.confirm;
import static com.melletix.k9.radio.RadioTestSupport.context;
import static com.melletix.k9.radio.RadioTestSupport.freshDatabase;
import static com.melletix.k9.radio.RadioTestSupport.idle;
import static com.melletix.k9.radio.RadioTestSupport.row;
import static com.melletix.k9.radio.RadioTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The whole path: Ann creates two channels, Bob tunes to one, Ann sends a text and a
 * picture there and sees both in her sent list, Bob's device gets them as pushes and lists them,
 * Bob opens the picture (downloaded from the server) and replies to the text by mail, and Ann
 * deletes one of her sent messages.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioFlowTest {

    private AppServer server;
    private DataGroupsDbHelper db;

    @Before
    public void start() throws Exception {
        server = AppServer.start();
        db = freshDatabase();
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

        RecyclerView sent = showList(ANN, ActivityAllMessages.LIST_TYPE_SENDER);
        assertEquals(2, sent.getAdapter().getItemCount());

        signIn(BOB);
        deliverPushes(BOB);
        Activity received = Robolectric.buildActivity(ActivityAllMessages.class).setup().get();
        RecyclerView list = received.findViewById(R.id.messagesList);
        Waits.until(() -> list.getAdapter().getItemCount() == 2);
        int picture = db.getReceivedByEmailId(BOB).get(0).getFileUrl() != null ? 0 : 1;
        row(list, picture, 0).performClick();
        Robolectric.buildActivity(ActivityShowMessage.class, shadowOf(received).getNextStartedActivity()).setup();
        File pictureSent = new File(db.getSentByEmailId(ANN).get(0).getFilePath());
        Waits.until(() -> new File(db.getReceivedByEmailId(BOB).get(picture).getFilePath()).exists());
        assertArrayEquals(Files.readAllBytes(pictureSent.toPath()),
                Files.readAllBytes(new File(db.getReceivedByEmailId(BOB).get(picture).getFilePath()).toPath()));

        row(list, 1 - picture, R.id.imgbtnReply).performClick();
        Activity reply = Robolectric.buildActivity(ActivityReplyRadioMsg.class, shadowOf(received).getNextStartedActivity()).setup().get();
        type(reply, R.id.et_message, "See you there");
        click(reply, R.id.submit);
        Waits.until(reply::isFinishing);
        JSONObject mail = call(server, "stub/mail", new JSONObject().put("to", ANN)).getJSONArray("message").getJSONObject(0);
        assertEquals(BOB, mail.getString("from"));
        assertEquals("Today", mail.getString("sub"));

        signIn(ANN);
        sent = showList(ANN, ActivityAllMessages.LIST_TYPE_SENDER);
        row(sent, 0, R.id.imgbtnDelete).performClick();
        confirm();
        assertEquals(1, db.getSentByEmailId(ANN).size());
        assertEquals(1, sent.getAdapter().getItemCount());
    }

    /** Ann picks a recording on the voice tab and sends it to a channel Bob is tuned to. */
    @Test
    public void sendsAPickedVoiceMessage() throws Exception {
        signIn(ANN);
        channel(ANN, "news", BOB);
        ActivitySendRadioMessage send = Robolectric.buildActivity(ActivitySendRadioMessage.class).setup().get();
        Spinner channels = send.findViewById(R.id.spinnerChannels);
        Waits.until(() -> channels.getAdapter().getCount() == 4);
        channels.setSelection(1);
        click(send, R.id.buttonBolein);
        shadowOf(send).clickMenuItem(R.id.chooseFile);
        File voice = new File(context().getCacheDir(), "hello.wav");
        Files.write(voice.toPath(), "RIFF....WAVE".getBytes());
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(voice)));
        click(send, R.id.sendMokhikMessage);
        confirmReplyOption(false);
        Waits.until(() -> db.getSentByEmailId(ANN).size() == 1);
        assertArrayEquals(Files.readAllBytes(voice.toPath()),
                Files.readAllBytes(new File(db.getSentByEmailId(ANN).get(0).getFilePath()).toPath()));
        assertTrue(call(server, "stub/radio/pushes", new JSONObject().put("eid", BOB)).getJSONArray("message")
                .getJSONObject(0).getString("fileurl").endsWith(".wav"));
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

    /**
     * Plays the app's push service, which can't be had here: stores each broadcast pushed to the
     * user as a received message, its file to be downloaded when the message is opened.
     */
    private void deliverPushes(String user) throws Exception {
        JSONArray pushes = call(server, "stub/radio/pushes", new JSONObject().put("eid", user)).getJSONArray("message");
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            DBModel message = new DBModel();
            message.setSubject(push.getString("subject"));
            message.setMessage(push.getString("msg"));
            message.setGroupName(push.getString("grpnm"));
            message.setEmailId(user);
            message.setReplyEmailId(push.getString("eid"));
            message.setReplyType(push.getString("rt"));
            message.setMessageTime(push.getString("time"));
            String url = push.optString("fileurl", null);
            message.setFileUrl(url);
            message.setFilePath(url == null ? "" : Environment.getExternalStorageDirectory()
                    + "/DataRadio_Received/" + url.substring(url.lastIndexOf('/') + 1));
            db.insertReceived(message);
        }
    }
}
