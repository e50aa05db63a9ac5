package com.melletix.k9.radio.radiodb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the radio tables tb_sent and tb_received (see DataGroupsDbHelper). Each column has a
 * field here: id, subject, filepath, fileurl, groupname, emailid, message, messagetime,
 * replyemailid and replytype. tb_sent has no reply columns, so those stay null on sent rows.
 *
 * listType is not a column: the email-id and search readers set it to "listtypesender" or
 * "listtypereceiver" to say which table the row came from. status and note are not columns
 * either; they only travel with the object (and its Parcel).
 *
 * Some callers use other names for the same columns. Those accessors are aliases over the column
 * fields, not separate fields, so a value set under one name is read back under the other and is
 * stored by the helper:
 * url = fileUrl, time = timestamp = messageTime, channelName = groupName, content = message,
 * replyMode = replyType, sender = replyEmailId. fileName is derived from fileUrl.
 */
public class DBModel implements Parcelable {

    /** Row id. -1 until the row is inserted or read back. */
    private long id = -1;
    private String subject;
    /** Local path of the attached file (voice .wav or picture), "" or null for text messages. */
    private String filePath;
    /** Server URL of the attached file, from which a missing local file can be downloaded. */
    private String fileUrl;
    /** Channel (group) the message was sent to or received on. */
    private String groupName;
    /** The signed-in user's email id; the list readers filter on it. */
    private String emailId;
    private String message;
    /** Epoch milliseconds as text, e.g. "" + System.currentTimeMillis(). */
    private String messageTime;
    /** Address a reply goes to (the sender of a received message). Not stored for sent rows. */
    private String replyEmailId;
    /** Reply option of the message, e.g. "ALL" when anyone may reply. Not stored for sent rows. */
    private String replyType;
    /** "listtypesender" or "listtypereceiver"; set by the readers, not stored. */
    private String listType;
    /** Not stored in the database. */
    private String status;
    /** Not stored in the database. */
    private String note;

    public DBModel() {
    }

    // ---- column fields ----

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getReplyEmailId() {
        return replyEmailId;
    }

    public void setReplyEmailId(String replyEmailId) {
        this.replyEmailId = replyEmailId;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    // ---- not stored ----

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }

    // ---- aliases used by other callers ----

    /** Same as getFileUrl. */
    public String getUrl() {
        return fileUrl;
    }

    /** Same as setFileUrl. */
    public void setUrl(String url) {
        this.fileUrl = url;
    }

    /** Same as getMessageTime. */
    public String getTime() {
        return messageTime;
    }

    /** Same as setMessageTime. */
    public void setTime(String time) {
        this.messageTime = time;
    }

    /** Same as getMessageTime. */
    public String getTimestamp() {
        return messageTime;
    }

    /** Same as getGroupName, but never null, so a caller can take its length. */
    public String getChannelName() {
        return groupName != null ? groupName : "";
    }

    /** Same as getMessage. */
    public String getContent() {
        return message;
    }

    /** Same as getReplyType. */
    public String getReplyMode() {
        return replyType;
    }

    /** Same as getReplyEmailId: null on sent rows, where there is nobody to reply to. */
    public String getSender() {
        return replyEmailId;
    }

    /**
     * The file name part of fileUrl (the text after its last '/'), or "" when there is no URL.
     * Never null, so a caller can trim it.
     */
    public String getFileName() {
        if (fileUrl == null) {
            return "";
        }
        return fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
    }

    // ---- Parcelable ----

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout: id (long), then the strings subject, filePath, fileUrl, groupName, emailId,
     * message, messageTime, replyEmailId, replyType, listType, status, note. The Parcel
     * constructor reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.subject);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeString(this.groupName);
        dest.writeString(this.emailId);
        dest.writeString(this.message);
        dest.writeString(this.messageTime);
        dest.writeString(this.replyEmailId);
        dest.writeString(this.replyType);
        dest.writeString(this.listType);
        dest.writeString(this.status);
        dest.writeString(this.note);
    }

    protected DBModel(Parcel in) {
        this.id = in.readLong();
        this.subject = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.groupName = in.readString();
        this.emailId = in.readString();
        this.message = in.readString();
        this.messageTime = in.readString();
        this.replyEmailId = in.readString();
        this.replyType = in.readString();
        this.listType = in.readString();
        this.status = in.readString();
        this.note = in.readString();
    }

    public static final Parcelable.Creator<DBModel> CREATOR = new Parcelable.Creator<DBModel>() {
        @Override
        public DBModel createFromParcel(Parcel source) {
            return new DBModel(source);
        }

        @Override
        public DBModel[] newArray(int size) {
            return new DBModel[size];
        }
    };
}
