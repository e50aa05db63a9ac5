/*
 * Pairs a TrieNode with an int offset in one mutable holder.
 */
package app.text.indic;

final class NodeRef {
    TrieNode node;
    int offset;

    protected NodeRef(TrieNode node, int offset) {
        this.node = node;
        this.offset = offset;
    }
}
