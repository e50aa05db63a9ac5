/*
 * Receives SMS Retriever results and forwards the one-time code to the OTP screen that registered
 * this receiver. The activity passed to the constructor decides the target: the OTP verification
 * activity or the secret-keeper OTP activity is started again with the code in the "rcvdOtp"
 * extra. Only successful retrievals are acted on.
 */
package com.melletix.k9.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melletix.k9.activity.ActivityVerifyOtp;
import com.melletix.k9.secretkeeper.ActivitySKVerifyOtp;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * The registering screen. Its runtime type chooses which activity receives the code, and it is
     * also used to start that activity.
     */
    Activity activity;

    public SMSBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the first run of six digits. For example, "Code 123456 expires" gives "123456", and
     * a seven-digit run gives its first six digits. An empty message, or one with no such run,
     * gives "".
     */
    private String extractOtp(String msg) {
        String otpValue = "";

        if (!TextUtils.isEmpty(msg)) {

            Matcher m = Pattern.compile("(\\d{6})").matcher(msg);

            if (m.find()) {

                otpValue = m.group(1);

            }

        }

        return otpValue;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Only SUCCESS is handled; any other status code, such as a timeout, leaves the screen
            // untouched.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String msgSms = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    String otp = extractOtp(msgSms);

                    // Any other activity type receives nothing, even though the code was
                    // extracted.
                    if (activity instanceof ActivityVerifyOtp) {
                        Intent broadcastIntent = new Intent(context, ActivityVerifyOtp.class);
                        broadcastIntent.putExtra("rcvdOtp", otp);
                        activity.startActivity(broadcastIntent);
                    } else if (activity instanceof ActivitySKVerifyOtp) {
                        Intent broadcastIntent = new Intent(context, ActivitySKVerifyOtp.class);
                        broadcastIntent.putExtra("rcvdOtp", otp);
                        activity.startActivity(broadcastIntent);
                    }

                    break;
            }
        }
    }
}
