/*
 * Trie node holding its own char, a partly filled child array and an optional replacement;
 * findChild is the only lookup and reads just the filled slots.
 */
package app.text.indic;

/**
 * Node of the ReplacementTrie: one char per level, children in an array that the trie grows, and
 * the replacement string of a whole key in terminal (null on nodes that end no key).
 */
final class CharTrieNode {
    /**
     * childCapacity is the array's size and childCount how many slots are in use; findChild never
     * reads past childCount.
     */
    protected int childCount = 0;
    protected int childCapacity = 0;
    protected CharTrieNode[] children = null;
    protected String terminal = null;
    /**
     * Compared by findChild and fixed at construction.
     */
    private char key;

    protected CharTrieNode(char key) {
        this.key = key;
    }

    /**
     * Linear scan of the first childCount slots. The first child with a matching key wins.
     */
    protected final CharTrieNode findChild(char ch) {
        if (children != null) {
            for (int index = 0; index < childCount; ++index) {
                if (children[index].key == ch) {
                    return children[index];
                }
            }
        }
        return null;
    }
}
