package com.melletix.k9.utility;

import android.content.Context;
import android.os.Build;

import com.melletix.k9.K9;

public class LanguageHelper {

    public static void setLanguage(Context mContext, String selectedLanguage) {
        if (Build.VERSION.SDK_INT < 21) {
            if (selectedLanguage.equals("hi")) {//Hindi
                K9.setLanguage("hi");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("ar")) {//Arabic
                K9.setLanguage("ar");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("bn")) {//bengali
                K9.setLanguage("bn");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("en")) {//english
                K9.setLanguage("en");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("mr")) {//Marathi
                K9.setLanguage("mr");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("ru")) { //russian
                K9.setLanguage("ru");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("ta")) {//tamil
                K9.setLanguage("ta");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("te")) {//telugu
                K9.setLanguage("te");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("ur")) {//urdu
                K9.setLanguage("ur");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else {
                K9.setLanguage("en");
                AppPreferences.setRegionalLanguage(mContext, false);
            }
        } else {
            if (selectedLanguage.equals("hi")) {//Hindi
                K9.setLanguage("hi");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("ar")) {//Arabic
                K9.setLanguage("ar");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("bn")) {//Bengali
                K9.setLanguage("bn");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("zh")) {//Chinese
                K9.setLanguage("zh");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("en")) {//english
                K9.setLanguage("en");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("gu")) { //gujarati
                K9.setLanguage("gu");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("mr")) {//Marathi
                K9.setLanguage("mr");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("pa")) {//Punjabi
                K9.setLanguage("pa");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("ru")) { //russian
                K9.setLanguage("ru");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("ta")) {//tamil
                K9.setLanguage("ta");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("te")) {//telugu
                K9.setLanguage("te");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("ur")) {//urdu
                K9.setLanguage("ur");
                AppPreferences.setRegionalLanguage(mContext, true);
            } else if (selectedLanguage.equals("si")) { //sinhala
                K9.setLanguage("si");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("th")) { //Thai
                K9.setLanguage("th");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else if (selectedLanguage.equals("ko")) { //Korean
                K9.setLanguage("ko");
                AppPreferences.setRegionalLanguage(mContext, false);
            } else {
                K9.setLanguage("en");
                AppPreferences.setRegionalLanguage(mContext, false);
            }
        }
        K9.saveSettings();
    }
}
