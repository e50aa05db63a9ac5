package app.text.indic;

/**
 * Pairs an int index with a found flag.
 */
final class Candidate2 {
    int index;
    boolean found;

    Candidate2(int index, boolean found) {
        this.index = index;
        this.found = found;
    }
}
