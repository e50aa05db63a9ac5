/*
 * Trie node keyed by one char. Its children sit in a growable array, and it can carry three
 * separate groups of string values. Each array pairs with a byte count: children uses childCount
 * slots out of childCapacity, while values, altValues and extraValues each have a count set by
 * their allocate method. The fill methods then copy in that many strings.
 */
package app.text.indic;

final class TrieNode {
    /**
     * The counts and childCapacity are bytes, so each holds at most 127.
     */
    protected byte childCount = 0;
    protected byte valueCount = 0;
    protected byte altValueCount = 0;
    protected byte extraValueCount = 0;
    protected byte childCapacity = 0;
    protected boolean terminal = false;
    protected TrieNode[] children = null;
    protected String[] values = null;
    protected String[] altValues = null;
    protected String[] extraValues = null;
    private char key;

    protected TrieNode(char key) {
        this.key = key;
    }

    /**
     * Scans only the first childCount slots; returns null when children was never allocated or no
     * key matches.
     */
    protected final TrieNode findChild(char ch) {
        if (children != null) {
            for (int index = 0; index < childCount; ++index) {
                if (children[index].key == ch) {
                    return children[index];
                }
            }
        }
        return null;
    }

    /**
     * Sets the capacity to 2 and leaves childCount unchanged.
     */
    protected final void allocateChildren() {
        children = new TrieNode[2];
        childCapacity = (byte) 2;
    }

    protected final void allocateValues(byte count) {
        values = new String[count];

        for (int index = 0; index < count; ++index) {
            values[index] = new String();
        }
        valueCount = count;
    }

    /**
     * source must hold at least valueCount entries, and only that many are copied; the same rule
     * holds for the alt and extra fill methods.
     */
    protected final void fillValues(String[] source) {
        for (int index = 0; index < valueCount; ++index) {
            values[index] = source[index];
        }
    }

    /**
     * Adds exactly one slot per call and keeps the existing children in order; childCount is not
     * changed.
     */
    protected final void growChildren() {
        TrieNode[] copy = new TrieNode[childCapacity + 1];

        int index;
        for (index = 0; index < childCapacity; ++index) {
            copy[index] = children[index];
        }
        children = new TrieNode[childCapacity + 1];
        for (index = 0; index < childCapacity; ++index) {
            children[index] = copy[index];
        }
        ++childCapacity;
    }

    protected final void allocateAltValues(byte count) {
        altValues = new String[count];
        for (int index = 0; index < count; ++index) {
            altValues[index] = new String();
        }
        altValueCount = count;
    }

    protected final void fillAltValues(String[] source) {
        for (int index = 0; index < altValueCount; ++index) {
            altValues[index] = source[index];
        }
    }

    protected final void allocateExtraValues(byte count) {
        extraValues = new String[count];
        for (int index = 0; index < count; ++index) {
            extraValues[index] = new String();
        }
        extraValueCount = count;
    }

    protected final void fillExtraValues(String[] source) {
        for (int index = 0; index < extraValueCount; ++index) {
            extraValues[index] = source[index];
        }
    }
}
