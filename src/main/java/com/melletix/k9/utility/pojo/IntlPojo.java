/*
 * Holds a server reply describing an account: its email address, alternate address, alias, default
 * alias, domain alias, a password, a message and a success flag. Gson fills each field from the
 * JSON key named in its @SerializedName, so those keys must match what the server sends.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class IntlPojo {

    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("alternateEmailId")
    private String alternateEmailId;
    /**
     * The JSON key must match the server's key character for character; when no key matches, Gson
     * leaves the field null and raises no error.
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
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Starts false, so a reply without "status" reads as a failure; an explicit JSON null can
     * still make getStatus return null.
     */
    @Expose
    @SerializedName("status")
    private Boolean status = false;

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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

}
