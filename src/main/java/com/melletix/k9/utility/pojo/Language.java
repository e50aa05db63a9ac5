/*
 * Holds one language option with an id, a display name, a locale and a domain string, and has only
 * plain getters and setters.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

@Keep
public class Language {

    private String langDomain;
    private Integer langId;
    private String langLocale;
    private String langName;

    public String getLangDomain() {
        return langDomain;
    }

    public Integer getLangId() {
        return langId;
    }

    public String getLangLocale() {
        return langLocale;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangDomain(String langDomain) {
        this.langDomain = langDomain;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    public void setLangLocale(String langLocale) {
        this.langLocale = langLocale;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

}
