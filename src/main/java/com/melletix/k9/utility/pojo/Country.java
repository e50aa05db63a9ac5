/*
 * Holds one country entry with its code, dialing code and name, filled by Gson from the JSON keys
 * "code", "dial_code" and "name", and has only getters and setters.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Country {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("dial_code")
    private String dialCode;
    @Expose
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setName(String name) {
        this.name = name;
    }

}
