/*
 * Describes one channel by its group name and user count; Gson reads it from JSON, and Parcelable
 * support lets it be passed between Android components.
 */
package com.melletix.k9.utility.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ChannelPojo implements Parcelable {
    @Expose
    @SerializedName("group_name")
    private String groupName;
    @Expose
    @SerializedName("noofuser")
    private Integer noofuser;

    public String getGroupName() {
        return groupName;
    }

    public Integer getNoofuser() {
        return noofuser;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNoofuser(Integer noofuser) {
        this.noofuser = noofuser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        // writeValue is used instead of writeInt so that a null count survives the round trip; the
        // Parcel constructor reads it back with readValue and a cast.
        dest.writeValue(this.noofuser);
    }

    public ChannelPojo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, group name first and then count;
     * changing either order without the other mixes up the values.
     */
    protected ChannelPojo(Parcel in) {
        this.groupName = in.readString();
        this.noofuser = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChannelPojo> CREATOR = new Parcelable.Creator<ChannelPojo>() {
        @Override
        public ChannelPojo createFromParcel(Parcel source) {
            return new ChannelPojo(source);
        }

        @Override
        public ChannelPojo[] newArray(int size) {
            return new ChannelPojo[size];
        }
    };
}
