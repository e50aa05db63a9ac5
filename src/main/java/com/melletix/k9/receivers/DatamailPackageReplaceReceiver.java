/*
 * Runs after the app is updated in place: it refreshes launcher shortcuts and migrates user
 * settings stored as flat preference keys into the structured user and notification-setting
 * objects. Both steps run only when at least one account exists. Migration runs only while no
 * structured user data has been saved. Because migratePreferences saves that data, later updates
 * skip migration unless it returned early.
 */
package com.melletix.k9.receivers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.secretkeeper.secret_database.SimpleData;
import com.melletix.k9.secretkeeper.secret_database.SecretDatabaseHelper;
import com.melletix.k9.utility.CountryDialCodes;
import com.melletix.k9.utility.ShortcutHelper;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.NotificationSettingPojo;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class DatamailPackageReplaceReceiver extends WakefulBroadcastReceiver {
    private String TAG = getClass().getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_MY_PACKAGE_REPLACED is handled; any other action does no work.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            List<Account> accounts = Preferences.getPreferences(context).getAccounts();
            if (accounts != null && accounts.size() > 0) {
                ShortcutHelper.addDynamicShortcuts(context);

                if (AppPreferences.getUserData(context)==null){
                    migratePreferences(context);
                }
            }


        }
    }

    /**
     * Returns before writing anything when email, password or mobile is empty. In that case the
     * notification settings, the passkey and the table clear are skipped too.
     */
    private void migratePreferences(Context context) {
        UserModel userModel = new UserModel();
        String email = AppPreferences.getPreferences(context).getString("email", "");
        String password = AppPreferences.getPreferences(context).getString("password", "");
        String mobile = AppPreferences.getPreferences(context).getString("mobile", "");
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)|| TextUtils.isEmpty(mobile)){
            return;
        }
        userModel.setEmailId(email);
        userModel.setPassword(password);
        // With a leading plus, the code from matchDialCode is stored, and the number is whatever
        // follows it by length; a three-character code leaves the characters from index 3 on.
        // Without a plus, the whole string is the number and the country code is fixed to "+91".
        if (mobile.startsWith("+")) {
            String countryCode = CountryDialCodes.matchDialCode(mobile);
            userModel.setCountryCode(countryCode);
            userModel.setMobileNumber(mobile.substring(countryCode.length(), mobile.length()));
        } else {
            userModel.setMobileNumber(mobile);
            userModel.setCountryCode("+91");
        }
        // Missing alias keys become empty strings, and the secret keeper passkey in the user data
        // starts empty.
        String autoDowngradingEmail=AppPreferences.getPreferences(context).getString("autodowngrading", "");
        userModel.setAutoDowngradingEmail(autoDowngradingEmail);
        String aliases=AppPreferences.getPreferences(context).getString("alias", "");
        userModel.setEmailAliases(aliases);
        String domainAlias = AppPreferences.getPreferences(context).getString("domainAlias", "");
        userModel.setDomainAliases(domainAlias);
        userModel.setSecretKeeperPasskey("");
        AppPreferences.setUserData(context,userModel);



        NotificationSettingPojo settingPojo=new NotificationSettingPojo();
        // Each notification flag defaults to true when its old key was never set.
        settingPojo.setMailDelivery(AppPreferences.getPreferences(context).getBoolean("ns_maildelivery", true));

        settingPojo.setNewMail(AppPreferences.getPreferences(context).getBoolean("ns_newmail", true));

        settingPojo.setPassword(AppPreferences.getPreferences(context).getBoolean("ns_pasword", true));

        settingPojo.setEmailRead(AppPreferences.getPreferences(context).getBoolean("ns_emailread", true));

        settingPojo.setDataRadio(AppPreferences.getPreferences(context).getBoolean("ns_dataradio", true));

        AppPreferences.setNotificationSetting(context,settingPojo);

        // Resets the stored passkey to "Default" and empties the SimpleData table. A SQLException
        // from the clear is only printed, and the earlier writes stay in place.
        AppPreferences.getPreferences(context).edit().putString("passkey","Default").apply();
        try {
            TableUtils.clearTable(SecretDatabaseHelper.getInstance(context).getConnectionSource(), SimpleData.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
