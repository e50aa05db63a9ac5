/*
 * Holds the reply to a sent query: a message, a response string and a status flag that starts
 * false, each filled by Gson from the key in its @SerializedName.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SendQueryPojo {

    @Expose
    @SerializedName("message")
    private String message;
    /**
     * response stays a plain string, and any structure inside it is left to the caller to parse.
     */
    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
