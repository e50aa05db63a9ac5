/*
 * Holds one folder's search hits, parsed from JSON as one packed string, which setContentArrayList
 * splits into SearchFileModel entries carrying this folder's id; call it after contentList and
 * folderId are set.
 */
package com.melletix.k9.xgenstorage.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class StorageSearchModel {

    private final ArrayList<SearchFileModel> contentArrayList = new ArrayList<>();
    @Expose
    @SerializedName("folder-id")
    private String folderId;
    @Expose
    @SerializedName("folder-name")
    private String folderName;
    /**
     * Gson accepts either key for this field, so file listings and folder listings both fill it.
     */
    @Expose
    @SerializedName(value = "file-list", alternate = "folder-list")
    private String contentList;

    public ArrayList<SearchFileModel> getContentArrayList() {
        return contentArrayList;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setContentArrayList() {
        ArrayList<SearchFileModel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(contentList)) {
            // Entries are separated by '|', each entry is split at '='
            final String[] path = contentList.split("\\|");
            if (path != null) {
                for (String folderPath : path) {
                    // For example "a.txt=17|b.txt=42" gives names a.txt and b.txt with ids 17 and
                    // 42; an entry with no '=' is skipped, and from "x=y=z" only x and y are kept.
                    String[] folders = folderPath.split("=");
                    if (folders != null && folders.length > 1) {
                        list.add(new SearchFileModel(folders[0], folders[1], folderId));
                    }
                }
            }
        }
        // Adds to any entries already present, so calling this twice lists each hit twice.
        contentArrayList.addAll(list);
    }


    public void setContentList(String contentList) {
        this.contentList = contentList;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

}
