/*
 * Models a server reply with a status flag, a message and a list of service entries, where each
 * entry carries its details as a JSON string in "sdata". Reading takes two steps: Gson first fills
 * the outer reply and its ServiceDetail list, then ServiceDetail.getSdata decodes that string into
 * an SDetail with a new Gson instance. SDetail and ServiceDetail are inner (non-static) classes,
 * so creating one directly needs an enclosing AllSecretPojo instance.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AllSecretPojo {

    /**
     * Left null, unlike the channel list in AllChannelsPojo, so callers must check for null when a
     * reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private List<ServiceDetail> data = null;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public List<ServiceDetail> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setData(List<ServiceDetail> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    @Keep
    public class SDetail {
        @Expose
        @SerializedName("sd")
        private String sd;
        @Expose
        @SerializedName("update_At")
        private String updateAt;

        public String getSd() {
            return sd;
        }

        public String getUpdateAt() {
            return updateAt;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public void setUpdateAt(String updateAt) {
            this.updateAt = updateAt;
        }
    }

    @Keep
    public class ServiceDetail {
        @Expose
        @SerializedName("sdata")
        private String sdata;
        @Expose
        @SerializedName("sid")
        private String sid;
        @Expose
        @SerializedName("sname")
        private String sname;

        // sdata holds a JSON-encoded SDetail
        public SDetail getSdata() {
            // Parses again on every call and returns a new SDetail each time; a null sdata makes
            // Gson return null, and malformed JSON makes it throw.
            return new Gson().fromJson(sdata, SDetail.class);
        }

        public String getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public void setSdata(String sdata) {
            this.sdata = sdata;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }
    }

}
