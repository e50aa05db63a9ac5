/*
 * Runs background calls to the mail server on behalf of the app, picked by the intent action
 * handed to enqueue. onHandleWork routes each action to one private method, which reads the stored
 * UserModel, builds its parameters, signs them with a SHA-256 hex key and posts them through
 * VolleyRequests. Results are handled only inside the response and error listeners, which log them
 * or write them back through AppPreferences. The two action words set in the constructor are
 * shared state, read only by updatePushToken.
 */
package com.melletix.k9.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.encoding.StringEncoder;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.AppPreferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.crypto.HashUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.utility.network.VolleyRequests;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.NotificationSettingPojo;
import com.melletix.k9.utility.pojo.TuneChannelPojo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link JobIntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CallApiService extends JobIntentService {


    /**
     * Action words handed to updatePushToken; only a case-insensitive match with registerValue
     * gives the register flag 1, so any other value, unregisterValue included, builds an
     * unregister payload with flag 0.
     */
    private final String registerValue;
    private final String unregisterValue;

    public CallApiService() {
        registerValue = "register";
        unregisterValue = "unregister";
    }

    /**
     * enqueue work for  JobIntentService
     *
     * @param context - context object
     * @param work    - intent
     */
    public static void enqueue(Context context, Intent work) {
        // Every call uses job id 25 with this class, since JobIntentService expects one fixed id
        // per service class.
        try {
            JobIntentService.enqueueWork(context, CallApiService.class, 25, work);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException here is only printed, so the work is dropped and the
            // caller gets no sign of it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        // Runs on JobIntentService's background thread; a null intent, an empty action or an
        // action not listed below does nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            final String action = intent.getAction();
            switch (action) {
                case "REGISTER_TOKEN":
                    updatePushToken(registerValue, null);
                    break;
                case "UN_REGISTER_TOKEN":
                    updatePushToken(unregisterValue, intent.getStringExtra("eid"));
                    break;
                // Each case starts at most one request and returns; its outcome is seen only in
                // the listeners and the logs.
                case "GROUPJOIN":
                    // Adding users who use datamail to group DATAMAIL.
                    joinGroup();
                    break;
                case "USER_ALISES":
                    fetchUserAliases();
                    break;
                case "NOTIFICATION_SETTING":
                    fetchNotificationSettings();
                    break;
                case "OTP_FAILED_REPORT":
                    reportOtpFailure(intent);
                    break;
                case "DELETE_LOGS":
                    deleteOlderLogs();
                    break;
            }
        }
    }

    private void joinGroup() {
        UserModel userData = AppPreferences.getUserData(getApplicationContext());
        // With no stored user nothing is sent.
        if (userData != null) {
            try {
                final String emailId = userData.getEmailId();
                String structure = "addUsersInGrp" + emailId + userData.getMobileNumber() + "DATAMAIL" + userData.getEmailId();
                String key_value = HashUtils.sha256Hex(structure);
                String url = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
                JSONObject params = new JSONObject();
                params.put("flag", "addUsersInGrp");
                params.put("eid", userData.getEmailId());
                params.put("mn", userData.getMobileNumber());
                params.put("grpnm", "DATAMAIL");
                params.put("ugrp", userData.getEmailId());
                params.put("key", key_value);
                params.put("source", "mo");
                VolleyRequests.postJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        // Gson returns a TuneChannelPojo even for an empty object, so the null
                        // check only covers Gson yielding null.
                        TuneChannelPojo channelPojo = gson.fromJson(response.toString(), TuneChannelPojo.class);
                        if (channelPojo != null) {
                            String message = " error occured";
                            // Falls back to the fixed " error occured" text when the reply has no
                            // message.
                            if (!TextUtils.isEmpty(channelPojo.getMessage()))
                                message = channelPojo.getMessage();
                            FileLogger.getInstance().debug("CallApiService", "adduserInGrp : " + message);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors go only to Log, not to FileLogger, so they are absent from the
                        // file log.
                        Log.d("CallApiService", "adduserInGrp : " + CommonUtils.getVolleyErrorMessage(error));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteOlderLogs() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions must be granted; with either missing nothing is deleted and
        // only a debug line is logged.
        if (PermissionUtils.hasAllPermissions(getApplicationContext(), permissions)) {
            try {
                // The folder name and 10 are passed unchanged; any failure while deleting is
                // printed and swallowed.
                CommonUtils.deleteOldLogFiles("Datamail", 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("CallApiService", "deleteOlderLogs: storage permission not granted to delete older logs");
        }

    }

    private void fetchNotificationSettings() {
        UserModel userData = AppPreferences.getUserData(getApplicationContext());
        if (userData != null) {
            String emailId = userData.getEmailId();
            final String fk = "pns" + emailId;
            String key = HashUtils.sha256Hex(fk);
            String url = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
            try {
                JSONObject params = new JSONObject();
                params.put("flag", "pns");
                params.put("source", "mo");
                params.put("eid", emailId);
                params.put("key", key);
                params.put("encr", true);

                VolleyRequests.postJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            NotificationSettingPojo pnsRes = new NotificationSettingPojo();
                            // Each numbered field counts as on only when it reads as the integer
                            // 1; a missing or non-numeric field reads as 0 and that setting is
                            // stored as off, so {"1":1,"3":0} enables only new mail.
                            pnsRes.setDataRadio(response.optInt("4") == 1);
                            pnsRes.setEmailRead(response.optInt("2") == 1);
                            pnsRes.setPassword(response.optInt("5") == 1);
                            pnsRes.setNewMail(response.optInt("1") == 1);
                            pnsRes.setMailDelivery(response.optInt("3") == 1);

                            // The whole stored setting is replaced, including switches the reply
                            // left out.
                            AppPreferences.setNotificationSetting(getApplicationContext(), pnsRes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CallApiService", "getNotificationSettings : " + CommonUtils.getVolleyErrorMessage(error));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchUserAliases() {
        UserModel userData = AppPreferences.getUserData(getApplicationContext());
        if (userData != null) {
            String structure = "getAlias" + userData.getEmailId() + "mo";
            final String fKey = HashUtils.sha256Hex(structure);
            String url = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
            try {
                JSONObject params = new JSONObject();
                params.put("eid", userData.getEmailId());
                params.put("source", "mo");
                params.put("flag", "getAlias");
                params.put("key", fKey);

                VolleyRequests.postJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or false status leaves the stored aliases untouched.
                            if (response.optBoolean("status")) {
                                // optString gives "" for a missing field, and new JSONArray("")
                                // throws; the catch below then swallows it and nothing is saved.
                                String aliases = response.optString("aliasList");
                                if (aliases != null) {
                                    JSONArray jsonArray = new JSONArray(aliases);
                                    if (jsonArray.length() > 0) {
                                        String arrayStr = "";
                                        // Builds a comma-joined list with no trailing comma after
                                        // the last entry:
                                        // [{"aliasEmail":"x@d"},{"aliasEmail":"y@d"}] gives
                                        // "x@d,y@d".
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject aliasObj = jsonArray.optJSONObject(i);
                                            if (aliasObj != null) {
                                                String aliasEmail = aliasObj.optString("aliasEmail");
                                                if (i == jsonArray.length() - 1) {
                                                    arrayStr = arrayStr + aliasEmail;
                                                } else {
                                                    arrayStr = arrayStr + aliasEmail + ",";
                                                }
                                                if (aliasObj.has("defaultalias")) {
                                                    // When several entries carry defaultalias 1, the
                                                    // last one in the array wins.
                                                    if (aliasObj.getString("defaultalias").trim().equals("1")) {
                                                        userData.setAutoDowngradingEmail(aliasEmail);
                                                    }
                                                }
                                            }
                                        }
                                        String domainList = response.optString("aliasDomainList");
                                        if (domainList != null && domainList.length() > 0) {
                                            // A comma list becomes a JSON array string, so
                                            // "a.com,b.com" is stored as ["a.com","b.com"].
                                            String[] domains = domainList.split(",");
                                            try {
                                                JSONArray jsonArray1 = new JSONArray();
                                                for (String domain : domains) {
                                                    jsonArray1.put(domain);
                                                }
                                                userData.setDomainAliases(jsonArray1.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Reached only when the alias array is non-empty, so an
                                        // empty list leaves earlier aliases and domains in place.
                                        userData.setEmailAliases(arrayStr);
                                        AppPreferences.setUserData(getApplicationContext(), userData);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("CallApiService", "getUserAlises : " + CommonUtils.getVolleyErrorMessage(error));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Registers or unregisters this device's Firebase token with the push endpoint for one email
     * address, and stores any read-receipt suffix the server returns.
     */
    private void updatePushToken(final String action, String eid) {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        // An empty token means no request is sent.
        String new_token = firebaseInstanceId.getToken();
        if (!TextUtils.isEmpty(new_token)) {
            List<Account> accounts = Preferences.getPreferences(getApplicationContext()).getAccounts();
            // A non-null eid allows the request even when no account is configured; otherwise at
            // least one account must exist.
            if (accounts.size() > 0 || eid != null) {
                // The address logout hands on, else the first configured account's.
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    String emailId = eid != null ? eid : accounts.get(0).getEmail();
                    String[] uNames = emailId.split("@");
                    String uName = "";
                    if (uNames.length > 0)
                        uName = uNames[0];
                    // token|Android|emailId|userName|register flag|4|device id|package name|version
                    String p = "";
                    // The two payloads differ only in the fifth field, 1 for register and 0 for
                    // anything else.
                    if (action.equalsIgnoreCase(registerValue)) {
                        p = new_token + "|Android|" + emailId + "|" + uName + "|1|4|" + AppPreferences.getImeiNo(getApplicationContext()) + "|" + getPackageName() + "|1.51";
                        // The whole pipe-joined string is encoded and sent as the single form
                        // parameter p.
                        p = StringEncoder.encode(p);
                    } else {
                        p = new_token + "|Android|" + emailId + "|" + uName + "|0|4|" + AppPreferences.getImeiNo(getApplicationContext()) + "|" + getPackageName() + "|1.51";
                        p = StringEncoder.encode(p);
                    }
                    params.put("p", p);
                    String url = ApiEndpoints.getBaseUrl() + "webapi/push/pn.jsp";
                    VolleyRequests.postStringWithParams(url, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("CallApiService", "onResponse: Suffix" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                String success_code = "100";
                                String duplciate_token_code = "107";
                                // Codes 100 and 107 are both logged as success; any other code, or
                                // none, is logged as an error with the code appended.
                                if (jsonObject.optString("code", "").trim().equals(success_code)) {
                                    FileLogger.getInstance().debug("CallApiService", "register/unregister success code 100");
                                } else if (jsonObject.optString("code", "").trim().equals(duplciate_token_code)) {
                                    FileLogger.getInstance().debug("CallApiService", "register/unregister success code 107");

                                } else {
                                    FileLogger.getInstance().debug("CallApiService", "register/unregister token error" + jsonObject.optString("code", ""));
                                }

                                // The suffix is saved whenever "s" is present, whatever the code;
                                // with no stored user the exception is caught and nothing is
                                // saved.
                                if (jsonObject.has("s")) {
                                    UserModel userData = AppPreferences.getUserData(getApplicationContext());
                                    userData.setReadRcptSuffix(jsonObject.optString("s", ""));
                                    AppPreferences.setUserData(getApplicationContext(), userData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Both actions log under the same tag, with the action word appended
                            // to tell them apart.
                            Log.d("CallApiService", "unRegisterFCMToken : " + action + "->" + CommonUtils.getVolleyErrorMessage(error));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a failed one-time-password attempt for the mobile number in the intent's "mobile"
     * extra and the stored domain.
     */
    private void reportOtpFailure(Intent intent) {
        String url = ApiEndpoints.getBaseUrl() + ApiEndpoints.signupPath;
        String mobile = intent.getStringExtra("mobile");
        String domain = AppPreferences.getDomain(this);
        // The key signs the running app's package name, 151, the mobile number and the domain in
        // that order. If the extra is missing, the key hashes the text "null", while put with a
        // null value leaves "mn" out of the request.
        String keyValue = "sendmail" + getPackageName() + "151" + mobile + domain;
        String key_value = HashUtils.sha256Hex(keyValue);

        try {
            JSONObject params = new JSONObject();
            params.put("flag", "sendmail");
            params.put("appnm", "com.example.mailclient");
            params.put("appver", 151);
            params.put("mn", mobile);
            params.put("dn", domain);
            params.put("key", key_value);

            VolleyRequests.postJson(url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null reply or a missing or false status is logged as failure.
                    if (response != null && response.optBoolean("status")) {
                        FileLogger.getInstance().debug("CallApiService", "onResponse: failedOtp report sent SUCCESS");
                    } else {
                        FileLogger.getInstance().debug("CallApiService", "onResponse: failedOtp report sent FAILURE");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("CallApiService", "onErrorResponse: " + CommonUtils.getVolleyErrorMessage(error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
