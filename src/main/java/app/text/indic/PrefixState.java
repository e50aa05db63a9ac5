/*
 * What ByteMatcher.find returns: index is the new match state, and found tells whether that prefix
 * is a whole word.
 */
package app.text.indic;

/**
 * Pairs an int index with a found flag.
 */
final class PrefixState {
    int index;
    boolean found;

    PrefixState(int index, boolean found) {
        this.index = index;
        this.found = found;
    }
}
