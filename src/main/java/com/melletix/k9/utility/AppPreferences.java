/*
 * Stores the app's per-user settings as key/value pairs in the default SharedPreferences. Each
 * setting has a typed public getter and setter, and these go through private helpers that pick the
 * storage type. Object-valued settings (the user profile, notification settings and per-account AI
 * compose filters) are turned into JSON with Gson and kept as strings. Every call takes a Context
 * and reads the preferences afresh, so this class holds no state of its own. String writes are
 * committed synchronously, while long, boolean and int writes are applied asynchronously.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melletix.k9.ml_kit.ai_compose.AiComposeSettings;
import com.melletix.k9.utility.model.UserModel;
import com.melletix.k9.utility.pojo.NotificationSettingPojo;
import com.google.gson.Gson;

import java.util.UUID;

public class AppPreferences {

	/**
	 * Returns a new random UUID string on each call; getImeiNo stores the result, so a new one is
	 * made only when no id is stored.
	 */
	private static synchronized String generateUuid(Context context) {

		return UUID.randomUUID().toString();
	}

	private static SharedPreferences.Editor edit(Context context) {
		return getPreferences(context).edit();
	}

	private static long getLong(Context context, String key, long default_value) {

		return getPreferences(context).getLong(key, default_value);
	}

	private static boolean getBoolean(Context context, String key, boolean default_value) {

		return getPreferences(context).getBoolean(key, default_value);
	}

	private static int getInt(Context context, String key, int default_value) {

		return getPreferences(context).getInt(key, default_value);
	}

	private static String getString(Context context, String key, String default_value) {

		return getPreferences(context).getString(key, default_value);
	}

	/**
	 * commit() finishes writing to disk before it returns, unlike the apply() used by the other
	 * put helpers, so a stored string is persisted once this returns; the calling thread waits for
	 * that write.
	 */
	private static void putString(Context context, String key, String value) {

		edit(context).putString(key, value).commit();
	}

	private static void putLong(Context context, String key, long value) {

		edit(context).putLong(key, value).apply();
	}

	private static void putBoolean(Context context, String key, boolean value) {

		edit(context).putBoolean(key, value).apply();
	}

	private static void putInt(Context context, String key, int value) {

		edit(context).putInt(key, value).apply();
	}

	/**
	 * Removes every key in the default preferences, not only the ones named in this class.
	 * Afterwards getImeiNo makes and stores a new id, and getAiComposeFilter returns null.
	 */
	public static void clearAll(Context context) {

		edit(context).clear().apply();
	}

	public static SharedPreferences getPreferences(Context context) {

		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isSignUpDone(Context context) {
		return getBoolean(context, "issingup", false);
	}

	public static void setSignUpDone(Context context, boolean value) {
		putBoolean(context, "issingup", value);
	}

	public static String getLanguage(Context context) {
		return getString(context, "language", "");
	}

	public static void setLanguage(Context context, String value) {
		putString(context, "language", value);
	}

	/**
	 * -1 is returned when no language id has been stored.
	 */
	public static int getLanguageId(Context context) {
		return getInt(context, "language_id", -1);
	}

	public static void setLanguageId(Context context, int value) {
		putInt(context, "language_id", value);
	}

	public static boolean isProviderLanguage(Context context) {
		return getBoolean(context, "is_bsnl_languaage",false);
	}

	public static void setProviderLanguage(Context context, boolean value) {
		putBoolean(context, "is_bsnl_languaage", value);
	}

	public static String getLocale(Context context) {
		return getString(context, "locale", "");
	}

	public static void setLocale(Context context, String value) {
		putString(context, "locale", value);
	}

	public static boolean isPasswdChanged(Context context) {
		return getBoolean(context, "passwd_changed", false);
	}

	public static void setPasswdChanged(Context context, boolean value) {
		putBoolean(context, "passwd_changed", value);
	}

	// Returns the stored device id, generating and storing a random UUID on first use
	public static String getImeiNo(Context context){
		// The null default means a missing key and a stored empty string both lead to a new id,
		// since TextUtils.isEmpty is true for either.
		String uuid = getString(context, "imeiNo", null);
		if(TextUtils.isEmpty(uuid)){
			uuid = generateUuid(context);
			// Stored through putString, which commits synchronously, so later calls return this
			// same id.
			setImeiNo(context, uuid);
		}
		return uuid;
	}
	public static void setImeiNo(Context context, String uuId){
		putString(context, "imeiNo",uuId);
	}

	public static String getMobile(Context context){
		return getString(context, "mobile","");
	}

	public static String getDomain(Context context){
		return getString(context, "domain","");
	}
	public static void setDomain(Context context, String domain){
		putString(context, "domain",domain);
	}

	public static void setUserData(Context context, UserModel userModel){
		// A null model is ignored, and any profile stored earlier stays in place.
		if(userModel!=null)
		putString(context, "_userdata", new Gson().toJson(userModel));
	}

	public static UserModel getUserData(Context context){
		return new Gson().fromJson(getString(context, "_userdata", ""), UserModel.class);
	}

	public static void setNotificationSetting(Context context, NotificationSettingPojo notificationSettingPojo){
		// As with the user data, a null object leaves the stored settings unchanged.
		if(notificationSettingPojo!=null)
			putString(context, "notification_setting", new Gson().toJson(notificationSettingPojo));
	}

	public static NotificationSettingPojo getNotificationSetting(Context context){
		return new Gson().fromJson(getString(context, "notification_setting", ""), NotificationSettingPojo.class);
	}

	public static boolean isAliasCreatedFt(Context context) {
		return getBoolean(context, "is_alias_created_ft", false);
	}

	public static void setAliasCreatedFt(Context context, boolean value) {
		putBoolean(context, "is_alias_created_ft", value);
	}

	/**
	 * -1 means no code has been stored, while the paired timestamp in getIsdOtpTimestamp defaults
	 * to 0 instead.
	 */
	public static int getIsdOtp(Context context) {
		return getInt(context, "isd_otp", -1);
	}

	public static long getIsdOtpTimestamp(Context context) {
		return getLong(context, "isd_otp_timestamp", 0);
	}

	public static void setIsdOtpTimestamp(Context context, long value) {
		putLong(context, "isd_otp_timestamp", value);
	}

	public static void setIsdOtp(Context context, int value) {
		putInt(context, "isd_otp", value);
	}


	public static int getQuickActionNotif(Context context) {
		return getInt(context, "quick_action_notif", -1);
	}

	public static void setQuickActionNotif(Context context, int value) {
		putInt(context, "quick_action_notif", value);
	}


	/**
	 * -1 means no date/time value has been stored.
	 */
	public static long getDateTime(Context context) {
		return getLong(context, "date_time", -1);
	}

	public static void setDateTime(Context context, long dateTime) {
		putLong(context, "date_time", dateTime);
	}

	public static void setSnoozeShowcaseShown(Context context, boolean value) {
		putBoolean(context, "snooze_showcase_shown", value);
	}

	public static boolean isSnoozeShowcaseShown(Context context) {
		return getBoolean(context, "snooze_showcase_shown", false);
	}

	// The filter data is stored per account, keyed by the account uuid plus a suffix
	public static void setAiComposeFilter(Context context, AiComposeSettings aiComposeSettings, String accountUuid){
		// Nothing is written unless the settings object is non-null and the account uuid is
		// non-empty.
		if(aiComposeSettings!=null && !TextUtils.isEmpty(accountUuid)) {
			// Example: account uuid "a1" gives the key "a1ai_compose_filter_data", so each account
			// keeps its own entry.
			accountUuid += "ai_compose_filter_data";
			putString(context, accountUuid, new Gson().toJson(aiComposeSettings));
		}
	}

	public static AiComposeSettings getAiComposeFilter(Context context, String accountUuid){
		// The key is built exactly as in setAiComposeFilter, so a given uuid reads back what was
		// written for it.
		accountUuid += "ai_compose_filter_data";
		String data = getString(context, accountUuid, "");
		// An absent or empty entry gives null rather than a default settings object.
		if(!TextUtils.isEmpty(data))
			return new Gson().fromJson(data, AiComposeSettings.class);
		return null;
	}
}
