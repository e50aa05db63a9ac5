/*
 * Plain mutable holder for a candidate under construction; its three fields are set by the
 * constructor and stay package-visible.
 */
package app.text.indic;

/**
 * A candidate still being built: its text in internal codes, how many chars of the typed word it
 * covers, and the dictionary state that ByteMatcher.find reached for it.
 */
final class PartialCandidate {
    String text;
    int offset;
    PrefixState state;

    PartialCandidate(String text, int offset, PrefixState state) {
        this.text = text;
        this.offset = offset;
        this.state = state;
    }
}
