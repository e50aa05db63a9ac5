/*
 * Pairs a list-trie node with a text string in two package-visible fields.
 */
package app.text.indic;

final class NodeLabel
{

	String text;

	ListTrieNode node;

	public NodeLabel(ListTrieNode node, String text) {
		this.node = node;
		this.text = text;
	}
	
}
