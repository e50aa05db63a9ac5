/*
 * Holds one colour rule as four string fields that Gson maps to the JSON keys sRuleID, sRuleMsgIn,
 * sRuleMsgTxt and sRuleSetColor. @SerializedName fixes those keys apart from the field names.
 * @Expose keeps the fields when Gson is set to skip unexposed ones, and @Keep stops code shrinking
 * from removing the class.
 */
package com.melletix.k9.utility.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ColorFilterModel {

    @Expose
    @SerializedName("sRuleID")
    private String sRuleID;

    @Expose
    @SerializedName("sRuleMsgIn")
    private String sRuleMsgIn;

    @Expose
    @SerializedName("sRuleMsgTxt")
    private String sRuleMsgTxt;

    @Expose
    @SerializedName("sRuleSetColor")
    private String sRuleSetColor;

    public String getsRuleID() {
        return sRuleID;
    }

    public String getsRuleMsgIn() {
        return sRuleMsgIn;
    }

    public String getsRuleMsgTxt() {
        return sRuleMsgTxt;
    }

    public String getsRuleSetColor() {
        return sRuleSetColor;
    }

    public void setsRuleID(String sRuleID) {
        this.sRuleID = sRuleID;
    }

    public void setsRuleMsgIn(String sRuleMsgIn) {
        this.sRuleMsgIn = sRuleMsgIn;
    }

    public void setsRuleMsgTxt(String sRuleMsgTxt) {
        this.sRuleMsgTxt = sRuleMsgTxt;
    }

    public void setsRuleSetColor(String sRuleSetColor) {
        this.sRuleSetColor = sRuleSetColor;
    }
}
