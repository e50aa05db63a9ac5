/*
 * Holds the signed-in user's profile, which AppPreferences stores as JSON through Gson and reads
 * back into this class. Most members are plain accessors. getCountryCode and getMobileNumber treat
 * +91 specially: the first fills it in when the code is missing, and the second leaves it off the
 * returned number. Field initializers give defaults for stdCode, landlineNumber, the two Boolean
 * flags and the two sync values.
 */
package com.melletix.k9.utility.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class UserModel {

    private String emailId;
    private String mobileNumber;
    private String countryCode;
    private String autoDowngradingEmail;
    private String emailAliases;
    private String domainAliases;
    /**
     * These two default to empty strings rather than null.
     */
    private String stdCode = "";
    private String landlineNumber = "";
    private String secretKeeperPasskey;
    /**
     * A boxed Boolean defaulting to false, but a setter called with null can still make it null,
     * so callers that unbox it need a null check.
     */
    private Boolean isWebLoginEnabled = false;
    private String webUrl;
    private Boolean isFingerpringAuthEnabled = false;
    private String alternateEmailId;
    private String readRcptSuffix;
    /**
     * The sync flags are strings that hold "-1" until set.
     */
    private String isContactSync = "-1";
    private String isCalendarSync = "-1";
    private String defaultGroup;
    private String password;

    /**
     * Gson uses this no-arg constructor when one exists, so the field initializers above run and
     * any keys missing from the stored JSON keep those defaults.
     */
    public UserModel(){

    }

    public String getAlternateEmailId() {
        return alternateEmailId;
    }

    public String getAutoDowngradingEmail() {
        return autoDowngradingEmail;
    }

    public String getCalendarSync() {
        return isCalendarSync;
    }

    public String getContactSync() {
        return isContactSync;
    }

    // Defaults to +91 when a mobile number is set without a country code
    public String getCountryCode() {
        // This getter writes to the field. Once it runs with a mobile number and no code,
        // countryCode stays "+91", and toString and later serialization show that value too.
        if(!TextUtils.isEmpty(mobileNumber) && TextUtils.isEmpty(countryCode)){
            countryCode = "+91";
        }
        return  countryCode;
    }

    public String getDefaultGroup() {
        return defaultGroup;
    }

    public String getDomainAliases() {
        return domainAliases;
    }

    public String getEmailAliases() {
        return emailAliases;
    }

    public String getEmailId() {
        return emailId;
    }

    public Boolean getFingerpringAuthEnabled() {
        return isFingerpringAuthEnabled;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    // Prefixes the country code only when it is set and not +91
    public String getMobileNumber() {
        if(!TextUtils.isEmpty(mobileNumber)){
            // Example: countryCode "+44" with mobileNumber "7700900" gives "+447700900", while
            // "+91" or an empty code gives "7700900". The field is read directly, so the +91
            // default from getCountryCode plays no part.
            if(!TextUtils.isEmpty(countryCode) && (!countryCode.equalsIgnoreCase("+91"))){
                return countryCode + mobileNumber;
            }else{
                return mobileNumber;
            }
        }
        // An empty or null mobile number gives "" rather than null, whatever the country code.
        return "";
    }

    public String getPassword() {
        return password;
    }

    public String getReadRcptSuffix() {
        return readRcptSuffix;
    }

    public String getSecretKeeperPasskey() {
        return secretKeeperPasskey;
    }

    public String getStdCode() {
        return stdCode;
    }

    public Boolean getWebLoginEnabled() {
        return isWebLoginEnabled;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setAlternateEmailId(String alternateEmailId) {
        this.alternateEmailId = alternateEmailId;
    }

    public void setAutoDowngradingEmail(String autoDowngradingEmail) {
        this.autoDowngradingEmail = autoDowngradingEmail;
    }

    public void setCalendarSync(String calendarSync) {
        isCalendarSync = calendarSync;
    }

    public void setContactSync(String contactSync) {
        isContactSync = contactSync;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDefaultGroup(String defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public void setDomainAliases(String domainAliases) {
        this.domainAliases = domainAliases;
    }

    public void setEmailAliases(String emailAliases) {
        this.emailAliases = emailAliases;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFingerpringAuthEnabled(Boolean fingerpringAuthEnabled) {
        isFingerpringAuthEnabled = fingerpringAuthEnabled;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReadRcptSuffix(String readRcptSuffix) {
        this.readRcptSuffix = readRcptSuffix;
    }

    public void setSecretKeeperPasskey(String secretKeeperPasskey) {
        this.secretKeeperPasskey = secretKeeperPasskey;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public void setWebLoginEnabled(Boolean webLoginEnabled) {
        isWebLoginEnabled = webLoginEnabled;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        // Lists every field except password.
        return "UserModel{" +
                "emailId='" + emailId + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", autoDowngradingEmail='" + autoDowngradingEmail + '\'' +
                ", emailAliases='" + emailAliases + '\'' +
                ", domainAliases='" + domainAliases + '\'' +
                ", stdCode='" + stdCode + '\'' +
                ", landlineNumber='" + landlineNumber + '\'' +
                ", secretKeeperPasskey='" + secretKeeperPasskey + '\'' +
                ", isWebLoginEnabled=" + isWebLoginEnabled +
                ", webUrl='" + webUrl + '\'' +
                ", isFingerpringAuthEnabled=" + isFingerpringAuthEnabled +
                ", alternateEmailId='" + alternateEmailId + '\'' +
                ", readRcptSuffix='" + readRcptSuffix + '\'' +
                ", isContactSync='" + isContactSync + '\'' +
                ", isCalendarSync='" + isCalendarSync + '\'' +
                ", defaultGroup='" + defaultGroup + '\'' +
                '}';
    }
}
