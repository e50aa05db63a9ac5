/*
 * Shows and changes the fingerprint-login flag of the UserModel kept in AppPreferences. onCreate
 * copies the stored flag into the switch, or logs out and returns before wiring anything when no
 * user is stored. A click that turns the switch on hands the decision to a FingerprintHandler,
 * which reports back through successCallBack or failureCallBack. onDestroy stops that handler, so
 * the sensor stops listening once the screen is gone.
 */
package com.melletix.k9.secretkeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.datainfosys.datamail.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.FingerprintHandler;
import com.melletix.k9.utility.ToastUtils;
import com.melletix.k9.utility.model.UserModel;

/**
 * The fingerprint login setting. Turning it on waits for a recognised finger (FingerprintHandler)
 * and only then stores it; turning it off is stored at once.
 */
public class ActivitySKFingerprint extends K9Activity implements FingerprintHandler.FingerprintCallBack {

    private SwitchCompat switchFingerprint;
    private TextView textFingerprintHint;
    /**
     * Null until the switch is first turned on, which is why onDestroy checks it before stopping.
     */
    private FingerprintHandler fingerprintHandler;

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back; returning true marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_fingerprint);
        setTitle(R.string.label_sk_fingerprint);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        switchFingerprint = findViewById(R.id.switch_fingerprint);
        textFingerprintHint = findViewById(R.id.text_fingerprint_hint);

        UserModel user = AppPreferences.getUserData(this);
        if (user == null) {
            // Returning here leaves the switch without a listener, so saveSetting can only run
            // when a user was found.
            K9.logoutUser(this, true);
            return;
        }
        // Boolean.TRUE.equals counts a null flag as off.
        switchFingerprint.setChecked(Boolean.TRUE.equals(user.getFingerpringAuthEnabled()));
        switchFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled when onClick runs, so isChecked is the state
                // being asked for.
                if (switchFingerprint.isChecked()) {
                    // Stays off until a finger is recognised.
                    switchFingerprint.setChecked(false);
                    textFingerprintHint.setVisibility(View.VISIBLE);
                    fingerprintHandler = new FingerprintHandler(ActivitySKFingerprint.this, ActivitySKFingerprint.this);
                    fingerprintHandler.startListening(FingerprintManagerCompat.from(ActivitySKFingerprint.this), null);
                } else {
                    // Turning the setting off needs no finger.
                    saveSetting(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (fingerprintHandler != null) fingerprintHandler.stopListening();
        super.onDestroy();
    }

    private void saveSetting(boolean enabled) {
        // Reads the user again instead of keeping onCreate's copy, changes only the flag and
        // writes the whole model back.
        UserModel user = AppPreferences.getUserData(this);
        user.setFingerpringAuthEnabled(enabled);
        AppPreferences.setUserData(this, user);
    }

    @Override
    public void successCallBack() {
        saveSetting(true);
        // Saved first, then shown. Apart from onCreate's stored flag, this is the only place the
        // switch is set to checked.
        switchFingerprint.setChecked(true);
        textFingerprintHint.setVisibility(View.GONE);
        ToastUtils.postToast(getApplicationContext(), getString(R.string.sk_fingerprint_on));
    }

    @Override
    public void failureCallBack() {
        // Nothing is saved, and the switch stays off as onClick left it.
        ToastUtils.postToast(getApplicationContext(), getString(R.string.sk_fingerprint_failed));
    }
}
