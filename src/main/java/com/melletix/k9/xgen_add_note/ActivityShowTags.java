/*
 * Lets the user pick one tag from a list fetched from the server and hands the chosen name back to
 * the caller as the "tag" extra of an OK result. onCreate reads the email id, base URL and current
 * selection from the launching intent. It then sets up a flex-wrapped RecyclerView whose
 * XGenAddNoteAdapter shares the tags list, and calls loadTags when the network is up. loadTags
 * posts a keyed request, then on the UI thread appends a header plus chips for domain tags and for
 * user tags into that same list and refreshes the adapter. Taps come back through onTagSelected,
 * which stages the result; the add button finishes with the selection.
 */
package com.melletix.k9.xgen_add_note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.LocaleHelper;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.OkHttpRequests;
import com.melletix.k9.xgen_add_note.adapter.XGenAddNoteAdapter;
import com.melletix.k9.xgen_add_note.model.XgenTagPojo;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityShowTags extends AppCompatActivity implements
        XGenAddNoteAdapter.TagSelectionListener<XgenTagPojo> {

    @BindView(R.id.rvTags)
    RecyclerView rvTags;
    @BindView(R.id.main)
    LinearLayout main;
    @BindView(R.id.btnAddTag)
    Button btnAddTag;
    @BindView(R.id.progress)
    RelativeLayout progress;
    @BindView(R.id.not_tag)
    TextView not_tag;
    /**
     * Shared with the adapter by reference: headers and chips are appended here on the UI thread
     * and the adapter is then told to refresh, so this list is the adapter's data.
     */
    private ArrayList<XgenTagPojo> tags = new ArrayList<>();
    private Activity activity;
    private XGenAddNoteAdapter adapter;
    private String emailId;
    private String baseUrl;
    private Context baseContext;
    /**
     * Regenerated for each request; a response is accepted only if it echoes this same value back.
     */
    private String authToken;
    /**
     * Name of the chosen tag, seeded from the "selected_tag" extra; null or empty means nothing is
     * chosen.
     */
    private String selectedTag;
    TextView addTagTitle;

    // Adds the given tag names to the existing tag list, marking the currently selected one
    private void addTagsFromList(ArrayList<String> tagNames) {
        // A null or empty list adds nothing. If the screen was opened with "a" as the selected
        // tag, the chip "a" starts selected.
        if (tagNames != null && tagNames.size() > 0) {
            for (String tagName : tagNames) {
                XgenTagPojo pojo = new XgenTagPojo(tagName);
                if (!TextUtils.isEmpty(selectedTag) && selectedTag.equals(tagName)) {
                    pojo.setSelected(true);
                }
                tags.add(pojo);
            }
        }
    }

    private void loadTags() {
        try {
            // Each exit path below hides the spinner again: the failure callback, the response
            // callback and the outer catch.
            showProgress();
            // The key is hashed from the same strings sent as flag, eid, muid and source, joined
            // in that order, so changing any of those params means changing this concatenation
            // too.
            String key = HashUtils.sha256Hex("gettags" + emailId + "0mo");
            JSONObject params = new JSONObject();
            params.put("flag", "gettags");
            params.put("eid", emailId);
            params.put("muid", "0");
            params.put("source", "mo");
            authToken = CommonUtils.randomString();
            params.put("authToken", authToken);
            params.put("key", key);

            // The call is enqueued, so both callbacks run off the UI thread and switch to it with
            // runOnUiThread before touching views or the tags list.
            OkHttpRequests.newClient().newCall(
                    OkHttpRequests.buildPostRequest(
                            baseUrl + "webapi/createuser/signupXgenMail.jsp",
                            OkHttpRequests.encodePayload(params))
            ).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // On a network failure the exception message is shown as a toast and the list
                    // is left unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastSnackbarHelper.postToast(activity, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read to a string here, off the UI thread, and the response is
                    // closed before posting, because the UI code needs only the string.
                    final String responseBody = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                // Any decoding or JSON error goes to the catch below and is only
                                // logged.
                                JSONObject responseObj = OkHttpRequests.decodeResponse(responseBody);
                                Log.e("ComposeRespones:-- ", "" + responseObj.toString());
                                // The echoed token must match the one sent with this request
                                if (responseObj.optString("authToken", "").equals(authToken)) {
                                    // optString returns an empty string for a missing key, so an
                                    // absent list skips its section.
                                    String domTags = responseObj.optString("domTagList");
                                    String userTags = responseObj.optString("userTagList");
                                    // Each non-empty list is added as a header followed by its
                                    // chips, domain tags before user tags; if only domTagList has
                                    // names, the list becomes the domain header followed by those
                                    // names.
                                    if (!TextUtils.isEmpty(domTags)) {
                                        XgenTagPojo pojo = new XgenTagPojo(getString(R.string.domain_tags2));
                                        pojo.setTagHeader(true);
                                        tags.add(pojo);
                                        addTagsFromList(CommonUtils.splitToList(domTags));
                                    }
                                    if (!TextUtils.isEmpty(userTags)) {
                                        XgenTagPojo pojo = new XgenTagPojo(getString(R.string.user_tags2));
                                        pojo.setTagHeader(true);
                                        tags.add(pojo);
                                        addTagsFromList(CommonUtils.splitToList(userTags));
                                    }
                                    // The list is appended to and never cleared here, so a second
                                    // loadTags call would add the sections again. An empty result
                                    // hides the add button and shows the no-tag text.
                                    if (tags.size() > 0) {
                                        btnAddTag.setVisibility(View.VISIBLE);
                                        not_tag.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        btnAddTag.setVisibility(View.GONE);
                                        not_tag.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // A token mismatch discards the response; it is only logged,
                                    // and the spinner has already been hidden.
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
            // Reached when preparing the request throws before anything is enqueued; the spinner
            // is hidden and no message is shown.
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



    @Override
    public void onTagSelected(XgenTagPojo pojo, int position, View v) {
        // Header entries are ignored. Chips are matched by name, not position, and every other
        // entry is cleared. Example: with "a" selected, tapping "b" clears "a", selects "b" and
        // stages "b" as the result. Tapping "b" again clears it, sets selectedTag to null, and the
        // result falls back to the "selected_tag" extra the screen was opened with.
        if (pojo != null && !pojo.isTagHeader()) {
            for (XgenTagPojo tag : tags) {
                if (tag.getTagName().equals(pojo.getTagName())) {
                    tag.setSelected(!tag.isSelected());
                    selectedTag = tag.isSelected() ? pojo.getTagName() : null;
                    Intent intent = new Intent();
                    intent.putExtra("tag", tag.isSelected() ? selectedTag : getIntent().getStringExtra("selected_tag"));
                    // setResult only stages the result; the screen stays open until back or the
                    // add button finishes it.
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    tag.setSelected(false);
                }
            }
            // A full refresh is used because the loop may have changed the selection of any chip.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Left empty: tag chips report every tap through onTagSelected, and onTagClicked is only
     * called from plain-string rows, which this screen does not show.
     */
    @Override
    public void onTagClicked(XgenTagPojo tag, int position, View v) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The unwrapped context is kept, and the framework gets the one returned by
        // LocaleHelper.wrap.
        baseContext = base;
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public void onBackPressed() {


        // Finishing still delivers whatever result onTagSelected or the add button staged last.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tag);
        // Binding must follow setContentView so the views exist; addTagTitle is not a bound field
        // and is looked up separately just below.
        ButterKnife.bind(this);
        activity = this;
        addTagTitle = findViewById(R.id.tvAddTag);

        emailId = getIntent().getStringExtra("email_id");
        baseUrl = getIntent().getStringExtra("base_url");
        selectedTag = getIntent().getStringExtra("selected_tag");
        Log.e("mSelectedTag", "" + selectedTag);
        // Without both extras nothing is set up: no layout manager, no adapter and no request, and
        // the title keeps its layout text.
        if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(baseUrl)) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
            layoutManager.setFlexDirection(0);
            layoutManager.setJustifyContent(0);
            rvTags.setLayoutManager(layoutManager);
            // The empty tagType only affects plain-string rows, and this list holds XgenTagPojo
            // items only.
            adapter = new XGenAddNoteAdapter(tags, ActivityShowTags.this, "");
            rvTags.setAdapter(adapter);
            // When offline, only a toast is shown; the list stays empty and no request is made.
            if (CommonUtils.isNetworkConnected(activity)) {
                loadTags();
            } else {
                ToastSnackbarHelper.postToast(activity, getString(R.string.no_internet));
            }
            addTagTitle.setText(getString(R.string.add_tags4));
        }
    }


    @OnClick(R.id.btnAddTag)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddTag:
                // With nothing selected, a null tag is staged and the screen stays open with a
                // prompt. Otherwise the selected name is returned and the screen finishes.
                if (TextUtils.isEmpty(selectedTag)) {
                    selectedTag = null;
                    Intent intent = new Intent();
                    intent.putExtra("tag", selectedTag);
                    setResult(Activity.RESULT_OK, intent);
                    ToastSnackbarHelper.postToast(activity, "Select a tag.");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("tag", selectedTag);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
