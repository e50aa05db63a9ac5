/*
 * Gson model for a response whose "message" is a list of channel groups and whose "status" is a
 * flag; @Keep keeps the classes and fields under code shrinking.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TunedChannelsPojo {
    @Expose
    @SerializedName("message")
    private List<Channel> message = null;
    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public List<Channel> getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }


    public void setMessage(List<Channel> arrayList) {
        this.message = arrayList;
    }

    public void setStatus(Boolean bool) {
        this.status = bool;
    }

    @Keep
    public class Channel {
        @Expose
        @SerializedName("group_name")
        private String group_name;

        public String getGroupName() {
            return this.group_name;
        }

        public void setGroupName(String str) {
            this.group_name = str;
        }

        @Override
        public boolean equals(Object obj) {
            // Compares group names ignoring case, so List.contains finds "News" when asked for
            // "news". A non-Channel argument throws ClassCastException, and a null argument or a
            // null name on the argument throws NullPointerException.
            return ((Channel) obj).getGroupName().equalsIgnoreCase(this.group_name);
        }
    }
}
