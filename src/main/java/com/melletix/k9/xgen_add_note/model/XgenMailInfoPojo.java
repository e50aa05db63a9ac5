/*
 * Carries sharing details for a mail as Gson reads them from JSON: a delete mark, a permission
 * flag and a subshare flag as Integers, and the sharer and recipient as Strings, each tied to its
 * JSON key by @SerializedName. @Keep stops code shrinking from removing or renaming the fields
 * Gson fills by reflection.
 */
package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class XgenMailInfoPojo {
    @Expose
    @SerializedName("mark_delete")
    private Integer markDelete;
    @Expose
    @SerializedName("permission_flag")
    private Integer permissionFlag;
    @Expose
    @SerializedName("shared_by_me")
    private String sharedByMe;
    @Expose
    @SerializedName("to_useremailid")
    private String toUseremailid;
    /**
     * Starts at -1, so a response with no allow_subshare key leaves -1 while the other Integer
     * fields stay null; an explicit JSON null still overwrites it.
     */
    @Expose
    @SerializedName("allow_subshare")
    private Integer allowSubshare = -1;

    public Integer getAllowSubshare() {
        return allowSubshare;
    }

    public Integer getMarkDelete() {
        return markDelete;
    }

    public Integer getPermissionFlag() {
        return permissionFlag;
    }

    public String getSharedByMe() {
        return sharedByMe;
    }

    public String getToUseremailid() {
        return toUseremailid;
    }

    public void setAllowSubshare(Integer allowSubshare) {
        this.allowSubshare = allowSubshare;
    }

    public void setMarkDelete(Integer markDelete) {
        this.markDelete = markDelete;
    }

    public void setPermissionFlag(Integer permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    public void setSharedByMe(String sharedByMe) {
        this.sharedByMe = sharedByMe;
    }

    public void setToUseremailid(String toUseremailid) {
        this.toUseremailid = toUseremailid;
    }
}
