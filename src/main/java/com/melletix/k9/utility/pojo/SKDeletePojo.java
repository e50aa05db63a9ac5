/*
 * Gson fills status and message from the reply's JSON. status starts as false, so a reply without
 * that key reads as false, while a missing message stays null.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SKDeletePojo {

    @Expose
    @SerializedName("status")
    private Boolean status = false;
    @Expose
    @SerializedName("message")
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
