package com.melletix.k9.secretkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.AppPreferences;

// Launches SKLoginPreM or SKLogin depending on pre or post Marshmallow,
// or the OTP screen when no passkey or no mobile number is set yet
public class ActivityShortcutSecretKeeper extends K9Activity {
  private Activity activity;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    activity = ActivityShortcutSecretKeeper.this;

    UserModel userData = AppPreferences.getUserData(this);
    // Secret keeper needs a mobile number. Without one, the OTP screen asks for one to add.
    boolean isMobile = !TextUtils.isEmpty(userData.getMobileNumber());
    if (isMobile) {

      // A stored passkey means the user can log in. Otherwise the OTP screen is shown first. API
      // 23 and above get ActivitySKLogin.
      if (!TextUtils.isEmpty(userData.getSecretKeeperPasskey())) {
        startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? new Intent(activity, ActivitySKLogin.class)
            : new Intent(activity, ActivitySKLoginPreM.class));
      } else {
        startActivity(new Intent(activity, ActivitySKOtp.class));
      }
      // Finishing means Back from the launched screen does not return to this empty screen.
      finish();
    } else {
      startActivity(new Intent(activity, ActivitySKOtp.class));
      finish();
    }
  }

}
