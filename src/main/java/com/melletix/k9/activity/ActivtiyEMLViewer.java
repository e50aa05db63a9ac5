/*
 * Shows one email read from the content URI in the launching intent: MimeParser parses it,
 * MessageDecoder turns it into the shared currentMessage, and MessageTopView renders both. An
 * optional account UUID extra picks the Account that is used for rendering, for hiding menu items
 * and for block requests. Loading waits on the read-storage permission, and the permission
 * callback resumes it. Reply, forward, attachment, print, translate and block actions arrive
 * through AttachmentCallback. Blocking builds address rows, shows a selection dialog, then posts
 * the chosen addresses as JSON to the account's server with OkHttp and shows the reply in a toast.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.compose.ComposeActivity;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.mail.Message2;
import com.melletix.k9.mail.mime.MimeParser;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.mailstore.MessageDecoder;
import com.melletix.k9.ml_kit.translate.TranslateActivity;
import com.melletix.k9.ui.messageview.AttachmentCallback;
import com.melletix.k9.ui.messageview.MessageTopView;
import com.melletix.k9.ui.messageview.MessageViewController;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.LocaleHelper;
import com.melletix.k9.utility.MessagePrinter;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.view.ViewBlockEmailOrDomain;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

public class ActivtiyEMLViewer extends K9Activity implements AttachmentCallback {

    private final String emlFilePathKey = "eml_file_path";
    /**
     * onRequestPermissionsResult matches this code to resume loading after the storage permission
     * prompt.
     */
    private final int permissionRequestCode = 110;
    private Activity activity;
    private Uri emlUri;
    private MessageTopView messageTopView;
    private Account account;
    private ProgressDialog progressDialog;
    MessageController messageController;
    /**
     * Holds the attachment last passed to onViewClick.
     */
    private AttachmentInfo localMessage;
    /**
     * Static, so it outlives this instance. loadMessageFromFile sets it, and printing, blocking
     * and translating read it.
     */
    public static LocalMessageInfo currentMessage;
    private DownloadManager downloadManager;
    /**
     * The raw context given to attachBaseContext before the locale wrapper is applied; printing
     * uses it.
     */
    Context baseContext;


    private void blockSender(Message2 messageToBlock) {
        if (null != messageToBlock && null != account) {
            ArrayList<ViewBlockEmailOrDomain> blockEmailOrDomainViews = new ArrayList<>();
            // Reads only the first From entry, so at least one From address is expected.
            String from = messageToBlock.getFrom()[0].getAddress();
            if (!TextUtils.isEmpty(from)) {
                ViewBlockEmailOrDomain viewBlockEmailOrDomain = new ViewBlockEmailOrDomain(activity);
                viewBlockEmailOrDomain.setAddress(from, account.getEmail());
                blockEmailOrDomainViews.add(viewBlockEmailOrDomain);
            }
            String header[] = messageToBlock.getHeader("X_SpamJadoo_From");
            if (null != header && header.length > 0) {
                String spamjadoFrom = header[0];
                if (!TextUtils.isEmpty(spamjadoFrom) && !spamjadoFrom.equalsIgnoreCase(from)) {
                    ViewBlockEmailOrDomain viewBlockEmailOrDomain = new ViewBlockEmailOrDomain(activity);
                    viewBlockEmailOrDomain.setAddress(spamjadoFrom, account.getEmail());
                    blockEmailOrDomainViews.add(viewBlockEmailOrDomain);
                }
            }
            if (blockEmailOrDomainViews.size() > 0) {
                // sendBlockRequest shows this dialog and its callbacks dismiss it, so it must
                // exist before the dialog's positive button can fire.
                progressDialog = new ProgressDialog(activity);
                showBlockDialog("block", blockEmailOrDomainViews);
            } else {
                Log.d("ActivtiyEMLViewer", "onBlock(): unable to bloack mail as from address is empty or null");
            }

        }
    }


    private void sendBlockRequest(final String block, String eid, String altId) {
        // Shown before the request and dismissed by either callback or by the catch below, so it
        // is never left on screen.
        progressDialog.show();
        String jsonStr;
        try {
            OkHttpClient client;
            client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json");
            JSONObject json = new JSONObject();
            String flag = block.equals("block") ?
                    "userdomblock" : "userdomunblock";
            json.put("flag", flag);
            json.put("eid", eid);
            json.put("source", "mo");
            json.put("altId", altId);
            String key = HashUtils.sha256Hex(flag + altId + eid + "mo");
            json.put("key", key);
            jsonStr = json.toString();
            RequestBody body = RequestBody.create(mediaType, jsonStr);
            Request request = new Request.Builder().url(account.getServerUrl() + "webapi/createuser/signupXgenMail.jsp").post(body)
                    .build();
            Call call = client.newCall(request);
            // enqueue runs these callbacks on a background thread, so every dialog and toast call
            // is posted with runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ActivtiyEMLViewer.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ActivtiyEMLViewer.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    // A non-successful HTTP status dismisses the progress dialog but shows no
                    // message.
                    if (response.isSuccessful()) {
                        String s = response.body().string();
                        try {
                            JSONObject json = new JSONObject(s);
                            String result = "";
                            // When status is true, each resArray entry becomes "emailId -> msg",
                            // with newlines between entries and none at the end; two entries give
                            // "a -> ok\nb -> ok". When status is false, the server's message field
                            // is shown instead.
                            if (json.optBoolean("status")) {
                                JSONArray resArray = json.optJSONArray("resArray");
                                if (null != resArray) {
                                    for (int index = 0; index < resArray.length(); index++) {
                                        JSONObject resObj = resArray.getJSONObject(index);
                                        result += (resObj.optString("emailId") + " -> " + resObj.optString("msg"));
                                        if (index != resArray.length() - 1) {
                                            result += "\n";
                                        }
                                    }
                                }
                            } else {
                                result = json.optString("message");
                            }
                            // Copied into an effectively final local so the Runnable can capture
                            // it.
                            String finalResult = result;
                            ActivtiyEMLViewer.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastSnackbarHelper.showToast(getApplicationContext(), finalResult, false);
                                }
                            });

                        } catch (Exception exception) {
                            // JSON parse failures are only logged, and the user sees no toast.
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

    }

    /**
     * Opens the URI through the content resolver, parses the MIME and decodes it into
     * currentMessage before showing it. Any exception along the way, such as an unreadable URI,
     * ends in the "Unable to read eml file." toast.
     */
    private void loadMessageFromFile() {
        try {
            messageController = MessageController.getInstance(activity);
            InputStream messageToShow = getContentResolver().openInputStream(emlUri);
            MimeParser mp = MimeParser.parse(messageToShow, true);
            // Decoding runs before the null check on mp, so a failure here also lands in the
            // catch.
            currentMessage = MessageDecoder.getInstance().decode(mp, null);
            if (null != mp) {
                messageTopView.bindMessage(mp, account);
                messageTopView.showMessage(account, currentMessage);
            } else {
                ToastSnackbarHelper.showToast(getApplicationContext(), "Unable to read", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastSnackbarHelper.showToast(getApplicationContext(), "Unable to read eml file.", false);

        }
    }

    /**
     * The intent's data URI is the email to show. The "accountUuid" extra is optional; without it
     * account stays null, which changes the menu and disables blocking.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            emlUri = intent.getData();
            String accountName = intent.getStringExtra("accountUuid");
            if (!TextUtils.isEmpty(accountName)) {
                Preferences preferences = Preferences.getPreferences(this);
                account = preferences.getAccount(accountName);
            }
            if (null != emlUri) {
                // Loads at once if permission is already held; otherwise loading waits for
                // onRequestPermissionsResult with permissionRequestCode.
                if (PermissionUtils.hasAllPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    loadMessageFromFile();
                } else {
                    String[] permissiions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    PermissionUtils.requestMissingPermissions(activity, permissiions, permissionRequestCode);
                }
            } else {
                ToastSnackbarHelper.showToast(getApplicationContext(), "Couldn't get the eml file path", false);
            }
        } else {
            ToastSnackbarHelper.showToast(getApplicationContext(), "Couldn't get the intent", false);
        }
    }

    @Override
    public void onAttachmentsChanged() {

    }

    @Override
    public void onForwardClicked() {
		Log.e("CheckForwrod:-","dsfsd");
        // Reply, reply all and forward each start ComposeActivity the same way and differ only in
        // the action.
        ComposeActivity.start(
                this, true, ComposeActivity.Action.FORWARD);

    }

    @Override
    public void onReplyClicked() {
        ComposeActivity.start(
                this, true, ComposeActivity.Action.REPLY);

    }

    /**
     * Every row except the last has its divider hidden, so only the last row shows one. Cancel
     * simply closes the dialog.
     */
    public void showBlockDialog(final String block, final ArrayList<ViewBlockEmailOrDomain> blockEmailOrDomainViews) {
        AlertDialog.Builder viewBlocEmailDialog = new AlertDialog.Builder(
                activity);
        LinearLayout extendableLayout = (LinearLayout) LayoutInflater
                .from(activity).inflate(R.layout.view_block_email, null);
        for (ViewBlockEmailOrDomain emailOrDomain : blockEmailOrDomainViews) {
            if (blockEmailOrDomainViews.indexOf(emailOrDomain) != blockEmailOrDomainViews.size() - 1) {
                emailOrDomain.hideDivider();
            }
            extendableLayout.addView(emailOrDomain);
        }
        viewBlocEmailDialog.setCancelable(false);
        viewBlocEmailDialog.setTitle(getString(R.string.block_unwanted_email));
        viewBlocEmailDialog.setPositiveButton(R.string.block_action, null).setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        viewBlocEmailDialog.setView(extendableLayout);
        AlertDialog alertDialog = viewBlocEmailDialog.create();
        alertDialog.show();
        // getButton returns the button only after show(). Replacing its listener here keeps the
        // dialog open when nothing is selected, which the builder's own click handling would not.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectedItems = new ArrayList<>();
                for (ViewBlockEmailOrDomain emailOrDomain : blockEmailOrDomainViews) {
                    if (!TextUtils.isEmpty(emailOrDomain.getSelected())) {
                        selectedItems.add(emailOrDomain.getSelected());
                    }
                }
                if (selectedItems.size() > 0) {
                    alertDialog.dismiss();
                    // The account's email becomes eid, and the selected addresses, joined by
                    // commas and lowercased, become altId.
                    sendBlockRequest(block, account.getEmail(), CommonUtils.joinWithComma(selectedItems).toLowerCase());
                } else {
                    ToastSnackbarHelper.showToast(getApplicationContext(), "Nothing selected.", false);
                }
            }
        });

    }

    /**
     * A new controller is made for each attachment action. messageController stays null until
     * loadMessageFromFile runs.
     */
    public MessageViewController createMessageViewController(AttachmentInfo attachmentInfo) {
        return new MessageViewController(activity, messageController, downloadManager, null, attachmentInfo);
    }

    @Override
    public void onTranslateRequested() {
        openTranslate();
    }

    @Override
    public void onViewClick(AttachmentInfo attachmentInfo) {
        // prepare() runs before the attachment is opened.
        localMessage = attachmentInfo;
        attachmentInfo.prepare();
        createMessageViewController(attachmentInfo).viewAttachment();
    }

    @Override
    public void onDownloadLongClick(AttachmentInfo attachmentInfo) {


    }

    public void printMessage() {
        // Printing does nothing when no message has been decoded yet.
        if (null != currentMessage) {
            MessagePrinter.printMessage(baseContext, currentMessage);
        }

    }

    @Override
    public void onPrintRequested() {
        printMessage();

    }

    @Override
    public void onDownloadClick(AttachmentInfo attachmentInfo) {
        createMessageViewController(attachmentInfo).saveAttachment();

    }

    @Override
    public void onShareClick(AttachmentInfo attachmentInfo) {
        createMessageViewController(attachmentInfo).shareAttachment();
    }

    @Override
    public void onBlockRequested() {
        blockSender(currentMessage.message);

    }

    @Override
    public void onShareRequested() {

        CommonUtils.share(activity);
    }

    @Override
    public void onReplyAllClicked() {
        ComposeActivity.start(
                this, true, ComposeActivity.Action.REPLY_ALL);


    }

    @Override
    protected void attachBaseContext(Context base) {
        baseContext = base;
        // The original base is kept first because only the wrapped one reaches the superclass.
        super.attachBaseContext(LocaleHelper.wrap(base));

    }


    /**
     * Refuses multipart/encrypted mail with an error dialog. Otherwise it cleans the HTML with
     * Jsoup's relaxed safelist, converts it to plain text and removes every {...} block. For
     * example, "pre.k9mail { margin:0 } Hi" becomes "pre.k9mail  Hi" and then "  Hi". The second
     * pattern is a regex, so its dot matches any character.
     */
    public void openTranslate() {
        // Encrypted mails cannot be translated
        if (!TextUtils.isEmpty(currentMessage.message.getMimeType()) &&
                currentMessage.message.getMimeType().equalsIgnoreCase("multipart/encrypted")) {

            String errorMsg = getString(R.string.error_msg_encrypted_mail_translate);
            DialogUtils.showDialogWithListener(activity, DialogUtils.errorType, errorMsg,
                    (dialogInterface, i) -> dialogInterface.dismiss()).show();
            return;
        }
        Intent intent = new Intent(activity, TranslateActivity.class);
        String contentPlainText = "";
        // The flags overload of Html.fromHtml exists only from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentPlainText = Html.fromHtml(Jsoup.clean(currentMessage.text, Safelist.relaxed()), Html.FROM_HTML_MODE_COMPACT).toString();
        } else {
            contentPlainText = Html.fromHtml(Jsoup.clean(currentMessage.text, Safelist.relaxed())).toString();
        }
        contentPlainText = contentPlainText.replaceAll("\\{[^}]*\\}", "");
        contentPlainText = contentPlainText.replaceAll("pre.k9mail", "");
        intent.putExtra("preview_text", contentPlainText);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; the home button also comes through here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        ButterKnife.bind(this);
        activity = this;
        setTitle("EML Viewer");
        // Set here and in onResume, and cleared in onPause, so it is true only while this screen
        // is in front.
        K9.emlViewerActive = true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messageTopView = (MessageTopView) findViewById(R.id.message_view);
        messageTopView.setAttachmentCallback(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eml_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.eml_print:
                printMessage();
                break;
            case android.R.id.home:
                onBackPressed();
                break;

        }

        // Returns true for every item, so items other than print and home are consumed with no
        // action.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        K9.emlViewerActive = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When an account was supplied, the print and share items are hidden; without one they
        // stay visible.
        if (null != account) {
            menu.findItem(R.id.eml_print).setVisible(false);
            menu.findItem(R.id.eml_share).setVisible(false);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
            case permissionRequestCode: {
                // Any denied entry shows a dialog that offers the app settings, and the message is
                // not loaded. An empty result array counts no denials, so loading goes ahead.
                int errorCount = 0;
                for (int index = 0; index < grantResults.length; index++) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        errorCount++;
                    }
                }
                if (errorCount != 0) {
                    PermissionUtils.showPermissionDeniedDialog(activity,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    PermissionUtils.openAppSettings(activity);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    loadMessageFromFile();
                }

                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        K9.emlViewerActive = true;
    }
}
