/*
 * Provides one screen for broadcasting a written message, a recorded or picked audio clip, or a
 * picture to a channel chosen from a spinner. The spinner list is rebuilt from the presenter's
 * channel response. Three tab buttons switch which input layout is visible and discard any pending
 * files. Each send goes through the same steps: check the inputs, choose who may reply in a
 * dialog, check the network, then make the presenter upload call. The presenter's result callback
 * then records the sent message in the local database and clears the inputs. Shared state ties
 * these steps together: the audio and image paths, the selected channel name, the reply option and
 * the recording counters, all read and written by the click, result and callback methods. onCreate
 * must bind views and build the spinner before channels are requested, because the channel
 * callback fills the adapter created there.
 */
package com.melletix.k9.radio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.adapter.ChannelSpinnerAdapter;
import com.melletix.k9.contract.SendRadioMessageRequests;
import com.melletix.k9.contract.SendRadioMessageView;
import com.melletix.k9.presenter.MessageSender;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.AllChannelsPojo;
import com.melletix.k9.utility.pojo.BroadcastResponsePojo;
import com.melletix.k9.utility.pojo.ChannelPojo;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the view side of the send-message contract. It owns all UI state and forwards uploads to
 * the presenter, whose responses come back through the overridden callbacks such as
 * onAudioBroadcastSent and onBroadcastChannelsLoaded.
 */
public class ActivitySendRadioMessage extends K9Activity implements SendRadioMessageView {

    @BindView(R.id.buttonLikhein)
    ImageButton buttonLikhein;
    @BindView(R.id.likhein)
    TextView likhein;
    @BindView(R.id.buttonBolein)
    ImageButton buttonBolein;
    @BindView(R.id.bolein)
    TextView bolein;
    @BindView(R.id.buttonChitrBheje)
    ImageButton buttonChitrBheje;
    @BindView(R.id.picBheje)
    TextView picBheje;
    @BindView(R.id.likhitSandeshContent)
    TextInputLayout likhitSandeshContent;
    @BindView(R.id.likhitLayout)
    RelativeLayout likhitLayout;
    @BindView(R.id.recordMokhikMesage)
    LottieAnimationView recordMokhikMesage;
    @BindView(R.id.mokhikDuration)
    TextView mokhikDuration;
    @BindView(R.id.samiksha)
    Button samiksha;
    @BindView(R.id.txt_sec_min)
    TextView txtSecMin;
    @BindView(R.id.img_btn_voice)
    ImageButton imgBtnVoice;
    @BindView(R.id.mokhikLAyout)
    RelativeLayout mokhikLAyout;
    @BindView(R.id.selectFromCamera)
    ImageButton selectFromCamera;
    @BindView(R.id.selectFromGallery)
    ImageButton selectFromGallery;
    @BindView(R.id.selectedImageView)
    ImageView selectedImageView;
    @BindView(R.id.reviewImage)
    Button reviewImage;
    @BindView(R.id.chitraBhejeLayout)
    RelativeLayout chitraBhejeLayout;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.spinnerChannels)
    Spinner spinnerChannels;
    @BindView(R.id.broadcastSubject)
    TextInputLayout broadcastSubject;
    @BindView(R.id.main)
    FrameLayout main;
    /**
     * Created in onCreate with this activity as its view. Every network request goes through it,
     * and each reply arrives in one of this class's callback methods.
     */
    private SendRadioMessageRequests messagePresenter;
    private UserModel userModel;
    /**
     * Backing list shared with the spinner adapter. It is cleared and refilled in place so the
     * adapter keeps seeing the same list. Rows with a member count of -1 are the prompt row or the
     * two action rows, not real channels.
     */
    private final ArrayList<ChannelPojo> channels = new ArrayList<>();
    private ChannelSpinnerAdapter channelAdapter;
    /**
     * Created while the activity is constructed, so it posts to the main thread's queue; the
     * duration updater runs there and may touch views.
     */
    private final Handler handler = new Handler();
    private Activity activity;
    private MediaRecorder mediaRecorder;
    /**
     * recordElapsed is the milliseconds since the current recording began, and totalDuration adds
     * previousDuration to it. Every stop and failure path zeroes all three, so each new recording
     * counts from zero.
     */
    long recordElapsed = 0, previousDuration = 0, totalDuration = 0;
    /**
     * Spinner index requested by the launching intent; -1 means no preselection. It is applied
     * with an offset of one because the prompt row occupies position 0.
     */
    private int preselectedGroupIndex = -1;
    /**
     * Name of the channel the send calls target. Null means no usable channel is selected, and
     * every send button refuses to continue in that state.
     */
    private String selectedGroupName = null;
    /**
     * Path of the pending voice or picture file. A non-null audio path also makes the record
     * button ask for confirmation before starting a new recording.
     */
    private String audioFilePath = null, imageFilePath = null;
    private boolean isRecording = false;
    /**
     * Captured in onPrepareOptionsMenu, so it stays null until the menu has been prepared once;
     * most uses check for null first.
     */
    private MenuItem chooseFileMenuItem;
    @BindView(R.id.sendLikhitMessage)
    Button sendLikhitMessage;
    @BindView(R.id.sendMokhikMessage)
    Button sendMokhikMessage;
    @BindView(R.id.sendChitrMessage)
    Button sendChitrMessage;
    /**
     * SystemClock.uptimeMillis() base for the running recording. It is set just before the updater
     * is first posted and reset to 0 on stop.
     */
    private long recordStartTime = 0L;

    /**
     * Refreshes the mm:ss recording timer. For example, totalDuration 75400 ms gives 75 s, which
     * is minutes 1 and seconds 15, so the timer shows "01:15" and the unit label switches to the
     * minute text.
     */
    private final Runnable durationUpdater = new Runnable() {
        @Override
        public void run() {
            recordElapsed = SystemClock.uptimeMillis() - recordStartTime;
            totalDuration = previousDuration + recordElapsed;

            // Integer division drops the partial second, so 1999 ms still shows as 1 second.
            int elapsedSeconds = (int) (totalDuration / 1000);
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;

            // Only show minute text if applicable
            if (minutes > 0)
                txtSecMin.setText(getString(R.string.txt_minute));


            int finalMinutes = minutes;
            int finalSeconds = seconds;
            mokhikDuration.setText(String.format("%02d", finalMinutes) + ":" + String.format("%02d", finalSeconds));

            // Re-posts itself with no delay, so it keeps running on the handler's queue until a
            // stop or failure path calls removeCallbacks with this same Runnable.
            handler.postDelayed(this, 0);
        }
    };
    /**
     * Holds "no" or "all", as set by the reply dialog's radio group. It is passed to every upload
     * and stored with sent text messages.
     */
    private String replyOption = "no";

    /**
     * Appends the two action rows after the real channels. The spinner listener recognises them by
     * comparing names with the same "+ "-prefixed strings, so both places must build the label
     * identically.
     */
    private void addDefaultChannelOptions() {
        ChannelPojo createChannel = new ChannelPojo();
        createChannel.setGroupName("+ " + getString(R.string.create_channel));
        createChannel.setNoofuser(-1);

        ChannelPojo tuneChannel = new ChannelPojo();
        tuneChannel.setGroupName("+ " + getString(R.string.tuneChannel));
        tuneChannel.setNoofuser(-1);

        channels.add(createChannel);
        channels.add(tuneChannel);

    }

    /**
     * Accepts only an existing file under 120000 bytes. For example, 119999 bytes is copied into
     * the send folder and 120000 is rejected with the size toast. A missing file gets the same
     * toast, and a null path does nothing.
     */
    private void handleAudioFile(String filePath) {

        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.length() < 120000) {
                    copyFileToSendDir(file);
                    return;
                }
            }
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.file_lessthan_120kb));
        }
    }

    /**
     * Copies a picked audio file into the DataRadio_Send folder under internal storage with a
     * fresh .wav name. Assigning audioFilePath here is what makes the picked clip the one that
     * review and sendVoiceMessage use.
     */
    private void copyFileToSendDir(File srcFile) {
        File sdcardPath = new File(getFilesDir().toString() + "/DataRadio_Send");
        if (!sdcardPath.exists()) {
            sdcardPath.mkdirs();
        }
        audioFilePath = sdcardPath.getPath() + "/" + buildFileName(true);
        File destFile = new File(audioFilePath);
        // The destination is created up front only when neither it nor a file named after the
        // source exists in the folder. The FileOutputStream below opens the destination whether or
        // not it was created here.
        File copiedSoundFile = new File(sdcardPath.getPath() + "/" + srcFile.getName());
        if (!copiedSoundFile.exists() && !destFile.exists()) {
            try {
                destFile.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(srcFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (source != null) {
                // Copies the whole source in one call, starting at position 0 in the destination,
                // for source.size() bytes.
                destination.transferFrom(source, 0, source.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each channel is closed in its own try, so an error closing the source does not stop
            // the destination from being closed.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes whatever files the two paths name, including paths resolved from content URIs in
     * onActivityResult. It does not reset the fields; the tab handlers null them afterwards.
     */
    private void deleteTempFiles() {
        try {
            if (!TextUtils.isEmpty(audioFilePath)) {

                File files = new File(audioFilePath);
                if (files.exists()) {
                    files.delete();
                }
            }
            if (!TextUtils.isEmpty(imageFilePath)) {

                File imageFiles = new File(imageFilePath);
                if (imageFiles.exists()) {
                    imageFiles.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests the channel list only when a network is available; the answer is handled in
     * onBroadcastChannelsLoaded. It depends on userModel being non-null, which onCreate checks
     * before calling it.
     */
    private void loadChannels() {
        if (CommonUtils.isNetworkConnected(activity)) {
            messagePresenter.requestBroadcastChannels(userModel.getMobileNumber(), userModel.getEmailId());
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    /**
     * Opens the pending audio file in an external player through a FileProvider content URI with
     * temporary read and write grants. It is refused while recording or when no file exists at the
     * path.
     */
    private void openAudioFile() {
        if (audioFilePath != null && audioFilePath.trim().length() != 0) {
            if (!isRecording && new File(audioFilePath).exists()) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri outgoingUri;
                    File outFile = new File(audioFilePath);
                    outgoingUri = FileProvider.getUriForFile(getApplicationContext(), "com.datainfosys.datamail.provider", outFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // mime type for audios in general
                    intent.setDataAndType(outgoingUri, "audio/*");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "No app found to view this", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_choosefilefirst));
            }
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_choosefilefirst));

        }
    }

    /**
     * Builds a fresh recorder for each recording, limited to 60000 ms, which is 60 seconds.
     * MediaRecorder requires the audio source before the output format, and the format before the
     * encoder and output file, so these setters must stay in this order.
     */
    private void setupRecorder() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setMaxDuration(60000);
        try {
            // If the default source throws, the microphone source is tried instead. A second
            // failure is only logged, and the later setters or prepare then fail inside
            // toggleRecording's catch blocks.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        } catch (RuntimeException e) {
            try {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        // toggleRecording assigns audioFilePath just before calling this method, so the recorder
        // writes to that new .wav path.
        mediaRecorder.setOutputFile(audioFilePath);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {

                Log.d("tag", "" + what);
                // Reaching the 60-second limit ends recording exactly as a second tap would. It
                // stops and releases the recorder, stops the animation and timer, and re-enables
                // the controls disabled at start.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    try {
                        isRecording = false;
                        if (ActivitySendRadioMessage.this.mediaRecorder != null) {
                            ActivitySendRadioMessage.this.mediaRecorder.stop();
                            ActivitySendRadioMessage.this.mediaRecorder.release();
                            recordMokhikMesage.cancelAnimation();
                            recordMokhikMesage.setProgress(0f);
                            previousDuration += recordElapsed;
                            handler.removeCallbacks(durationUpdater);
                            recordStartTime = 0L;
                            // All counters are zeroed so the next recording's timer starts from
                            // 00:00.
                            recordElapsed = previousDuration = totalDuration = 0L;
                            buttonLikhein.setEnabled(true);
                            buttonChitrBheje.setEnabled(true);
                            samiksha.setEnabled(true);
                            chooseFileMenuItem.setEnabled(true);
                            sendMokhikMessage.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Starts recording when idle and stops it when running, switching on isRecording. Both the
     * record button and the voice button reach it through startRecordingWithPermission or the
     * permission result.
     */
    private void toggleRecording() {
        if (!isRecording) {
            isRecording = true;
            File sdcardPath = new File(getFilesDir().toString() + "/DataRadio_Send");
            if (!sdcardPath.exists()) {
                sdcardPath.mkdirs();
            }
            // Each recording gets a new timestamped .wav path, so a new recording does not
            // overwrite an earlier file. The earlier path is simply replaced in the field.
            audioFilePath = sdcardPath.getPath() + "/" + buildFileName(true);
            try {
                setupRecorder();
                // prepare must succeed before start. Either call failing lands in one of the catch
                // blocks below, which roll the UI and counters back to the idle state.
                mediaRecorder.prepare();
                mediaRecorder.start();
                recordMokhikMesage.playAnimation();
                // start ui update runnable
                recordStartTime = SystemClock.uptimeMillis();
                handler.postDelayed(durationUpdater, 0);

                // While recording, switching to the other tabs, reviewing, sending and picking a
                // file are disabled, so the file being written cannot be sent or replaced.
                buttonLikhein.setEnabled(false);
                buttonChitrBheje.setEnabled(false);
                samiksha.setEnabled(false);
                sendMokhikMessage.setEnabled(false);
                if (chooseFileMenuItem != null) {
                    chooseFileMenuItem.setEnabled(false);
                }
                mokhikDuration.setText("00:00");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                recordMokhikMesage.cancelAnimation();
                recordMokhikMesage.setProgress(0f);
                isRecording = false;
                mediaRecorder = null;
                previousDuration += recordElapsed;
                handler.removeCallbacks(durationUpdater);
                recordStartTime = 0L;
                recordElapsed = previousDuration = totalDuration = 0L;
                buttonLikhein.setEnabled(true);
                buttonChitrBheje.setEnabled(true);
                samiksha.setEnabled(true);
                if (chooseFileMenuItem != null) {
                    chooseFileMenuItem.setEnabled(true);
                }
                sendMokhikMessage.setEnabled(true);
                mokhikDuration.setText("00:00");
            } catch (IOException e) {
                e.printStackTrace();
                isRecording = false;
                mediaRecorder = null;
                previousDuration += recordElapsed;
                handler.removeCallbacks(durationUpdater);
                recordStartTime = 0L;
                recordElapsed = previousDuration = totalDuration = 0L;
                buttonLikhein.setEnabled(true);
                buttonChitrBheje.setEnabled(true);
                samiksha.setEnabled(true);
                sendMokhikMessage.setEnabled(true);
                mokhikDuration.setText("00:00");
            }
        } else {
            try {
                // The flag is cleared before stop, so if stop or release throws, the next tap
                // still goes to the start branch. The exception is only logged.
                isRecording = false;
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    recordMokhikMesage.cancelAnimation();
                    recordMokhikMesage.setProgress(0f);
                    previousDuration += recordElapsed;
                    handler.removeCallbacks(durationUpdater);
                    recordStartTime = 0L;
                    recordElapsed = previousDuration = totalDuration = 0L;
                    buttonLikhein.setEnabled(true);
                    buttonChitrBheje.setEnabled(true);
                    samiksha.setEnabled(true);
                    if (chooseFileMenuItem != null) {
                        chooseFileMenuItem.setEnabled(true);
                    }
                    sendMokhikMessage.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * When a previous audio file path exists and nothing is recording, asks the user to confirm
     * replacing it. Otherwise, including while recording so that a tap stops, it goes straight to
     * the permission check. Missing permissions are requested with code 12, and
     * onRequestPermissionsResult then calls toggleRecording.
     */
    private void startRecordingWithPermission() {
        if (!isRecording && audioFilePath != null) {
            // a recording already exists: confirm before replacing it
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.alert));
            builder.setMessage(getString(R.string.alert_audio_content));
            builder.setPositiveButton(getString(R.string.okay_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        toggleRecording();
                    } else {
                        PermissionUtils.requestMissingPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                12);
                    }
                }
            }).setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                }
            }).create().show();

        } else {
            if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                toggleRecording();
            } else {
                PermissionUtils.requestMissingPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        12);
            }
        }
    }

    /**
     * Attaches the adapter to the still-empty shared list so the channel callback only has to
     * refill it. Real channels become the target only when they have at least one member.
     */
    private void setupChannelSpinner() {
        channelAdapter = new ChannelSpinnerAdapter(channels);
        spinnerChannels.setAdapter(channelAdapter);
        spinnerChannels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View changedView, int position, long id) {
                ChannelPojo item = channels.get(position);
                // A member count of -1 marks a prompt or action row. Other rows are real channels,
                // and a channel with 0 members is refused.
                if (item.getNoofuser() != -1) {
                    if (channels.get(position).getNoofuser() > 0) {
                        selectedGroupName = channels.get(position).getGroupName();
                    } else {
                        selectedGroupName = null;
                        ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_mem_in_grp));
                        // Jumps back to the prompt row at position 0. That row is also -1 but
                        // matches neither action label, so the listener fires again and leaves
                        // selectedGroupName null.
                        spinnerChannels.setSelection(0);
                    }
                } else {
                    if (item.getGroupName().equalsIgnoreCase("+ " + getString(R.string.create_channel))) {
                        selectedGroupName = null;
                        // Both action rows open another screen and close this one, so nothing
                        // entered here is kept.
                        startActivity(new Intent(activity, ActivityCreateChannel.class));
                        finish();
                    } else if (item.getGroupName().equalsIgnoreCase("+ " + getString(R.string.tuneChannel))) {
                        startActivity(new Intent(activity, ActivityTuneChannel.class));
                        finish();
                        selectedGroupName = null;
                    } else {
                        selectedGroupName = null;
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                selectedGroupName = null;
            }
        });
        // Starts on the written-message tab highlighted, matching the initial state
        // buttonLikhein's click handler sets.
        likhein.setTextColor(Color.parseColor("#1f92d5"));
        buttonLikhein.setSelected(true);
    }

    /**
     * Lets the user choose who may reply, then dispatches the send chosen by id: the written
     * button sends text, the mokhik button sends voice, and any other id sends the picture. The
     * network is checked again at this point because the dialog may stay open for a while.
     */
    private void showReplyOptionsDialog(final int id, final String subject) {
        // Reset on each opening so a previous dialog's "all" choice is not reused when the user
        // presses OK without touching the radio group.
        replyOption = "no";
        View view = LayoutInflater.from(activity).inflate(R.layout.view_rply_options, null);
        RadioGroup radioGruup = view.findViewById(R.id.radioOtionGroup);
        radioGruup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked button other than noCanReply counts as "all".
                if (checkedId == R.id.noCanReply) {
                    replyOption = "no";
                } else {
                    replyOption = "all";
                }

            }
        });

        new AlertDialog.Builder(activity).setTitle(getString(R.string.reply_title_)).setView(view).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (replyOption != null && replyOption.length() != 0) {
                    dialog.dismiss();
                    if (id == R.id.sendLikhitMessage) {
                        if (CommonUtils.isNetworkConnected(activity)) {
                            sendTextMessage(subject);
                        } else {
                            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
                        }
                    } else if (id == R.id.sendMokhikMessage) {

                        if (CommonUtils.isNetworkConnected(activity)) {
                            sendVoiceMessage(subject);
                        } else {
                            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
                        }

                    } else {

                        if (CommonUtils.isNetworkConnected(activity)) {
                            sendImageMessage(subject);
                        } else {
                            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.no_internet));
                        }
                    }

                }

            }
        }).create().show();
    }

    /**
     * Shows a snackbar whose action opens this app's settings page, where declined permissions can
     * be granted by hand.
     */
    private void showPermissionDeniedMessage() {
        ToastSnackbarHelper.showSnackbar(main, getString(R.string.permision_denied_txt), getString(R.string.app_setting_txt), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.openAppSettings(activity);
                ToastSnackbarHelper.dismissSnackbar();
            }
        }, 0);
    }

    /**
     * Creates the target file path in DataRadio_Capture and stores it in imageFilePath before
     * launching the camera. That is why a request-19 result with no intent can still show the
     * photo from this path.
     */
    private void captureImage() {
        try {
            File path = new File(getFilesDir().toString() + "/DataRadio_Capture");
            if (!path.exists()) {
                path.mkdir();
            }
            File file = new File(path, buildFileName(false));
            imageFilePath = file.getPath();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                Uri outUri = FileProvider.getUriForFile(getApplicationContext(), "com.datainfosys.datamail.provider", file);
                i.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            }
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(i, 19);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the image chooser, whose result arrives with request code 17.
     */
    private void pickImage() {
        launchFilePicker(false);

    }

    private void openImageFile() {

        if (imageFilePath != null && imageFilePath.trim().length() != 0 && new File(imageFilePath).exists()) {

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri outgoingUri;
                File outFile = new File(imageFilePath);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    outgoingUri = Uri.fromFile(outFile);
                    // mime type for images in general
                    intent.setDataAndType(outgoingUri, "image/*");

                } else {
                    outgoingUri = FileProvider.getUriForFile(getApplicationContext(), "com.datainfosys.datamail.provider", outFile);
                    // mime type for images in general
                    intent.setDataAndType(outgoingUri, "image/*");
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "No app ound to open this", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_picture_first));
        }

    }

    /**
     * Parses the upload reply with Gson and treats a status of "success" (any letter case) as
     * sent. The media scanner is then told about the audio file and the message is stored through
     * DataGroupsDbHelper. Finally the audio path and subject are cleared so the same clip is not
     * sent twice.
     */
    @Override
    public void onAudioBroadcastSent(String response) {
        try {
            BroadcastResponsePojo broadcastResponsePojo = new Gson().fromJson(response, BroadcastResponsePojo.class);
            if (broadcastResponsePojo != null && broadcastResponsePojo.getStatus().equalsIgnoreCase("success")) {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_broadcast_successful));
                if (audioFilePath != null && !audioFilePath.isEmpty()) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(audioFilePath))));
                }
                DBModel model = new DBModel();
                // save the sent message into db
                model.setSubject(broadcastSubject.getEditText().getText().toString().trim());
                model.setMessage("");
                model.setFilePath(audioFilePath);
                model.setFileUrl("");
                model.setGroupName(selectedGroupName);
                model.setEmailId(userModel.getEmailId());
                // The send time is stored as a decimal string of epoch milliseconds.
                model.setMessageTime("" + System.currentTimeMillis());
                DataGroupsDbHelper.getInstance(activity).insertSent(model);

                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_broadcast_successful));
                audioFilePath = null;
                mokhikDuration.setText("00:00");
                broadcastSubject.getEditText().setText("");
            } else {
                ToastSnackbarHelper.postToast(getApplicationContext(), !TextUtils.isEmpty(broadcastResponsePojo.getMessage()) ? broadcastResponsePojo.getMessage() : getString(R.string.err));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio uses ACTION_GET_CONTENT (code 15) below KitKat and ACTION_OPEN_DOCUMENT (code 16) from
     * KitKat on; onActivityResult treats both codes alike. Images always use ACTION_GET_CONTENT
     * with code 17.
     */
    public void launchFilePicker(boolean isAudio) {
        if (isAudio) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 15);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, 16);
            }
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 17);
        }

    }

    /**
     * The flag only picks the form of the name: true gives a .wav name and false a .jpg name. Both
     * are stamped with the current milliseconds, so two calls within the same millisecond return
     * the same name.
     */
    public String buildFileName(boolean encrypted) {
        String fileName = "img" + System.currentTimeMillis() + ".jpg";
        if (encrypted)
            fileName = "datamailappvoice" + System.currentTimeMillis() + ".wav";
        return fileName;
    }

    /**
     * Inserts the bitmap into the shared MediaStore images collection and returns the URI string
     * it reports. It is used when the camera returns only a bitmap in the "data" extra.
     */
    public Uri saveBitmapToUri(Bitmap inImage) {

        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the voice clip with an empty message body. It checks that the file still exists,
     * because the tab handlers may have deleted it since the send button's own check.
     */
    public void sendVoiceMessage(String subject) {
        if (!TextUtils.isEmpty(audioFilePath) && new File(audioFilePath).exists()) {

            messagePresenter.broadcastAudio(audioFilePath, subject, "", replyOption, userModel.getEmailId(), selectedGroupName);
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_choosefilefirst));
        }
    }

    /**
     * Accepts only paths ending in .jpeg, .jpg or .png, compared case-sensitively. For example,
     * "img5.JPG" is rejected with the select-file toast. An empty file is also rejected.
     */
    public void sendImageMessage(String subject) {

        if (imageFilePath != null && (imageFilePath.endsWith(".jpeg") || imageFilePath.endsWith(".jpg") || imageFilePath.endsWith(".png"))) {
            File imgf = new File(imageFilePath);
            if (imgf.length() > 0) {
                String compressedPath = CommonUtils.compressImage(activity, imageFilePath);
                Log.d("compressed_path", compressedPath);
                // The compressed copy replaces imageFilePath, so the success callback scans and
                // stores the compressed file rather than the original.
                imageFilePath = compressedPath;
                messagePresenter.broadcastPicture(imageFilePath, subject, "", replyOption, userModel.getEmailId(), selectedGroupName);

            } else {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_file_broadcast));
            }
        } else {
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_file_broadcast));
        }

    }

    /**
     * Sends the trimmed body text with an empty file path. The caller has already refused an empty
     * body.
     */
    public void sendTextMessage(String subject) {

        String likhitSandesh = likhitSandeshContent.getEditText().getText().toString().trim();
        messagePresenter.broadcastText("", subject, likhitSandesh, replyOption, userModel.getEmailId(), selectedGroupName);

    }

    /**
     * Rebuilds the spinner list with the prompt row first, then the server channels except those
     * recorded locally as deleted, then the two action rows. A response whose status is false
     * leaves the current list untouched.
     */
    @Override
    public void onBroadcastChannelsLoaded(JSONObject response) {
        AllChannelsPojo channelsPojo = new Gson().fromJson(response.toString(), AllChannelsPojo.class);
        if (channelsPojo != null && channelsPojo.getStatus()) {
            channels.clear();
            if (channelsPojo.getMessage() != null && channelsPojo.getMessage().size() > 0) {
                ChannelPojo item = new ChannelPojo();
                item.setGroupName(getString(R.string.select_channel_spinner));
                item.setNoofuser(-1);
                channels.add(item);


                // Locally deleted channel names are filtered out by exact match. A channel hidden
                // this way also shifts the positions of the channels after it.
                ArrayList<String> deletedList = DataGroupsDbHelper.getInstance(activity).getDeletedGroups();
                for (ChannelPojo pojo : channelsPojo.getMessage()) {
                    if (!deletedList.contains(pojo.getGroupName())) {
                        channels.add(pojo);
                    }
                }
                addDefaultChannelOptions();

                // The +1 skips the prompt row. For example, preselectedGroupIndex 2 selects
                // position 3, the third server channel when none before it were filtered out.
                if (preselectedGroupIndex != -1) {
                    spinnerChannels.setSelection(preselectedGroupIndex + 1);
                }

            } else {
                ChannelPojo item = new ChannelPojo();
                item.setGroupName(getString(R.string.select_channel_spinner));
                item.setNoofuser(-1);
                channels.add(item);

                addDefaultChannelOptions();
            }

            // Needed because the list was changed in place; without it the spinner keeps showing
            // the old rows.
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Handles only RESULT_OK. Request codes 15 and 16 are audio picks, 17 is a gallery image, and
     * 19 is the camera.
     */
    @Override
    @TargetApi(19)
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (intent != null) {
                if (requestCode == 15 || requestCode == 16) {


                    try {
                        Uri resultUri = intent.getData();
                        // The picked content is copied into the cache under a new .wav name.
                        // handleAudioFile then checks the size and makes a second copy into the
                        // send folder, so the cache copy stays behind.
                        File copiedSoundFile = new File(getCacheDir() + "/" + buildFileName(true));
                        if (!copiedSoundFile.exists()) {
                            copiedSoundFile.createNewFile();
                        }
                        CommonUtils.copyUriToFile(activity, copiedSoundFile, resultUri);
                        handleAudioFile(copiedSoundFile.getPath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == 17) {

                    try {
                        Uri resultUri = intent.getData();
                        File copiedImgFile = new File(getCacheDir() + "/" + buildFileName(false));
                        if (!copiedImgFile.exists()) {
                            copiedImgFile.createNewFile();
                        }

                        CommonUtils.copyUriToFile(activity, copiedImgFile, resultUri);
                        String pathPicked = CommonUtils.getPathFromUri(activity, resultUri);
                        // The cached copy, not the original, becomes the file that is previewed,
                        // reviewed and uploaded; the resolved original path is only shown in the
                        // toast.
                        imageFilePath = copiedImgFile.getPath();
                        ToastSnackbarHelper.postToast(getApplicationContext(), pathPicked);
                        Glide.with(activity).load(imageFilePath).into(selectedImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (requestCode == 18) {
                    getContentResolver().takePersistableUriPermission(intent.getData(), 0);
                    Uri pickedPath = intent.getData();
                    Uri.decode(pickedPath.toString());
                    String pathPicked = CommonUtils.getPathFromUri(activity, pickedPath);
                    imageFilePath = pathPicked;
                    Glide.with(activity).load(imageFilePath).into(selectedImageView);
                } else if (requestCode == 19) {
                    try {
                        String pathPicked;
                        // Some camera apps return a content URI in the result data and others only
                        // a small bitmap in the extras. The bitmap is saved to MediaStore first so
                        // a file path can be resolved for it.
                        if (intent.getData() != null) {
                            Uri resultUri = intent.getData();
                            pathPicked = CommonUtils.getPathFromUri(activity, resultUri);
                        } else {
                            Uri resultUri = saveBitmapToUri((Bitmap) intent.getExtras().get("data"));
                            pathPicked = CommonUtils.getPathFromUri(activity, resultUri);
                        }

                        imageFilePath = pathPicked;
                        Glide.with(activity).load(imageFilePath).into(selectedImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            } else {
                // With no result intent, the camera has written to the file set up in
                // captureImage, so its existing imageFilePath is loaded for the preview.
                if (requestCode == 19) {
                    Glide.with(activity).load(imageFilePath).into(selectedImageView);
                }

            }
        }
    }


    /**
     * Closes the screen directly; toolbar up navigation also ends here through
     * onSupportNavigateUp.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_radio_message);
        // Views must be bound before anything below touches them, including the spinner setup.
        ButterKnife.bind(this);
        setTitle(R.string.label_send_message);
        activity = this;

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_sandesh_bhaje);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // User data comes from stored preferences. When none is stored, the spinner and channel
        // request are skipped and K9.logoutUser is called instead.
        userModel = AppPreferences.getUserData(activity);
        messagePresenter = new MessageSender(this);
        // When extras exist but have no "groupname" key, getInt returns 0, which preselects
        // spinner position 1, the first server channel.
        if (getIntent().getExtras() != null)
            preselectedGroupIndex = getIntent().getExtras().getInt("groupname");

        if (userModel != null) {
            // The spinner and adapter are set up before the request goes out so the channel
            // callback has an adapter to refresh.
            setupChannelSpinner();
            loadChannels();
        } else {
            K9.logoutUser(activity, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu's chooseFile entry is shown or hidden per tab in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_radio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only audio can be picked from the menu; its results arrive with code 15 or 16.
        if (id == R.id.chooseFile) {
            launchFilePicker(true);
            return true;
        } else if (id == R.id.radioMenu) {
            AppUtils.showPopupMenu(activity, findViewById(R.id.radioMenu), true);
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the choose-file item for toggleRecording and the limit listener. The item is visible
     * only on the voice tab, that is, when neither the written nor the picture tab is selected.
     * The tab handlers call invalidateOptionsMenu so this runs again after each switch.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        chooseFileMenuItem = menu.findItem(R.id.chooseFile);
        if (chooseFileMenuItem != null) {
            if (buttonLikhein.isSelected()) {
                chooseFileMenuItem.setVisible(false);
            } else {
                chooseFileMenuItem.setVisible(!buttonChitrBheje.isSelected());
            }
        }

        return true;
    }

    /**
     * A single denied permission fails the whole request. Each code reruns the action that asked
     * for it: 12 toggles recording, 10 opens the audio, 14 picks an image, 13 captures a photo and
     * 11 opens the image.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allPermissionsGranted = true;
        for (int control : grantResults) {
            if (control == PackageManager.PERMISSION_DENIED) {
                allPermissionsGranted = false;
                break;
            }
        }

        switch (requestCode) {
            case 12:

                if (allPermissionsGranted) {
                    toggleRecording();
                } else {
                    showPermissionDeniedMessage();
                }
                break;
            case 10:

                if (allPermissionsGranted) {
                    openAudioFile();
                } else {
                    showPermissionDeniedMessage();
                }
                break;
            case 14:

                if (allPermissionsGranted) {
                    pickImage();
                } else {
                    showPermissionDeniedMessage();
                }
                break;
            case 13:

                if (allPermissionsGranted) {
                    captureImage();
                } else {
                    showPermissionDeniedMessage();
                }
                break;


            case 11:

                if (allPermissionsGranted) {
                    openImageFile();
                } else {
                    showPermissionDeniedMessage();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The three tab buttons show one input layout, recolour the labels, delete pending files and
     * clear the fields that belong to the other tabs. The remaining buttons start recording, open
     * previews or begin a send.
     */
    @OnClick({R.id.buttonLikhein, R.id.buttonBolein, R.id.buttonChitrBheje, R.id.sendLikhitMessage, R.id.recordMokhikMesage, R.id.samiksha, R.id.img_btn_voice, R.id.sendMokhikMessage, R.id.selectFromCamera, R.id.selectFromGallery, R.id.reviewImage, R.id.sendChitrMessage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonLikhein:
                buttonLikhein.setSelected(true);
                buttonBolein.setSelected(false);
                buttonChitrBheje.setSelected(false);
                likhitLayout.setVisibility(View.VISIBLE);
                mokhikLAyout.setVisibility(View.GONE);
                chitraBhejeLayout.setVisibility(View.GONE);
                likhein.setTextColor(Color.parseColor("#1f92d5"));
                bolein.setTextColor(Color.parseColor("#cccccc"));
                picBheje.setTextColor(Color.parseColor("#cccccc"));
                // Files are deleted before their paths are nulled, because deleteTempFiles reads
                // the current paths.
                deleteTempFiles();
                audioFilePath = null;
                imageFilePath = null;

                invalidateOptionsMenu();
                break;
            case R.id.buttonBolein:
                buttonLikhein.setSelected(false);
                buttonBolein.setSelected(true);
                buttonChitrBheje.setSelected(false);
                likhitLayout.setVisibility(View.GONE);
                mokhikLAyout.setVisibility(View.VISIBLE);
                chitraBhejeLayout.setVisibility(View.GONE);
                likhein.setTextColor(Color.parseColor("#cccccc"));
                bolein.setTextColor(Color.parseColor("#1f92d5"));
                picBheje.setTextColor(Color.parseColor("#cccccc"));
                deleteTempFiles();
                imageFilePath = null;
                likhitSandeshContent.getEditText().setText("");
                mokhikDuration.setText("00:00");
                invalidateOptionsMenu();
                // Resets the unit label, which the duration updater may have switched to minute
                // text during an earlier recording.
                txtSecMin.setText(getString(R.string.txt_second));
                break;
            case R.id.buttonChitrBheje:
                buttonLikhein.setSelected(false);
                buttonBolein.setSelected(false);
                buttonChitrBheje.setSelected(true);
                likhitLayout.setVisibility(View.GONE);
                mokhikLAyout.setVisibility(View.GONE);
                chitraBhejeLayout.setVisibility(View.VISIBLE);
                likhein.setTextColor(Color.parseColor("#cccccc"));
                bolein.setTextColor(Color.parseColor("#cccccc"));
                picBheje.setTextColor(Color.parseColor("#1f92d5"));
                deleteTempFiles();
                audioFilePath = null;
                selectedImageView.setImageResource(0);
                likhitSandeshContent.getEditText().setText("");
                invalidateOptionsMenu();
                break;
            case R.id.recordMokhikMesage:
                startRecordingWithPermission();
                break;
            case R.id.img_btn_voice:
                startRecordingWithPermission();
                break;
            case R.id.samiksha:

                // Review of the audio needs storage permissions; when any is missing, the request
                // with code 10 reopens the audio once it is granted.
                if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openAudioFile();
                } else {
                    PermissionUtils.requestMissingPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10);
                }
                break;
            case R.id.selectFromCamera:
                if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    captureImage();
                } else {
                    PermissionUtils.requestMissingPermissions(activity, new String[]{
                                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            13);

                }
                break;
            case R.id.selectFromGallery:
                if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    pickImage();
                } else {
                    PermissionUtils.requestMissingPermissions(activity, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            14);
                }
                break;
            case R.id.reviewImage:
                if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openImageFile();
                } else {
                    PermissionUtils.requestMissingPermissions(activity, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            11);
                }
                break;
            case R.id.sendLikhitMessage:

                // A blank subject falls back to the default text-message subject. For example, "
                // " trims to length 0 and gets the default string, while " Hi " becomes "Hi".
                String subject = broadcastSubject.getEditText().getText().toString().trim().length() == 0 ? getString(R.string.txt_msg_textmessage) : broadcastSubject.getEditText().getText().toString().trim();

                // Checks run in order: channel first, then content, each with its own toast, and
                // only then does the reply dialog open.
                if (selectedGroupName == null) {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_grp));
                    return;
                }

                if (likhitSandeshContent.getEditText().getText().toString().trim().length() == 0) {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.enter_grp_msg));

                    return;
                }
                showReplyOptionsDialog(R.id.sendLikhitMessage, subject);

                break;
            case R.id.sendMokhikMessage:

                String bachcheet = broadcastSubject.getEditText().getText().toString().trim().length() == 0 ? getString(R.string.txt_msg_voicemessage) : broadcastSubject.getEditText().getText().toString().trim();

                if (selectedGroupName == null) {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_grp));
                    return;
                }

                // Checks only that a path is set; sendVoiceMessage later checks that the file
                // still exists.
                if (TextUtils.isEmpty(audioFilePath)) {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_choosefilefirst));
                    return;
                }
                showReplyOptionsDialog(R.id.sendMokhikMessage, bachcheet);

                break;
            case R.id.sendChitrMessage:
                String chitSdhab = broadcastSubject.getEditText().getText().toString().trim().length() == 0 ? getString(R.string.txt_msg_picmessage) : broadcastSubject.getEditText().getText().toString().trim();

                if (selectedGroupName == null) {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_grp));
                    return;
                }


                // Checks only that a path is set; sendImageMessage later checks the extension and
                // that the file is not empty.
                if (TextUtils.isEmpty(imageFilePath)) {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.select_file_broadcast));
                    return;
                }

                showReplyOptionsDialog(R.id.sendChitrMessage, chitSdhab);

                break;
        }
    }

    /**
     * Clears the preview as soon as the reply reports success. The scan, database record and field
     * reset run only when an image path is still set.
     */
    @Override
    public void onPictureBroadcastSent(String response) {
        try {
            BroadcastResponsePojo broadcastResponsePojo = new Gson().fromJson(response, BroadcastResponsePojo.class);
            if (broadcastResponsePojo != null && broadcastResponsePojo.getStatus().equalsIgnoreCase("success")) {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_broadcast_successful));
                selectedImageView.setImageResource(0);
                if (imageFilePath != null && !imageFilePath.isEmpty()) {

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFilePath))));


                    DBModel model = new DBModel();
                    // save the sent message into db
                    model.setSubject(broadcastSubject.getEditText().getText().toString().trim());
                    model.setMessage("");
                    model.setFilePath(imageFilePath);
                    model.setFileUrl("");
                    model.setGroupName(selectedGroupName);
                    model.setEmailId(userModel.getEmailId());
                    model.setMessageTime("" + System.currentTimeMillis());
                    DataGroupsDbHelper.getInstance(activity).insertSent(model);

                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_broadcast_successful));
                    imageFilePath = null;
                    broadcastSubject.getEditText().setText("");
                }

            } else {
                ToastSnackbarHelper.postToast(getApplicationContext(), !TextUtils.isEmpty(broadcastResponsePojo.getMessage()) ? broadcastResponsePojo.getMessage() : getString(R.string.err));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows any message the presenter passes, for example request errors, as a toast.
     */
    @Override
    public void onMessage(String message) {
        ToastSnackbarHelper.postToast(getApplicationContext(), message);
    }

    /**
     * Unlike the audio and picture handlers, stores the reply option and the body text with the
     * sent record. It then clears both text fields so the same message is not sent again.
     */
    @Override
    public void onTextBroadcastSent(String response) {
        try {
            BroadcastResponsePojo broadcastResponsePojo = new Gson().fromJson(response, BroadcastResponsePojo.class);
            if (broadcastResponsePojo != null && broadcastResponsePojo.getStatus().equalsIgnoreCase("success")) {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.txt_broadcast_successful));

                DBModel model = new DBModel();
                // save the sent message into db
                model.setReplyType(replyOption);
                model.setReplyEmailId("");
                model.setSubject(broadcastSubject.getEditText().getText().toString().trim());
                model.setMessage(likhitSandeshContent.getEditText().getText().toString().trim());
                model.setFilePath("");
                model.setFileUrl("");
                model.setGroupName(selectedGroupName);
                model.setEmailId(userModel.getEmailId());
                model.setMessageTime("" + System.currentTimeMillis());

                DataGroupsDbHelper.getInstance(activity).insertSent(model);

                broadcastSubject.getEditText().setText("");
                likhitSandeshContent.getEditText().setText("");

            } else {
                ToastSnackbarHelper.postToast(getApplicationContext(), !TextUtils.isEmpty(broadcastResponsePojo.getMessage()) ? broadcastResponsePojo.getMessage() : getString(R.string.err));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
