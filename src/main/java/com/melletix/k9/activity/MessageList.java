/*
 * Reads what to list from the intent, fills the shared messages list from the controller's stored
 * messages, then asks the controller to sync. The controller's listener callbacks arrive off the
 * UI thread, are filtered by account and folder, and are posted back to reload the list. Opening a
 * message sets shownMessage and a MessageViewFragment, hides the list and rebuilds the menu for
 * message actions; closing clears both and restores the list's title and state. The block dialog
 * gathers chosen addresses and posts them to the account's server with OkHttp, reporting the
 * result as a toast.
 */
package com.melletix.k9.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessageController;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.mailstore.LocalMessageInfo;
import com.melletix.k9.ml_kit.ai_compose.ActivityAiCompose;
import com.melletix.k9.secretkeeper.ActivityShortcutSecretKeeper;
import com.melletix.k9.search.SavedSearch;
import com.melletix.k9.ui.messageview.MessageViewFragment;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.MessagePrinter;
import com.melletix.k9.utility.ResultCallback;
import com.melletix.k9.utility.ToastSnackbarHelper;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.view.EmptyRecyclerView;
import com.melletix.k9.view.MessageHeader;
import com.melletix.k9.view.ViewBlockEmailOrDomain;
import com.melletix.k9.xgenstorage.ActivityXgenStorageMain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The inbox: lists the messages of one folder of an account (the inbox unless the intent names
 * another), or of a saved search, synced from the mail server. A tapped message opens in
 * {@link MessageViewFragment} in place of the list; Back returns to the list. The menu opens the
 * app's other screens.
 * <p>
 * Without an account in the intent the default account is shown; with no account at all,
 * {@link Accounts} takes over.
 */
public class MessageList extends K9Activity implements MessageViewFragment.MessageViewFragmentListener,
        ResultCallback, MessageController.Listener {

    /**
     * Intent extras read by readIntent: an account UUID, a folder name and a saved search id; the
     * search id takes precedence over the other two when it resolves.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_SEARCH_ID = "search_id";
    /**
     * Sent (as a local broadcast) when the server has changed the user's mail, e.g. after a
     * snooze: the list syncs again.
     */
    public static final String ACTION_REFRESH = "com.action.refresh";

    /**
     * Bundle key for the shown message's identity string, written in onSaveInstanceState and
     * parsed back in onCreate.
     */
    private static final String STATE_MESSAGE = "message";
    /**
     * Compose is started by this class name through setClassName rather than by class reference.
     */
    private static final String MESSAGE_COMPOSE = "com.melletix.k9.activity.MessageCompose";
    /**
     * Path appended to the account's server URL for both block and unblock requests.
     */
    private static final String BLOCK_PATH = "webapi/createuser/signupXgenMail.jsp";

    /**
     * List-mode items run from FIRST to FIRST + 11 and message-mode items from FIRST + 20 to FIRST
     * + 26, so each case in onOptionsItemSelected is distinct.
     */
    private static final int MENU_REFRESH = Menu.FIRST;
    private static final int MENU_FOLDERS = Menu.FIRST + 1;
    private static final int MENU_ACCOUNTS = Menu.FIRST + 2;
    private static final int MENU_STORAGE = Menu.FIRST + 3;
    private static final int MENU_AI_COMPOSE = Menu.FIRST + 4;
    private static final int MENU_RADIO = Menu.FIRST + 5;
    private static final int MENU_SECRET_KEEPER = Menu.FIRST + 6;
    private static final int MENU_ACCOUNT_INFO = Menu.FIRST + 7;
    private static final int MENU_NOTIFICATION_SETTINGS = Menu.FIRST + 8;
    private static final int MENU_ALTERNATE_EMAIL = Menu.FIRST + 9;
    private static final int MENU_WEB_LOGIN = Menu.FIRST + 10;
    private static final int MENU_ABOUT = Menu.FIRST + 11;
    private static final int MENU_NEXT = Menu.FIRST + 20;
    private static final int MENU_PREVIOUS = Menu.FIRST + 21;
    private static final int MENU_DELETE = Menu.FIRST + 22;
    private static final int MENU_MOVE = Menu.FIRST + 23;
    private static final int MENU_COPY = Menu.FIRST + 24;
    private static final int MENU_SPAM = Menu.FIRST + 25;
    private static final int MENU_TOGGLE_READ = Menu.FIRST + 26;

    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private View listLayout;
    private View messageContainer;
    private MessageAdapter adapter;

    private MessageController controller;
    private Account account;
    private String folderName;
    private SavedSearch search;
    /**
     * Messages in list order, shared by the adapter, the message navigation and indexOfShown; only
     * reloadList changes it, and the controller callbacks run reloadList on the UI thread.
     */
    private final List<LocalMessage> messages = new ArrayList<>();
    /**
     * Non-null while a message is shown; it decides what Back does and which menu
     * onCreateOptionsMenu builds.
     */
    private MessageReference shownMessage;
    private MessageViewFragment messageViewFragment;

    /**
     * Registered for ACTION_REFRESH in onCreate and unregistered in onDestroy; each broadcast
     * starts a new sync of the listed folders.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronize();
        }
    };

    public static Intent createIntent(Context context, Account account, String folderName) {
        Intent intent = new Intent(context, MessageList.class);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        intent.putExtra(EXTRA_FOLDER, folderName);
        return intent;
    }

    public static void actionDisplayFolder(Context context, Account account, String folderName) {
        context.startActivity(createIntent(context, account, folderName));
    }

    /**
     * Lists a saved search instead of a folder; if the id doesn't resolve, readIntent falls back
     * to the default account.
     */
    public static Intent createSearchIntent(Context context, String searchId) {
        Intent intent = new Intent(context, MessageList.class);
        intent.putExtra(EXTRA_SEARCH_ID, searchId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set; the layout's
        // Toolbar takes the title bar's place.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        refreshLayout = findViewById(R.id.message_list_refresh);
        listLayout = findViewById(R.id.message_list_layout);
        messageContainer = findViewById(R.id.message_view_container);
        EmptyRecyclerView listView = findViewById(R.id.message_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.message_list_empty));
        // Pull-to-refresh starts the same sync as the menu's refresh item; the spinner stops when
        // a listed folder reports finished or failed.
        refreshLayout.setOnRefreshListener(this::synchronize);

        controller = MessageController.getInstance(this);
        // Without an account to list, the accounts screen opens and this one closes before the
        // listener and the receiver are registered.
        if (!readIntent(getIntent())) {
            Accounts.listAccounts(this);
            finish();
            return;
        }
        controller.addListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
        // Stored messages show at once; synchronize then fetches from the server, and reloadList
        // runs again when it finishes.
        reloadList();
        synchronize();

        // After recreation the fragment manager has already restored the message fragment in its
        // container; message mode returns only if both that fragment and the saved reference are
        // present.
        if (savedInstanceState != null) {
            MessageReference reference = MessageReference.parse(savedInstanceState.getString(STATE_MESSAGE));
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.message_view_container);
            if (reference != null && fragment instanceof MessageViewFragment) {
                shownMessage = reference;
                messageViewFragment = (MessageViewFragment) fragment;
                showMessageView(true);
            }
        } else if (getIntent().getData() != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getUid().equals(getIntent().getData().getLastPathSegment())) {
                    openMessage(i);
                }
            }
        }
    }

    /**
     * Picks what to list from the intent; false when there is no account to list.
     */
    private boolean readIntent(Intent intent) {
        Preferences preferences = Preferences.getPreferences(this);
        String searchId = intent.getStringExtra(EXTRA_SEARCH_ID);
        // A saved search lists every account's inbox. It is used only when it resolves and at
        // least one account exists; the default account then backs the menu's account actions.
        if (searchId != null) {
            search = SavedSearch.get(searchId, getString(R.string.integrated_inbox_title));
            if (search != null && !preferences.getAccounts().isEmpty()) {
                account = preferences.getDefaultAccount();
                folderName = null;
                setTitle(search.getDisplayName());
                return true;
            }
        }
        String uuid = intent.getStringExtra(EXTRA_ACCOUNT);
        // An unknown UUID gives null here, which a matching link below can still replace.
        account = uuid != null ? preferences.getAccount(uuid) : preferences.getDefaultAccount();
        // A mail that the inbox widget opens: email://messages/<account number>/<folder>/<uid>
        List<String> mail = intent.getData() != null ? intent.getData().getPathSegments() : null;
        // For a link, the account whose account number equals the first path segment wins over the
        // extra. Example: segments 7, Drafts, 42 pick the account numbered 7 and the Drafts
        // folder, and onCreate then opens uid 42.
        for (Account each : preferences.getAccounts()) {
            if (mail != null && each.getAccountNumber().equals(mail.get(0))) {
                account = each;
            }
        }
        if (account == null) {
            return false;
        }
        // The folder comes from the link's second segment, else from the extra; an empty or
        // missing name falls back to the account's inbox folder.
        folderName = mail != null ? mail.get(1) : intent.getStringExtra(EXTRA_FOLDER);
        if (TextUtils.isEmpty(folderName)) {
            folderName = account.getInboxFolderName();
        }
        // The inbox, matched case-insensitively, gets the localized name as its title; any other
        // folder shows its name as is, with the account as subtitle.
        setTitle(Account.INBOX.equalsIgnoreCase(folderName) ? getString(R.string.special_mailbox_name_inbox) : folderName);
        toolbar.setSubtitle(account.toString());
        return true;
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            // Stops controller callbacks from reaching this finished activity.
            controller.removeListener(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shownMessage != null) {
            // Only the reference is saved; the fragment manager restores the fragment itself.
            outState.putString(STATE_MESSAGE, shownMessage.toIdentityString());
        }
    }

    /**
     * The saved search's screen (Search) shows no folder navigation and no app menu.
     */
    protected boolean isDrawerEnabled() {
        // Decides in onCreateOptionsMenu whether the list menu adds the folder, account and app
        // screens beyond refresh; a subclass can override it.
        return true;
    }

    private List<Account> listedAccounts() {
        // With a saved search, every account is listed, each at its inbox; otherwise only the
        // current account, at folderName. synchronize, reloadList and isListed all go through this
        // and listedFolder, so they agree on what is shown.
        if (search != null) {
            return Preferences.getPreferences(this).getAccounts();
        }
        List<Account> accounts = new ArrayList<>();
        accounts.add(account);
        return accounts;
    }

    private String listedFolder(Account listed) {
        return search != null ? listed.getInboxFolderName() : folderName;
    }

    private void synchronize() {
        // Each listed account's folder syncs separately, so with a search over several accounts
        // the first finished or failed report turns the spinner off.
        refreshLayout.setRefreshing(true);
        for (Account listed : listedAccounts()) {
            controller.synchronizeMailbox(listed, listedFolder(listed), null);
        }
    }

    private void reloadList() {
        messages.clear();
        for (Account listed : listedAccounts()) {
            for (LocalMessage message : controller.listMessages(listed, listedFolder(listed))) {
                messages.add(message);
            }
        }
        // Only a search merges several accounts, so only it is sorted, newest first by date: dates
        // 100 and 200 order as 200, then 100. A single folder keeps the controller's order.
        if (search != null) {
            messages.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Filters controller events down to the listed pairs: accounts compare by UUID, folder names
     * case-sensitively.
     */
    private boolean isListed(Account changed, String changedFolder) {
        for (Account listed : listedAccounts()) {
            if (listed.getUuid().equals(changed.getUuid()) && listedFolder(listed).equals(changedFolder)) {
                return true;
            }
        }
        return false;
    }

    // MessageController.Listener: called on the controller's thread

    @Override
    public void synchronizeMailboxFinished(Account changed, String changedFolder) {
        // These callbacks come off the UI thread, so the spinner and the list are touched only
        // inside runOnUiThread.
        if (isListed(changed, changedFolder)) {
            runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                reloadList();
            });
        }
    }

    @Override
    public void synchronizeMailboxFailed(Account changed, String changedFolder, String message) {
        if (isListed(changed, changedFolder)) {
            runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                Toast.makeText(this, getString(R.string.status_sync_failed, message), Toast.LENGTH_LONG).show();
            });
        }
    }

    @Override
    public void folderStatusChanged(Account changed, String changedFolder) {
        // A status change in a listed folder reloads the stored messages and leaves the spinner as
        // it is.
        if (isListed(changed, changedFolder)) {
            runOnUiThread(this::reloadList);
        }
    }

    // Showing a message

    private int indexOfShown() {
        // Matches by message reference, not by position, since reloads can shift positions; -1
        // when the shown message is no longer listed.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).makeMessageReference().equals(shownMessage)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens a message of the list in the message view and marks it read.
     */
    public void openMessage(int position) {
        // Marks the message read only when it is unread, using the message's own account, which
        // differs from account when a search lists several.
        LocalMessage message = messages.get(position);
        if (!message.isSet(Flag.SEEN)) {
            List<LocalMessage> one = new ArrayList<>();
            one.add(message);
            controller.setFlag(Preferences.getPreferences(this).getAccount(message.getAccountUuid()),
                    message.getFolderName(), one, Flag.SEEN, true);
        }
        shownMessage = message.makeMessageReference();
        messageViewFragment = MessageViewFragment.newInstance(shownMessage);
        // commitNow attaches the fragment before the views switch and the menu is rebuilt, so the
        // message actions find it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_view_container, messageViewFragment)
                .commitNow();
        // The title becomes the subject; closeMessage restores the list title through readIntent.
        toolbar.setTitle(message.getSubject());
        showMessageView(true);
    }

    private void showMessageView(boolean show) {
        listLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        messageContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        // Makes onCreateOptionsMenu run again, switching between the list and message menus
        // according to shownMessage; the up arrow shows only in message mode.
        invalidateOptionsMenu();
    }

    private void closeMessage() {
        if (messageViewFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(messageViewFragment).commitNow();
        }
        messageViewFragment = null;
        shownMessage = null;
        // Re-reading the intent restores the account, the folder and the title that message mode
        // changed; the reload then shows flags changed while viewing, such as read.
        readIntent(getIntent());
        showMessageView(false);
        reloadList();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves message mode; only from the list does it close the screen.
        if (shownMessage != null) {
            closeMessage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the next (older) message; with none, returns to the list.
     */
    public void showNextMessage() {
        // Example: with 5 messages, index 3 opens index 4, while index 4 returns to the list, as
        // does -1.
        int index = indexOfShown();
        if (index >= 0 && index + 1 < messages.size()) {
            openMessage(index + 1);
        } else {
            closeMessage();
        }
    }

    /**
     * Shows the previous (newer) message; with none, returns to the list.
     */
    public void showPreviousMessage() {
        // Index 0, or a message no longer listed (-1), returns to the list.
        int index = indexOfShown();
        if (index > 0) {
            openMessage(index - 1);
        } else {
            closeMessage();
        }
    }

    // ResultCallback: the message view's next and previous

    @Override
    public void onSuccess() {
        // onSuccess moves to the newer message and onFailure to the older one; each returns to the
        // list at the end.
        showPreviousMessage();
    }

    @Override
    public void onFailure() {
        showNextMessage();
    }

    // MessageViewFragment.MessageViewFragmentListener

    @Override
    public void onReply(MessageReference reference, Parcelable decryptionResult) {
        compose("com.melletix.k9.intent.action.REPLY", reference);
    }

    @Override
    public void onForward(MessageReference reference, Parcelable decryptionResult) {
        compose("com.melletix.k9.intent.action.FORWARD", reference);
    }

    @Override
    public void onReplyAll(MessageReference reference, Parcelable decryptionResult) {
        compose("com.melletix.k9.intent.action.REPLY_ALL", reference);
    }

    /**
     * Opens the compose screen with the action and the message's identity string in
     * "message_reference".
     */
    private void compose(String action, MessageReference reference) {
        // The reply kind travels as the intent action alone; onReply, onForward and onReplyAll
        // differ only in it.
        Intent intent = new Intent(action);
        intent.setClassName(this, MESSAGE_COMPOSE);
        intent.putExtra("message_reference", reference.toIdentityString());
        startActivity(intent);
    }

    @Override
    public void disableDeleteAction() {
        // Here, as in updateMenu, the only response is to rebuild the menu from shownMessage.
        invalidateOptionsMenu();
    }

    @Override
    public void onPrintMessage(LocalMessageInfo messageInfo) {
        MessagePrinter.printMessage(this, messageInfo);
    }

    /**
     * The shown message leaves this folder (moved or deleted): the next one shows instead.
     */
    @Override
    public void showNextMessageOrReturn() {
        // Prefers the older neighbour, then the newer one. Example: the last of 4 (index 3) opens
        // index 2, and the only message (index 0 of 1) returns to the list.
        int index = indexOfShown();
        if (index >= 0 && index + 1 < messages.size()) {
            openMessage(index + 1);
        } else if (index > 0) {
            openMessage(index - 1);
        } else {
            closeMessage();
        }
    }

    @Override
    public void updateMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void onMessageHeaderReady(MessageHeader messageHeader) {
        // the header carries its own actions
    }

    // Blocking

    /**
     * Shows the block dialog with one row per address; the chosen addresses and domains go to
     * the app's server. A block value of "block" blocks them, any other value unblocks them.
     */
    public void showBlockDialog(final String block, final ArrayList<ViewBlockEmailOrDomain> rows) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_block_email, null);
        for (int i = 0; i < rows.size(); i++) {
            if (i != rows.size() - 1) {
                rows.get(i).hideDivider();
            }
            layout.addView(rows.get(i));
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.block_unwanted_email)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.block_action, null)
                .setNegativeButton(R.string.cancel_action, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        // replaced after show(), so that nothing chosen keeps the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Rows with nothing chosen are skipped; when none is chosen, a toast shows and the
            // dialog stays open.
            ArrayList<String> selected = new ArrayList<>();
            for (ViewBlockEmailOrDomain row : rows) {
                if (!TextUtils.isEmpty(row.getSelected())) {
                    selected.add(row.getSelected());
                }
            }
            if (selected.isEmpty()) {
                ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.block_nothing_selected));
                return;
            }
            dialog.dismiss();
            // From the list view indexOfShown is -1, so account stays the list's account.
            int shown = indexOfShown();
            if (shown >= 0) {
                // the shown message's own account; the list's account returns with closeMessage()
                account = Preferences.getPreferences(this).getAccount(messages.get(shown).getAccountUuid());
            }
            // Lowercased in the root locale so the result doesn't depend on the device language,
            // e.g. ABC becomes abc.
            sendBlockRequest(block, account.getEmail(), CommonUtils.joinWithComma(selected).toLowerCase(Locale.ROOT));
        });
    }

    /**
     * Sends userdomblock (or userdomunblock) with the account's address as eid and the chosen
     * addresses and domains, comma-separated, as altId; shows the server's answer for each.
     */
    private void sendBlockRequest(String block, String eid, String altId) {
        // The progress view stays visible until a callback or the catch below hides it.
        View progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        try {
            String flag = "block".equals(block) ? "userdomblock" : "userdomunblock";
            JSONObject json = new JSONObject();
            json.put("flag", flag);
            json.put("eid", eid);
            json.put("source", "mo");
            json.put("altId", altId);
            // The key hashes flag, altId, eid and source concatenated in this order, so changing
            // any field also changes the key.
            json.put("key", HashUtils.sha256Hex(flag + altId + eid + "mo"));
            // account here may be the one showBlockDialog just set to the shown message's account;
            // it then picks both the server and eid.
            Request request = new Request.Builder().url(account.getServerUrl() + BLOCK_PATH)
                    .post(RequestBody.create(MediaType.parse("application/json"), json.toString())).build();
            // enqueue runs the call on OkHttp's own threads, so both callbacks post their UI work
            // with runOnUiThread.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> {
                        progress.setVisibility(View.GONE);
                        ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.error_message));
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the callback thread; a missing body becomes empty, which
                    // fails to parse and reports the generic error.
                    String body = response.body() != null ? response.body().string() : "";
                    String result;
                    try {
                        JSONObject answer = new JSONObject(body);
                        // With status true, each resArray entry becomes a line of emailId -> msg;
                        // two entries give two lines joined by a newline.
                        if (answer.optBoolean("status")) {
                            StringBuilder text = new StringBuilder();
                            JSONArray results = answer.optJSONArray("resArray");
                            for (int i = 0; results != null && i < results.length(); i++) {
                                JSONObject item = results.getJSONObject(i);
                                if (text.length() > 0) {
                                    text.append('\n');
                                }
                                text.append(item.optString("emailId")).append(" -> ").append(item.optString("msg"));
                            }
                            result = text.toString();
                        } else {
                            // A false or missing status shows the server's message, or the generic
                            // error when it sends none.
                            result = answer.optString("message", getString(R.string.error_message));
                        }
                    } catch (Exception e) {
                        // Any parse or type error falls back to the generic error.
                        result = getString(R.string.error_message);
                    }
                    // result is assigned in several branches, so the lambda needs this final copy.
                    String shown = result;
                    runOnUiThread(() -> {
                        progress.setVisibility(View.GONE);
                        ToastSnackbarHelper.postToast(getApplicationContext(), shown);
                    });
                }
            });
        } catch (Exception e) {
            // Building the JSON or the request can throw before anything is sent; this runs on the
            // UI thread, so the progress view is hidden directly.
            progress.setVisibility(View.GONE);
            ToastSnackbarHelper.postToast(getApplicationContext(), getString(R.string.error_message));
        }
    }

    // Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Message mode replaces the whole menu and returns early; the third argument of each add
        // is its display order.
        if (shownMessage != null) {
            menu.add(Menu.NONE, MENU_PREVIOUS, 1, R.string.previous_action);
            menu.add(Menu.NONE, MENU_NEXT, 2, R.string.next_action);
            menu.add(Menu.NONE, MENU_DELETE, 3, R.string.delete_action);
            menu.add(Menu.NONE, MENU_MOVE, 4, R.string.move_action);
            menu.add(Menu.NONE, MENU_COPY, 5, R.string.copy_action);
            menu.add(Menu.NONE, MENU_SPAM, 6, R.string.spam_action);
            menu.add(Menu.NONE, MENU_TOGGLE_READ, 7, R.string.mark_as_unread_action);
            return true;
        }
        menu.add(Menu.NONE, MENU_REFRESH, 1, R.string.check_mail_action);
        if (isDrawerEnabled()) {
            menu.add(Menu.NONE, MENU_FOLDERS, 2, R.string.folders_title);
            menu.add(Menu.NONE, MENU_ACCOUNTS, 3, R.string.accounts_title);
            menu.add(Menu.NONE, MENU_STORAGE, 4, R.string.storage_);
            menu.add(Menu.NONE, MENU_AI_COMPOSE, 5, R.string.menu_ai_compose);
            menu.add(Menu.NONE, MENU_RADIO, 6, R.string.menu_radio);
            menu.add(Menu.NONE, MENU_SECRET_KEEPER, 7, R.string.menu_secret_keeper);
            menu.add(Menu.NONE, MENU_ACCOUNT_INFO, 8, R.string.menu_account_info);
            menu.add(Menu.NONE, MENU_NOTIFICATION_SETTINGS, 9, R.string.menu_notification_settings);
            menu.add(Menu.NONE, MENU_ALTERNATE_EMAIL, 10, R.string.menu_alternate_email);
            menu.add(Menu.NONE, MENU_WEB_LOGIN, 11, R.string.menu_web_login);
            menu.add(Menu.NONE, MENU_ABOUT, 12, R.string.menu_about);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // home is the up arrow shown in message mode and acts like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            case MENU_PREVIOUS:
                showPreviousMessage();
                return true;
            case MENU_NEXT:
                showNextMessage();
                return true;
            case MENU_DELETE:
                // These items exist only while a message is shown, when openMessage or the restore
                // in onCreate has set messageViewFragment.
                messageViewFragment.confirmDelete();
                return true;
            case MENU_MOVE:
                messageViewFragment.moveMessage();
                return true;
            case MENU_COPY:
                messageViewFragment.copyMessage();
                return true;
            case MENU_SPAM:
                messageViewFragment.onSpam();
                return true;
            case MENU_TOGGLE_READ:
                messageViewFragment.toggleRead();
                return true;
            case MENU_REFRESH:
                synchronize();
                return true;
            case MENU_FOLDERS:
                // With a saved search, account is the default account, so these screens open for
                // it.
                FolderList.actionShowFolders(this, account);
                return true;
            case MENU_ACCOUNTS:
                startActivity(new Intent(this, Accounts.class).putExtra(Accounts.EXTRA_SHOW_LIST, true));
                return true;
            case MENU_STORAGE:
                ActivityXgenStorageMain.start(this, account.getUuid());
                return true;
            case MENU_AI_COMPOSE:
                ActivityAiCompose.start(this, account);
                return true;
            case MENU_RADIO:
                AppUtils.showPopupMenu(this, toolbar, false);
                return true;
            case MENU_SECRET_KEEPER:
                startActivity(new Intent(this, ActivityShortcutSecretKeeper.class));
                return true;
            case MENU_ACCOUNT_INFO:
                ActivityAccountInfo.launch(this, account);
                return true;
            case MENU_NOTIFICATION_SETTINGS:
                ActivityNotificationSettings.start(this, 0);
                return true;
            case MENU_ALTERNATE_EMAIL:
                ActivityAlternateEmail.launch(this);
                return true;
            case MENU_WEB_LOGIN:
                ActivityWebLogin.launch(this, false);
                return true;
            case MENU_ABOUT:
                startActivity(new Intent(this, ActivityAboutUs.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // The list

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching, since RecyclerView adds the row itself.
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
            LocalMessage message = messages.get(position);
            // Unread rows show sender and subject in bold; the typeface is set both ways because
            // holders are reused.
            boolean unread = !message.isSet(Flag.SEEN);
            holder.sender.setText(message.getSender());
            holder.sender.setTypeface(null, unread ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            holder.subject.setText(TextUtils.isEmpty(message.getSubject())
                    ? getString(R.string.general_no_subject) : message.getSubject());
            holder.subject.setTypeface(null, unread ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            holder.preview.setText(message.getPreview());
            holder.date.setText(DateUtils.getRelativeTimeSpanString(MessageList.this, message.getDate()));
            holder.flag.setVisibility(message.isSet(Flag.FLAGGED) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, since a reload may have moved the row after
                // binding; NO_POSITION during a pending update is ignored.
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    openMessage(at);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Holds the row's views, found once at creation so binding doesn't search the layout again.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView sender;
        final TextView subject;
        final TextView preview;
        final TextView date;
        final ImageView flag;

        MessageHolder(View itemView) {
            super(itemView);
            sender = itemView.findViewById(R.id.message_list_sender);
            subject = itemView.findViewById(R.id.message_list_subject);
            preview = itemView.findViewById(R.id.message_list_preview);
            date = itemView.findViewById(R.id.message_list_date);
            flag = itemView.findViewById(R.id.message_list_flag);
        }
    }
}
