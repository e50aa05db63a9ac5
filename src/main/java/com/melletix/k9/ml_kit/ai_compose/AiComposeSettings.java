/*
 * Plain holder for the four compose settings (tone, length, language and creativity), which
 * ActivityAiCompose fills from its fields and stores per account email through AppPreferences. All
 * values are strings; creativity holds the seek bar's tick label and is parsed as an integer when
 * restored.
 */
package com.melletix.k9.ml_kit.ai_compose;

public class AiComposeSettings {
    public String getCreativity() {
        return creativity;
    }

    public String getLanguage() {
        return language;
    }

    public String getLength() {
        return length;
    }

    public String getTone() {
        return tone;
    }
    public void setCreativity(String creativity) {
        this.creativity = creativity;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    String tone;
    String length;
    String language;
    String creativity;
}
