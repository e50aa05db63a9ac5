/*
 * Holds five on/off notification settings as primitive booleans and nests Response, a Gson-mapped
 * reply with a message and a status flag. The outer fields have no Gson annotations and can never
 * be null, unlike the Boolean status in Response. Response is an inner (non-static) class, so
 * creating one directly needs an enclosing NotificationSettingPojo instance.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class NotificationSettingPojo {

    /**
     * Primitive booleans start false, so a newly built object reports every setting as off until
     * the setters run.
     */
    private boolean newMail;
    private boolean mailDelivery;
    private boolean emailRead;
    private boolean password;
    private boolean dataRadio;

    public boolean isDataRadio() {
        return dataRadio;
    }

    public boolean isEmailRead() {
        return emailRead;
    }

    public boolean isMailDelivery() {
        return mailDelivery;
    }

    public boolean isNewMail() {
        return newMail;
    }

    public boolean isPassword() {
        return password;
    }

    public void setDataRadio(boolean dataRadio) {
        this.dataRadio = dataRadio;
    }

    public void setEmailRead(boolean emailRead) {
        this.emailRead = emailRead;
    }

    public void setMailDelivery(boolean mailDelivery) {
        this.mailDelivery = mailDelivery;
    }

    public void setNewMail(boolean newMail) {
        this.newMail = newMail;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    @Keep
    public class Response {
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("status")
        private Boolean status = false;

        public String getMessage() {
            return message;
        }

        public Boolean getStatus() {
            return status;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

    }

}
