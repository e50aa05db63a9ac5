/*
 * Shows one stored mail in a fragment and routes the user's actions on it. onAttach, onCreate and
 * onActivityCreated must run in that order, because the reference parsed from the arguments goes
 * to the listener and MessageLoaderHelper that the earlier calls set up. loaderCallback pushes
 * partial and full message info into MessageTopView, while a StateSink handles crypto state. Both
 * of them get activity results back through dispatchRequestResult, which reads request codes
 * tagged with bit 256 or bit 512. Menu and attachment actions move, copy, delete or flag the mail
 * through MessageController or open other screens. Snoozing posts JSON requests carrying a SHA-256
 * key of their fields, and keeps each request in pendingRequests so onDestroy can cancel it.
 */
package com.melletix.k9.ui.messageview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.ChooseFolder;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.activity.MessageLoaderHelper;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.setup.OpenPgpAppSelectDialog;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.fragment.ConfirmationDialogFragment;
import com.melletix.k9.fragment.ProgressDialogFragment;
import com.melletix.k9.helper.FilePicker;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mailstore.AttachmentInfo;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.mailstore.MessageDecoder;
import com.melletix.k9.ml_kit.translate.TranslateActivity;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.ResultCallback;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.ToolbarPointProvider;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.network.VolleyRequests;
import com.melletix.k9.view.CryptoStatus;
import com.melletix.k9.view.MessageHeader;
import com.melletix.k9.view.ViewBlockEmailOrDomain;
import com.melletix.k9.xgen_add_note.ActivityAddNote;
import com.melletix.k9.xgen_add_note.ActivityAddOrRemoveTag;
import com.melletix.k9.xgen_add_note.ActivityShareEmail;

import timber.log.Timber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

/**
 * Acts as the listener for confirmation dialogs, attachment actions and the crypto info dialog, so
 * those objects call back into this fragment.
 */
public class MessageViewFragment extends Fragment implements ConfirmationDialogFragment.Listener,
        AttachmentCallback, CryptoInfoDialogFragment.Listener {
    /**
     * Argument key for the message reference's identity string; newInstance writes it and
     * onActivityCreated parses it back.
     */
    private static final String ARG_REFERENCE = "reference";
    /**
     * Request codes for startActivityForResult: 1 and 2 open the folder chooser for a move or a
     * copy, and 3 comes back from the directory picker; onActivityResult switches on them.
     */
    private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;
    private static final int ACTIVITY_CHOOSE_FOLDER_COPY = 2;
    private static final int ACTIVITY_CHOOSE_DIRECTORY = 3;
    /**
     * Ids of the menu items added in code; Menu.FIRST is 1, so they are 41 to 44.
     */
    private static final int MENU_NOTES = Menu.FIRST + 40;
    private static final int MENU_TAGS = Menu.FIRST + 41;
    private static final int MENU_SHARE_MAIL = Menu.FIRST + 42;
    private static final int MENU_TRANSLATE = Menu.FIRST + 43;

    private MessageTopView messageView;
    /**
     * Last attachment the user acted on; onActivityResult saves it when a directory comes back,
     * and showDialog reads its size for the progress dialog.
     */
    private AttachmentInfo localFolder;
    private Account account;
    private MessageReference messageReference;
    private LocalMessage message;

    private MessageController messagingController;
    private DownloadManager downloadManager;

    private MessageViewFragmentListener listener;
    private MessageLoaderHelper messageLoaderHelper;
    /**
     * Set only when loading fully finishes, never on a partial load, so print and translate wait
     * for the complete message.
     */
    private LocalMessageInfo loadedMessage;
    private StateSink cryptoPresenter;

    /**
     * null means no progress seen yet; a positive value is the elapsed-realtime moment before
     * which progress is held back; 0 means progress is already showing, so later updates go
     * straight through.
     */
    private Long loadingDeadline; // used to avoid flicker of loading indication
    /**
     * Spam folder chosen by onSpam, held until the confirmation dialog returns through onConfirm.
     */
    private String pendingFolder;
    private Toolbar toolbar;
    private Context context;
    private ResultCallback mailNavigationListener;
    /**
     * fetchSnoozeDate switches the server format to GMT and the display format to the device zone;
     * until then both use the default zone, which also applies to the date text sendSnoozeRequest
     * formats.
     */
    private final SimpleDateFormat serverDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler();
    private TextView snoozeDateView;
    private RelativeLayout progressLayout;
    /**
     * Becomes true only at the end of onCreate, once the controller, presenter and loader helper
     * exist.
     */
    private boolean initialized = false;
    /**
     * Every snooze-related request is added here so it can be cancelled in onDestroy.
     */
    private List<Request<JSONObject>> pendingRequests = new ArrayList<>();

    /**
     * Both navigation buttons start hidden in onViewCreated; the enable setters change only their
     * enabled state and tint, never their visibility.
     */
    private ImageButton nextMailButton, previousMailButton;

    /**
     * The string stored under ARG_REFERENCE is what onActivityCreated reads back to rebuild the reference.
     */
    public static MessageViewFragment newInstance(MessageReference reference) {
        MessageViewFragment fragment = new MessageViewFragment();

        Bundle args = new Bundle();
        args.putString(ARG_REFERENCE, reference.toIdentityString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setMessageReference dereferences messageLoaderHelper and listener, so onCreate and onAttach must
        // already have run.
        MessageReference messageReference = MessageReference.parse(getArguments().getString(ARG_REFERENCE));

        setMessageReference(messageReference);
        // context is the activity stored in onAttach.
        UserModel userModel =
                AppPreferences.getUserData(context);

        // Only messages opened from the Snoozed folder, in any letter case, ask the server for
        // their snooze time; the reply fills snoozeDateView.
        if (messageReference.getFolderName().equalsIgnoreCase("Snoozed")) {
            String muid = messageReference.getUid();
            // The address here comes from the stored user data, not from the account.
            String eid = userModel.getEmailId();
            String folderName = messageReference.getFolderName();

            try {
                fetchSnoozeDate(muid, eid, folderName);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Runs for every folder; showSnoozeShowcase applies its own checks.
        showSnoozeShowcase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // The controller, download manager and loader helper are built from the application
        // context rather than from the activity.
        Context appContext = getActivity().getApplicationContext();
        messagingController = MessageController.getInstance(appContext);
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // The presenter is rebuilt from saved state; onSaveInstanceState writes that state through the presenter.
        cryptoPresenter = new StateSink(savedInstanceState, cryptoCallback);

        // Loading is tied to this fragment's LoaderManager, and each load stage arrives through
        // loaderCallback.
        messageLoaderHelper = new MessageLoaderHelper(appContext, LoaderManager.getInstance(this), getFragmentManager(), loaderCallback, MessageDecoder.getInstance());

        initialized = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored activity, later read by setMessageReference through getActivityContext, by the
        // date picker, by notifications and by the AppPreferences calls.
        context = activity;

        // A host that does not implement the listener fails here at attach time, with a message
        // naming its class, instead of failing on first use.
        try {
            listener = (MessageViewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass() + " must implement MessageViewFragmentListener");
        }

        // Navigation is optional: without a ResultCallback host, the next and previous buttons and
        // the flings do nothing.
        if (activity instanceof ResultCallback) {
            mailNavigationListener =
                    (ResultCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextThemeWrapper themeContext = new ContextThemeWrapper(inflater.getContext(),
                K9.getThemeResourceId(K9.getMessageViewTheme()));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.message, container, false);
        // The toolbar and the progress layout are looked up in the activity's layout, not in this
        // fragment's view, so the host layout must contain R.id.toolbar and R.id.progress.
        toolbar = getActivity().findViewById(R.id.toolbar);
        messageView = view.findViewById(R.id.message_view);
        messageView.setAttachmentCallback(this);
        messageView.setMessageCryptoPresenter(cryptoPresenter);

        progressLayout = getActivity().findViewById(R.id.progress);
        snoozeDateView = view.findViewById(R.id.snooze_date);

        messageView.setOnToggleFlagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlagged();
            }
        });

        // The button stays disabled while the full download runs; onMessageDataLoadFailed and
        // onDownloadErrorNetworkError enable it again.
        messageView.setOnDownloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageView.disableDownloadButton();
                messageLoaderHelper.downloadCompleteMessage();
            }
        });

        // Hands the header view to the host as soon as it exists, before the view is returned.
        listener.onMessageHeaderReady(messageView.getMessageHeaderView());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons are hidden here; setNextButtonEnabled and setPreviousButtonEnabled change
        // only their enabled state and tint.
        nextMailButton = view.findViewById(R.id.buttonNextMail);
        nextMailButton.setVisibility(View.GONE);
        previousMailButton = view.findViewById(R.id.buttonPreviousMail);
        previousMailButton.setVisibility(View.GONE);

        // Next maps to ResultCallback.onFailure and previous to onSuccess, the same mapping as
        // onFlingNext and onFlingPrevious.
        nextMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mailNavigationListener != null) {
                    mailNavigationListener.onFailure();
                }
            }
        });

        previousMailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mailNavigationListener != null) {
                    mailNavigationListener.onSuccess();
                }
            }
        });

        // When either external storage permission is missing, both are requested with request code
        // 14 through PermissionUtils and the activity.
        if (!PermissionUtils.hasAllPermissions(getActivity(),
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            PermissionUtils.requestMissingPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 14);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every snooze request made during this fragment's life, so Volley delivers none
        // of their responses to a destroyed fragment.
        for (Request<JSONObject> request : pendingRequests) {
            request.cancel();
        }

        Activity activity = getActivity();
        // A configuration change calls the loader helper's separate
        // onDestroyChangingConfigurations; any other destroy calls its onDestroy.
        boolean changingConfigurations = activity != null && activity.isChangingConfigurations();
        if (changingConfigurations) {
            messageLoaderHelper.onDestroyChangingConfigurations();
        } else {
            messageLoaderHelper.onDestroy();
        }
    }

    /**
     * A fling toward the previous mail does the same as the previous button.
     */
    public void onFlingPrevious(MotionEvent e1, MotionEvent e2) {
        if (mailNavigationListener != null) {
            mailNavigationListener.onSuccess();
        }
    }

    @Override
    public void onDialogCancelled() {

    }

    public void onFlingNext(MotionEvent e1, MotionEvent e2) {
        if (mailNavigationListener != null) {
            mailNavigationListener.onFailure();
        }
    }

    /**
     * Called when a confirmation dialog is confirmed.
     *
     * @param dialogId the id of the dialog
     */
    @Override
    public void onConfirm(int dialogId) {
        // The delete dialog deletes; the spam dialog moves to pendingFolder and then clears it, so
        // a later confirm cannot reuse a stale folder.
        if (dialogId == R.id.dialog_confirm_delete) {
            deleteMessage();
        } else if (dialogId == R.id.dialog_confirm_spam) {
            moveToFolder(pendingFolder);
            pendingFolder = null;
        }
    }

    @Override
    public void onDecline(int dialogId) {
        // Nothing required to be handled!
    }

    /**
     * Same request as a first snooze but with the resnz flag; sendSnoozeRequest tells the reply
     * apart because the current folder is Snoozed.
     */
    private void reSnooze(String muid, String eid, String dt, Date time, String folderName) throws JSONException {
        sendSnoozeRequest("resnz", muid, eid, dt, time, folderName);
    }

    private void moveToFolder(String selectedFolder) {
        // The folder and the reference are read before the listener moves on, so the move acts on
        // the message that was on screen when the user chose it.
        String folderName = messageReference.getFolderName();
        MessageReference reference = messageReference;
        listener.showNextMessageOrReturn();
        messagingController.moveMessage(account, folderName, reference, selectedFolder);
    }

    /**
     * Returns quietly when there is no fragment manager or the fragment is leaving; any exception
     * while dismissing is printed and swallowed.
     */
    private void dismissDialog(int id) {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null || isRemoving() || isDetached()) {
                return;
            }
            // Pending transactions run first, so a dialog whose show() was only just committed can
            // be found by its tag.
            fragmentManager.executePendingTransactions();
            DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(dialogTag(id));
            if (fragment != null) {
                fragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the load stages from MessageLoaderHelper; every terminal stage resets
     * loadingDeadline, so the next load starts its progress timer afresh.
     */
    private MessageLoaderHelper.Callback loaderCallback = new MessageLoaderHelper.Callback() {
        @Override
        public void startIntentSenderForMessageLoaderHelper(IntentSender si, int requestCode, Intent fillIntent,
                int flagsMask, int flagValues, int extraFlags) {
            loadingDeadline = null;

            // Tags the request code with bit 256 so dispatchRequestResult can route the result
            // back to the loader helper; for example, code 3 goes out as 259 and comes back as 3.
            requestCode |= 1 << 8;

            try {
                getActivity().startIntentSenderForResult(si, requestCode, fillIntent, flagsMask, flagValues, extraFlags);
            } catch (IntentSender.SendIntentException e) {
                Timber.e(e, "Irrecoverable error calling PendingIntent!");
            }
        }

        @Override
        public void onMessageViewInfoPartiallyLoaded(LocalMessageInfo messageInfo) {
            // Partial info is displayed but not stored in loadedMessage.
            displayMessage(messageInfo);
            loadingDeadline = null;
        }

        @Override
        public void onMessageViewInfoLoadFailed() {
            Toast.makeText(getActivity(), R.string.status_loading_error, Toast.LENGTH_LONG).show();
            loadingDeadline = null;
        }

        @Override
        public void onMessageDataLoadFailed() {
            messageView.enableDownloadButton();

            // The toast goes through runOnUiThread, while the button above is re-enabled directly
            // on the calling thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.status_invalid_id_error, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onDownloadErrorNetworkError() {
            messageView.enableDownloadButton();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.status_network_error, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onMessageViewInfoLoadFinished(LocalMessageInfo messageInfo) {
            displayMessage(messageInfo);
            loadedMessage = messageInfo;
            loadingDeadline = null;
        }

        @Override
        public void onMessageDataLoadFinished(LocalMessage message) {
            // Keeps the raw message for flag, reply, delete and menu actions; the view then shows
            // the loading state until the view info arrives.
            MessageViewFragment.this.message = message;
            bindLocalMessage(message);

            messageView.setToLoadingState();
            loadingDeadline = null;
        }

        @Override
        public void setLoadingProgress(int current, int max) {
            // The first call only arms the timer, setting the deadline to now plus 500000 ms and
            // showing nothing. Later calls show progress once elapsed realtime passes the
            // deadline, and after that a deadline of 0 lets every update through at once. A load
            // that finishes inside that window never shows progress.
            if (loadingDeadline == null) {
                loadingDeadline = SystemClock.elapsedRealtime() + 500000L;
            } else if (loadingDeadline == 0L || SystemClock.elapsedRealtime() > loadingDeadline) {
                loadingDeadline = 0L;
                messageView.setLoadingProgress(current, max);
            }
        }
    };

    /**
     * Lets the StateSink reload the message, rerun crypto processing, start intents and open
     * dialogs through this fragment.
     */
    private StateSink.Callback cryptoCallback = new StateSink.Callback() {
        @Override
        public void redisplayMessage() {
            messageView.setToLoadingState();
            messageLoaderHelper.asyncReloadMessage();
        }

        @Override
        public void restartMessageCryptoProcessing() {
            messageLoaderHelper.asyncRestartMessageCryptoProcessing();
        }

        @Override
        public void startPendingIntentForCryptoPresenter(IntentSender si, Integer requestCode, Intent fillIntent,
                int flagsMask, int flagValues, int extraFlags) throws IntentSender.SendIntentException {
            // With no request code, the intent is started without waiting for a result.
            if (requestCode == null) {
                getActivity().startIntentSender(si, fillIntent, flagsMask, flagValues, extraFlags);
                return;
            }

            Integer i2;
            // Bit 512 tags crypto results; for example, code 5 becomes 517, and
            // dispatchRequestResult hands 5 back to the presenter.
            requestCode |= 1 << 9;
            i2 = requestCode;
            getActivity().startIntentSenderForResult(si, i2,
                    fillIntent, flagsMask, flagValues, extraFlags);

        }

        @Override
        public void showCryptoInfoDialog(CryptoStatus cryptoStatus, boolean isPreviouslyEncrypted) {
            CryptoInfoDialogFragment dialogFragment =
                    CryptoInfoDialogFragment.newInstance(cryptoStatus, isPreviouslyEncrypted);
            // As the target fragment, this fragment receives the dialog's reports through
            // CryptoInfoDialogFragment.Listener.
            dialogFragment.setTargetFragment(MessageViewFragment.this, 0);
            dialogFragment.show(getFragmentManager(), "crypto_info_dialog");
        }

        @Override
        public void showCryptoConfigDialog() {
            openCryptoAppSelector();
        }
    };

    private void displayMessage(LocalMessageInfo message) {
        hideKeyboard();

        // When the presenter handles the message itself and returns true, the normal display and
        // the header expand or collapse are both skipped.
        if (cryptoPresenter.maybeHandleShowMessage(messageView, account, message)) {
            return;
        }

        messageView.showMessage(account, message);

        // The header follows the user setting on every display, collapsing when the setting is
        // off.
        if (K9.isExpandMessageHeader()) {
            messageView.getMessageHeaderView().expand();
        } else {
            messageView.getMessageHeaderView().collapse();
        }
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    private void showSnoozeNotification(String title, String message) {
        NotificationHelper.showTextNotification(context, title, message, "datamail", NotificationHelper.NotificationType.TYPE_NORMAL);
    }

    /**
     * Index 0 unsnoozes at once; index 1 opens the date picker, whose chosen time ends in a
     * resnooze.
     */
    private void showSnoozeOptions() {
        final String[] options = {getString(R.string.unsnooze_title), getString(R.string.resnooze_title)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.snooze_options_title)
                .setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        switch (i) {
                            case 0:
                                try {
                                    // A JSON error while building the request is only printed.
                                    unSnooze();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                                break;
                            case 1:
                                showSnoozeDatePicker();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Shows the snooze hint at most once: the preference is written before the delayed display, so
     * the hint is not retried if the view is gone by then.
     */
    private void showSnoozeShowcase() {
        // Same account check that decides whether the snooze menu item is visible in onPrepareOptionsMenu.
        if (account.getDisplayCount() != 1) {
            return;
        }

        if (AppPreferences.isSnoozeShowcaseShown(getActivity())) {
            return;
        }

        AppPreferences.setSnoozeShowcaseShown(getActivity(), true);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have been left within the 500 ms: then nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                new ShowcaseView.Builder(getActivity())
                        .withMaterialShowcase()
                        .setTarget(new ToolbarPointProvider(toolbar, R.id.snooze))
                        .setContentTitle(R.string.snooze_showcase_title)
                        .setStyle(R.style.CustomShowcaseTheme3)
                        .setContentText(R.string.snooze_showcase_description)
                        .hideOnTouchOutside()
                        .build();
            }
        }, 500);
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The key is the SHA-256 hex of flag, muid, eid, dt, folder and the source value joined in
     * that order. Any change to a body field must be made in that key string too, in the same
     * position.
     */
    private void sendSnoozeRequest(final String flag, String muid, String eid, String dt, final Date time, final String currentFolderName) throws JSONException {
        String endUrl = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
        String sourceString = flag + muid + eid + dt + currentFolderName + "mo";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flag", flag);
        jsonObject.put("muid", muid);
        jsonObject.put("eid", eid);
        jsonObject.put("source", "mo");
        jsonObject.put("dt", dt);
        jsonObject.put("fn", currentFolderName);
        jsonObject.put("key", HashUtils.sha256Hex(sourceString));

        // The notification text shows the chosen time through displayDateFormat, in whatever zone
        // fetchSnoozeDate last set.
        final String formattedDate = displayDateFormat.format(time);
        // Progress stays visible until one of the two listeners hides it.
        showProgress();

        Request<JSONObject> request = VolleyRequests.postJson(endUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        // A null body is treated as an error.
                        if (response == null) {
                            showToast(getString(R.string.error_message));
                            return;
                        }

                        boolean status = response.optBoolean("status");
                        if (status) {
                            // The folder decides the feedback: a snooze from Snoozed is a resnooze
                            // and gets only a toast, while a snooze from any other folder gets a
                            // toast plus a notification naming the sender and the time.
                            if (currentFolderName.equalsIgnoreCase("Snoozed")) {
                                showToast(getString(R.string.re_snooze_success_message));
                            } else {
                                String senderName = message.getSenderName();
                                showToast(getString(R.string.snooze_success_message));
                                showSnoozeNotification(getString(R.string.snooze_notification_title, senderName),
                                        getString(R.string.snooze_time_notification_message, formattedDate));
                            }
                            // After success the Snoozed folder is synced, a local
                            // com.action.refresh broadcast is sent, and the activity goes back,
                            // leaving this message.
                            MessageController mc = MessageController.getInstance(getActivity());
                            mc.synchronizeMailbox(account, "Snoozed", null);

                            Intent intent = new Intent("com.action.refresh");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().onBackPressed();
                        } else {
                            // When status is false the server's msg text is shown, and an absent
                            // msg gives an empty toast.
                            String errorMsg = response.optString("msg", "");
                            showToast(errorMsg);
                        }
                    }
                },
                error -> {
                    // Network and server errors both show the generic error message.
                    hideProgress();
                    showToast(getString(R.string.error_message));
                });

        // Kept so onDestroy can cancel the request along with the others.
        pendingRequests.add(request);
    }

    /**
     * Does nothing until the message has loaded; the delete action is disabled and the listener
     * moves on before the controller deletes by reference.
     */
    private void deleteMessage() {
        if (message != null) {
            listener.disableDeleteAction();
            listener.showNextMessageOrReturn();

            MessageReference messageToDelete = messageReference;
            messagingController.deleteMessage(messageToDelete, null);
        }
    }

    private void showSnoozeDatePicker() {
        // One calendar starts at now, sets the minimum selectable date, and is then filled with
        // the chosen day and handed to the time picker; fields it never sets, such as seconds,
        // keep their value from now.
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        showSnoozeTimePicker(calendar);
                    }
                },
                year,
                month,
                dayOfMonth);
        // Past days cannot be picked; a past time on today is caught later in snoozeUntil.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * The time picker starts at the current hour and minute, in 12-hour mode.
     */
    private void showSnoozeTimePicker(final Calendar calendar) {
        Calendar currentCal = Calendar.getInstance();
        int hourOfDay = currentCal.get(Calendar.HOUR_OF_DAY);
        int minute = currentCal.get(Calendar.MINUTE);

        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Only the hour and minute are overwritten, on the calendar that already holds the
                // chosen date.
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                snoozeUntil(calendar);
            }
        }, hourOfDay, minute, false).show();
    }

    /**
     * In the Snoozed folder the user first picks unsnooze or resnooze; in any other folder the
     * flow goes straight to picking a time.
     */
    private void showSnoozeMenu() {
        if (messageReference.getFolderName().equals("Snoozed")) {
            showSnoozeOptions();
        } else {
            showSnoozeDatePicker();
        }
    }

    private void snoozeUntil(Calendar calendar) {
        Calendar currentCal = Calendar.getInstance();
        // A time earlier than now is refused. Seconds carry over from when the date picker opened,
        // so picking the current minute on today's date may be refused as well.
        if (currentCal.getTimeInMillis() > calendar.getTimeInMillis()) {
            showToast(getString(R.string.invalid_snooze_time));
            return;
        } else if (!CommonUtils.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.no_internet));
            return;
        }
        // The server receives the time as day/month/year hour:minute in the device's default zone.
        SimpleDateFormat dateFomat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date date = new Date(calendar.getTimeInMillis());
        String dateTime = dateFomat.format(date);

        UserModel userModel =
                AppPreferences.getUserData(context);

        // Outside the Snoozed folder this is a first snooze with the snze flag; inside it,
        // reSnooze sends the same data with its own flag.
        if (!messageReference.getFolderName().equalsIgnoreCase("Snoozed")) {
            try {
                sendSnoozeRequest("snze", messageReference.getUid(), userModel.getEmailId(),
                        dateTime, new Date(calendar.getTimeInMillis()), messageReference.getFolderName());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                reSnooze(messageReference.getUid(), userModel.getEmailId(), dateTime,
                        new Date(calendar.getTimeInMillis()), messageReference.getFolderName());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void openCryptoAppSelector() {
        Intent intent = new Intent(getActivity(), OpenPgpAppSelectDialog.class);
        startActivity(intent);
    }

    /**
     * Sends the account, the current folder, the last chosen folder and the message identity.
     * ChooseFolder returns the identity with the picked folder, and onActivityResult checks it
     * against the message on screen.
     */
    private void openChooseFolder(int requestCode) {
        Intent chooseFolderIntent = new Intent(getActivity(), ChooseFolder.class);
        chooseFolderIntent.putExtra("com.melletix.k9.ChooseFolder_account", account.getUuid());
        chooseFolderIntent.putExtra("com.melletix.k9.ChooseFolder_curfolder", messageReference.getFolderName());
        chooseFolderIntent.putExtra("com.melletix.k9.ChooseFolder_selfolder", account.getLastSelectedFolderName());
        chooseFolderIntent.putExtra("com.melletix.k9.ChooseFolder_message", messageReference.toIdentityString());
        startActivityForResult(chooseFolderIntent, requestCode);
    }

    /**
     * Expands the header when the setting asks for it but never collapses it, since collapsing
     * happens in displayMessage. It then asks the host to rebuild its menu for the loaded message.
     */
    private void bindLocalMessage(LocalMessage message) {
        messageView.bindMessage(message, account);

        if (K9.isExpandMessageHeader()) {
            messageView.getMessageHeaderView().expand();
        }
        listener.updateMenu();
    }

    /**
     * Same request shape as sendSnoozeRequest, but the body has no dt and the key string drops it
     * too: unsnz, muid, eid, folder, source. The address comes from the account, not from the
     * stored user data.
     */
    private void unSnooze() throws JSONException {
        String muid = messageReference.getUid();
        String eid = account.getEmail();
        String currentFolderName = messageReference.getFolderName();

        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.no_internet));
            return;
        }

        String endUrl = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
        String sourceString = "unsnz" + muid + eid + currentFolderName + "mo";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flag", "unsnz");
        jsonObject.put("muid", muid);
        jsonObject.put("eid", eid);
        jsonObject.put("source", "mo");
        jsonObject.put("fn", currentFolderName);
        jsonObject.put("key", HashUtils.sha256Hex(sourceString));

        showProgress();

        Request<JSONObject> request = VolleyRequests.postJson(endUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgress();
                        // On success a refresh broadcast is sent and the activity goes back;
                        // unlike a snooze, no folder sync is requested.
                        boolean status = response.optBoolean("status", false);
                        if (status) {
                            Intent intent = new Intent("com.action.refresh");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            showToast(getString(R.string.un_snooze_success_message));
                            getActivity().onBackPressed();
                        } else {
                            String errorMsg = response.optString("msg", "");
                            showToast(errorMsg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        showToast(getString(R.string.error_message));
                    }
                }
        );
        pendingRequests.add(request);
    }

    /**
     * Runs the runnable on the handler's thread, so callers on other threads can reach this
     * fragment's UI.
     */
    public void postOnHandler(final Runnable runnable) {
        handler.post(runnable);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The dialog reads localFolder's size, so an attachment action must have set localFolder
     * first.
     */
    public void showAttachmentProgress() {
        showDialog(R.id.dialog_attachment_progress);
    }

    public void hideAttachmentProgress() {
        // Dismissal is posted through the handler, so it can be requested from any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog(R.id.dialog_attachment_progress);
            }
        });
    }

    /**
     * Resolves the account from the reference's account uuid, starts or resumes loading with
     * results coming back through loaderCallback, and asks the host to refresh its menu.
     */
    private void setMessageReference(MessageReference reference) {
        messageReference = reference;

        Timber.d("MessageView displaying message %s", messageReference);

        account = Preferences.getPreferences(getActivityContext()).getAccount(messageReference.getAccountUuid());
        messageLoaderHelper.asyncStartOrResumeLoadingMessage(messageReference, null);
        listener.updateMenu();
    }

    /**
     * Each attachment action builds a new controller bound to this fragment and to that
     * attachment.
     */
    private MessageViewController createMessageActions(AttachmentInfo info) {
        return new MessageViewController(getActivity(), messagingController, downloadManager, this, info);
    }

    public boolean canCopyMessage() {
        return messagingController.isCopyCapable(account);
    }

    /**
     * For example, id 42 gives dialog-42; Locale.US keeps ASCII digits whatever the device locale.
     * showDialog and dismissDialog must build the tag the same way.
     */
    private String dialogTag(int dialogId) {
        return String.format(Locale.US, "dialog-%d", dialogId);
    }

    /**
     * Callbacks the host activity must provide; onAttach enforces this.
     */
    public interface MessageViewFragmentListener {
        /**
         * Reply, forward and reply-all receive a reference rebuilt from the loaded message, plus
         * the crypto presenter's decryption result.
         */
        void onReply(MessageReference ref, Parcelable cryptoResult);

        void onForward(MessageReference ref, Parcelable cryptoResult);

        void onReplyAll(MessageReference ref, Parcelable cryptoResult);

        void disableDeleteAction();

        void onPrintMessage(LocalMessageInfo localMessageInfo);

        void showNextMessageOrReturn();

        void updateMenu();

        void onMessageHeaderReady(MessageHeader messageHeader);
    }

    @Override
    public void onAttachmentsChanged() {

    }

    public void onLocalFolderChanged(AttachmentInfo attachment) {
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    public void onFolderSelected(AttachmentInfo attachment) {
    }

    public void onFolderUnloaded(AttachmentInfo attachment) {
    }

    public void refreshView() {
    }

    /**
     * Copying needs an account that can copy and a loaded message; a message the controller cannot
     * copy gets a toast instead of the chooser.
     */
    public void copyMessage() {
        if (messagingController.isCopyCapable(account) && message != null) {
            if (!messagingController.isCopyCapable(messageReference)) {
                Toast.makeText(getActivity(), R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG).show();
                return;
            }
            openChooseFolder(ACTIVITY_CHOOSE_FOLDER_COPY);
        }
    }

    public boolean canMoveMessage() {
        return messagingController.isMoveCapable(account);
    }

    /**
     * Display the confirm delete dialog.
     */
    public void confirmDelete() {
        // Asks for confirmation when it is required for all deletes, or when it is required for
        // starred deletes and this message is flagged; otherwise deletes at once.
        if (K9.isConfirmDelete() || (K9.isConfirmDeleteStarred() && message.isSet(Flag.FLAGGED))) {
            showDialog(R.id.dialog_confirm_delete);
        } else {
            // Don't ask for the confirmation, conditions aren't met
            deleteMessage();
        }
    }

    /**
     * Same checks as copyMessage, but for moving, and the chooser opens with request code 1.
     */
    public void moveMessage() {
        if (messagingController.isMoveCapable(account) && message != null) {
            if (!messagingController.isMoveCapable(messageReference)) {
                Toast.makeText(getActivity(), R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG).show();
                return;
            }
            openChooseFolder(ACTIVITY_CHOOSE_FOLDER_MOVE);
        }
    }

    /**
     * Applies the same capability checks as moveMessage but does not need a loaded message. A
     * target of -NONE-, in any case, ends the call, which is what moveToDefaultFolder does when
     * the archive name is -NONE-.
     */
    public void moveToSelectedFolder(String moveToFolder) {
        if (!messagingController.isMoveCapable(account)) {
            return;
        }
        if (!messagingController.isMoveCapable(messageReference)) {
            Toast.makeText(getActivity(), R.string.move_copy_cannot_copy_unsynced_message, Toast.LENGTH_LONG).show();
            return;
        }

        if ("-NONE-".equalsIgnoreCase(moveToFolder)) {
            return;
        }
        moveToFolder(moveToFolder);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getWindow().getDecorView();
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
        }
    }

    public void moveToDefaultFolder() {
        moveToSelectedFolder(account.getArchiveFolderName());
    }

    /**
     * The source folder is always the displayed message's folder, whatever reference is passed.
     */
    public void moveMessageToFolder(MessageReference reference, String folderName) {
        messagingController.moveMessage(account, messageReference.getFolderName(), reference, folderName);
    }

    /**
     * Undoes the tags set in loaderCallback and cryptoCallback. For example, 259 has bit 256, and
     * XOR gives 3 for the loader helper; 517 has bit 512 and gives 5 for the presenter. Bit 256 is
     * checked first, and codes with neither bit are dropped.
     */
    public void dispatchRequestResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode & 1 << 8) == 1 << 8) {
            requestCode ^= 1 << 8;
            messageLoaderHelper.onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode & (1 << 9)) == 1 << 9) {
            requestCode ^= 1 << 9;
            cryptoPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The picked directory path is used to save localFolder, the attachment stored by
            // onDownloadLongClick.
            case ACTIVITY_CHOOSE_DIRECTORY:
                if (data != null) {
                    // obtain the path
                    Uri fileUri = data.getData();
                    if (fileUri != null) {
                        String filePath = fileUri.getPath();
                        if (filePath != null) {
                            createMessageActions(localFolder).saveAttachmentTo(filePath);
                        }
                    }
                }
                break;
            case ACTIVITY_CHOOSE_FOLDER_MOVE:
            case ACTIVITY_CHOOSE_FOLDER_COPY: {
                if (data == null) {
                    return;
                }

                String destFolderName = data.getStringExtra("com.melletix.k9.ChooseFolder_newfolder");

                MessageReference ref = MessageReference.parse(data.getStringExtra("com.melletix.k9.ChooseFolder_message"));
                // A result for any message other than the one on screen is ignored. The picked
                // folder becomes the account's last selected folder, and for a move the host moves
                // on before the move starts.
                if (messageReference.equals(ref)) {
                    account.setLastSelectedFolderName(destFolderName);

                    if (requestCode == ACTIVITY_CHOOSE_FOLDER_MOVE) {
                        listener.showNextMessageOrReturn();
                        moveMessageToFolder(ref, destFolderName);
                    } else if (requestCode == ACTIVITY_CHOOSE_FOLDER_COPY) {
                        copyMessageToFolder(ref, destFolderName);
                    }
                }
                break;
            }
        }
    }

    public void copyMessageToFolder(MessageReference reference, String folderName) {
        messagingController.copyMessage(account, messageReference.getFolderName(), reference, folderName);
    }

    public void resetStatus() {
        if (message != null) {
            setStatusText(null);
        }
    }

    private void setStatusText(String string) {

    }

    /**
     * Returns null until setMessageReference has resolved an account.
     */
    public String getAccountUuid() {
        return account != null ? account.getUuid() : null;
    }

    public Context getActivityContext() {
        return context;
    }

    public boolean isHeaderExpanded() {
        return messageView.getMessageHeaderView().isExpanded();
    }

    public MessageReference getMessageReference() {
        return messageReference;
    }

    /**
     * Also returns false while the message is not loaded yet.
     */
    public boolean isMessageRead() {
        return message != null ? message.isSet(Flag.SEEN) : false;
    }

    /**
     * Toggles the read flag of the displayed message.
     */
    public void toggleRead() {
        // Sets SEEN to the opposite of its current value for this single message, in the message's
        // own folder.
        if (message != null) {
            messagingController.setFlag(account, message.getFolderName(), Collections.singletonList(message), Flag.SEEN, !message.isSet(Flag.SEEN));
        }
    }

    /**
     * Toggles the flagged state of the displayed message.
     */
    public void toggleFlagged() {
        // After flipping FLAGGED, rebinds the view from the same message object so it shows the
        // new state.
        if (message != null) {
            messagingController.setFlag(account, message.getFolderName(), Collections.singletonList(message), Flag.FLAGGED, !message.isSet(Flag.FLAGGED));
            messageView.bindMessage(message, account);
        }
    }

    @Override
    public void onDownloadLongClick(AttachmentInfo info) {
        localFolder = info;
        // localFolder is kept because onActivityResult reads it when the directory result comes back. The picker
        // callback uses info directly.
        FilePicker.getInstance().pickFile(this, null, ACTIVITY_CHOOSE_DIRECTORY, new FilePicker.Callback() {
            @Override
            public void onFilePicked(String filePath) {
                // The picked path saves this attachment; cancelling does nothing.
                createMessageActions(info).saveAttachmentTo(filePath);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onViewClick(AttachmentInfo info) {
        // Each attachment action first stores its attachment in localFolder, so
        // showAttachmentProgress and onActivityResult use the latest one.
        localFolder = info;
        createMessageActions(info).viewAttachment();
    }

    @Override
    public void onDownloadClick(AttachmentInfo info) {
        localFolder = info;
        createMessageActions(info).saveAttachment();
    }

    @Override
    public void onShareClick(AttachmentInfo info) {
        localFolder = info;
        createMessageActions(info).shareAttachment();
    }

    /**
     * A disabled button is tinted gray and an enabled one gets the primary color; the same rule
     * applies to the next button.
     */
    public void setPreviousButtonEnabled(boolean enabled) {
        previousMailButton.setEnabled(enabled);
        if (!enabled) {
            previousMailButton.setColorFilter(Color.GRAY);
        } else {
            previousMailButton.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));
        }
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextMailButton.setEnabled(enabled);
        if (!enabled) {
            nextMailButton.setColorFilter(Color.GRAY);
        } else {
            nextMailButton.setColorFilter(getActivity().getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Items from message_view_option come first, followed by the four added items in orders
        // 101 to 104.
        menuInflater.inflate(R.menu.message_view_option, menu);
        menu.add(Menu.NONE, MENU_NOTES, 101, R.string.menu_mail_notes);
        menu.add(Menu.NONE, MENU_TAGS, 102, R.string.menu_mail_tags);
        menu.add(Menu.NONE, MENU_SHARE_MAIL, 103, R.string.menu_mail_share);
        menu.add(Menu.NONE, MENU_TRANSLATE, 104, R.string.menu_mail_translate);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The inflated menu must contain R.id.snooze; the visibility rule matches the check in
        // showSnoozeShowcase.
        MenuItem item = menu.findItem(R.id.snooze);

        if (account.getDisplayCount() == 1) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Unknown ids return false so the host can handle them, and handled ids return true.
        switch (menuItem.getItemId()) {
            case R.id.snooze:
                showSnoozeMenu();
                break;
            case MENU_NOTES:
                openMailScreen(ActivityAddNote.class);
                break;
            case MENU_TAGS:
                openMailScreen(ActivityAddOrRemoveTag.class);
                break;
            case MENU_SHARE_MAIL:
                openMailScreen(ActivityShareEmail.class);
                break;
            case MENU_TRANSLATE:
                // Translating needs both the raw message for the preview check and the loaded view
                // info for the text.
                if (message != null && loadedMessage != null) {
                    onTranslateRequested();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Opens a screen that works on this mail on the app's server (notes, tags, sharing): it gets
     * the mail's uid, the user's address, the subject and the app's server URL.
     */
    private void openMailScreen(Class<? extends Activity> screen) {
        // Without a loaded message no screen opens; an empty subject is replaced by the no-subject
        // string.
        if (message == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("mail_id", messageReference.getUid());
        intent.putExtra("email_id", account.getEmail());
        intent.putExtra("subject", TextUtils.isEmpty(message.getSubject()) ? getString(R.string.general_no_subject)
                : message.getSubject());
        intent.putExtra("base_url", account.getServerUrl());
        startActivity(intent);
    }

    /**
     * Moves the message to the account's spam folder once the user confirms.
     */
    public void onSpam() {
        // Needs a loaded message and an account spam folder; the folder waits in pendingFolder
        // until onConfirm.
        if (message == null || !account.hasSpamFolder()) {
            return;
        }
        pendingFolder = account.getSpamFolderName();
        showDialog(R.id.dialog_confirm_spam);
    }

    @Override
    public void onClickShowSecurityWarning() {
        cryptoPresenter.onClickShowCryptoWarningDetails();
    }

    @Override
    public void onClickShowCryptoKey() {
        cryptoPresenter.onClickShowCryptoKey();
    }

    @Override
    public void onPause() {
        super.onPause();
        cryptoPresenter.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes its state before super; onCreate later reads it back into a new
        // StateSink.
        cryptoPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each dialog gets this fragment as its target, with its id as the request code, and a tag
     * from dialogTag so dismissDialog can find it; an unknown id throws.
     */
    private void showDialog(int dialogId) {
        DialogFragment fragment;
        if (dialogId == R.id.dialog_confirm_delete) {
            String title = getString(R.string.dialog_confirm_delete_title);
            String message = getString(R.string.dialog_confirm_delete_message);
            String confirmText = getString(R.string.dialog_confirm_delete_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_delete_cancel_button);

            fragment = ConfirmationDialogFragment.newInstance(dialogId, title, message,
                    confirmText, cancelText);
        } else if (dialogId == R.id.dialog_confirm_spam) {
            String title = getString(R.string.dialog_confirm_spam_title);

            // The spam text is taken from the plurals for a single message.
            int selectionSize = 1;

            String message = getResources().getQuantityString(R.plurals.dialog_confirm_spam_message,
                    selectionSize);
            String confirmText = getString(R.string.dialog_confirm_spam_confirm_button);
            String cancelText = getString(R.string.dialog_confirm_spam_cancel_button);
            fragment = ConfirmationDialogFragment.newInstance(dialogId, title, message,
                    confirmText, cancelText);
        } else if (dialogId == R.id.dialog_attachment_progress) {
            String message = getString(R.string.dialog_attachment_progress_title);
            // The size of localFolder is cast to int and passed to ProgressDialogFragment.
            fragment = ProgressDialogFragment.newInstance((int) localFolder.size, message);
        } else {
            throw new RuntimeException("Called showDialog(int) with unknown dialog id.");
        }

        fragment.setTargetFragment(this, dialogId);
        fragment.show(getFragmentManager(), dialogTag(dialogId));
    }

    /**
     * The key string here is snzedate, muid, eid, folder and the source value, with no dt.
     */
    private void fetchSnoozeDate(String muid, String eid, String currentFolderName) throws JSONException {
        String endUrl = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
        String sourceString = "snzedate" + muid + eid + currentFolderName + "mo";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flag", "snzedate");
        jsonObject.put("muid", muid);
        jsonObject.put("eid", eid);
        jsonObject.put("source", "mo");
        jsonObject.put("fn", currentFolderName);
        jsonObject.put("key", HashUtils.sha256Hex(sourceString));
        // A time from the server is read as GMT and shown in the device's current zone; for
        // example, 10:00 from the server appears as 15:30 on a device at +05:30.
        serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        displayDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());

        Request<JSONObject> request = VolleyRequests.postJson(endUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The date line is updated only when status is true and the text parses;
                        // errors and parse failures leave snoozeDateView as it was.
                        boolean status = response.optBoolean("status", false);

                        if (status) {
                            String dateString = response.optString("snooze_date");
                            try {
                                Date date = serverDateFormat.parse(dateString);
                                String dateStringToShow = displayDateFormat.format(date);
                                snoozeDateView.setVisibility(View.VISIBLE);
                                snoozeDateView.setText(getString(R.string.snooze_time_message, dateStringToShow));
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        pendingRequests.add(request);
    }

    public boolean canMoveFromFolder() {
        // Moving is offered only outside the account's archive folder and when the account has one.
        return (!messageReference.getFolderName().equals(account.getArchiveFolderName()) &&
                account.hasArchiveFolder());
    }

    @Override
    public void onReplyClicked() {
        if (message != null) {
            listener.onReply(message.makeMessageReference(), cryptoPresenter.getDecryptionResultForReply());
        }
    }

    @Override
    public void onReplyAllClicked() {
        if (message != null) {
            listener.onReplyAll(message.makeMessageReference(), cryptoPresenter.getDecryptionResultForReply());
        }
    }

    @Override
    public void onForwardClicked() {
        if (message != null) {
            listener.onForward(message.makeMessageReference(), cryptoPresenter.getDecryptionResultForReply());
        }
    }

    @Override
    public void onShareRequested() {
        if (message != null) {
            // Sharing needs a loaded message but passes only the activity to CommonUtils.share.
            CommonUtils.share(getActivity());
        }
    }

    @Override
    public void onPrintRequested() {
        // Reads loadedMessage, so printing works only after a full load, not after a partial one.
        LocalMessageInfo messageInfo = loadedMessage;
        if (messageInfo != null) {
            listener.onPrintMessage(messageInfo);
        }
    }

    @Override
    public void onBlockRequested() {
        // Collects up to two addresses to block: the first From address, and the first value of a
        // custom sender header when it differs from that address, ignoring case. The host must be
        // a MessageList, because the activity is cast to it. When nothing was collected the call
        // only logs.
        if (message != null) {
            ArrayList<ViewBlockEmailOrDomain> blockedItems = new ArrayList<>();
            String senderAddress = message.getFrom()[0].getAddress();
            if (!TextUtils.isEmpty(senderAddress)) {
                ViewBlockEmailOrDomain viewBlockEmailOrDomain = new ViewBlockEmailOrDomain(getActivity());
                viewBlockEmailOrDomain.setAddress(senderAddress, account.getEmail());
                blockedItems.add(viewBlockEmailOrDomain);
            }

            String x_From[] = message.getHeader("X_SpamJadoo_From");
            if (x_From != null && x_From.length > 0) {
                String spamJadooFromAddress = x_From[0];

                if (!TextUtils.isEmpty(spamJadooFromAddress) && !spamJadooFromAddress.equalsIgnoreCase(senderAddress)) {
                    ViewBlockEmailOrDomain viewBlockEmailOrDomain = new ViewBlockEmailOrDomain(getActivity());
                    viewBlockEmailOrDomain.setAddress(spamJadooFromAddress, account.getEmail());
                    blockedItems.add(viewBlockEmailOrDomain);
                }
            }

            if (blockedItems.size() > 0) {
                ((MessageList) getActivity()).showBlockDialog("block", blockedItems);
            } else {
                FileLogger.getInstance().debug("MessageViewFragment", "onBlock(): unable to bloack mail as from address is empty or null");
            }
        }
    }

    @Override
    public void onTranslateRequested() {

        // Without preview text, an info dialog says there is nothing to translate; otherwise the
        // loaded message text is reduced to plain text and passed as preview_text.
        if (TextUtils.isEmpty(message.getPreview())) {
            DialogUtils.showDialogWithListener(getActivity(), DialogUtils.infoType, getString(R.string.err_no_text_available),
                    (dialog, which) -> dialog.dismiss()).show();
        } else if (TextUtils.isEmpty(message.getPreview()) && message.getMimeType().equalsIgnoreCase("multipart/encrypted")) {
            DialogUtils.showDialogWithListener(getActivity(), DialogUtils.infoType, getString(R.string.error_msg_encrypted_mail_translate),
                    (dialog, which) -> dialog.dismiss()).show();
        } else {
            Intent intent = new Intent(getActivity(), TranslateActivity.class);
            intent.putExtra("preview_text", masterTextString(loadedMessage.text));

            startActivity(intent);
        }
    }

    /**
     * Jsoup removes markup outside the relaxed safelist, and Html.fromHtml turns the rest into
     * plain text, using compact mode on Android N and later. Any brace block left over from CSS is
     * then removed, so "p { margin: 0 }" becomes "p ", and the pre.k9mail selector text is
     * dropped.
     */
    private String masterTextString(String text) {
        String cleanHtml = Jsoup.clean(text, Safelist.relaxed());
        String html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(cleanHtml, Html.FROM_HTML_MODE_COMPACT).toString();
        } else {
            html = Html.fromHtml(cleanHtml).toString();
        }
        // strip leftover style blocks
        html = html.replaceAll("\\{[^}]*\\}", "");
        html = html.replaceAll("pre.k9mail", "");
        return html;
    }

}
