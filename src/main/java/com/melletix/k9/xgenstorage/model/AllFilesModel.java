/*
 * Holds one parsed storage listing reply: a status flag and message, the folders and files at that
 * level, and the file count and space totals. Fields map to the JSON keys named in SerializedName,
 * and Keep stops code shrinking from stripping the class that reflection-based parsing needs.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AllFilesModel {

    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Boxed like the totals below, so it stays null when its key is missing; check it before
     * unboxing to boolean.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    /**
     * Both lists start empty, so a reply parsed through the no-argument constructor that lacks
     * these keys gives empty lists instead of null.
     */
    @Expose
    @SerializedName("folders")
    private List<StorageFolder> folders = new ArrayList<>();
    @Expose
    @SerializedName("files")
    private List<StorageFile> files = new ArrayList<>();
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

    public List<StorageFile> getFiles() {
        return files;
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

    public void setFiles(List<StorageFile> files) {
        this.files = files;
    }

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
