package com.melletix.k9.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

public class FingerprintHandler extends c.i.f.a.a.c_2 {

    private Context context;
    FingerprintCallBack callBack;

    public FingerprintHandler(Context context, FingerprintCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    // Authentication error
    @Override
    public void a(int errMsgId, CharSequence errString) {
        showToast("Fingerprint Authentication error\n" + errString, false);
    }

    // Authentication failed
    @Override
    public void b() {
        showToast("Fingerprint Authentication failed.", false);
        callBack.failureCallBack();
    }

    // Authentication help
    @Override
    public void c(int helpMsgId, CharSequence helpString) {
        showToast("Fingerprint Authentication help\n" + helpString, false);
    }

    // Authentication succeeded
    @Override
    public void d(c.i.f.a.a.d_2 result) {
        callBack.successCallBack();
    }

    public void startListening(c.i.f.a.a fingerprintManager, c.i.f.a.a.e_2 cryptoObject) {
        androidx.core.os.c_2 cancellationSignal = new androidx.core.os.c_2();
        if (androidx.core.content.b_2.a(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        fingerprintManager.a(cryptoObject, 0, cancellationSignal, this, null);
    }

    public void showToast(String message, Boolean status) {
        if (status)
            ToastUtils.postToast(context, message);
    }

    @Keep
    public interface FingerprintCallBack {

        void successCallBack();

        void failureCallBack();
    }
}
