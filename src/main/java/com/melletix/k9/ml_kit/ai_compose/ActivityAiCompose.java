/*
 * Screen that sends a typed prompt, together with tone, length, language and creativity settings,
 * to the account's server and shows the generated mail text. onCreate binds views, resolves the
 * account from the intent extra, requests suggested prompts and loads stored settings. The send
 * button then posts the request, and a timer cycles progress messages until the success or error
 * listener hides the overlay. The four setting fields are shared state: the filter dialog's
 * buttons, spinner and seek bar change them directly, Apply persists them per account email, and
 * every request reads them. Suggestions arrive in a list that SuggestionAdapter displays and that
 * fills the prompt field through SuggestionListener.
 */
package com.melletix.k9.ml_kit.ai_compose;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.activity.compose.ComposeActivity;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.LanguageUtils;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.network.VolleyRequests;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAiCompose extends K9Activity implements SuggestionListener {

    /**
     * Same object as this, stored in onCreate and used as the Context for toasts, dialogs and
     * preferences.
     */
    Activity activity;
    Spinner languageSpinner;
    /**
     * These defaults are sent with a request when no settings are stored; loadSavedSettings and
     * the filter dialog replace them. Creativity is a string because it is taken from the seek
     * bar's tick label.
     */
    String tone = "Official";
    String length = "Short";
    String language = "English";
    String creativity = 2 + "";


    ImageView sendButton;
    ImageView deleteButton;
    ImageView editButton;
    ImageView copyButton;

    AppCompatImageView suggestionsButton;
    View suggestionsContainer;
    AlertDialog suggestionsDialog;
    RelativeLayout progressLayout;
    TextView progressMessage;
    AppCompatButton officialButton, excitingButton, friendlyButton;
    AppCompatButton shortButton, mediumButton, longButton;
    IndicatorSeekBar creativitySeekBar;
    AlertDialog filterDialog;
    private Account account;
    AppCompatTextView targetMailView;
    AppCompatEditText mailEditText;
    AppCompatImageView lengthInfoIcon, toneInfoIcon, creativityInfoIcon;


    /**
     * Text of the last successful generation; Edit hands it to ComposeActivity and refuses when it
     * is empty.
     */
    String lastResponse = "";
    /**
     * Shared with SuggestionAdapter by reference, so refilling it in handlePromptsResponse changes
     * what the next suggestions dialog shows.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    /**
     * Index 0..3 into the progress message sequence; the timer task advances it and each timer
     * start resets it.
     */
    int progressStep = 0;
    private Timer progressTimer;

    /**
     * Carries the account UUID under the "ai_compose" extra, the same key loadAccount reads back.
     */
    public static void start(Context context, com.melletix.k9.Account account) {
        Intent i = new Intent(context, ActivityAiCompose.class);
        i.putExtra("ai_compose", account.getUuid());
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_compose);
        setTitle(getString(R.string.ai_powered_compose));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show back button
        activity = this;
        init();
    }

    /**
     * The progress overlay is shown first. handleApiResponse, or the error listener, hides it again.
     */
    private void callAiComposeApi(String prompt) {
        showProgress();
        try {
            String eid = account.getEmail();
            String accountNumber = account.getAccountNumber();
            String tone_ = tone;
            String length_ = length;
            String langue_ = language;
            String creativity_ = creativity;
            // Both this request and fetchPrompts post to the same path; the "flag" field selects
            // the operation.
            String ENDPOINT = account.getServerUrl() + "webapi/createuser/signup.jsp";
            // The key is built from the flag, the email, the fixed source and app strings, tone,
            // length and language, in that order; the prompt and creativity are not part of it.
            String HASH = HashUtils.sha256Hex("gptv1" + eid + "moAndroid" + tone_ + length_ + langue_);

            JSONObject rootObj = new JSONObject();
            rootObj.put("flag", "gptv1");
            rootObj.put("eid", eid);
            rootObj.put("source", "mo");
            rootObj.put("appnm", "Android");
            rootObj.put("aist", prompt);
            rootObj.put("aidn", accountNumber);
            rootObj.put("aitone", tone_);
            rootObj.put("ailen", length_);
            rootObj.put("ailoe", langue_);
            rootObj.put("aics", creativity_);
            rootObj.put("key", HASH);
            Log.d("TAG", "callAiComposeApi: "+rootObj);

            VolleyRequests.postJson(ENDPOINT,rootObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonArray) {
                            handleApiResponse(jsonArray);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The timer must be stopped here as well as in handleApiResponse,
                            // otherwise it keeps ticking every three seconds after the request has
                            // ended.
                            stopProgressTimer();
                            progressLayout.setVisibility(View.GONE);
                            progressMessage.setVisibility(View.GONE);
                            ToastUtils.postToast(activity, getString(R.string.err));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        confirmDiscardAndExit();
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmDiscardAndExit();
    }

    /**
     * Order matters: views must be bound before listeners are attached, and the account must be
     * loaded before fetchPrompts and loadSavedSettings read its email and server URL.
     */
    private void init() {
        bindViews();
        loadAccount();
        setClickListeners();

        progressLayout = findViewById(R.id.progress);
        // When offline no request is made and the suggestion list stays empty.
        if (CommonUtils.isNetworkConnected(activity)) {
            fetchPrompts();
        }
        loadSavedSettings();
    }

    /**
     * Asks before leaving only when the prompt field holds non-blank text; generated text alone
     * does not trigger the question. Choosing yes finishes through onDiscardConfirmed, and
     * choosing no just closes the dialog.
     */
    private void confirmDiscardAndExit() {
        if (!TextUtils.isEmpty(mailEditText.getText().toString().trim())) {
            DialogInterface.OnClickListener yes = (dialog, which) -> onDiscardConfirmed(dialog,which);
            DialogInterface.OnClickListener no = (dialog, which) -> dialog.dismiss();
            DialogUtils.buildDialog(activity, getString(R.string.info)
                    , getString(R.string.msg_discard_changes)
                    , getString(R.string.no)
                    , getString(R.string.yes)
                    , no
                    , yes).show();
        } else {
            progressLayout.setVisibility(View.GONE);
            finish();
        }
    }

    private void bindViews() {
        sendButton = findViewById(R.id.ivSend);
        deleteButton = findViewById(R.id.ivDelete);
        editButton = findViewById(R.id.ivEdit);
        copyButton = findViewById(R.id.ivCopy);
        progressMessage = findViewById(R.id.tv_msg);
        suggestionsButton = findViewById(R.id.ivSuggestions);
        suggestionsContainer = findViewById(R.id.viewSuggestions);
        targetMailView = findViewById(R.id.tvTargetMail);
        mailEditText = findViewById(R.id.etWriteMail);
    }

    /**
     * The account is looked up by the UUID that start() stored; a missing or empty extra shows a
     * toast and finishes the activity.
     */
    private void loadAccount() {
        String str = getIntent().getStringExtra("ai_compose");
        if (!TextUtils.isEmpty(str)) {
            account = Preferences.getPreferences(this).getAccount(str);
        } else {
            Toast.makeText(activity, R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The overlay shown here is hidden by handlePromptsResponse or by the error listener, without
     * the progress-message timer that composing uses.
     */
    private void fetchPrompts() {
        progressLayout.setVisibility(View.VISIBLE);
        try {
            String eid = account.getEmail();
            String ENDPOINT = account.getServerUrl() + "webapi/createuser/signup.jsp";
            String HASH = HashUtils.sha256Hex("prompts" + eid + "mo");
            JSONObject rootObj = new JSONObject();
            rootObj.put("flag", "prompts");
            rootObj.put("eid", eid);
            rootObj.put("source", "mo");
            rootObj.put("key", HASH);

            VolleyRequests.postJson(ENDPOINT, rootObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonArray) {
                            handlePromptsResponse(jsonArray);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the send request's success listener. Only a status of "true", in any case,
     * replaces lastResponse and the shown text, so any other status keeps the previous result on
     * screen. The timer and overlay are cleared either way once parsing succeeds.
     */
    private void handleApiResponse(JSONObject response) {
        try {
            JSONObject responseObj = new JSONObject(response.toString());
            if (responseObj.optString("status").equalsIgnoreCase("true")) {
                lastResponse = responseObj.optString("message");
                targetMailView.setText(lastResponse);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        stopProgressTimer();
        progressLayout.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
    }

    /**
     * The "ai_prompt" value is itself a JSON array encoded as a string, so it is parsed a second
     * time. Example: a value of ["Ask for leave","Thank a client"] gives two suggestions and shows
     * the suggestions button. A true status with an empty array leaves visibility and the old list
     * untouched, while any other status hides both views.
     */
    private void handlePromptsResponse(JSONObject response) {
        try {
            JSONObject responseObj = new JSONObject(response.toString());
            if (responseObj.optString("status").equalsIgnoreCase("true")) {
                JSONArray promptArray = new JSONArray(responseObj.optString("ai_prompt"));
                if (promptArray.length() > 0) {
                    suggestionsContainer.setVisibility(View.VISIBLE);
                    suggestionsButton.setVisibility(View.VISIBLE);
                    // The list is cleared before refilling so a repeated fetch does not duplicate
                    // entries.
                    suggestions.clear();
                    for (int i = 0; i < promptArray.length(); i++) {
                        suggestions.add(promptArray.get(i).toString());
                    }
                }
            } else {
                suggestionsContainer.setVisibility(View.GONE);
                suggestionsButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        progressLayout.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        suggestionsButton.setOnClickListener(this::onSuggestionsClicked);
        copyButton.setOnClickListener(this::onCopyClicked);
        sendButton.setOnClickListener(this::onSendClicked);
        editButton.setOnClickListener(this::onEditClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * Hides the soft keyboard, then builds a fresh suggestions dialog on every tap.
     */
    private void onSuggestionsClicked(View v) {
        CommonUtils.hideKeyboard(activity, findViewById(R.id.ivSuggestions));
        showSuggestionsDialog();
    }

    private void onCopyClicked(View v) {
        String content = targetMailView.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            CommonUtils.copyToClipboard(activity, content);
        } else {
            ToastUtils.postToast(activity, "Can't copy blank content.");
        }
    }

    /**
     * Connectivity is checked before the prompt, so an offline user gets the no-internet message
     * even with an empty field; the trimmed prompt text is what gets sent.
     */
    private void onSendClicked(View v) {
        CommonUtils.hideKeyboard(activity, findViewById(R.id.ivSend));
        String mail = mailEditText.getText().toString().trim();
        if (CommonUtils.isNetworkConnected(activity)) {
            if (!TextUtils.isEmpty(mail)) {
                callAiComposeApi(mail);
            } else {
                ToastUtils.postToast(activity, "Prompt for email can't be blank");
            }
        } else {
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    /**
     * Uses lastResponse, which Delete does not clear, so Edit still opens the last generation
     * after the visible text has been wiped.
     */
    private void onEditClicked(View v) {
        if (!TextUtils.isEmpty(lastResponse)) {
            ComposeActivity.start(activity, account, lastResponse);
        } else {
            ToastUtils.postToast(activity, "Can't edit blank content");
        }
    }

    /**
     * Clears both text views but leaves lastResponse and the stored settings as they are.
     */
    private void onDeleteClicked(View v) {
        mailEditText.setText("");
        targetMailView.setText("");
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ai_compose, menu);
        return true;
    }

    /**
     * Home finishes without the discard prompt, and the filter item opens the settings dialog;
     * every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_ai_compose_filter) {
            showFilterDialog();
        }
        return true;
    }

    /**
     * A new dialog and adapter are built on each open over the shared suggestions list, so the
     * list's current contents are shown. The back key is handled by onSuggestionsKey.
     */
    private void showSuggestionsDialog() {
        AlertDialog.Builder suggestionsBuilder = new AlertDialog.Builder(this, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_prompt_suggestions, null);

        suggestionsDialog = suggestionsBuilder.create();
        suggestionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        suggestionsDialog.setView(view);
        suggestionsDialog.setCancelable(true);

        RecyclerView recyclerView = view.findViewById(R.id.rvSuggestionList);
        SuggestionAdapter adapter = new SuggestionAdapter(suggestions, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                linearLayoutManager.getOrientation()
        );
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        suggestionsDialog.setOnKeyListener((dialog, keyCode, event) -> onSuggestionsKey(dialog, keyCode, event));
        suggestionsDialog.show();
    }

    /**
     * Builds the settings dialog, wires its controls to the shared fields, and only after show()
     * restores the stored state into the controls.
     */
    private void showFilterDialog() {
        AlertDialog.Builder filterBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_filter_ai_compose, null);
        filterDialog = filterBuilder.create();
        filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touching outside does not close the dialog; the key listener below dismisses it on back
        // instead.
        filterDialog.setCancelable(false);
        filterDialog.setView(view);

        creativitySeekBar = view.findViewById(R.id.seekBar);
        languageSpinner = view.findViewById(R.id.spLanguages);
        officialButton = view.findViewById(R.id.btnOfficial);
        excitingButton = view.findViewById(R.id.btnExciting);
        friendlyButton = view.findViewById(R.id.btnFriendly);
        shortButton = view.findViewById(R.id.btnShort);
        mediumButton = view.findViewById(R.id.btnMedium);
        longButton = view.findViewById(R.id.btnLong);

        lengthInfoIcon = view.findViewById(R.id.ivLengthInfo);
        toneInfoIcon = view.findViewById(R.id.ivToneInfo);
        creativityInfoIcon = view.findViewById(R.id.ivCreativityInfo);

        AppCompatButton applyButton = view.findViewById(R.id.btnApply);
        AppCompatButton cancelButton = view.findViewById(R.id.btnCancel);

        // Tapping an info icon performs a long click, which displays the tooltip set below, so a
        // plain tap shows the same hint as a long press.
        lengthInfoIcon.setOnClickListener(this::onLengthInfoClicked);
        toneInfoIcon.setOnClickListener(this::onToneInfoClicked);
        creativityInfoIcon.setOnClickListener(this::onCreativityInfoClicked);

        TooltipCompat.setTooltipText(lengthInfoIcon, getResources().getString(R.string.length_info));
        TooltipCompat.setTooltipText(toneInfoIcon, getResources().getString(R.string.tone_info));
        TooltipCompat.setTooltipText(creativityInfoIcon, getResources().getString(R.string.creativity_info));

        applyButton.setOnClickListener(this::onApplyFilterClicked);
        cancelButton.setOnClickListener(this::onCancelFilterClicked);

        officialButton.setOnClickListener(this::selectOfficialTone);
        excitingButton.setOnClickListener(this::selectExcitingTone);
        friendlyButton.setOnClickListener(this::selectFriendlyTone);
        shortButton.setOnClickListener(this::selectShortLength);
        mediumButton.setOnClickListener(this::selectMediumLength);
        longButton.setOnClickListener(this::selectLongLength);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Takes the displayed item's text, which for LanguageOption is its name, and
                // writes it straight into the shared language field.
                language = languageSpinner.getSelectedItem().toString();
                Log.d("TAG", "selected_language: " + language);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        creativitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Stores the tick label, not the numeric progress; applyFilterSettings parses it
                // back with Integer.parseInt, so the labels must be integers for the restore to
                // move the seek bar.
                creativity = seekParams.tickText;
            }
        });
        // Returns true for every key, so the dialog consumes all key events and only back has an
        // effect.
        filterDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            return true;
        });
        filterDialog.show();
        // Runs after the controls are bound above; it overwrites the fields from stored settings,
        // or applies the defaults when none exist.
        restoreFilterState();
    }

    private void onLengthInfoClicked(View v) {
        lengthInfoIcon.performLongClick();
    }

    private void onToneInfoClicked(View v) {
        toneInfoIcon.performLongClick();
    }

    private void onCreativityInfoClicked(View v) {
        creativityInfoIcon.performLongClick();
    }

    /**
     * Apply persists the current fields. Cancel only closes the dialog, and choices already
     * written to the fields stay in effect for later requests in this session.
     */
    private void onApplyFilterClicked(View v) {
        saveAiSettings();
        filterDialog.dismiss();
    }

    private void onCancelFilterClicked(View v) {
        filterDialog.dismiss();
    }

    /**
     * Each selector writes its field immediately and passes its own button first; the other two
     * follow, in any order, as deselected.
     */
    private void selectOfficialTone(View view) {
        tone = "Official";
        highlightButtons(officialButton, excitingButton, friendlyButton);
    }

    private void selectExcitingTone(View view) {
        tone = "Exciting";
        highlightButtons(excitingButton, officialButton, friendlyButton);
    }

    private void selectFriendlyTone(View view) {
        tone = "Friendly";
        highlightButtons(friendlyButton, excitingButton, officialButton);
    }

    private void selectShortLength(View view) {
        length = "Short";
        highlightButtons(shortButton, mediumButton, longButton);
    }

    private void selectMediumLength(View view) {
        length = "Medium";
        highlightButtons(mediumButton, shortButton, longButton);
    }

    private void selectLongLength(View view) {
        length = "Long";
        highlightButtons(longButton, mediumButton, shortButton);
    }

    /**
     * Reacts only to the release of the back key, so press and release do not both act; other keys
     * return false and get default handling.
     */
    private boolean onSuggestionsKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            suggestionsDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The first button gets the primary-colour rounded background and white text, the other two
     * the unselected background and black text.
     */
    private void highlightButtons(AppCompatButton selected, AppCompatButton deselected1, AppCompatButton deselected2) {
        selected.setBackgroundResource(R.drawable.bg_rounded_color_primary);
        selected.setTextColor(getResources().getColor(R.color.white));
        deselected1.setBackgroundResource(R.drawable.bg_non_selected_ai_compose_filter);
        deselected1.setTextColor(getResources().getColor(R.color.black));
        deselected2.setBackgroundResource(R.drawable.bg_non_selected_ai_compose_filter);
        deselected2.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * With nothing stored, the spinner is matched against the app language and Official and Short
     * are highlighted. These highlights do not write tone and length, which keep their current
     * field values.
     */
    private void restoreFilterState() {
        AiComposeSettings settings = AppPreferences.getAiComposeFilter(activity, account.getEmail());
        if (settings == null) {
            setupLanguageSpinner(AppPreferences.getLanguage(this));
            highlightButtons(officialButton, excitingButton, friendlyButton);
            highlightButtons(shortButton, mediumButton, longButton);
        } else {
            applyFilterSettings(settings);
        }
    }

    private void applyFilterSettings(AiComposeSettings settings) {
        // An empty stored language falls back to the app language before matching.
        String lang = !TextUtils.isEmpty(settings.getLanguage()) ? settings.getLanguage() : AppPreferences.getLanguage(this);
        setupLanguageSpinner(lang);
        try {
            // The seek bar is moved first. If the stored creativity is missing or not a number,
            // parseInt throws and the assignment after it is skipped, so creativity keeps its
            // current value.
            creativitySeekBar.setProgress(Integer.parseInt(settings.getCreativity()));
            creativity = !TextUtils.isEmpty(settings.getCreativity()) ? settings.getCreativity() : "2";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored tone outside the three cases leaves the field and the button highlights
        // unchanged.
        switch (settings.getTone()) {
            case "Friendly":
                tone = "Friendly";
                highlightButtons(friendlyButton, excitingButton, officialButton);
                break;
            case "Official":
                tone = "Official";
                highlightButtons(officialButton, excitingButton, friendlyButton);
                break;
            case "Exciting":
                tone = "Exciting";
                highlightButtons(excitingButton, officialButton, friendlyButton);
                break;
        }

        // The same rule applies to length: an unknown value changes neither the field nor the
        // highlights.
        switch (settings.getLength()) {
            case "Medium":
                length = "Medium";
                highlightButtons(mediumButton, shortButton, longButton);
                break;
            case "Long":
                length = "Long";
                highlightButtons(longButton, mediumButton, shortButton);
                break;
            case "Short":
                length = "Short";
                highlightButtons(shortButton, mediumButton, longButton);
                break;
        }
    }

    /**
     * Copies the four stored values into the fields at start-up, so a request sent before the
     * dialog is ever opened uses the saved settings; with nothing stored the defaults remain.
     */
    private void loadSavedSettings() {
        AiComposeSettings settings = AppPreferences.getAiComposeFilter(activity, account.getEmail());
        if (settings != null) {
            language = settings.getLanguage();
            creativity = settings.getCreativity();
            tone = settings.getTone();
            length = settings.getLength();
        }
    }

    /**
     * Reuses the stored object when present, overwrites all four values from the fields, and saves
     * it under the account email, so each account keeps its own settings.
     */
    private void saveAiSettings() {
        AiComposeSettings settings = AppPreferences.getAiComposeFilter(activity, account.getEmail());
        if (settings == null) {
            settings = new AiComposeSettings();
        }
        settings.setLanguage(language);
        settings.setCreativity(creativity);
        settings.setTone(tone);
        settings.setLength(length);
        AppPreferences.setAiComposeFilter(activity, settings, account.getEmail());
    }

    /**
     * Called by SuggestionAdapter when a row is tapped: the prompt field is replaced, not appended
     * to, and the dialog is hidden.
     */
    @Override
    public void onSuggestionSelected(String suggestion) {
        mailEditText.setText(suggestion);
        suggestionsDialog.hide();
    }

    /**
     * Each request starts the sequence from the first message. First tick at 3 s: step 0 shows the
     * contacting message again and moves to 1. At 6 s the adding-task message appears and at 9 s
     * the preparing message. From 12 s the waiting message repeats every 3 s with the step held at
     * 3.
     */
    private void startProgressTimer() {
        progressStep = 0;
        stopProgressTimer();
        progressTimer = new Timer();
        TimerTask task = new TimerTask() {
            private void showProgress() {
                if (progressStep == 0) {
                    progressStep += 1;
                    progressMessage.setText(getString(R.string.contacting_ai_engine));
                } else if (progressStep == 1) {
                    progressMessage.setText(getString(R.string.adding_task_to_write_email));
                    progressStep++;
                } else if (progressStep == 2) {
                    progressMessage.setText(getString(R.string.preparing_email));
                    progressStep++;
                } else if (progressStep == 3) {
                    progressMessage.setText(getString(R.string.waiting_for_email));
                }
            }
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the text change is
                // posted to the UI thread, where views may be touched.
                runOnUiThread(this::showProgress);
            }
        };
        progressTimer.scheduleAtFixedRate(task, 3000, 3000);
    }

    /**
     * Cancelling and nulling make repeated calls no-ops, so the error path, the success path, a
     * restart and onDestroy can all call it.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick posts to the UI after the activity is gone.
        stopProgressTimer();
        super.onDestroy();
    }

    /**
     * Shows the overlay with the first message at once. The timer is started through a main-looper
     * post, so it begins after the current UI work returns and takes over from the 3 s mark.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);
        progressMessage.setText(getString(R.string.contacting_ai_engine));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::startProgressTimer);
    }

    /**
     * Rebuilds the adapter from the LanguageUtils list and selects the first option whose name is
     * contained in the given string, also writing that name into language. Example: a saved value
     * of "English (UK)" selects an option named "English". With no match, position 0 is selected
     * and language is left as it was.
     */
    private void setupLanguageSpinner(String lastSavedLanguage) {
        ArrayList<LanguageOption> languageOptions = LanguageUtils.getSupportedLanguages();
        ArrayAdapter<LanguageOption> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        boolean found = false;
        for (LanguageOption option : languageOptions) {
            if (lastSavedLanguage.contains(option.getName())) { // Match by name
                languageSpinner.setSelection(adapter.getPosition(option));
                language = option.getName();
                found = true;
                break;
            }
        }
        if (!found) {
            languageSpinner.setSelection(0);
        }
    }
}
