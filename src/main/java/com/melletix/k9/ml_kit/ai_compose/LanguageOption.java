/*
 * Pairs a language code with a display name; toString returns the name, which the spinner shows
 * and ActivityAiCompose matches on.
 */
package com.melletix.k9.ml_kit.ai_compose;

public class LanguageOption {
    String code, name;

    public LanguageOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
