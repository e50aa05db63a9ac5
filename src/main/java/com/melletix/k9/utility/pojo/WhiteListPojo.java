/*
 * Gson model for a whitelist lookup reply, giving account addresses, aliases, a password, a
 * message and a success flag, each mapped to its JSON key by @SerializedName.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class WhiteListPojo {
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("alternateEmailId")
    private String alternateEmailId;
    /**
     * The JSON key is spelled "defualtAlias"; changing the annotation value would stop the field
     * from being filled.
     */
    @Expose
    @SerializedName("defualtAlias")
    private String defualtAlias;
    @Expose
    @SerializedName("domainAlias")
    private String domainAlias;
    @Expose
    @SerializedName("emailId")
    private String emailId;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Held as received from the JSON in a plain String, and getPassword returns it as is.
     */
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public String getAlias() {
        return this.alias;
    }

    public String getAlternateEmailId() {
        return this.alternateEmailId;
    }

    public String getDefualtAlias() {
        return this.defualtAlias;
    }

    public String getDomainAlias() {
        return this.domainAlias;
    }

    public String getEmailId() {
        return this.emailId;
    }

    public String getMessage() {
        return this.message;
    }

    public String getPassword() {
        return this.password;
    }

    public Boolean getStatus() {
        return this.status;
    }

    public void setAlias(String str) {
        this.alias = str;
    }

    public void setAlternateEmailId(String str) {
        this.alternateEmailId = str;
    }

    public void setDefualtAlias(String str) {
        this.defualtAlias = str;
    }

    public void setDomainAlias(String str) {
        this.domainAlias = str;
    }

    public void setEmailId(String str) {
        this.emailId = str;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setPassword(String str) {
        this.password = str;
    }

    public void setStatus(Boolean bool) {
        this.status = bool;
    }
}
