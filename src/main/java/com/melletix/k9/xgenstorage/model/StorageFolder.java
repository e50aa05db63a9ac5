/*
 * Describes one stored folder as read from JSON, holding its name and id, with equality and
 * hashing based only on the id.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@Keep
public class StorageFolder extends StorageItem implements Serializable {

    @Expose
    @SerializedName("f_name")
    private String fName;

    @Expose
    @SerializedName("f_id")
    private String fId;

    public StorageFolder() {
        setType(ItemType.FOLDER);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StorageFolder)) {
            return false;
        }
        StorageFolder storageFolder = (StorageFolder) obj;
        // Folders with equal ids are equal regardless of their names.
        return fId.equals(storageFolder.fId);
    }

    @Override
    public int hashCode() {
        return fId == null ? 0 : fId.hashCode();
    }

    public String getFId() {
        return fId;
    }

    /**
     * StringUtils.capitalize changes only the first character, so "my files" becomes "My files",
     * and a null name stays null.
     */
    public String getFName() {
        // The folder with id "-1" returns its name capitalized. All other folders return the stored
        // name unchanged.
        return fId.equals("-1") ? StringUtils.capitalize(fName) : fName;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    /**
     * Leaves the type at its null default; only the no-argument constructor sets FOLDER.
     */
    public StorageFolder(String fName, String fId) {
        this.fName = fName;
        this.fId = fId;
    }

}
