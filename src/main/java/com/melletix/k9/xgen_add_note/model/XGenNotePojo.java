/*
 * Holds one note as Gson reads it from JSON: the inserting user's email under
 * insert_by_user_email_address, the insert date under insert_date and the note text under
 * notedesc, each kept as a plain String. @Keep stops code shrinking from removing or renaming the
 * fields that Gson fills by reflection.
 */
package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class XGenNotePojo {

    @Expose
    @SerializedName("insert_by_user_email_address")
    private String insertByUserEmailAddress;
    @Expose
    @SerializedName("insert_date")
    private String insertDate;
    @Expose
    @SerializedName("notedesc")
    private String notedesc;

    public String getInsertByUserEmailAddress() {
        return insertByUserEmailAddress;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public String getNotedesc() {
        return notedesc;
    }

    public void setInsertByUserEmailAddress(String insertByUserEmailAddress) {
        this.insertByUserEmailAddress = insertByUserEmailAddress;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setNotedesc(String notedesc) {
        this.notedesc = notedesc;
    }
}
