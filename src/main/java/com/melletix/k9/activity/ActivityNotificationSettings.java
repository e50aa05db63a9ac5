/*
 * Shows five notification switches whose states live on the server and in a local cache, plus a
 * quick-actions switch kept only on the device. onCreate reads the user and creates the presenter.
 * loadSettings then fills the switches from the cache or asks the presenter to fetch them, and
 * onNotificationSettingsLoaded caches the reply and calls loadSettings again. A toggle goes from
 * onCheckedChanged, which records the switch, its type and its new state in fields, to
 * saveSwitchChange, which detaches the listeners and sends the change. onNotificationSettingSaved
 * then updates the cache or reverts the switch, and reattaches the listeners, so the fields hold
 * one pending change at a time.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.contract.NotificationSettingsRequests;
import com.melletix.k9.contract.NotificationSettingsView;
import com.melletix.k9.presenter.PnsPresenter;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.NotificationSettingPojo;

import org.json.JSONObject;

/**
 * Screen for five server-side notification switches plus a local quick-actions switch. The five
 * are cached in AppPreferences. Each toggle is sent through presenter and answered in onNotificationSettingSaved.
 */
public class ActivityNotificationSettings extends K9Activity implements CompoundButton.OnCheckedChangeListener, NotificationSettingsView{

    @BindView(R.id.sw_dataradio)
    Switch swDataradio;
    @BindView(R.id.sw_newmail_notification)
    Switch swNewmailNotification;
    @BindView(R.id.sw_maildelivery_notification)
    Switch swMaildeliveryNotification;
    @BindView(R.id.sw_password_notification)
    Switch swPasswordNotification;
    @BindView(R.id.sw_emailread_notification)
    Switch swEmailreadNotification;
    private Activity activity;
    private UserModel user;
    private NotificationSettingsRequests presenter;
    /**
     * switchType is the server's setting number (1 to 5) and switchState is 1 for on or 0 for off;
     * onCheckedChanged sets both, and they are read again when the save reply arrives.
     */
    private int switchState, switchType;
    private Switch currentSwitch;

    @BindView(R.id.progress)
    RelativeLayout progress;

    @BindView(R.id.sw_quick_notification)
    Switch swQuickNotification;

    /**
     * Read from the "from_key" extra in onCreate, and 0 when the extra is absent.
     */
    private int fromKey = 0;


    /**
     * Starts this screen with the given key; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context,
     * such as the application context, launch it.
     */
    public static void start(Context context, int fromKey) {
        Intent i = new Intent(context, ActivityNotificationSettings.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from_key", fromKey);
        context.startActivity(i);
    }

    /**
     * Detaching lets code call setChecked on the five server-backed switches without re-entering
     * onCheckedChanged; the quick-actions switch has its own listener and is not touched here.
     */
    private void removeSwitchListeners() {
        swDataradio.setOnCheckedChangeListener(null);
        swNewmailNotification.setOnCheckedChangeListener(null);
        swMaildeliveryNotification.setOnCheckedChangeListener(null);
        swPasswordNotification.setOnCheckedChangeListener(null);
        swEmailreadNotification.setOnCheckedChangeListener(null);
    }

    private void saveSwitchChange() {
        // The listeners stay detached until onNotificationSettingSaved or the offline revert reattaches them, so no
        // second toggle can start while one is pending.
        removeSwitchListeners();
        if (CommonUtils.isNetworkConnected(activity)) {
            // Values go out as strings: for example, turning on new mail sends state "1", type "1"
            // and the user's email.
            presenter.saveNotificationSetting(switchState + "", switchType + "", user.getEmailId());
        } else {
            // Offline: revert the toggle without triggering the listeners again
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Listeners are still detached here, so flipping the switch back does not
                    // start another save; the no-argument Handler posts to the thread that created
                    // it, here the main thread, after 100 ms.
                    currentSwitch.setChecked(!currentSwitch.isChecked());
                    addSwitchListeners();
                }
            }, 100);
            ToastUtils.postToast(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void addSwitchListeners() {
        swDataradio.setOnCheckedChangeListener(this);
        swNewmailNotification.setOnCheckedChangeListener(this);
        swMaildeliveryNotification.setOnCheckedChangeListener(this);
        swPasswordNotification.setOnCheckedChangeListener(this);
        swEmailreadNotification.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the five switches from the cache. With no cache, it asks presenter.loadNotificationSettings by email,
     * and onNotificationSettingsLoaded stores the reply and calls back here. With no email, the user is logged out.
     */
    private void loadSettings() {
        NotificationSettingPojo settingPojo = AppPreferences.getNotificationSetting(activity);
        if (settingPojo != null) {
            swDataradio.setChecked(settingPojo.isDataRadio());
            swNewmailNotification.setChecked(settingPojo.isNewMail());
            swMaildeliveryNotification.setChecked(settingPojo.isMailDelivery());
            swPasswordNotification.setChecked(settingPojo.isPassword());
            swEmailreadNotification.setChecked(settingPojo.isEmailRead());
            // Listeners are attached only after the cached states are set, so filling the switches
            // sends nothing to the server; in the fetch branch they are attached when the reply
            // has been cached and this method runs again.
            addSwitchListeners();
        } else if (user != null && !TextUtils.isEmpty(user.getEmailId())) {
            presenter.loadNotificationSettings(user.getEmailId());
        } else {
            K9.logoutUser(activity, true);
        }

        // The quick-actions state is stored inverted, 0 for on and 1 for off. Switching on shows
        // the quick-actions notification, passing whether the user has a mobile number; switching
        // off cancels the notification with id 159999.
        swQuickNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPreferences.setQuickActionNotif(activity, b ? 0 : 1);
                if (b) {
                    NotificationHelper.showQuickActionsNotification(activity, !TextUtils.isEmpty(user.getMobileNumber()));
                } else {
                    AppUtils.cancelNotification(activity, 159999);
                }
            }
        });
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the reply's numbered keys to the cached flags, using the same type numbers as
     * onCheckedChanged. optInt yields 0 for a missing or non-numeric key, so such a setting is
     * cached as off: for example {"1":1,"4":0} caches new mail on and every other flag off. The
     * following loadSettings call then finds the cache and fills and arms the switches.
     */
    @Override
    public void onNotificationSettingsLoaded(JSONObject object) {
        try {
            NotificationSettingPojo settingPojo = new NotificationSettingPojo();
            settingPojo.setDataRadio(object.optInt("4") == 1);
            settingPojo.setEmailRead(object.optInt("2") == 1);
            settingPojo.setPassword(object.optInt("5") == 1);
            settingPojo.setNewMail(object.optInt("1") == 1);
            settingPojo.setMailDelivery(object.optInt("3") == 1);
            AppPreferences.setNotificationSetting(getApplicationContext(), settingPojo);
            loadSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    // Setting types: 1 new mail, 2 email read, 3 mail delivery, 4 data radio, 5 password
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Kept so that onNotificationSettingSaved or the offline path can revert exactly this switch.
        currentSwitch = (Switch) compoundButton;
        // Each case maps the switch id to its setting type as listed above, and sets switchState
        // to 1 when b is true and 0 otherwise.
        switch (compoundButton.getId()) {
            case R.id.sw_dataradio:
                switchType = 4;
                if (b)
                    switchState = 1;
                else
                    switchState = 0;
                break;
            case R.id.sw_newmail_notification:
                switchType = 1;
                if (b)
                    switchState = 1;
                else
                    switchState = 0;
                break;
            case R.id.sw_maildelivery_notification:
                switchType = 3;
                if (b)
                    switchState = 1;
                else
                    switchState = 0;
                break;
            case R.id.sw_password_notification:
                switchType = 5;
                if (b)
                    switchState = 1;
                else
                    switchState = 0;
                break;
            case R.id.sw_emailread_notification:
                switchType = 2;

                if (b)
                    switchState = 1;
                else
                    switchState = 0;
                break;
        }
        saveSwitchChange();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        ButterKnife.bind(this);
        setTitle(R.string.label_notification_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null)
            fromKey = getIntent().getIntExtra("from_key", 0);

        activity = this;
        user = AppPreferences.getUserData(this);
        presenter = new PnsPresenter(this);

        // Without stored user data, settings are never loaded and the user is logged out instead;
        // loadSettings also relies on user for the email and the mobile number.
        if (user != null) {
            loadSettings();
        } else {
            K9.logoutUser(activity, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 means never set; quick actions default to on
        int quickAction = AppPreferences.getQuickActionNotif(activity);
        // When loadSettings has already attached the quick-actions listener, a state change made
        // here fires it, so the stored value is rewritten and the notification is shown or
        // cancelled to match.
        swQuickNotification.setChecked(quickAction == -1 || quickAction == 0);

    }

    @Override
    public boolean onSupportNavigateUp() {

        finish();

        return true;
    }

    /**
     * The reply is parsed with Gson into a Response. On success the cached flag for switchType is
     * flipped rather than set from switchState, which matches the switch as long as the cache held
     * the pre-toggle state. On failure the recorded switch is flipped back while the listeners are
     * still detached. In both cases the listeners are reattached last, which ends the pending
     * change.
     */
    @Override
    public void onNotificationSettingSaved(JSONObject object) {
        NotificationSettingPojo.Response response = new com.google.gson.Gson().fromJson(object.toString(), NotificationSettingPojo.Response.class);

        if (response != null && response.getStatus()) {
            // Shows the server's message when present, otherwise the generic err string.
            ToastUtils.postToast(getApplicationContext(), !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.err));

            NotificationSettingPojo settingPojo = AppPreferences.getNotificationSetting(activity);

            // With no cached settings nothing is stored, and the next loadSettings call without a
            // cache fetches from the server again.
            if (settingPojo != null) {
                switch (switchType) {
                    case 4:
                        settingPojo.setDataRadio(!settingPojo.isDataRadio());
                        break;
                    case 1:
                        settingPojo.setNewMail(!settingPojo.isNewMail());
                        break;
                    case 3:
                        settingPojo.setMailDelivery(!settingPojo.isMailDelivery());
                        break;
                    case 5:
                        settingPojo.setPassword(!settingPojo.isPassword());
                        break;
                    case 2:
                        settingPojo.setEmailRead(!settingPojo.isEmailRead());
                        break;
                }
                AppPreferences.setNotificationSetting(activity, settingPojo);
            }
        } else {
            ToastUtils.postToast(getApplicationContext(), !TextUtils.isEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.err));
            currentSwitch.setChecked(!currentSwitch.isChecked());
        }
        addSwitchListeners();
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.postToast(getApplicationContext(), msg);
    }
}
