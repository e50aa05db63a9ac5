/*
 * Lets the user share one mail with chosen addresses or with all users, set delete, reply, forward
 * and further-share rights, and later update or withdraw that share. onCreate reads the mail and
 * user ids from the intent, wires the views in setupViews, then calls loadMailInfo, whose reply
 * applyMailInfo turns into checked boxes, recipient chips and button roles. The buttons lead
 * through submitShare and performShare to sendShareRequest, which posts a signed JSON payload.
 * sharedEmails and the chips in containerEmails are kept in step by addEmail and the chip delete
 * handlers. Both requests write the shared authToken, so only the reply to the latest request is
 * acted on.
 */
package com.melletix.k9.xgen_add_note;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.xgen_add_note.adapter.EmailSuggestionAdapter;
import com.melletix.k9.xgen_add_note.model.XgenMailInfoPojo;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.validator.routines.EmailValidator;
import org.json.JSONObject;

/**
 * Every network callback returns to the main thread through runOnUiThread before touching these
 * bound views, because OkHttp's enqueue delivers results on a background thread.
 */
public class ActivityShareEmail extends AppCompatActivity {
    @BindView(R.id.txtSubject)
    TextView txtSubject;
    @BindView(R.id.txtShare)
    TextView txtShare;
    @BindView(R.id.edtUserEmail)
    AutoCompleteTextView edtUserEmail;
    @BindView(R.id.checkDeletePermission)
    CheckBox checkDeletePermission;
    @BindView(R.id.checkReplyPermission)
    CheckBox checkReplyPermission;
    @BindView(R.id.checkForwardPermission)
    CheckBox checkForwardPermission;
    @BindView(R.id.checkFurtherSharePermission)
    CheckBox checkFurtherSharePermission;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnShare)
    Button btnShare;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.radioBtnAllUsers)
    RadioButton radioBtnAllUsers;
    @BindView(R.id.radioBtnUser)
    RadioButton radioBtnUser;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.containerEmails)
    FlexboxLayout containerEmails;
    /**
     * Set to this in onCreate and used as the Context for toasts, inflation and permission checks.
     */
    private Activity activity;
    private String mailId;
    private String emailId;
    private String subject;
    private String baseUrl;
    /**
     * Random nonce regenerated for each request. A reply is trusted only if it echoes the current
     * value, so a slower earlier reply arriving after a newer request is only logged.
     */
    private String authToken;
    /**
     * Recipient list in insertion order; each entry has one chip in containerEmails, and removing
     * a chip removes its entry.
     */
    private final ArrayList<String> sharedEmails = new ArrayList<>();
    private static final int REQUEST_CONTACTS = 1;

    /**
     * The email is stored as the delete button's tag so the click handler removes exactly that
     * string from sharedEmails, along with the chip view itself.
     */
    private void addEmailChip(String email) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_email_chip, null);
        final ImageView deleteButton = view.findViewById(R.id.btnDeleteTag);
        TextView tagName = view.findViewById(R.id.tagName);
        tagName.setText(email);
        deleteButton.setTag(email);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerEmails.removeView(view);
                sharedEmails.remove(deleteButton.getTag());
            }
        });
        containerEmails.addView(view);

    }

    /**
     * Asks only when READ_CONTACTS is missing; the result code REQUEST_CONTACTS is not handled in
     * this class.
     */
    private void requestContactsPermission() {
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        if (!PermissionUtils.hasAllPermissions(activity, permissions)) {
            PermissionUtils.requestMissingPermissions(activity, permissions, REQUEST_CONTACTS);
        }
    }

    /**
     * Shared path for both buttons: false comes from the Share button and true from Update. If
     * neither radio button is checked, nothing is sent.
     */
    private void submitShare(boolean isSubmittingNewShare) {
        if (radioBtnUser.isChecked()) {
            // Text still in the field is committed first, so an address typed without a trailing
            // space or comma is still counted. Spaces inside it are removed before validation.
            String email = edtUserEmail.getText().toString().trim().replaceAll(" ", "");
            if (!TextUtils.isEmpty(email) && EmailValidator.getInstance().isValid(email)) {
                addEmail(email);
                edtUserEmail.setText("");
            }
            int attendeeCount = sharedEmails.size();
            if (attendeeCount == 0) {
                CommonUtils.shakeView(activity, edtUserEmail);
                ToastUtils.postToast(activity, "Enter Email Id");
            } else if (!areAllEmailsValid()) {
                ToastUtils.postToast(activity, "Invalid Email-Id(s)");
            } else if (isSharingToSelf()) {
                ToastUtils.postToast(activity, "You can not share mail to yourself");
            } else {
                performShare(CommonUtils.joinWithComma(sharedEmails), isSubmittingNewShare);
            }
        } else if (radioBtnAllUsers.isChecked()) {
            // "0" stands for all users; applyMailInfo reads the same value back into the All Users
            // radio button.
            performShare("0", isSubmittingNewShare);
        }
    }

    /**
     * Compares against the lower-cased own address, so a differently cased entry of one's own
     * address is not matched here.
     */
    private boolean isSharingToSelf() {
        return sharedEmails.contains(emailId.toLowerCase());

    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * shareStatus comes from a button tag: "0" for share or update, "1" for unshare when the Share
     * button has been turned into Unshare.
     */
    private void sendShareRequest(String toUserEmails, String shareStatus, String sharedPermission, String furtherControl) {
        try {
            showProgress();
            String source = "mo";
            String flag = "shunshmail";
            // The key is the SHA-256 hex of the fields concatenated in this exact order, so
            // adding, reordering or reformatting any field changes the signature.
            String signature = HashUtils.sha256Hex(flag + emailId + mailId + toUserEmails + shareStatus + sharedPermission + furtherControl + source);
            JSONObject payload = new JSONObject();
            payload.put("flag", flag);
            payload.put("eid", emailId);
            payload.put("muid", mailId);
            payload.put("toemail", toUserEmails);
            payload.put("shareStatus", shareStatus);
            payload.put("shrpermission", sharedPermission);
            payload.put("futhrshrpermission", furtherControl);
            payload.put("source", source);
            // Must be assigned before the request is enqueued so the reply check in onResponse
            // compares against this request's nonce.
            authToken = CommonUtils.randomString();
            payload.put("authToken", authToken);
            payload.put("key", signature);
            okhttp3.Request request = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(payload));
            OkHttpRequests.newClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgress();
                            ToastUtils.postToast(activity, exception.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and closed on the OkHttp thread; only the finished string
                    // crosses to the UI thread.
                    final String responseBody = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgress();
                            try {
                                JSONObject responseObject = OkHttpRequests.decodeResponse(responseBody);
                                if (responseObject != null && responseObject.optString("authToken", "").equals(authToken)) {
                                    if (responseObject.optBoolean("status")) {
                                        // A true status closes the screen; the server's message is
                                        // still shown as a toast either way.
                                        onBackPressed();
                                    }
                                    ToastUtils.postToast(activity, responseObject.optString("message"));
                                } else {
                                    Log.d("ActivityShareEmail", "run: " + responseBody);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityShareEmail", "run: " + responseBody);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }


    }

    /**
     * Fetches the current share state with the same signing and nonce scheme as sendShareRequest,
     * but signs only flag, eid, muid and source.
     */
    private void loadMailInfo() {
        try {
            showProgress();
            String source = "mo";
            String flag = "shmailinfo";
            String signature = HashUtils.sha256Hex(flag + emailId + mailId + source);
            JSONObject payload = new JSONObject();
            payload.put("flag", flag);
            payload.put("eid", emailId);
            payload.put("muid", mailId);
            payload.put("source", source);
            authToken = CommonUtils.randomString();
            payload.put("authToken", authToken);
            payload.put("key", signature);
            okhttp3.Request request = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(payload));
            OkHttpRequests.newClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgress();
                            ToastUtils.postToast(activity, exception.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    final String responseBody = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(() -> {
                        hideProgress();
                        try {
                            JSONObject responseObject = OkHttpRequests.decodeResponse(responseBody);
                            if (responseObject != null && responseObject.optString("authToken", "").equals(authToken)) {
                                if (responseObject.optBoolean("status")) {
                                    // Only the nested "response" object is mapped by Gson; if it
                                    // is missing, optJSONObject returns null, the toString call
                                    // throws, and the catch below logs the body.
                                    XgenMailInfoPojo pojo = new Gson().fromJson(responseObject.optJSONObject("response").toString(), XgenMailInfoPojo.class);
                                    if (pojo != null) {
                                        applyMailInfo(pojo);
                                    }
                                } else {
                                    ToastUtils.postToast(activity, responseObject.optString("message"));
                                }
                            } else {
                                Log.d("ActivityShareEmail", "run: " + responseBody);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("ActivityShareEmail", "run: " + responseBody);
                        }
                    });
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }


    }

    /**
     * Must run after ButterKnife.bind because every view used here is a bound field.
     */
    private void setupViews() {
        {
            btnShare.setTag("0");
            // The tags are bit values summed in performShare: delete 1, reply 2, forward 4.
            checkDeletePermission.setTag(1);
            checkReplyPermission.setTag(2);
            checkForwardPermission.setTag(4);
            txtSubject.setText(subject);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    edtUserEmail.setVisibility(checkedId == R.id.radioBtnUser ? View.VISIBLE : View.GONE);
                    containerEmails.setVisibility(checkedId == R.id.radioBtnUser ? View.VISIBLE : View.GONE);
                    // Further sharing is only offered for named users; choosing All Users also
                    // clears the box.
                    checkFurtherSharePermission.setEnabled(checkedId != R.id.radioBtnAllUsers);
                    if (checkedId == R.id.radioBtnAllUsers) {
                        checkFurtherSharePermission.setChecked(false);
                    }
                }
            });
            // The suggestion adapter is attached only if the permission is already held when this
            // runs. A grant from requestContactsPermission, which onCreate calls afterwards, does
            // not attach it on this screen.
            if (PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DATA1}, null, null, null);
                EmailSuggestionAdapter emailAdapter = new EmailSuggestionAdapter(activity, cursor);
                edtUserEmail.setAdapter(emailAdapter);
            }
            edtUserEmail.setHint("Type User Email");
            edtUserEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Assumes the adapter's rows are TextViews whose text is the address.
                    TextView textView = (TextView) view;
                    CharSequence emailId = textView.getText();
                    addEmail(emailId.toString().trim());
                    edtUserEmail.setText("");
                }
            });
            edtUserEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.toString().contains("@") && s.toString().endsWith(" ") || s.toString().endsWith(",")) {
                        String final_ = s.toString().substring(0, s.toString().length() - 1).replaceAll(" ", "");
                        if (EmailValidator.getInstance().isValid(final_)) {
                            addEmail(final_);
                            edtUserEmail.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }


    }

    private boolean areAllEmailsValid() {
        EmailValidator validator = EmailValidator.getInstance();
        for (String emailId : sharedEmails) {
            if (!validator.isValid(emailId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * isInSharedState picks which button tag supplies shareStatus. Permission bits add up, e.g.
     * delete and forward checked gives 1 + 4 = 5, sent as "5".
     */
    private void performShare(String toUserEmails, boolean isInSharedState) {
        if (CommonUtils.isNetworkConnected(activity)) {
            String furtherControl = checkFurtherSharePermission.isChecked() ? "1" : "0";
            int shared_permission = 0;
            if (checkDeletePermission.isChecked())
                shared_permission += (int) checkDeletePermission.getTag();
            if (checkReplyPermission.isChecked())
                shared_permission += (int) checkReplyPermission.getTag();
            if (checkForwardPermission.isChecked())
                shared_permission += (int) checkForwardPermission.getTag();
            sendShareRequest(toUserEmails, (String) (isInSharedState ? btnUpdate.getTag() : btnShare.getTag()), "" + shared_permission, furtherControl);
        } else {
            ToastUtils.postToast(activity, getString(R.string.no_internet));
        }
    }

    private void addChipsForEmails() {
        for (String email : sharedEmails) {
            addEmailChip(email);
        }
    }

    /**
     * Runs once per successful loadMailInfo. It adds to sharedEmails without clearing it, so chips
     * come from the stored recipient list.
     */
    private void applyMailInfo(XgenMailInfoPojo pojo) {
        //Receiver Info
        String toUserEmailId = pojo.getToUseremailid();
        if (!TextUtils.isEmpty(toUserEmailId)) {
            if (toUserEmailId.equals("0")) {
                radioBtnAllUsers.setChecked(true);
            } else {
                radioBtnUser.setChecked(true);
                sharedEmails.addAll(CommonUtils.splitToList(toUserEmailId));
                addChipsForEmails();
            }
        }
        //Permission Flags
        switch (pojo.getPermissionFlag()) {
            case 1:  //Delete
                checkDeletePermission.setChecked(true);
                break;
            case 2:  //Reply
                checkReplyPermission.setChecked(true);
                break;
            case 3:  //Reply + Delete
                checkDeletePermission.setChecked(true);
                checkReplyPermission.setChecked(true);
                break;
            case 4:  //Forwarding
                checkForwardPermission.setChecked(true);
                break;
            case 5:  //Forwarding + Delete
                checkDeletePermission.setChecked(true);
                checkForwardPermission.setChecked(true);
                break;
            case 6:  //Forwarding + Reply
                checkReplyPermission.setChecked(true);
                checkForwardPermission.setChecked(true);
                break;
            case 7:  //ALL
                checkDeletePermission.setChecked(true);
                checkReplyPermission.setChecked(true);
                checkForwardPermission.setChecked(true);
                break;
            default:
                break;
        }
        //Permission Setting
        String shared_by_me = pojo.getSharedByMe();
        if (!TextUtils.isEmpty(shared_by_me)) {
            // The mail was shared by this user, who may unshare through the Share button, now
            // carrying "1", or resend through Update with "0".
            if (shared_by_me.equalsIgnoreCase(emailId)) {
                // Can unshare or can update previous share
                btnShare.setTag("1");
                btnShare.setText("Unshare");
                btnUpdate.setVisibility(View.VISIBLE);
                btnUpdate.setTag("0");

                if (pojo.getAllowSubshare() > 0) {
                    // If mail is allowed for "Further Share"
                    checkFurtherSharePermission.setEnabled(true);
                    checkFurtherSharePermission.setChecked(true);
                }
            } else if (pojo.getAllowSubshare() != -1) {
                radioBtnAllUsers.setEnabled(false);
                radioBtnUser.setEnabled(false);
                checkDeletePermission.setEnabled(false);
                checkReplyPermission.setEnabled(false);
                checkForwardPermission.setEnabled(false);
                checkFurtherSharePermission.setEnabled(false);
                btnShare.setVisibility(View.GONE);
                // Only 1 keeps Update available; any other value turns the screen read-only.
                if (pojo.getAllowSubshare() == 1) {
                    //Can update
                    btnUpdate.setVisibility(View.VISIBLE);
                    btnUpdate.setTag("0");
                } else {
                    edtUserEmail.setEnabled(false);
                    btnCancel.setText("Ok");
                }
            }
        }
    }

    /**
     * Duplicates are checked by exact string; the self check lower-cases only the own address, so
     * it matches lower-case input.
     */
    private void addEmail(String emailID) {
        if (!sharedEmails.contains(emailID)) {
            if (!emailId.toLowerCase().equals(emailID)) {
                sharedEmails.add(emailID);
                addEmailChip(emailID);
            } else {
                ToastUtils.postToast(activity, "You can not share mail to yourself");
            }
        } else {
            ToastUtils.postToast(activity, "Attendee already in list.You cannot add duplicate attendee.");
        }
    }

    @Override
    public void onBackPressed() {
       finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-applies the current default night mode before the activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_email);
        ButterKnife.bind(this);
        activity = this;
        mailId = getIntent().getStringExtra("mail_id");
        emailId = getIntent().getStringExtra("email_id");
        subject = getIntent().getStringExtra("subject");
        baseUrl = getIntent().getStringExtra("base_url");
        // All four intent extras are required; if any is missing or empty, the layout is shown
        // without listeners, data or requests.
        if (!TextUtils.isEmpty(mailId) && !TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(baseUrl)) {
            setupViews();
            if (CommonUtils.isNetworkConnected(activity)) {

                loadMailInfo();
            } else {
                ToastUtils.postToast(activity, getString(R.string.no_internet));
            }
            requestContactsPermission();
        }
    }

    @OnClick({R.id.btnCancel, R.id.btnShare, R.id.btnUpdate})
    public void onViewClicked(View view) {
        // Share passes false and Update true; performShare uses that flag to pick the button tag
        // that supplies shareStatus.
        switch (view.getId()) {
            case R.id.btnCancel:
                onBackPressed();
                break;
            case R.id.btnShare:
                submitShare(false);
                break;
            case R.id.btnUpdate:
                submitShare(true);
                break;
        }
    }
}
