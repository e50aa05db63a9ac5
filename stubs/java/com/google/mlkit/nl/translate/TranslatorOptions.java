package com.google.mlkit.nl.translate;

/** Stand-in for ML Kit's translator options (see Translator): the two languages. */
public class TranslatorOptions {

    /**
     * Unlike ML Kit, there are no getSourceLanguage or getTargetLanguage getters here.
     */
    final String source;
    final String target;

    private TranslatorOptions(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public static class Builder {
        private String source;
        private String target;

        public Builder setSourceLanguage(String language) {
            source = language;
            return this;
        }

        public Builder setTargetLanguage(String language) {
            target = language;
            return this;
        }

        public TranslatorOptions build() {
            return new TranslatorOptions(source, target);
        }
    }
}
