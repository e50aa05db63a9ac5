/*
 * Holds a server reply carrying a list of channels and a success flag, which Gson fills from the
 * JSON keys "message" and "status".
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AllChannelsPojo {

    /**
     * Starts as an empty list, so when Gson builds the object through the implicit no-argument
     * constructor and the reply has no "message" key, getMessage returns an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("message")
    private List<ChannelPojo> message = new ArrayList<>();
    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public List<ChannelPojo> getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(List<ChannelPojo> message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
