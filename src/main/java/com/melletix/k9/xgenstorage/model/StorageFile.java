/*
 * Describes one stored file as read from JSON, with its id, name, size and date, and tags itself
 * as a FILE item when built with the no-argument constructor. Equality and hashing use only the
 * file id.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class StorageFile extends StorageItem implements Serializable {

    @Expose
    @SerializedName("file_id")
    private  String fileId;

    @Expose
    @SerializedName("file_name")
    private String fileName;

    @Expose
    @SerializedName("file_size")
    private Double fileSize;
    @Expose
    @SerializedName("date")
    private String fileDate;

    public StorageFile() {
        // Parsing through this constructor sets the type, which has no JSON key of its own.
        setType(ItemType.FILE);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj ==null || !(obj instanceof StorageFile))
            return false;
        StorageFile storageFile = (StorageFile) obj;
        // Two objects with the same id are equal even when their name, size or date differ, for
        // example two parsed copies of one file.
        return fileId.equals(storageFile.fileId);
    }

    @Override
    public int hashCode() {
        return fileId != null ? fileId.hashCode() : 0;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public Double getFileSize() {
        return fileSize;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(Double fileSize) {
        this.fileSize = fileSize;
    }
}
