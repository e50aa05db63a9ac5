/*
 * Holds an account reply with an email address, otp, default alias, alias, password, domain alias,
 * message, mobile number, alternate address and a status flag. Gson fills it from JSON, and
 * Parcelable support lets it be passed between Android components. The JSON key "mn" maps to the
 * field mobileNumber. writeToParcel and the Parcel constructor handle the ten fields in
 * declaration order and must stay in step, because nine of them are strings and a shift would put
 * values in the wrong fields without any error.
 */
package com.melletix.k9.utility.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SOTPPojo implements Parcelable {

    @Expose
    @SerializedName("emailId")
    private String emailId;
    @Expose
    @SerializedName("otp")
    private String otp;
    @Expose
    @SerializedName("defualtAlias")
    private String defualtAlias;
    @Expose
    @SerializedName("status")
    private Boolean status = false;
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("domainAlias")
    private String domainAlias;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("mn")
    private String mobileNumber;
    @Expose
    @SerializedName("alternateEmailId")
    private String alternateEmailId;

    public String getAlias() {
        return alias;
    }

    public String getAlternateEmailId() {
        return alternateEmailId;
    }

    public String getDefualtAlias() {
        return defualtAlias;
    }

    public String getDomainAlias() {
        return domainAlias;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAlternateEmailId(String alternateEmailId) {
        this.alternateEmailId = alternateEmailId;
    }

    public void setDefualtAlias(String defualtAlias) {
        this.defualtAlias = defualtAlias;
    }

    public void setDomainAlias(String domainAlias) {
        this.domainAlias = domainAlias;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emailId);
        dest.writeString(this.otp);
        dest.writeString(this.defualtAlias);
        // status is the only field that is not a String; writeValue stores a type tag with the
        // value so that null survives, and status must sit fourth, between defualtAlias and alias,
        // on both the write side and the read side.
        dest.writeValue(this.status);
        dest.writeString(this.alias);
        dest.writeString(this.password);
        dest.writeString(this.domainAlias);
        dest.writeString(this.message);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.alternateEmailId);
    }

    public SOTPPojo() {
    }

    /**
     * Mirrors writeToParcel line for line; to add a field, put its write and its read at the same
     * position in both methods, for example after alternateEmailId in each.
     */
    protected SOTPPojo(Parcel in) {
        this.emailId = in.readString();
        this.otp = in.readString();
        this.defualtAlias = in.readString();
        this.status = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.alias = in.readString();
        this.password = in.readString();
        this.domainAlias = in.readString();
        this.message = in.readString();
        this.mobileNumber = in.readString();
        this.alternateEmailId = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SOTPPojo> CREATOR = new Parcelable.Creator<SOTPPojo>() {
        @Override
        public SOTPPojo createFromParcel(Parcel source) {
            return new SOTPPojo(source);
        }

        @Override
        public SOTPPojo[] newArray(int size) {
            return new SOTPPojo[size];
        }
    };
}
