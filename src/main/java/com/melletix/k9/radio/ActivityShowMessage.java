/*
 * Shows one stored radio message: its subject and body, any attached file that is not a .wav as an
 * image in a WebView, and buttons to delete, reply to or share it. onCreate reads the ShowMsgPojo,
 * DBModel and list position from the intent extras, and populateViews then fills the text. If the
 * storage permissions are held, populateViews either displays the local file or, for received
 * messages whose file is missing, downloads it first. Without those permissions it requests them
 * with code 10, and onRequestPermissionsResult repeats the same choice. The caller gets
 * RESULT_CANCELED on back, or RESULT_OK with the "pos" extra after a delete.
 */
package com.melletix.k9.radio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.radio.radiodb.DBModel;
import com.melletix.k9.radio.radiodb.DataGroupsDbHelper;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.pojo.ShowMsgPojo;

import java.io.File;

/**
 * The activity to display the details of DataMessages
 */

public class ActivityShowMessage extends K9Activity {

    @BindView(R.id.text_subject)
    TextView textSubject;
    @BindView(R.id.text_message)
    TextView textMessage;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.imgbtnDelete)
    ImageButton imgbtnDelete;
    @BindView(R.id.imgbtnReply)
    ImageButton imgbtnReply;
    @BindView(R.id.imgbtnShare)
    ImageButton imgbtnShare;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.main)
    FrameLayout main;

    /**
     * Holds this instance so the anonymous listeners and helper calls below can use it as a
     * Context.
     */
    private Activity activity;
    private ShowMsgPojo pojo;
    private DBModel dbModel;
    /**
     * Stays -1 when no extras bundle arrives; confirmDelete only adds "pos" to the result when it
     * differs from -1.
     */
    private int position = -1;

    /**
     * Fetches the attachment named by dbModel's URL into external storage, records the new path in
     * the database, and then shows it. Progress is shown and hidden on the UI thread around the
     * background work.
     */
    private void downloadMessage() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.downloading));
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String url = dbModel.getUrl();
                // The file name is the last path segment of the URL, e.g. ".../files/photo.jpg"
                // gives "photo.jpg", which is saved as DataRadio_Received/photo.jpg.
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                String folderName = Environment.getExternalStorageDirectory().toString() + "/DataRadio_Received";
                // The path on dbModel and in the received table changes only when downloadFile
                // returns true.
                if (CommonUtils.downloadFile(url, fileName, folderName)) {
                    dbModel.setFilePath(folderName + "/" + fileName);
                    //update file path
                    DataGroupsDbHelper.getInstance(getApplicationContext()).updateReceived(dbModel);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                hideProgress();
                // Runs on the UI thread, where the WebView may be touched. If the download failed,
                // displayFile finds an empty or missing path and does nothing.
                displayFile(dbModel.getFilePath());
            }
        }.execute();
    }

    /**
     * With a file path, shares the file as a content URI from the FileProvider, and the grant
     * flags let the chosen app read it; the path itself goes in as the subject. Without a file,
     * shares the subject and message as plain text.
     */
    private void shareMessage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(pojo.getFilePath())) {
            // The authority string has to match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.datainfosys.datamail.provider", new File(pojo.getFilePath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, pojo.getFilePath());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, pojo.getSubject());
            intent.putExtra(Intent.EXTRA_TEXT, pojo.getMessage());
        }
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    private void displayFile(String filePath) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            if (!filePath.trim().endsWith(".wav")) {
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                String finalPath = "file://" + filePath;
                // the path is escaped so that it cannot break out of the src attribute
                String html = "<html><body> <img src=\"" + TextUtils.htmlEncode(finalPath) + "\"></body></html>";
                webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
            }
        }
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    private void populateViews() {
        String subject = pojo.getSubject();
        Spannable spanString = new SpannableString("Subject : " + subject);
        // Offset 10 is the length of "Subject : ", so only the label is bold and the subject text
        // stays normal.
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSubject.setText(spanString);

        String message = pojo.getMessage();
        spanString = new SpannableString("Message : " + message);
        // "Message : " is also 10 characters long, so the same span range bolds just that label.
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textMessage.setText(spanString);

        // The reply button is made visible only for reply type "ALL", compared ignoring case;
        // otherwise it keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(pojo.getReplyType()) && pojo.getReplyType().equalsIgnoreCase("ALL")) {
            imgbtnReply.setVisibility(View.VISIBLE);
        }

        String filePath = pojo.getFilePath();

        // Reading the file or downloading it needs both storage permissions. Request code 10 is
        // the one handled in onRequestPermissionsResult.
        if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // A path that is set but missing on disk hides the WebView. Received messages try a
            // download and sent ones only show a toast. An empty path or an existing file goes to
            // displayFile.
            if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                webView.setVisibility(View.GONE);

                //trying to download
                if (pojo.getListType().equals("listtypereceiver")) {
                    downloadMessage();
                } else {
                    ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.file_not_found));
                }

            } else {
                displayFile(filePath);
            }
        } else {
            PermissionUtils.requestMissingPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED tells the caller that nothing was deleted.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_message);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        activity = this;
        //receive the pojo
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Keys "data", "dbModel" and "pos" must match what the opening screen put in the
            // intent.
            pojo = getIntent().getExtras().getParcelable("data");
            dbModel = getIntent().getExtras().getParcelable("dbModel");
            position = getIntent().getExtras().getInt("pos");
        }

        // Without a pojo the views are left as the layout defines them.
        if (pojo != null) {
            populateViews();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isGranted becomes false as soon as any entry is PERMISSION_DENIED.
        boolean isGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }
        switch (requestCode) {
            // Code 10 is the request from populateViews; once it is granted, the same missing-file
            // or display branch runs here.
            case 10:
                if (isGranted) {

                    if (!TextUtils.isEmpty(pojo.getFilePath()) && !new File(pojo.getFilePath()).exists()) {
                        webView.setVisibility(View.GONE);
                        //trying to download
                        if (pojo.getListType().equals("listtypereceiver")) {
                            downloadMessage();
                        } else {
                            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.file_not_found));
                        }

                    } else {
                        displayFile(pojo.getFilePath());
                    }

                } else {
                    // When denied, a snackbar offers a shortcut to the app settings page, where
                    // the user can grant the permissions by hand, and the shortcut also dismisses
                    // the snackbar.
                    ToastSnackbarHelper.showSnackbar(main, getString(R.string.permision_denied_txt),
                            getString(R.string.app_setting_txt), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PermissionUtils.openAppSettings(activity);
                                    ToastSnackbarHelper.dismissSnackbar();
                                }
                            }, -1);
                }
                break;
            default:
                // Request codes other than 10 are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. On OK, the
     * row is removed from the received or sent table by id, depending on the list type, and
     * RESULT_OK is returned with the position so the caller can drop that entry. Cancel only
     * closes the dialog.
     */
    public void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.delete_cnf_message_allsendmsg));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.okay_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // deleting from db
                        if (pojo.getListType().equals("listtypereceiver"))
                            DataGroupsDbHelper.getInstance(activity).deleteReceivedById(pojo.getId());
                        else
                            DataGroupsDbHelper.getInstance(activity).deleteSentById(pojo.getId());

                        dialog.dismiss();

                        //return to previous screen
                        Bundle bundle = new Bundle();
                        if (position != -1)
                            bundle.putInt("pos", position);
                        Intent intent = new Intent().putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel_action),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One handler serves all three buttons and dispatches by view id. Reply opens
     * ActivityReplyRadioMsg with the pojo under "data".
     */
    @OnClick({R.id.imgbtnDelete, R.id.imgbtnReply, R.id.imgbtnShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtnDelete:
                confirmDelete();
                break;
            case R.id.imgbtnReply:
                Intent intent = new Intent(activity, ActivityReplyRadioMsg.class).putExtra("data", pojo);
                startActivity(intent);
                break;
            case R.id.imgbtnShare:
                shareMessage();
                break;
        }
    }
}
