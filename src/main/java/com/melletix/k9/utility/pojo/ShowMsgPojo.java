/*
 * Holds one displayed message as ten public String fields (subject, message, reply type, id, email
 * address, group name, time, list type, file URL and file path) and passes it between Android
 * components as a Parcelable. The fields are public and also have getters and setters, so code can
 * change them either way. There are no Gson annotations; values come in through the setters,
 * direct field access or the Parcel constructor.
 */
package com.melletix.k9.utility.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ShowMsgPojo implements Parcelable {


    public ShowMsgPojo() {
    }

    /**
     * Parcel order differs from declaration order: writeToParcel writes emailId before id and
     * filePath before fileUrl, so the declaration order is no guide when editing the parcel code.
     */
    public String subject, message, replyType, id, emailId, groupName, time, listType, fileUrl, filePath;

    public String getEmailId() {
        return emailId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getListType() {
        return listType;
    }

    public String getMessage() {
        return message;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getSubject() {
        return subject;
    }

    public String getTime() {
        return time;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written with writeString, which accepts null, so unset fields come back
        // from readString as null.
        dest.writeString(this.subject);
        dest.writeString(this.message);
        dest.writeString(this.replyType);
        dest.writeString(this.emailId);
        dest.writeString(this.id);
        dest.writeString(this.groupName);
        dest.writeString(this.time);
        dest.writeString(this.listType);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
    }

    /**
     * Must read the strings in the sequence writeToParcel wrote them; because all ten are strings,
     * a mismatch would not fail but would quietly put, say, the id into emailId.
     */
    protected ShowMsgPojo(Parcel in) {
        this.subject = in.readString();
        this.message = in.readString();
        this.replyType = in.readString();
        this.emailId = in.readString();
        this.id = in.readString();
        this.groupName = in.readString();
        this.time = in.readString();
        this.listType = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
    }

    public static final Creator<ShowMsgPojo> CREATOR = new Creator<ShowMsgPojo>() {
        @Override
        public ShowMsgPojo createFromParcel(Parcel source) {
            return new ShowMsgPojo(source);
        }

        @Override
        public ShowMsgPojo[] newArray(int size) {
            return new ShowMsgPojo[size];
        }
    };
}
