/*
 * Holds a parsed top-level storage reply: status and message, the folder list, and the file count
 * and space totals, mapped from the JSON keys named in SerializedName.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TopFoldersModel {

    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Boxed, so it is null when its key is missing.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    /**
     * Unlike the list in AllFilesModel, this one starts null, so getFolders returns null when the
     * reply lacks the key; check it before iterating.
     */
    @Expose
    @SerializedName("folders")
    private List<StorageFolder> folders = null;
    @Expose
    @SerializedName("total_files")
    private Integer totalFiles;
    @Expose
    @SerializedName("total_space")
    private Double totalSpace;
    @Expose
    @SerializedName("consumed_space")
    private Double consumedSpace;

    public Double getConsumedSpace() {
        return consumedSpace;
    }

    public List<StorageFolder> getFolders() {
        return folders;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getTotalFiles() {
        return totalFiles;
    }

    public Double getTotalSpace() {
        return totalSpace;
    }

    public void setConsumedSpace(Double consumedSpace) {
        this.consumedSpace = consumedSpace;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes through either reference
     * are seen by both.
     */
    public void setFolders(List<StorageFolder> folders) {
        this.folders = folders;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTotalFiles(Integer totalFiles) {
        this.totalFiles = totalFiles;
    }

    public void setTotalSpace(Double totalSpace) {
        this.totalSpace = totalSpace;
    }

}
