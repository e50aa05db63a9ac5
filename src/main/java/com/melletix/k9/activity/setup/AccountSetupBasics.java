/*
 * Sets up a mail account for the user held in app preferences. The screen shows that user's
 * address, and the next button looks up bundled server settings for the address's domain. It
 * builds incoming and outgoing server URIs with the stored password and creates the account. The
 * settings are then checked in two rounds through AccountSetupCheckSettings, incoming first and
 * outgoing second, and mCheckedIncoming tells onActivityResult which round just finished. After
 * the second success the account is saved and registration jobs, downloads, shortcuts and alarms
 * are started, while the account uuid, provider and check flag survive activity recreation through
 * the saved instance state.
 */
package com.melletix.k9.activity.setup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.datainfosys.datamail.R;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.account.AccountCreator;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivitySelectLanguage;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.helper.UrlEncodingHelper;
import com.melletix.k9.mail.ServerType;
import com.melletix.k9.mail.encoding.StringEncoder;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.service.CallApiService;
import com.melletix.k9.service.DownloadRadioMsgWorker;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.DialogUtils;
import com.melletix.k9.utility.SevenDayAlarms;
import com.melletix.k9.utility.ShortcutHelper;
import com.melletix.k9.utility.model.UserModel;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AccountSetupBasics extends K9Activity{
    /**
     * Id of the dialog that shows a provider's note before the account is created; onCreateDialog
     * builds it.
     */
    private static final int DIALOG_NOTE = 1;

    /**
     * Despite the EXTRA name, this key holds only the account uuid, which onRestoreInstanceState
     * resolves back through Preferences.
     */
    private static final String EXTRA_ACCOUNT = "com.bharatsync.communicator.AccountSetupBasics.account";
    private static final String STATE_KEY_PROVIDER = "com.bharatsync.communicator.AccountSetupBasics.provider";
    private static final String STATE_KEY_CHECKED_INCOMING =
            "com.bharatsync.communicator.AccountSetupBasics.checkedIncoming";

    /**
     * Self-reference passed as the context to helpers and used inside the error dialog's listener.
     */
    private AccountSetupBasics activity;

    @BindView(R.id.txtEmailText)
    TextView txtEmailText;
    @BindView(R.id.btnShare)
    Button btnShare;
    @BindView(R.id.next)
    Button next;

    /**
     * Account being created: null until createAccountFromProvider makes one, reused if setup is
     * started again, and deleted by the error dialog's listener.
     */
    private Account mAccount;
    private Provider mProvider;
    private UserModel user;

    /**
     * Server settings for one domain as read from the bundled providers XML. It is Serializable so
     * it can go into the saved instance state. The usernames are templates that may contain
     * $email, $user and $domain.
     */
    static class Provider implements Serializable {
        public String id;

        public String label;

        public String domain;

        public URI incomingUri;

        public String incomingUsername;

        public URI outgoingUri;

        public String outgoingUsername;

        public String note;

    }

    /**
     * Boolean data member that captures whether or not the incoming settings have been checked
     * during this activity's lifecycle.
     */
    private boolean mCheckedIncoming = false;

    /**
     * Starts the screen with no extras; all input comes from the stored user data.
     */
    public static void start(Activity context) {
        Intent i = new Intent(context, AccountSetupBasics.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_setup_basics);
        ButterKnife.bind(this);
        setTitle(R.string.account_setup_basics_title);
        activity = this;
        // The click handlers read user without a null check, so they rely on the logout here when
        // no user is stored.
        user = AppPreferences.getUserData(activity);
        if (user != null) {
            txtEmailText.setText(Html.fromHtml(getString(R.string.new_email_text, user.getEmailId())));
        } else {
            K9.logoutUser(activity, true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A key is absent when its field was null at save time, and the field then keeps its
        // current value.
        if (savedInstanceState.containsKey(EXTRA_ACCOUNT)) {
            String accountUuid = savedInstanceState.getString(EXTRA_ACCOUNT);
            mAccount = Preferences.getPreferences(this).getAccount(accountUuid);
        }
        if (savedInstanceState.containsKey(STATE_KEY_PROVIDER)) {
            mProvider = (Provider) savedInstanceState.getSerializable(STATE_KEY_PROVIDER);
        }
        // getBoolean yields false when the key is missing, which restarts the check sequence at
        // the incoming round.
        mCheckedIncoming = savedInstanceState.getBoolean(STATE_KEY_CHECKED_INCOMING);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAccount != null) {
            outState.putString(EXTRA_ACCOUNT, mAccount.getUuid());
        }
        if (mProvider != null) {
            outState.putSerializable(STATE_KEY_PROVIDER, mProvider);
        }
        outState.putBoolean(STATE_KEY_CHECKED_INCOMING, mCheckedIncoming);
    }

    @OnClick({R.id.btnShare, R.id.next})
    public void onViewClicked(View view) {
        // Both buttons share this one handler, told apart by view id.
        switch (view.getId()) {
            case R.id.btnShare:
                shareEmailAddress();
                break;
            case R.id.next:
                startAccountSetup();
                break;
        }
    }

    /**
     * Looks up the bundled provider settings for the given e-mail domain.
     */
    private Provider findProvider(String domain) {
        // The XML is scanned in document order. A matching provider start tag creates the
        // Provider, later incoming and outgoing tags fill it only while provider is non-null, and
        // the next provider end tag returns it. The domain match ignores case, so "Example.COM"
        // matches "example.com". A parse error or a bad URI is logged and gives null, the same as
        // no match.
        try {
            XmlResourceParser xml = getResources().getXml(R.xml.providers);
            int xmlEventType;
            Provider provider = null;
            while ((xmlEventType = xml.next()) != XmlResourceParser.END_DOCUMENT) {
                if (xmlEventType == XmlResourceParser.START_TAG && "provider".equals(xml.getName())
                        && domain.equalsIgnoreCase(getXmlAttribute(xml, "domain"))) {
                    provider = new Provider();
                    provider.id = getXmlAttribute(xml, "id");
                    provider.label = getXmlAttribute(xml, "label");
                    provider.domain = getXmlAttribute(xml, "domain");
                    provider.note = getXmlAttribute(xml, "note");
                } else if (xmlEventType == XmlResourceParser.START_TAG && "incoming".equals(xml.getName())
                        && provider != null) {
                    provider.incomingUri = new URI(getXmlAttribute(xml, "uri"));
                    provider.incomingUsername = getXmlAttribute(xml, "username");
                } else if (xmlEventType == XmlResourceParser.START_TAG && "outgoing".equals(xml.getName())
                        && provider != null) {
                    provider.outgoingUri = new URI(getXmlAttribute(xml, "uri"));
                    provider.outgoingUsername = getXmlAttribute(xml, "username");
                } else if (xmlEventType == XmlResourceParser.END_TAG && "provider".equals(xml.getName())
                        && provider != null) {
                    return provider;
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Error while trying to load provider settings.");
        }
        return null;
    }

    private void createAccountFromProvider() {
        String email = user.getEmailId();
        String password = user.getPassword();
        // The stored password is kept encoded and must be decoded before it goes into the URIs.
        password=StringEncoder.decode(password);
        // try to guess username and domain
        String[] emailParts = splitEmailAddress(email);
        String user = emailParts[0];
        String domain = emailParts[1];

        try {
            // Both parts are URL-encoded because they go into the URI's user info, where ':'
            // separates user from password; a ':' inside the password would otherwise shift that
            // split.
            String encodedUsername = UrlEncodingHelper.encodeUtf8(user);
            String encodedPassword = UrlEncodingHelper.encodeUtf8(password);
            String userInfo;
            URI incomingUri;

            userInfo = mProvider.incomingUsername
                    .replaceAll("\\$email", email)
                    .replaceAll("\\$user", encodedUsername)
                    .replaceAll("\\$domain", domain);

            URI sourceUri = mProvider.incomingUri;

            // Only scheme, user info, host and port are carried over from the provider URI; any
            // path, query or fragment is dropped.
            incomingUri = new URI(sourceUri.getScheme(),
                    userInfo + ":" + encodedPassword, sourceUri.getHost(),
                    sourceUri.getPort(), null, null, null);

            sourceUri = mProvider.outgoingUri;

            URI outgoingUri;
            if (mProvider.outgoingUsername != null) {
                userInfo = mProvider.outgoingUsername
                        .replaceAll("\\$email", email)
                        .replaceAll("\\$user", encodedUsername)
                        .replaceAll("\\$domain", domain);

                outgoingUri = new URI(sourceUri.getScheme(), userInfo + ":" +
                        encodedPassword, sourceUri.getHost(), sourceUri.getPort(), null, null, null);
            } else {
                // No outgoing username: the outgoing server is used without credentials
                outgoingUri = new URI(sourceUri.getScheme(), null, sourceUri.getHost(),
                        sourceUri.getPort(), null, null, null);
            }

            // Create the account

            if (mAccount == null) {
                // An account left from an earlier attempt is reused instead of creating a second
                // one.
                mAccount = Preferences.getPreferences(this).newAccount();
            }
            // The name is copied from the current default account, or left empty when there is
            // none.
            mAccount.setName(getDefaultAccountNameOrEmpty());
            mAccount.setEmail(email);
            mAccount.setStoreUri(incomingUri.toString());
            mAccount.setTransportUri(outgoingUri.toString());
            String incomingHost = incomingUri.getHost().toLowerCase(Locale.US);
            setSpecialFolderNames(incomingHost);
            // The server type is decoded from the finished store URI so the default delete policy
            // matches that protocol.
            ServerType incomingType = RemoteStore.decodeStoreUri(incomingUri.toString());


            mAccount.setDeletePolicy(AccountCreator.getDefaultDeletePolicy(incomingType.type));


            mAccount.setDisplayCount(1);



            // Reset so the next successful result in onActivityResult counts as the incoming check
            // and triggers the outgoing one.
            mCheckedIncoming = false;
            // The check runs in its own activity, and its result comes back through
            // onActivityResult.
            AccountSetupCheckSettings.actionCheckSettings(this, mAccount,
                    AccountSetupCheckSettings.CheckDirection.INCOMING);
        } catch (URISyntaxException use) {
            // An invalid provider URI leaves the setup where it is.
        }
    }

    /**
     * Returns null when there is no default account or when its name is null.
     */
    private String getDefaultAccountName() {
        String defaultAccountName = null;
        Account account = Preferences.getPreferences(this).getDefaultAccount();
        if (account != null) {
            defaultAccountName = account.getName();
        }
        return defaultAccountName;
    }

    /**
     * Any exception or null from the lookup becomes "", so callers never get null.
     */
    private String getDefaultAccountNameOrEmpty() {
        String defaultAccountName;
        try {
            defaultAccountName = getDefaultAccountName();
        } catch (Exception e) {
            Timber.e(e, "Could not get default account name");
            defaultAccountName = null;
        }
        if (defaultAccountName == null) {
            defaultAccountName = "";
        }
        return defaultAccountName;
    }

    /**
     * Returns the attribute's string resource if it references one, otherwise its raw value.
     */
    private String getXmlAttribute(XmlResourceParser parser, String attributeName) {
        // getAttributeResourceValue returns the given default 0 when the attribute is not a
        // resource reference. In that case the raw string is returned, which is null when the
        // attribute is absent.
        int resId = parser.getAttributeResourceValue(null, attributeName, 0);
        if (resId == 0) {
            return parser.getAttributeValue(null, attributeName);
        } else {
            return getString(resId);
        }
    }


    /**
     * Stops with a toast when a stored account already has this address, compared ignoring case;
     * otherwise the provider is looked up and setup begins.
     */
    private void startAccountSetup() {
        String email = user.getEmailId();
        String domain = splitEmailAddress(email)[1];
        boolean isAvailable=false;
        List<Account> accounts = Preferences.getPreferences(this).getAccounts();
        for (Account account:accounts){
            if (account.getEmail().equalsIgnoreCase(email)){
                isAvailable=true;
                break;
            }
        }
        if (!isAvailable) {
            mProvider = findProvider(domain);
            if (mProvider == null) {
                // With mode 0, closing the error dialog deletes any partly created account, clears
                // app preferences and goes back to language selection.
                showErrorDialog(0, 0, getString(R.string.no_default_settings));
                return;
            } else if (mProvider.note != null) {
                // When the provider has a note, the account is created only after the user
                // confirms that dialog.
                showDialog(DIALOG_NOTE);
            } else {
                createAccountFromProvider();
            }
        }else{
            Toast.makeText(this,"Account Already Exist !",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Sets the special folder names to the localized default names.
     *
     * @param prefix
     *         The incoming server host in lower case; currently not used.
     */
    private void setSpecialFolderNames(String prefix) {
        // Each special folder gets its localized default name from resources.
        mAccount.setDraftsFolderName(getString(R.string.special_mailbox_name_drafts));
        mAccount.setTrashFolderName(getString(R.string.special_mailbox_name_trash));
        mAccount.setSentFolderName(getString(R.string.special_mailbox_name_sent));
        mAccount.setArchiveFolderName(getString(R.string.special_mailbox_name_archive));

    }

    @SuppressLint("StringFormatInvalid")
    private void shareEmailAddress() {
        // Opens a chooser to send the user's address as plain text, with the app name as subject.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareBody = getString(R.string.email_share_text_new,  user.getEmailId());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    /**
     * A positive errorReason becomes part of the title, which is the err string, a space and the
     * number; otherwise DialogUtils.errorType is the title. The listener deletes mAccount so no
     * half-configured account stays behind. Failures while showing the dialog are only printed.
     */
    private void showErrorDialog(final int mode, int errorReason, String errorMsg) {
        String err = getString(R.string.err) + " ";
        try {
            DialogUtils.showDialogWithListener(activity, errorReason > 0 ? err + errorReason : DialogUtils.errorType, errorMsg, (dialog, which) -> {
                if (mAccount != null) {
                    Preferences.getPreferences(activity).deleteAccount(mAccount);
                    mAccount = null;
                }

                if(mode == 0) {
                    activity.startActivity(new Intent(activity, ActivitySelectLanguage.class));
                    AppPreferences.clearAll(activity);
                    finish();
                }

            }).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The incoming settings are checked first, then the outgoing ones; after both
     * succeeded the account is saved and registered.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result changes nothing, so the account and the flag stay as they were.
        if (resultCode == RESULT_OK) {
            // The first success is the incoming check, so the flag is set before the outgoing
            // check starts.
            if(!mCheckedIncoming) {
                if (mAccount!=null) {
                    mCheckedIncoming = true;
                    AccountSetupCheckSettings.actionCheckSettings(this, mAccount,
                            AccountSetupCheckSettings.CheckDirection.OUTGOING);
                }
            }else{
                if (mAccount!=null) {
                    // The account gets its API URL and login email before it is saved and services
                    // are enabled.
                    mAccount.setApiUrl(ApiEndpoints.getBaseUrl());
                    mAccount.setLoginEmail(mAccount.getEmail());
                    mAccount.save(Preferences.getPreferences(this));
                    K9.setServicesEnabled(this);
                }
                // Four separate background jobs are queued, one for each action.
                Intent intent = new Intent(this, CallApiService.class);
                intent.setAction("REGISTER_TOKEN");
                CallApiService.enqueue(getApplicationContext(), intent);
                Intent intent1 = new Intent(this, CallApiService.class);
                intent1.setAction("GROUPJOIN");
                CallApiService.enqueue(getApplicationContext(), intent1);
                Intent intent2 = new Intent(this, CallApiService.class);
                intent2.setAction("NOTIFICATION_SETTING");
                CallApiService.enqueue(getApplicationContext(), intent2);
                Intent intent3 = new Intent(this, CallApiService.class);
                intent3.setAction("USER_ALISES");
                CallApiService.enqueue(getApplicationContext(), intent3);
                // Periodic downloads, shortcuts and alarms are set up only after the second
                // successful check.
                DownloadRadioMsgWorker.schedulePeriodicDownload(getApplicationContext());
                ShortcutHelper.addDynamicShortcuts(this);
                SevenDayAlarms.scheduleAlarms(this);
                // Shows the account list and closes this screen so it is not returned to.
                Accounts.listAccounts(this);
                finish();
            }

        }
    }


    private String[] splitEmailAddress(String emailAddress) {
        String[] emailParts = emailAddress.split("@");
        String user = (emailParts.length > 0) ? emailParts[0] : "";
        String domain = (emailParts.length > 1) ? emailParts[1] : "";
        return new String[] {
                user, domain
        };
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only DIALOG_NOTE is handled. Null is returned for other ids or when there is no provider
        // note. The positive button creates the account, and cancel only closes the dialog.
        switch(id) {
            case DIALOG_NOTE: {

                if (mProvider != null && mProvider.note != null) {
                    return new AlertDialog.Builder(this)
                            .setMessage(mProvider.note)
                            .setPositiveButton(getString(R.string.okay_action),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            createAccountFromProvider();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel_action), null)
                            .create();
                }

            }
        }
        return null;
    }

}
