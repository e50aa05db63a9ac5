/*
 * Holds an otp string, a "sec_password" string and a status flag; Gson reads it from JSON, and
 * Parcelable support lets it be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, secPassword then otp then status, which
 * differs from the order they are declared in.
 */
package com.melletix.k9.utility.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SKOtpPojo implements Parcelable {
    @Expose
    @SerializedName("otp")
    private String otp;

    @Expose
    @SerializedName("status")
    private Boolean status = false;
    @Expose
    @SerializedName("sec_password")
    private String secPassword;

    public String getOtp() {
        return otp;
    }

    public String getSecPassword() {
        return secPassword;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setSecPassword(String secPassword) {
        this.secPassword = secPassword;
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
        // status is written with writeValue so that a null Boolean survives the round trip;
        // readValue returns it as an Object, which the constructor casts back.
        dest.writeString(this.secPassword);
        dest.writeString(this.otp);
        dest.writeValue(this.status);
    }

    public SKOtpPojo() {
    }

    /**
     * Reading in any order other than the one writeToParcel used would swap secPassword and otp
     * with no error, because both are strings.
     */
    protected SKOtpPojo(Parcel in) {
        this.secPassword = in.readString();
        this.otp = in.readString();
        this.status = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<SKOtpPojo> CREATOR = new Creator<SKOtpPojo>() {
        @Override
        public SKOtpPojo createFromParcel(Parcel source) {
            return new SKOtpPojo(source);
        }

        @Override
        public SKOtpPojo[] newArray(int size) {
            return new SKOtpPojo[size];
        }
    };
}
