/*
 * Builds an in-memory trie of lowercase English words from a text stream and answers prefix
 * queries by a breadth-first walk under the prefix's node. load must run before collect finds
 * anything. collect appends to a list the caller owns and caps its own additions at MAX_MATCHES,
 * so the list may already hold other words.
 */
package app.text.indic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * English prefix trie for word prediction. It is filled from a word list, one word a line, and
 * lists the words that begin with a typed prefix.
 */
final class Dictionary {
    /**
     * collect stops after this many words, so a short prefix does not walk the whole trie.
     */
    private static final int MAX_MATCHES = 50;

    /**
     * Root with a placeholder key; its children are the first letters of the words.
     */
    private ListTrieNode root;

    Dictionary() {
        root = new ListTrieNode(' ');
    }

    /**
     * Words are stored in lower case. Blank lines and lines holding anything but the letters a to
     * z, an apostrophe or a hyphen are skipped. A null stream leaves the trie empty.
     */
    protected final void load(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // trim also drops a trailing \r; toLowerCase uses the default locale.
                String word = line.trim().toLowerCase();
                if (word.length() > 0 && isWord(word)) {
                    insert(word);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isWord(String word) {
        for (int index = 0; index < word.length(); index++) {
            char ch = word.charAt(index);
            // Digits, inner spaces and letters outside a to z reject the whole line, not just the
            // char.
            if ((ch < 'a' || ch > 'z') && ch != '\'' && ch != '-') {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks or creates one node per char and marks the last one terminal; inserting a word twice
     * changes nothing, and a word that is a prefix of another shares its nodes.
     */
    private void insert(String word) {
        ListTrieNode node = root;
        for (int index = 0; index < word.length(); index++) {
            ListTrieNode child = node.findChild(word.charAt(index));
            if (child == null) {
                child = new ListTrieNode(word.charAt(index));
                // Children are appended, so their order is first-seen order in the word list,
                // which collect's output follows among words of one length.
                node.children.add(child);
            }
            node = child;
        }
        node.terminal = true;
    }

    /**
     * Adds to matches the words that start with prefix, shortest first and, among words of one
     * length, in the order of the word list. The prefix itself comes first when it is a word.
     * Matching ignores case; each word is given as the typed prefix followed by the rest of the
     * word, so "Hel" gives "Hello".
     */
    protected final void collect(String prefix, ArrayList<String> matches) {
        if (prefix == null || prefix.length() == 0) {
            return;
        }
        String lower = prefix.toLowerCase();
        ListTrieNode node = root;
        // Stops as soon as a char has no child, leaving node null.
        for (int index = 0; index < lower.length() && node != null; index++) {
            node = node.findChild(lower.charAt(index));
        }
        if (node == null) {
            return;
        }
        // breadth-first, so shorter words come before longer ones
        LinkedList<NodeLabel> queue = new LinkedList<NodeLabel>();
        queue.add(new NodeLabel(node, prefix));
        int found = 0;
        // found counts only this call's additions; once it reaches the cap, the rest of the queue,
        // including all longer words, is dropped.
        while (!queue.isEmpty() && found < MAX_MATCHES) {
            NodeLabel label = queue.removeFirst();
            if (label.node.terminal) {
                matches.add(label.text);
                found++;
            }
            Iterator iterator = label.node.children.iterator();
            while (iterator.hasNext()) {
                ListTrieNode child = (ListTrieNode) iterator.next();
                // Each label is its parent's text plus the child's key, so a node's text is the
                // typed prefix followed by the path below the prefix node.
                queue.add(new NodeLabel(child, label.text + child.key));
            }
        }
    }
}
