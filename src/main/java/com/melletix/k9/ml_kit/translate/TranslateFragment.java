/*
 * Runs a translation screen for text passed in the host activity's intent. It detects the text's
 * language, lets the user pick source and target from two spinners sharing one adapter, and reads
 * either box aloud. The source text watcher pushes each edit into the view model's sourceText.
 * Picking a language asks the view model to download that model, passing this fragment as the
 * progress listener, and onProgressFinished then writes the chosen languages back and re-sets the
 * text. Results come back through the translatedText observer. One TextToSpeechManager serves both
 * boxes, and the two playing flags track which box is speaking.
 */
package com.melletix.k9.ml_kit.translate;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.datainfosys.datamail.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

import java.util.ArrayList;
import java.util.List;

public class TranslateFragment extends Fragment implements DownloadProgressListener, SpeechDoneListener {

    Spinner sourceLangSpinner;
    Spinner targetLangSpinner;
    TextView clearButton;
    RelativeLayout translateProgress, downloadProgressLayout;
    TextView targetText;
    TextInputEditText sourceText;
    TranslateViewModel viewModel;
    private boolean translationPending = false;
    private boolean detectionPending = false;
    /**
     * Backs the shared adapter; position 0 is always the "--Select--" placeholder.
     */
    List<TranslateViewModel.Language2> languages;
    private LanguageIdentifier languageIdentifier;
    Button switchLangButton;
    /**
     * Intent text with any marker suffix cut off; refreshText compares the box against it.
     */
    String previewText;
    ArrayAdapter<TranslateViewModel.Language2> languageAdapter;
    /**
     * Position chosen in the source spinner that still waits for its model; -1 means none.
     */
    private int pendingSourceIndex = -1;
    private int pendingTargetIndex = -1;
    ImageView targetSoundIcon;
    ImageView sourceSoundIcon;
    /**
     * Replaced with a fresh manager when clear or switch interrupts speech, and released in
     * onDestroy.
     */
    private TextToSpeechManager tts = null;
    TextView progressMessage;
    private boolean targetPlaying = false;
    private boolean sourcePlaying = false;
    /**
     * Kept as fields so onSwitchLangClick can detach them while it swaps the selections and
     * reattach them afterwards.
     */
    AdapterView.OnItemSelectedListener sourceLangListener, targetLangListener;
    private TextWatcher sourceTextWatcher;
    /**
     * Last code from language identification; cleared by the clear button.
     */
    String detectedLanguage = "";


    public static TranslateFragment newInstance() {
        return new TranslateFragment();
    }

    private void setHintLoading(@NonNull TextView textView) {
        // Skipped when detached, since getActivity() is then null.
        if (getActivity() != null) {
            textView.setHint(getActivity().getString(R.string.translate_progress));
        }
    }

    /**
     * Re-apply the source text so the text watcher runs again
     */
    private void refreshText() {
        // Either branch calls setText, which fires the watcher even when the text is unchanged.
        // That pushes the current text into the view model again after a model download.
        if (!TextUtils.isEmpty(previewText) && sourceText.getText().toString().trim().equals(previewText)) {
            sourceText.setText(previewText);
        } else {
            sourceText.setText(sourceText.getText().toString());
        }
    }

    private void identifyLanguage(String source_text) {
        // A new client is built on each call and added as a lifecycle observer, so the fragment's
        // lifecycle can close it.
        languageIdentifier = LanguageIdentification.getClient();
        getLifecycle().addObserver(languageIdentifier);
        languageIdentifier.identifyLanguage(source_text)
                .addOnSuccessListener(detectedLanguage -> {
                    onLanguageIdentified(detectedLanguage);
                })
                .addOnFailureListener(e -> {
                 onIdentifyFailed(e);
                });
    }

    private void onIdentifyFailed(Exception e) {
        // Clearing the box fires the watcher with empty text; the spinners go back to the en to hi
        // defaults.
        sourceText.setText("");
        // The position is found through Language2's equals with a freshly built instance; if
        // nothing matches, getPosition gives -1.
        sourceLangSpinner.setSelection(languageAdapter.getPosition(new TranslateViewModel.Language2("en")));
        targetLangSpinner.setSelection(languageAdapter.getPosition(new TranslateViewModel.Language2("hi")));
    }

    /**
     * Set source and target locales according to the language code detected
     */
    private void onLanguageIdentified(String l) {
        Log.d("TAG", "identifyLanguage: "+ l);
        detectedLanguage = l;
        // "und" is ML Kit's result when no language can be identified; both spinners drop to the
        // placeholder and an info dialog explains.
        if(l.equals("und")) {
            targetText.setText("");
            sourceLangSpinner.setSelection(0);
            targetLangSpinner.setSelection(0);
            DialogUtils.showDialogWithListener(getActivity(), getString(R.string.info),
                getString(R.string.unable_to_detect_language),
                (dialog, which) -> dialog.dismiss())
                .show();
        } else if (!languages.contains(new TranslateViewModel.Language2(l))) {
            TranslateViewModel.Language2 language = new TranslateViewModel.Language2(l);
            String model = language.getDisplayName();
            targetText.setText("");
            sourceLangSpinner.setSelection(0);
            targetLangSpinner.setSelection(0);
            DialogUtils.showDialogWithListener(getActivity(), getString(R.string.info),
                getString(R.string.unable_to_detect_language),
                (dialog, which) -> dialog.dismiss())
                .show();
        } else {
            // The spinner listeners are attached by the time this async result arrives, so the new
            // selection starts a model download.
            sourceLangSpinner.setSelection(languageAdapter.getPosition(new TranslateViewModel.Language2(l)));
            // The target starts as "hi", so Hindi text would leave both sides the same; in that
            // case the target moves to "en". Any other detected language keeps the current target.
            if (l.equals("hi")) {
                targetLangSpinner.setSelection(languageAdapter.getPosition(new TranslateViewModel.Language2("en")));
            }
        }
    }

    private void resetAudioIcons() {
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetPlaying = false;
        sourcePlaying = false;
    }

    /**
     * Button for switch locales and translated text between source and target
     */
    private void onSwitchLangClick(View v) {
        // Disabled until the translation completes or a download finishes.
        switchLangButton.setEnabled(false);
        translateProgress.setVisibility(View.VISIBLE);
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            tts = new TextToSpeechManager();
            tts.init(getActivity(),this);
        }
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetPlaying = false;
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        sourcePlaying = false;
        String text = targetText.getText().toString();
        setHintLoading(targetText);
        // The watcher is detached first, so moving the translation into the source box does not
        // push it to the view model; the translate call below is made directly instead.
        sourceText.removeTextChangedListener(sourceTextWatcher);
        sourceText.setText(text);
        int sourcePosition = sourceLangSpinner.getSelectedItemPosition();
        int targetPosition = targetLangSpinner.getSelectedItemPosition();
        // Listeners are removed so the swapped selections do not start model downloads.
        sourceLangSpinner.setOnItemSelectedListener(null);
        sourceLangSpinner.setSelection(targetPosition);
        targetLangSpinner.setOnItemSelectedListener(null);
        targetLangSpinner.setSelection(sourcePosition);
        // The languages are read back from the spinners after the swap, so source is the old
        // target and the reverse.
        viewModel.translate(sourceText.getText().toString(),
            languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()),
            languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()))
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        // Line-break tags become newlines, and the result goes through
                        // translatedText so the observer hides the progress and fills the target
                        // box.
                        viewModel.translatedText.setValue(new TranslateViewModel.TranslationResult(task.getResult().replaceAll("<br>","\n"), null));
                    } else  {
                        viewModel.translatedText.setValue(new TranslateViewModel.TranslationResult(null, task.getException()));
                        if (task.getException() != null) {
                            task.getException().printStackTrace();
                        }
                    }
                    // The watcher, listeners and button are restored whether the translation
                    // succeeded or failed.
                    sourceText.addTextChangedListener(sourceTextWatcher);
                    sourceLangSpinner.setOnItemSelectedListener(sourceLangListener);
                    targetLangSpinner.setOnItemSelectedListener(targetLangListener);
                    switchLangButton.setEnabled(true);
                }
            });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.translate_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.release();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchLangButton =  view.findViewById(R.id.buttonSwitchLang);
        ToggleButton downloadSourceModel =  view.findViewById(R.id.buttonSyncSource2);
        ToggleButton downloadTargetModel =  view.findViewById(R.id.buttonSyncTarget);
         downloadProgressLayout =  view.findViewById(R.id.progressDownload);
        sourceSoundIcon =  view.findViewById(R.id.ivSoundSource);
        targetSoundIcon =  view.findViewById(R.id.ivSound);
        sourceText = view.findViewById(R.id.sourceText);
        progressMessage =  view.findViewById(R.id.tvProgressDownloadMsg);
        translateProgress =  view.findViewById(R.id.progress);
        clearButton =  view.findViewById(R.id.btnClearText);
        targetText =  view.findViewById(R.id.targetText);
        final TextView downloadedModels =  view.findViewById(R.id.downloadedModels);
        sourceLangSpinner =  view.findViewById(R.id.sourceLangSelector);
        targetLangSpinner =  view.findViewById(R.id.targetLangSelector);
        //BUTTONS
        ImageView copyText =  view.findViewById(R.id.ivCopy);
        ImageView shareText =  view.findViewById(R.id.ivShare);

        // Scoped to this fragment, so it lives as long as the fragment does.
        viewModel = new ViewModelProvider(this).get(TranslateViewModel.class);
        sourceTextWatcher =  new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the loading hint on each edit, before the view model gets the new text.
                setHintLoading(targetText);
                Log.e("TAG", "afterTextChanged: "+s);
                 viewModel.sourceText.setValue(s.toString());
            }
        };

        languages = loadLanguages();
        // One adapter and list back both spinners, so positions mean the same language in each.
        languageAdapter = new ArrayAdapter<TranslateViewModel.Language2>(getContext(), android.R.layout.simple_spinner_dropdown_item, languages);
        sourceLangSpinner.setAdapter(languageAdapter);
        targetLangSpinner.setAdapter(languageAdapter);

        // Defaults are set before the listeners below exist, so they start no downloads.
        sourceLangSpinner.setSelection(languageAdapter.getPosition(new TranslateViewModel.Language2("en")));
        targetLangSpinner.setSelection(languageAdapter.getPosition(new TranslateViewModel.Language2("hi")));

        if ((getActivity() != null && getActivity().getIntent() != null)) {
            previewText = getActivity().getIntent().getStringExtra("preview_text");
            if (TextUtils.isEmpty(previewText)) {
                DialogUtils.showDialogWithListener(getActivity(), DialogUtils.infoType, getString(R.string.err_no_text_available), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                // Returning here leaves everything below undone: spinner listeners, watcher,
                // observers, click handlers and speech setup.
                return;
            } else {
                if(previewText.contains("Do not Remove: \n[HID]")) {
                    // Everything from the marker onward is dropped, so "Hi Do not Remove:
                    // \n[HID]..." becomes "Hi ".
                    previewText  = previewText.substring(0, previewText.indexOf("Do not Remove: \n[HID]"));
                }
                // setText runs before the watcher is attached, so only identification handles this
                // text; its result arrives later.
                sourceText.setText(previewText);
                identifyLanguage(previewText);
            }
        }
        sourceLangListener =  new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                // Any selection may change the language of what is on screen, so ongoing speech
                // stops and both icons reset.
                pendingSourceIndex = index;
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
                sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
                targetPlaying = false;
                targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
                sourcePlaying = false;
                // The placeholder starts no download, but pendingSourceIndex stays set;
                // onProgressFinished then skips it because its position is 0.
                if (!languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()).equals(new TranslateViewModel.Language2("--Select--"))) {
                        // pendingSourceIndex was just set to a position of 0 or more, so only the
                        // position and attachment checks decide whether the message appears.
                        if (pendingSourceIndex != -1 && sourceLangSpinner.getSelectedItemPosition() != 0 && getActivity() != null) {
                            progressMessage.setText(getActivity().getString(R.string.downloading_language, languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()).getDisplayName()));
                        }
                        // This fragment is passed on as the DownloadProgressListener, and its
                        // onProgressFinished applies the selection.
                        downloadModel(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()));
                }
            }
            @Override
            public void onNothingSelected(  AdapterView<?> parent) {
                targetText.setText("");
            }
        };
        sourceLangSpinner.setOnItemSelectedListener(sourceLangListener);
        targetLangListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                // Same flow as the source listener, tracked through pendingTargetIndex.
                pendingTargetIndex = index;
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
                sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
                targetPlaying = false;
                targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
                sourcePlaying = false;
                if (!languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()).equals(new TranslateViewModel.Language2("--Select--"))) {
                        if (pendingTargetIndex != -1 && targetLangSpinner.getSelectedItemPosition() != 0 && getActivity() != null) {
                            progressMessage.setText(getActivity().getString(R.string.downloading_language, languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()).getDisplayName()));
                        }
                        downloadModel(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                targetText.setText("");
            }
        };

        targetLangSpinner.setOnItemSelectedListener(targetLangListener);
        switchLangButton.setOnClickListener(this::onSwitchLangClick);
        downloadSourceModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isOn) {
                    TranslateViewModel.Language2 lang = languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition());
             }
        });
        downloadTargetModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isOn) {
                TranslateViewModel.Language2 lang = languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition());
             }
        });

        sourceText.addTextChangedListener(sourceTextWatcher);
        viewModel.translatedText.observe(getViewLifecycleOwner(), new Observer<TranslateViewModel.TranslationResult>() {
            @Override
            public void onChanged( TranslateViewModel.TranslationResult rawTranslation) {
                translateProgress.setVisibility(View.GONE);
                // Errors appear on the source field and leave the previous translation in place.
                if (rawTranslation.error != null) {
                    sourceText.setError(rawTranslation.error.getLocalizedMessage());
                } else {
                    Log.e("TAG", "onChanged: "+rawTranslation.result);
                    targetText.setText(rawTranslation.result);
                }
            }
        });
        viewModel.availableModels.observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged( List<String> langCodes) {
                // The code list is formatted straight into the label string.
                String disp = getContext().getString(R.string.downloaded_models_label, langCodes);
                downloadedModels.setText(disp);
                // A toggle is checked when the selected language needs no download. With nothing
                // selected (-1) the placeholder at position 0 is checked instead.
                downloadSourceModel.setChecked(!viewModel.requiresModelDownload(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition() != -1 ? sourceLangSpinner.getSelectedItemPosition() : 0), langCodes));
                downloadTargetModel.setChecked(!viewModel.requiresModelDownload(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition() != -1 ? targetLangSpinner.getSelectedItemPosition() : 0), langCodes));
            }
        });
        copyText.setOnClickListener(this::onCopyClick);
        shareText.setOnClickListener(this::onShareClick);
        clearButton.setOnClickListener(this::onClearClick);
        // setupTts must run first: checkTtsEngine reads the engine name from the manager it
        // creates.
        setupTts();
        checkTtsEngine();
    }

    private void onCopyClick(View v) {
        // The trimmed translation is copied, not the source text.
        String clipTxt  = targetText.getText().toString().trim();
        CommonUtils.copyToClipboard(getContext(), clipTxt);
        ToastSnackbarHelper.postToast(getContext(), "Copy");
    }

    private void onShareClick(View v) {
       shareText();
    }

    private void onClearClick(View v) {
        // Emptying the source box fires the watcher, so the view model receives empty text as
        // well.
        sourceText.setText("");
        detectedLanguage = "";
        targetText.setText("");
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetPlaying = false;
        sourcePlaying = false;
        // Speech is interrupted by discarding the manager and building a new one bound to this
        // fragment.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            tts = new TextToSpeechManager();
            tts.init(getActivity(), this);
        }
    }

    @Override
    public void onProgressFinished(boolean isSuccess) {
        Log.d("TAG", "onProgressFinished:  " + isSuccess );
        if (pendingSourceIndex != -1 && sourceLangSpinner.getSelectedItemPosition() != 0) {
            setHintLoading(targetText);
            viewModel.sourceLang.setValue(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()));
            refreshText();
            pendingSourceIndex = -1;
        }
        if (pendingTargetIndex != -1 && targetLangSpinner.getSelectedItemPosition() != 0) {
            setHintLoading(targetText);
            viewModel.targetLang.setValue(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()));
            refreshText();
            pendingTargetIndex = -1;
        }
        // Runs even when nothing was pending, and re-enables the switch button.
        hideDownloadProgress();
    }

    private void shareText() {
        if (getActivity() != null) {
                // Html.fromHtml turns the <br> tags back into line breaks, and toString drops the
                // markup, so the extra holds plain text.
                String htmlText = Html.fromHtml("<p>"+targetText.getText().toString().replaceAll("\n","<br>")+"</p>").toString();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_TEXT , htmlText);
            getActivity().startActivity(Intent.createChooser(sendIntent, "Share Using"));
        } else {
            ToastSnackbarHelper.postToast(getContext(), getString(R.string.oops_something_went_wrong));
        }
    }

    /**
     * Show text to speech engine settings on User's device
     */
    private void onGoToSettings(DialogInterface dialog, final int which) {
        // Dismisses the dialog. Settings open only while getActivity() is non-null.
        dialog.dismiss();
        if (getActivity() != null)
        {
            CommonUtils.openTtsSettings(getActivity());
        }
    }

    @Override
    public void showDownloadProgress() {
        // Hidden again only by hideDownloadProgress, which onProgressFinished calls.
        downloadProgressLayout.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Download unavailable language modals on device
     * @param lang selected source or target lang
     */
    private void downloadModel(TranslateViewModel.Language2 lang) {
        viewModel.downloadLanguage(lang, this);
    }

    /**
     * load top languages first on devices
     * @return List of languages with top languages on top
     */
    List<TranslateViewModel.Language2> loadLanguages() {
        // Only entries whose code is in popularList are kept. They follow the placeholder in
        // popularList order, and the rest are left out. For example, if the view model offers en,
        // fr and hi, the result is [--Select--, hi, en].
        List<TranslateViewModel.Language2> langList= viewModel.getAvailableLanguages();
        List<TranslateViewModel.Language2> newList = new ArrayList<>();
        newList.add(new TranslateViewModel.Language2("--Select--"));
        String popularList[] = {"hi", "en", "ar", "bn", "gu", "kn", "mr", "ta", "te", "ur"};
        for (int i =0;i<popularList.length;i++) {
            for (int j =0;j< langList.size(); j++) {
                if (popularList[i].equals(langList.get(j).getCode())) {
                    newList.add(langList.get(j));
                    // The matched entry is removed from the list the view model returned, and
                    // break moves on to the next popular code.
                    langList.remove(j);
                    break;
                }
            }
        }
        return newList;
    }

    /**
     * initializing text to speech manager
     */
    private void setupTts() {
        tts = new TextToSpeechManager();
        // Finished utterances call back into onSpeechDone on this fragment.
        tts.init(getActivity(), this);
        targetSoundIcon.setOnClickListener(this::onTargetSoundClick);
        sourceSoundIcon.setOnClickListener(this::onSourceSoundClick);
    }

    /**
     * Ask the user to choose Google's speech services when another engine is the default
     */
    public void checkTtsEngine() {
        // Any default engine other than the named package brings up the dialog, which offers the
        // TTS settings or cancel.
        if (!tts.getEngineName().equalsIgnoreCase("com.google.android.tts")) {
            DialogUtils.buildDialog(getActivity(), getString(R.string.info), getString(R.string.select_speech_services),
                getString(R.string.go_to_settings),
                getString(R.string.cancel),
                (dialog, which) -> onGoToSettings(dialog,which),
                (dialog, which) -> dialog.dismiss())
                .show();
        }
    }

    private void onFinishActivity(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Closes the host activity, so getActivity() must be non-null here.
        getActivity().finish();
    }

    private void onSourceSoundClick(View v) {
        // All speech stops first, so a second click only has to reset the icon. Empty text also
        // returns once speech has stopped.
        tts.stop();
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetPlaying = false;
        if (TextUtils.isEmpty(sourceText.getText().toString())) {
            return;
        }
        if (!sourcePlaying) {
            Glide.with(TranslateFragment.this)
                .load(R.drawable.ic_audio_playing)
                .into(sourceSoundIcon);
            sourcePlaying = true;
            tts.stop();
            // The engine speaks in the language currently chosen as source.
            tts.setLanguage(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()).getCode());
            // Text of up to 3999 characters goes in one call that cuts off earlier speech;
            // anything longer is split into queued chunks.
            if (sourceText.getText().toString().toLowerCase().length() <= maxSpeechLength()) {
                int result = tts.speakInterrupting(sourceText.getText().toString());
                // A failed speak call resets both spinners to the placeholder, so their listeners
                // start no download.
                if (result == TextToSpeech.ERROR) {
                    targetText.setText("");
                    sourceLangSpinner.setSelection(0);
                    targetLangSpinner.setSelection(0);
                    Toast.makeText(getActivity(),R.string.msg_tts_not_available,Toast.LENGTH_SHORT).show();
                }
            } else {
                String message = sourceText.getText().toString();
                // For example, 9000 characters queue as pieces [0,4000), [4000,8000) and
                // [8000,9000), each added after the previous one.
                int chunkSize = 4000;
                for(int i = 0; i < message.length(); i += chunkSize)
                {
                    String chunk = message.substring(i, Math.min(message.length(), i + chunkSize));
                    tts.speakQueued(chunk);
                }
            }
        } else {
            sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
            sourcePlaying = false;
        }

    }

    private void onTargetSoundClick(View v) {
        // Mirrors onSourceSoundClick, but for the target box and target language.
        tts.stop();
        sourcePlaying = false;
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        if (TextUtils.isEmpty(targetText.getText().toString())) {
            return;
        }
        if (!targetPlaying) {
            Glide.with(TranslateFragment.this)
                .load(R.drawable.ic_audio_playing)
                .into(targetSoundIcon);
            targetPlaying = true;
            tts.stop();
            tts.setLanguage(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()).getCode());
            if (targetText.getText().toString().toLowerCase().length() <= maxSpeechLength()) {
                int result = tts.speakInterrupting(targetText.getText().toString());
                if (result == TextToSpeech.ERROR) {
                    sourceLangSpinner.setSelection(0);
                    targetLangSpinner.setSelection(0);
                    Toast.makeText(getActivity(),R.string.msg_tts_not_available,Toast.LENGTH_SHORT).show();
                }  else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                targetText.setText("");
                sourceLangSpinner.setSelection(0);
                targetLangSpinner.setSelection(0);
                    DialogUtils.showDialogWithListener(getActivity(), getString(R.string.info),
                        getString(R.string.msg_tts_not_available),
                        (dialog, which) -> onFinishActivity(dialog,which))
                        .show();
            }
            } else {
                String message = targetText.getText().toString();
                int chunkSize = 4000;
                for(int i = 0; i < message.length(); i += chunkSize)
                {
                    String chunk = message.substring(i, Math.min(message.length(), i + chunkSize));
                    Log.d("TAG", "textToSpeech:\n chunk : "+ chunk + "\n");
                    tts.speakQueued(chunk);
                }
            }
        } else {
            targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
            tts.stop();
            targetPlaying = false;
        }
    }

    @Override
    public void onSpeechDone() {
        if (getActivity() != null) {
            // Engine callbacks are not tied to the UI thread, so the icon reset is posted to it;
            // it is skipped once the fragment is detached.
            getActivity().runOnUiThread(() -> resetAudioIcons());
        }
    }

    public static int maxSpeechLength( ) {
        // Texts longer than this are split into 4000-character chunks by the sound click handlers.
        return 3999;
    }

    /**
     * hide downloading progress
     */
    public void hideDownloadProgress() {
        downloadProgressLayout.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
        // Also re-enables the switch button that onSwitchLangClick disables.
        switchLangButton.setEnabled(true);
    }
}
