/*
 * Holds a server reply with a message, an otp string and a status flag that starts false, which
 * Gson fills from keys of the same names.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ROTPPojo {

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Kept as a string, so leading zeros in the received value are preserved.
     */
    @Expose
    @SerializedName("otp")
    private String otp;
    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
