/*
 * Turns a language code chosen by the user into the app's stored language. setLanguage matches the
 * code against a fixed list that depends on the API level. It passes the matched code, or "en" for
 * anything unknown, to K9.setLanguage, then records a per-language boolean through
 * AppPreferences.setProviderLanguage. Finally it persists everything with K9.saveSettings. The
 * boolean is true for hi, bn, mr, ta, te, ur, gu and pa, and false for every other code, including
 * the fallback.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.os.Build;

import com.melletix.k9.K9;

public class LanguageHelper {

    /**
     * Matching is exact and case-sensitive, so "HI" or "en-US" fall through to English. A null
     * code throws NullPointerException at the first equals call, before anything is stored or
     * saved.
     */
    public static void setLanguage(Context mContext, String selectedLanguage) {
        // Below API 21 only nine codes are accepted; zh, gu, pa, si, th and ko are recognised only
        // from 21 on. For example, "zh" on API 19 reaches the final else and stores "en" with
        // false, while on API 24 it stores "zh" with false.
        if (Build.VERSION.SDK_INT < 21) {
            if (selectedLanguage.equals("hi")) {//Hindi
                K9.setLanguage("hi");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("ar")) {//Arabic
                K9.setLanguage("ar");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("bn")) {//bengali
                K9.setLanguage("bn");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("en")) {//english
                K9.setLanguage("en");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("mr")) {//Marathi
                K9.setLanguage("mr");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("ru")) { //russian
                K9.setLanguage("ru");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("ta")) {//tamil
                K9.setLanguage("ta");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("te")) {//telugu
                K9.setLanguage("te");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("ur")) {//urdu
                K9.setLanguage("ur");
                AppPreferences.setProviderLanguage(mContext, true);
            } else {
                K9.setLanguage("en");
                AppPreferences.setProviderLanguage(mContext, false);
            }
        } else {
            if (selectedLanguage.equals("hi")) {//Hindi
                K9.setLanguage("hi");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("ar")) {//Arabic
                K9.setLanguage("ar");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("bn")) {//Bengali
                K9.setLanguage("bn");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("zh")) {//Chinese
                K9.setLanguage("zh");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("en")) {//english
                K9.setLanguage("en");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("gu")) { //gujarati
                K9.setLanguage("gu");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("mr")) {//Marathi
                K9.setLanguage("mr");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("pa")) {//Punjabi
                K9.setLanguage("pa");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("ru")) { //russian
                K9.setLanguage("ru");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("ta")) {//tamil
                K9.setLanguage("ta");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("te")) {//telugu
                K9.setLanguage("te");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("ur")) {//urdu
                K9.setLanguage("ur");
                AppPreferences.setProviderLanguage(mContext, true);
            } else if (selectedLanguage.equals("si")) { //sinhala
                K9.setLanguage("si");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("th")) { //Thai
                K9.setLanguage("th");
                AppPreferences.setProviderLanguage(mContext, false);
            } else if (selectedLanguage.equals("ko")) { //Korean
                K9.setLanguage("ko");
                AppPreferences.setProviderLanguage(mContext, false);
            } else {
                K9.setLanguage("en");
                AppPreferences.setProviderLanguage(mContext, false);
            }
        }
        // Runs on every path, including the fallback, so the chosen language and flag are written
        // out together once per call.
        K9.saveSettings();
    }
}
