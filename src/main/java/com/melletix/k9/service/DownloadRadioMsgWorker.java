/*
 * Downloads a voice message for the stored user some time after being scheduled, then files it in
 * the radio database and starts playback. schedulePeriodicDownload enqueues one tagged WorkManager
 * run with a 40-minute delay, and cancelDownload cancels every run with that tag. When a run
 * fires, the help URL is checked; only an http or https link ending in .wav is fetched, on an
 * AsyncTask, into the DataRadio_Received folder on external storage. On success a received row is
 * stored under group DATAMAIL and ServiceAudioPlay is started with a ShowMsgPojo; on any failure
 * the user gets a text notification.
 */
package com.melletix.k9.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.datainfosys.datamail.R;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.radio.service.ServiceAudioPlay;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import java.util.concurrent.TimeUnit;

public class DownloadRadioMsgWorker extends Worker {
    /**
     * Kept for string lookups and for startService inside the AsyncTask callbacks.
     */
    private Context context;

    public DownloadRadioMsgWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        UserModel userData = AppPreferences.getUserData(context);
        if (userData != null) {
            downloadRadioMessage();
        }
        return ListenableWorker.Result.success();
    }

    private void downloadRadioMessage() {
        UserModel userData = AppPreferences.getUserData(getApplicationContext());
        final String url = CommonUtils.getHelpUrl(getApplicationContext()).trim();
        // Any other URL, including one not ending in .wav, makes this run do nothing.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (url.endsWith(".wav")) {
                final String fileName = url.substring(CommonUtils.getHelpUrl(getApplicationContext()).lastIndexOf('/') + 1);
                final String directory = Environment.getExternalStorageDirectory().toString();
                new AsyncTask<Void, Void, Void>() {
                    boolean downloaded;

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // Runs off the main thread; the flag it sets is read later in
                        // onPostExecute.
                        downloaded = CommonUtils.downloadFile(url, fileName, directory + "/DataRadio_Received");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (downloaded) {
                            // Same folder and name the download wrote to.
                            String filePath = directory + "/DataRadio_Received/" + fileName;
                            DBModel dbModel = new DBModel();
                            dbModel.setStatus("no");
                            dbModel.setNote("");
                            dbModel.setSubject(context.getString(R.string.txt_msg_voicemessage));
                            dbModel.setMessage("");
                            dbModel.setFilePath(filePath);
                            dbModel.setUrl(url);
                            dbModel.setGroupName("DATAMAIL");
                            dbModel.setEmailId(userData.getEmailId());
                            dbModel.setTime("" + System.currentTimeMillis());
                            // The row is stored before playback starts, so it stays even when the
                            // service cannot be started.
                            DataGroupsDbHelper.getInstance(getApplicationContext()).insertReceived(dbModel);
                            try {
                                Intent intent = new Intent(getApplicationContext(), ServiceAudioPlay.class);
                                intent.setAction(ServiceAudioPlay.ACTION_START);
                                ShowMsgPojo messagePojo = new ShowMsgPojo();
                                messagePojo.setSubject(dbModel.getSubject());
                                // The stored message is empty, so the voice-message text is used
                                // as the shown message.
                                messagePojo.setMessage(!TextUtils.isEmpty(dbModel.getMessage()) ? dbModel.getMessage() : context.getString(R.string.txt_msg_voicemessage));
                                messagePojo.setReplyType(dbModel.getReplyType());
                                messagePojo.setEmailId(dbModel.getEmailId());
                                messagePojo.setId(dbModel.getId() + "");
                                messagePojo.setGroupName(dbModel.getGroupName());
                                messagePojo.setTime(dbModel.getTime());
                                messagePojo.setListType("listtypereceiver");
                                messagePojo.setFilePath(dbModel.getFilePath());
                                intent.putExtra("data", messagePojo);
                                context.startService(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The message row is already stored, so the user is told it could not be played.
                                NotificationHelper.showTextNotification(getApplicationContext(), context.getString(R.string.datamail_radio),
                                        "Received audio message but unable to play.", "dataradio",
                                        NotificationHelper.NotificationType.TYPE_INFO);
                            }
                        } else {
                            // A failed download stores no row; the user only sees this
                            // notification.
                            String title = context.getString(R.string.datamail_radio);
                            NotificationHelper.showTextNotification(getApplicationContext(), title, "Received audio message but unable to download.", "dataradio",
                                    NotificationHelper.NotificationType.TYPE_INFO);
                        }
                    }
                }.execute();
            }
        }
    }

    public static void schedulePeriodicDownload(Context context) {
        // Each call adds another one-time run; nothing replaces a run already queued, and the
        // worker does not queue the next one itself.
        OneTimeWorkRequest tPeriodic = new OneTimeWorkRequest.Builder(DownloadRadioMsgWorker.class)
                .setInitialDelay(40, TimeUnit.MINUTES).addTag("DownloadRadioMsgWorker").build();

        WorkManager.getInstance(context).enqueue(tPeriodic);
    }

    public static void cancelDownload(Context context) {
        // Cancels every queued or running request that carries the tag.
        WorkManager.getInstance(context).cancelAllWorkByTag("DownloadRadioMsgWorker");
    }
}
