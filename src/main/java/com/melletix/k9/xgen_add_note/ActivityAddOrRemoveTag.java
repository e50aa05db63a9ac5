/*
 * Lets the user view and change the tags on one mail item, which is identified by intent extras.
 * On creation it sets up three flex-wrapping lists: tags already on the mail, domain tag
 * suggestions and the user's own tag suggestions. If a network is connected, fetchTags then posts
 * a signed request and fills all three lists from one reply. Adding a tag (typed, or a tapped
 * suggestion) and removing one (tapping an attached tag) both go through insertTag, which posts a
 * second signed request and changes tagList only after the server reports success. Network
 * callbacks read the body on OkHttp's thread and switch to the UI thread before touching lists,
 * adapters or views.
 */
package com.melletix.k9.xgen_add_note;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.LocaleHelper;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.xgen_add_note.adapter.DomainTagAdapter;
import com.melletix.k9.xgen_add_note.adapter.XGenAddNoteAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the listener for its own adapters: onTagSelected removes a tapped attached tag, and
 * onTagClick adds a tapped suggestion.
 */
public class ActivityAddOrRemoveTag extends AppCompatActivity implements XGenAddNoteAdapter.TagSelectionListener<String>, DomainTagAdapter.OnTagClickListener {


    @BindView(R.id.btnAddTag)
    Button btnAddTag;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.rvTags)
    RecyclerView rvTags;
    @BindView(R.id.rvAllTage)
    RecyclerView rvAllTage;
    @BindView(R.id.rvdomainTage)
    RecyclerView rvdomainTage;
    @BindView(R.id.edtTag)
    EditText edtTag;
    @BindView(R.id.imageButtonClose)
    ImageButton imageButtonClose;

    @BindView(R.id.user_tags)
    TextView txtUser;

    @BindView(R.id.domain_tags_list)
    TextView domain_tags_list;

    @BindView(R.id.user_tags_list)
    TextView user_tags_list;

    /**
     * Holds the unwrapped context as received, before LocaleHelper wraps it.
     */
    private Context baseContext;
    private Activity activity;
    private String mailId;
    private String emailId;
    private String subject;
    /**
     * Token sent with the most recent fetchTags request; that reply is applied only if it echoes
     * this value.
     */
    private String authToken;
    /**
     * The endpoint path is appended with no separator, so this value needs its trailing slash.
     */
    private String baseUrl;
    private XGenAddNoteAdapter adapter;
    DomainTagAdapter domainTagsAdapter;
    DomainTagAdapter allTagsAdapter;
    /**
     * Sent as tagAddRemove and also hashed into the insert key, so these exact strings matter on
     * both sides.
     */
    private final String ADD_FLAG = "0";
    private final String REMOVE_FLAG = "1";
    /**
     * The same instance backs rvTags' adapter, so every change here must be followed by an adapter
     * notify call.
     */
    private final ArrayList<String> tagList = new ArrayList<>();
    /**
     * Backs rvdomainTage; filled from domTagList in the fetch reply.
     */
    private final ArrayList<String> domainTags = new ArrayList<>();
    /**
     * Backs rvAllTage; filled from userTagList in the fetch reply.
     */
    private final ArrayList<String> userTags = new ArrayList<>();


    @Override
    protected void attachBaseContext(Context newBase) {
        baseContext = newBase;
        // Passes the framework the wrapped context rather than the original, so resource lookups
        // for this activity go through LocaleHelper's wrapper.
        super.attachBaseContext(LocaleHelper.wrap(baseContext));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remove_tag);
        ButterKnife.bind(this);
        activity = this;
        // Missing extras leave these fields null; they feed both the request fields and the hashed
        // keys.
        mailId = getIntent().getStringExtra("mail_id");
        emailId = getIntent().getStringExtra("email_id");
        subject = getIntent().getStringExtra("subject");
        baseUrl = getIntent().getStringExtra("base_url");

        // A flexbox layout manager lets tag chips wrap onto new lines instead of scrolling in one
        // row or column.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rvTags.setLayoutManager(layoutManager);
        adapter = new XGenAddNoteAdapter<>(tagList, this, "user_tag");
        rvTags.setAdapter(adapter);

        FlexboxLayoutManager layoutManger2 = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);

        // Set the layout manager to the RecyclerView
        rvdomainTage.setLayoutManager(layoutManger2);
        domainTagsAdapter = new DomainTagAdapter(this, domainTags, this);
        rvdomainTage.setAdapter(domainTagsAdapter);

        FlexboxLayoutManager layoutManger3 = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);

        // Set the layout manager to the RecyclerView
        rvAllTage.setLayoutManager(layoutManger3);
        allTagsAdapter = new DomainTagAdapter(this, userTags, this);
        rvAllTage.setAdapter(allTagsAdapter);

        // Without a connection nothing is fetched, so all three lists stay empty until the
        // activity is opened again.
        if (CommonUtils.isNetworkConnected(activity)) {
            fetchTags();
        } else {
            ToastUtils.postToast(activity, getString(R.string.no_internet));
        }
    }


    private void fetchTags() {
        try {
            // Every path after this point hides the spinner again: both callbacks and the outer
            // catch.
            showProgress();
            String source = "mo";
            // The key is a SHA-256 hex digest of the flag, eid, muid and source joined with no
            // separators, in that order. For example, eid "a@b" and muid "42" hash
            // "gettagsa@b42mo".
            final String key = HashUtils.sha256Hex("gettags" + emailId + mailId + source);
            JSONObject request = new JSONObject();
            request.put("flag", "gettags");
            request.put("eid", emailId);
            request.put("muid", mailId);
            request.put("source", source);
            // authToken is set only here. insertTag keeps its own token per request, so a tag
            // change does not make this reply mismatch.
            authToken = CommonUtils.randomString();
            request.put("authToken", authToken);
            request.put("key", key);
            final Request apiRequest = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(request));
            // enqueue returns at once; the callbacks run on an OkHttp worker thread, which is why
            // each one posts its work to runOnUiThread.
            OkHttpRequests.newClient().newCall(apiRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastUtils.postToast(activity, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full and the response closed on the worker thread, so
                    // the UI runnable holds only the string.
                    final String body = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                final JSONObject responseJson = OkHttpRequests.decodeResponse(body);
                                // Only accept a response that echoes the token sent with this request
                                if (responseJson != null && responseJson.optString("authToken", "").equals(authToken)) {


                                    // optString yields "" for an absent key, so the emptiness
                                    // checks below treat a missing list as an empty one.
                                    String domainTagListString = responseJson.optString("domTagList");
                                    String userTagListString = responseJson.optString("userTagList");

                                    Log.e("UserTagList", userTagListString + "");


                                    // The domain string is trimmed first, so a whitespace-only
                                    // value also hides its header.
                                    if (!TextUtils.isEmpty(domainTagListString.trim())) {
                                        ArrayList<String> tagArrayList = CommonUtils.splitToList(domainTagListString);
                                        // Tags are appended; nothing here clears the lists first.
                                        domainTags.addAll(tagArrayList);
                                        domain_tags_list.setVisibility(View.VISIBLE);
                                    } else {
                                        domain_tags_list.setVisibility(View.GONE);
                                    }


                                    if (!TextUtils.isEmpty(userTagListString)) {
                                        ArrayList<String> tagArrayList = CommonUtils.splitToList(userTagListString);
                                        userTags.addAll(tagArrayList);
                                        user_tags_list.setVisibility(View.VISIBLE);
                                    } else {
                                        user_tags_list.setVisibility(View.GONE);
                                    }


                                    // Attached tags are loaded only when status is true, whereas
                                    // the two suggestion lists above are filled whatever the
                                    // status.
                                    if (responseJson.optBoolean("status")) {
                                        String tagListString = responseJson.optString("tagList");

                                        if (!TextUtils.isEmpty(tagListString)) {
                                            ArrayList<String> tagArrayList = CommonUtils.splitToList(tagListString);
                                            tagList.addAll(tagArrayList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // The attached-tags header follows tagList's size, so it also
                                    // covers the case where status was false.
                                    if (tagList.size() == 0) {
                                        txtUser.setVisibility(View.GONE);
                                    } else {
                                        txtUser.setVisibility(View.VISIBLE);
                                    }
                                    // Both suggestion adapters are refreshed once, after their
                                    // lists are filled.
                                    domainTagsAdapter.notifyDataSetChanged();
                                    allTagsAdapter.notifyDataSetChanged();

                                } else {
                                    // On a null decode or a token mismatch, nothing is updated and
                                    // the body is only logged.
                                    Log.d("ActivityShareEmail", "run: " + body);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityShareEmail", "run: " + body);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // This catch handles failures while building or enqueueing the request; it runs on the
            // calling thread, so the view can be touched directly.
            hideProgress();
            e.printStackTrace();
        }

    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnAddTag)
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnAddTag) {
            // Surrounding spaces are dropped, so "  work " is sent as "work".
            String tag = edtTag.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                Toast.makeText(activity, "Enter tag name", Toast.LENGTH_SHORT).show();
            } else {
                // An exact, case-sensitive match against attached tags blocks re-adding; "Work"
                // and "work" count as different tags.
                if (tagList.contains(tag)) {
                    Toast.makeText(activity, "Dupliacte Tags Are Not Allowed", Toast.LENGTH_SHORT).show();
                } else {
                    // Adds never use the position argument, so -1 is passed.
                    insertTag(tag, ADD_FLAG, -1);
                }
                // The keyboard is hidden only when the input was non-empty, whether or not the tag
                // was a duplicate.
                CommonUtils.hideKeyboard(activity, edtTag);
            }



        }
    }

    private void insertTag(final String tag, final String flag, final int position) {
        try {
            showProgress();
            String source = "mo";
            // Unlike the fetch key, this one also hashes the tag and the add/remove flag. Adding
            // "work" hashes "inserttags" + eid + muid + "work0mo".
            final String key = HashUtils.sha256Hex("inserttags" + emailId + mailId + tag + flag + source);
            JSONObject request = new JSONObject();
            request.put("flag", "inserttags");
            request.put("eid", emailId);
            request.put("muid", mailId);
            request.put("tagdesc", tag);
            request.put("tagAddRemove", flag);
            request.put("source", source);
            // Each request's token is held in a local captured by its callback, so overlapping
            // inserts each check their own reply and leave authToken alone.
            final String requestToken = CommonUtils.randomString();
            request.put("authToken", requestToken);
            request.put("key", key);
            final Request apiRequest = OkHttpRequests.buildPostRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", OkHttpRequests.encodePayload(request));
            OkHttpRequests.newClient().newCall(apiRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastUtils.postToast(activity, e.getMessage());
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
                                JSONObject responseJson = OkHttpRequests.decodeResponse(body);
                                Log.e("InsertData", responseJson.toString() + "");
                                // Only a reply echoing this request's token changes state; any
                                // other reply is logged and dropped.
                                if (responseJson.optString("authToken", "").equals(requestToken)) {
                                    if (responseJson.optBoolean("status")) {
                                        if (flag.equals(ADD_FLAG)) {
                                            // The new tag goes at the end, so for three existing
                                            // tags the inserted index is 3.
                                            tagList.add(tag);
                                            adapter.notifyItemInserted(tagList.size() - 1);
                                            txtUser.setVisibility(View.VISIBLE);
                                            // The input is cleared only on success, so a refused
                                            // tag stays in the box for editing.
                                            edtTag.setText(null);
                                        } else {
                                            // remove(int) removes by index; the index is the
                                            // adapter position captured when the tag was tapped.
                                            tagList.remove(position);
                                            adapter.notifyItemRemoved(position);
                                            if (tagList.size() == 0) {
                                                txtUser.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // A refused change leaves the list untouched and shows the
                                        // server's message.
                                        ToastUtils.postToast(activity, responseJson.optString("message"));
                                    }
                                } else {
                                    Log.d("ActivityShareEmail", "run: " + body);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityShareEmail", "run: " + body);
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

    @Override
    public void onTagSelected(String data, int position, View view) {
        if (!TextUtils.isEmpty(data)) {
            insertTag(data, REMOVE_FLAG, position);
        }
    }

    @Override
    public void onTagClick(String data) {
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(activity, "Enter tag name", Toast.LENGTH_SHORT).show();
        } else {
            if (tagList.contains(data)) {
                Toast.makeText(activity, "Dupliacte Tags Are Not Allowed", Toast.LENGTH_SHORT).show();
            } else {
                insertTag(data, ADD_FLAG, -1);
            }
            CommonUtils.hideKeyboard(activity, edtTag);
        }
    }

    @Override
    public void onTagClicked(String tag, int position, View view) {
        // Only logs the id of the tapped view; no tag is changed.
        Log.e("ViewClick", view.getId() + "");
        TextUtils.isEmpty(tag);
    }
}
