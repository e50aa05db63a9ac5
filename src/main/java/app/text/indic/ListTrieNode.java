/*
 * Trie node keyed by one char that keeps its children in an untyped LinkedList, searched linearly.
 * It also holds a terminal flag, which starts false.
 */
package app.text.indic;

import java.util.Iterator;
import java.util.LinkedList;

final class ListTrieNode {
    LinkedList children;
    boolean terminal;
    char key;

    ListTrieNode(char key) {
        children = new LinkedList();
        terminal = false;
        this.key = key;
    }

    /**
     * Returns the first child whose key equals ch, or null when children is null or no key
     * matches.
     */
    public final ListTrieNode findChild(char ch) {
        if (children != null) {
            Iterator iterator = children.iterator();

            ListTrieNode listTrieNode;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                listTrieNode = (ListTrieNode) iterator.next();
            } while (listTrieNode.key != ch);

            return listTrieNode;
        } else {
            return null;
        }
    }
}
