/*
 * Screen that lists, adds and emails the notes attached to one mail, identified by four intent
 * extras. loadNotes, postNote and sendNotesByEmail all build a JSON request with a flag, the two
 * ids, a SHA-256 hex key and a fresh random authToken, and post it to one endpoint under baseUrl.
 * Their replies are handled on the UI thread and are dropped unless they echo the current
 * authToken. The notes list backs the adapter. A confirmed post goes through NoteSendCallback and
 * SendResponseRunnable back to addNote, and every path ends in hideProgress.
 */
package com.melletix.k9.xgen_add_note;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.xgen_add_note.adapter.XGenAddNoteAdapter;
import com.melletix.k9.xgen_add_note.model.XGenNotePojo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityAddNote extends K9Activity implements XGenAddNoteAdapter.TagSelectionListener<XGenNotePojo> {
    @BindView(R.id.noteHistoryList)
    RecyclerView noteHistoryList;
    @BindView(R.id.etInput)
    AppCompatEditText etInput;
    @BindView(R.id.sendButton)
    ImageButton sendButton;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced by each request and compared with the token echoed in each reply, so only the reply
     * to the most recent request is acted on; the post-note runnable reads it here too.
     */
    String authToken;
    /**
     * Same object as this, kept so inner classes and the helper callback classes can pass it to
     * toasts.
     */
    Activity activity;
    private String mailId, emailId, subjectText, baseUrl;
    /**
     * Shared with noteAdapter; each change is followed by an adapter notification, and the changes
     * made here happen on the UI thread.
     */
    private ArrayList<XGenNotePojo> notes = new ArrayList<>();
    private XGenAddNoteAdapter noteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        ButterKnife.bind(this);
        activity = this;
        mailId = getIntent().getStringExtra("mail_id");
        emailId = getIntent().getStringExtra("email_id");
        subjectText = getIntent().getStringExtra("subject");
        baseUrl = getIntent().getStringExtra("base_url");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Every request needs all four extras, so without them setup stops here and the screen
        // stays empty.
        if (TextUtils.isEmpty(mailId) || TextUtils.isEmpty(emailId) || TextUtils.isEmpty(subjectText) || TextUtils.isEmpty(baseUrl))
            return;

        setTitle(subjectText);
        setupRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        noteHistoryList.setLayoutManager(layoutManager);
        // The adapter holds this same list, so changes to notes show once the adapter is notified.
        noteAdapter = new XGenAddNoteAdapter(notes, this, "");
        noteHistoryList.setAdapter(noteAdapter);

        // Loads notes only when a network is available; otherwise a toast is shown and the list
        // stays empty until a refresh.
        if (CommonUtils.isNetworkConnected(activity)) {
            loadNotes();
        } else {
            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.emailNotes) {
            // Emailing needs at least one note in the list, so an empty list gets a toast and no
            // request is sent.
            if (notes.size() == 0) {
                ToastSnackbarHelper.postToast(activity, "No notes to send an email.");
            } else if (CommonUtils.isNetworkConnected(activity)) {
                sendNotesByEmail();
            } else {
                ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
            }
        }
        // Returns true for every item, including those not handled above.
        return true;
    }

    /**
     * Called only after the server confirms a post. The note is built locally with the user's
     * email and a GMT timestamp instead of being reloaded, then appended at the end and scrolled
     * into view.
     */
    final void addNote(String note) {
        XGenNotePojo pojo = new XGenNotePojo();
        pojo.setInsertByUserEmailAddress(emailId);
        pojo.setNotedesc(note);
        pojo.setInsertDate(currentTimestamp());
        notes.add(pojo);
        noteAdapter.notifyItemInserted(notes.size() - 1);
        scrollToLatest();
    }

    private void sendNotesByEmail() {
        try {
            showProgress();
            String messageSignature = "sendmailnotes" + emailId + mailId + "mo";
            String mKey = HashUtils.sha256Hex(messageSignature);
            JSONObject requestJson = new JSONObject();
            requestJson.put("flag", "sendmailnotes");
            requestJson.put("eid", emailId);
            requestJson.put("muid", mailId);
            requestJson.put("source", "mo");
            authToken = CommonUtils.randomString();
            requestJson.put("authToken", authToken);
            requestJson.put("key", mKey);
            OkHttpClient client = OkHttpRequests.newClient();
            Request request = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(requestJson));
            // OkHttp runs these callbacks on a background thread, so all view and toast work is
            // posted with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastSnackbarHelper.postToast(activity, exception.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full on the network thread before the response is
                    // closed; only the string is passed to the UI thread.
                    final String body = response.body().string();
                    response.body().close();
                    response.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                JSONObject jsonObject = OkHttpRequests.decodeResponse(body);
                                // Only accept a response that echoes this request's token
                                if (jsonObject == null ||
                                        !jsonObject.optString("authToken", "").equals(authToken)) {
                                    Log.d("ActivityAddNote", "run: " + body);
                                    return;
                                }
                                // The server's message is shown whatever its status value.
                                ToastSnackbarHelper.postToast(activity, jsonObject.optString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityAddNote", "run: " + body);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Clears the progress view when the request could not be built or queued, since no
            // callback will run to clear it.
            hideProgress();
            e.printStackTrace();
        }
    }

    private void loadNotes() {
        try {
            showProgress();
            // Same key scheme as the other requests, with the flag notesinfo.
            String messageSignature = "notesinfo" + emailId + mailId + "mo";
            String mKey = HashUtils.sha256Hex(messageSignature);
            JSONObject requestJson = new JSONObject();
            requestJson.put("flag", "notesinfo");
            requestJson.put("eid", emailId);
            requestJson.put("muid", mailId);
            requestJson.put("source", "mo");
            authToken = CommonUtils.randomString();
            requestJson.put("authToken", authToken);
            requestJson.put("key", mKey);
            OkHttpClient client = OkHttpRequests.newClient();
            Request request = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(requestJson));
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastSnackbarHelper.postToast(activity, exception.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    response.body().close();
                    response.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                JSONObject jsonObject = OkHttpRequests.decodeResponse(body);
                                if (jsonObject == null ||
                                        !jsonObject.optString("authToken", "").equals(authToken)) {
                                    Log.d("ActivityAddNote", "run: " + body);
                                    return;
                                }
                                // A false or missing status keeps the current list and shows the
                                // server's message.
                                if (!jsonObject.optBoolean("status")) {
                                    ToastSnackbarHelper.postToast(activity, jsonObject.optString("message"));
                                    return;
                                }
                                Gson gson = new Gson();
                                // Gson maps the "response" array onto note objects; if the array
                                // is missing, getJSONArray throws and the catch below logs the
                                // body.
                                ArrayList<XGenNotePojo> list = gson.fromJson(jsonObject.getJSONArray("response").toString(), new TypeToken<ArrayList<XGenNotePojo>>() {
                                }.getType());
                                // An empty result leaves the notes already shown in place instead
                                // of clearing them.
                                if (list != null && list.size() > 0) {
                                    notes.clear();
                                    notes.addAll(list);
                                    noteAdapter.notifyDataSetChanged();
                                    scrollToLatest();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityAddNote", "run: " + body);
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
     * Formats the current local time to the minute, in 12-hour form with an AM/PM marker, then has
     * CommonUtils convert that string from the device time zone to GMT.
     */
    private String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        String gmtTime = CommonUtils.convertDateFormat(currentDate, "dd-MM-yyyy hh:mm a",
                Calendar.getInstance().getTimeZone().getID(), TimeZone.getTimeZone("GMT").getID());
        return gmtTime;
    }

    /**
     * Offline refreshes stop the spinner right away, because no request will reach hideProgress to
     * stop it.
     */
    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetworkConnected(activity)) {
                    loadNotes();
                } else {
                    ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Taps on a note do nothing on this screen.
     */
    @Override
    public void onTagClicked(XGenNotePojo pojo, int position, View view) {

    }

    @Override
    public void onTagSelected(XGenNotePojo pojo, int position, View view) {

    }

    /**
     * Trims the input and hides the keyboard before checking it, so input of only spaces counts as
     * empty.
     */
    @OnClick(R.id.sendButton)
    public void onViewClicked() {
        String noteString = etInput.getText().toString().trim();
        CommonUtils.hideKeyboard(activity, etInput);
        if (TextUtils.isEmpty(noteString)) {
            ToastSnackbarHelper.postToast(activity, "Enter Note");
            return;
        }
        if (CommonUtils.isNetworkConnected(activity)) {
            postNote(noteString);
        } else {
            ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
        }
    }

    /**
     * The key also covers the note text: flag, ids, note and source are joined and hashed. The
     * text travels with the callback so it can be added locally once the server confirms it.
     */
    private void postNote(final String noteString) {
        try {
            showProgress();
            String messageSignature = "insertnotes" + emailId + mailId + noteString + "mo";
            String mKey = HashUtils.sha256Hex(messageSignature);
            JSONObject requestJson = new JSONObject();
            requestJson.put("flag", "insertnotes");
            requestJson.put("eid", emailId);
            requestJson.put("muid", mailId);
            requestJson.put("notesdesc", noteString);
            authToken = CommonUtils.randomString();
            requestJson.put("authToken", authToken);
            requestJson.put("source", "mo");
            requestJson.put("key", mKey);
            OkHttpClient client = OkHttpRequests.newClient();
            Request request = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(requestJson));
            client.newCall(request).enqueue(new NoteSendCallback(this, noteString));

        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Callers invoke this only after adding a note or loading a non-empty list, so the target
     * index is never negative.
     */
    private void scrollToLatest() {
        noteHistoryList.smoothScrollToPosition(notes.size() - 1);
    }

    /**
     * The overlay is shown only when the swipe indicator is not already showing progress.
     */
    private void showProgress() {
        // The swipe indicator already shows progress while refreshing
        if (!swipeRefresh.isRefreshing()) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops whichever indicator showProgress left showing. It is package-visible so the callback
     * runnables can call it.
     */
    final void hideProgress() {
        if (!swipeRefresh.isRefreshing()) {
            progress.setVisibility(View.GONE);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }
}
