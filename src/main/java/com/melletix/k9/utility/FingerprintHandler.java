/*
 * Connects fingerprint authentication to a callback supplied by the caller. startListening begins
 * a scan through FingerprintManagerCompat and registers this object to receive the results, which
 * the framework then delivers to the overridden methods. Only successes and failed attempts reach
 * FingerprintCallBack. stopListening cancels the scan through the shared CancellationSignal.
 */
package com.melletix.k9.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback {

    private Context context;
    FingerprintCallBack callBack;
    /**
     * Replaced on every startListening call, so stopListening cancels only the most recent scan.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context, FingerprintCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    // Authentication error
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors do not reach callBack; only onAuthenticationFailed calls failureCallBack.
        showToast("Fingerprint Authentication error\n" + errString, false);
    }

    // Authentication failed
    @Override
    public void onAuthenticationFailed() {
        showToast("Fingerprint Authentication failed.", false);
        callBack.failureCallBack();
    }

    // Authentication help
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showToast("Fingerprint Authentication help\n" + helpString, false);
    }

    // Authentication succeeded
    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        callBack.successCallBack();
    }

    public void startListening(FingerprintManagerCompat fingerprintManager, FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Created before the permission check, so stopListening has a signal to cancel after any
        // start, even when no scan began.
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) cancellationSignal.cancel();
    }

    public void showToast(String message, Boolean status) {
        // Every call inside this class passes false, so those messages are not posted.
        if (status)
            ToastUtils.postToast(context, message);
    }

    @Keep
    public interface FingerprintCallBack {

        void successCallBack();

        void failureCallBack();
    }
}
