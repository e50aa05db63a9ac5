/*
 * Carries one file hit from a search group, made up of its name, file id and folder id, and can be
 * passed between Android components as a Parcelable.
 */
package com.melletix.k9.xgenstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SearchFileModel implements Parcelable {
    private String fileName;
    private String fileId;
    private String folderId;

    public SearchFileModel(String fileName, String fileId, String folderId) {
        this.fileName = fileName;
        this.fileId = fileId;
        this.folderId = folderId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<SearchFileModel> CREATOR = new Creator<SearchFileModel>() {
        @Override
        public SearchFileModel createFromParcel(Parcel in) {
            return new SearchFileModel(in);
        }

        @Override
        public SearchFileModel[] newArray(int size) {
            return new SearchFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileId);
        dest.writeString(folderId);
    }

    /**
     * A string that was written as null is read back as null.
     */
    protected SearchFileModel(Parcel in) {
        fileName = in.readString();
        fileId = in.readString();
        folderId = in.readString();
    }
}
