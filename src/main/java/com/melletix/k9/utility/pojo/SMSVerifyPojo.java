/*
 * Holds a verification reply with two Boolean flags, codestatus and status, and three strings,
 * message, mnverified and d, each filled by Gson from the key named in its @SerializedName.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SMSVerifyPojo {

    /**
     * codestatus has no initializer, so a reply without that key leaves it null, and unboxing it
     * to boolean would throw a NullPointerException; only status defaults to false.
     */
    @Expose
    @SerializedName("codestatus")
    private Boolean codestatus;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("D")
    private String d;
    @Expose
    @SerializedName("mnverified")
    private String mnverified;

    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public Boolean getCodestatus() {
        return codestatus;
    }

    public String getD() {
        return d;
    }

    public String getMessage() {
        return message;
    }

    public String getMnverified() {
        return mnverified;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setCodestatus(Boolean codestatus) {
        this.codestatus = codestatus;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMnverified(String mnverified) {
        this.mnverified = mnverified;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
