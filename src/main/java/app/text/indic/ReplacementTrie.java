/*
 * Maps keys to replacement strings through a character trie and answers exact-key lookups. load
 * gathers the whole stream, splits it into key/value records and hands each pair to insert. insert
 * builds nodes along the key and stores the value on the node of its last character.
 */
package app.text.indic;

import java.io.InputStream;

final class ReplacementTrie
{

	private CharTrieNode root;

	protected ReplacementTrie() 
	{
		root = new CharTrieNode(' ');
	}
	
	/*
	 * Insert a word into the prefix tree
	 */
	private void insert(String word, String replacement) 
	{
		// An empty word stores nothing, because the value is set only inside the loop; inserting a
		// key again replaces its value.
		CharTrieNode tnode = root;
		
		for(int i = 0; i < word.length(); i++)
		{
			CharTrieNode nnode;
			
			if((nnode = tnode.findChild(word.charAt(i))) != null) {
				tnode = nnode;
			}
			else {
				
				int c = 0;
				
				if(tnode.childCapacity == 0) {	
					tnode.children = new CharTrieNode[1];
					tnode.childCapacity = 1;
					tnode.children[tnode.childCount++] = new CharTrieNode(word.charAt(i));
				}
				else if(tnode.childCount == tnode.childCapacity) {
					CharTrieNode[] tmp = new CharTrieNode[tnode.childCapacity+1];
					for(c = 0; c < tnode.childCapacity; c++) {
						tmp[c] = tnode.children[c];
					}
					tnode.children = new CharTrieNode[tnode.childCapacity+1];
					for(c = 0; c < tnode.childCapacity; c++) {
						tnode.children[c] = tmp[c];
					}
					tnode.childCapacity++;
					tnode.children[tnode.childCount++] = new CharTrieNode(word.charAt(i));
				}
				else {
					tnode.children[tnode.childCount++] = new CharTrieNode(word.charAt(i));
				}
				
				tnode = tnode.findChild(word.charAt(i));
			}
			
			if(i == word.length() - 1) {
				tnode.terminal = new String(replacement);
			}
		}
	}

	/*
	 * Find a word in the prefix tree
	 */
	protected final String lookup(String word)
	{
		CharTrieNode tnode = root;

		for (int i = 0; i < word.length(); i++) 
		{
			// A missing child at any position means the key is absent; otherwise the reached
			// node's terminal value is returned, whatever it holds.
			tnode = tnode.findChild(word.charAt(i));
			if (tnode == null) {
				return null;
			}
		}

		return tnode.terminal;
	}
	

	/*
	 * Load key/replacement entries from a stream
	 */
	protected final void load(InputStream stream)
	{
		
		if(stream == null) {
			return;
		}

		byte[] bytes = null;
		byte[] buff = new byte[6000];
		int tLen = 0;

		int len;
		try
		{
			len = stream.read(buff);
			while(len != -1)
			{
				byte[] tmp = new byte[tLen+len];
				for(int i = 0; i < tLen; i++) tmp[i] = bytes[i];
				for(int i = 0; i < len; i++) tmp[i+tLen] = buff[i];
				tLen += len;
				bytes = tmp;
				len = stream.read(buff);
			} 
		
			int i = 0;
			String key = new String();
			String value = "";
			
			while(i < tLen) 
			{
				// Each byte becomes one char by a plain cast, with no multi-byte decoding; the
				// first byte of a record always joins the key.
				byte key_byte = bytes[i++];
				key = new StringBuilder(key).append((char)key_byte).toString();
				
				while(true) {
					key_byte = bytes[i++];
					
					if(key_byte == '{') {
						if(key.equals("entertainment")) {
						}
						value = "";
						// Values end at the first 'e' byte, so they cannot contain 'e':
						// "ab{xye\r\n" gives key "ab" and value "xy", and the CR LF after it is
						// skipped.
						while((key_byte = bytes[i++]) != 'e') {
							value = new StringBuilder(value).append((char)key_byte).toString();
						}
						if(i < tLen && (key_byte = bytes[i++]) == '\r' && i < tLen && bytes[i] == '\n') i++;
						insert(key, value);
						key = "";
						break;
					}
					else{ 
						key = new StringBuilder(key).append((char)key_byte).toString();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception stops loading, and entries already inserted are kept.
			e.printStackTrace();
		}
	}
}
