/*
 * Builds a character trie of rule words, each ending node marked terminal and optionally given
 * three string lists: contexts, correct forms and rule info. loadRules and loadRulesAlt read a
 * whole stream, parse its records in two delimiter formats and pass each word, its lists and their
 * counts to addRule. matchPrefix and matchRange walk text from an offset and return the deepest
 * terminal node they meet, wrapped in a NodeRef with the matched length.
 */
package app.text.indic;

import java.io.InputStream;

final class RuleTrie
{

	private TrieNode root;

	protected RuleTrie() 
	{
		root = new TrieNode(' ');
	}
	
	/*
	 * Insert a rule into the prefix tree
	 */
	private void addRule(String word, String[] context, String[] correctForm, String[] rule_info, byte c, byte cf, byte r_i_len) 
	{
		// An empty word marks the root terminal but attaches no lists. The matchers never report
		// the root, since they test a node only after stepping to a child.
		TrieNode tnode = root;
		
		if(word.length() == 0) {
			tnode.terminal = true;
		}
		
		for(int i = 0; i < word.length(); i++)
		{
			TrieNode nnode;
			
			if((nnode = tnode.findChild(word.charAt(i))) != null) {
				tnode = nnode;
			}
			else {
				
				// A missing child is added through TrieNode's own allocation or growth, and tnode
				// then steps down to it.
				byte ccap = tnode.childCapacity;
				
				if(ccap == 0) {	
					tnode.allocateChildren();
					tnode.children[tnode.childCount++] = 
							new TrieNode(word.charAt(i));
				}
				else if(tnode.childCount == ccap) {

					tnode.growChildren();
					tnode.children[tnode.childCount++] = 
							new TrieNode(word.charAt(i));

				}
				else {
					tnode.children[tnode.childCount++] = 
							new TrieNode(word.charAt(i));
				}
				
				tnode = tnode.findChild(word.charAt(i));
			}
			
			if(i == word.length() - 1) {
				tnode.terminal = true;
				// Lists are attached only on the last character and only when their count is
				// non-zero, so a word inserted again with empty groups keeps its earlier lists.
				if(c != 0) {
					tnode.allocateValues(c);
					tnode.fillValues(context);
				}
				if(cf != 0) {
					tnode.allocateAltValues(cf);
					tnode.fillAltValues(correctForm);
				}
				if(r_i_len != 0) {
					tnode.allocateExtraValues(r_i_len);
					tnode.fillExtraValues(rule_info);
				}
			}
		}
	}

	/*
	 * Find reference to the longest terminal prefix
	 */
	protected final NodeRef matchPrefix(String text, int offset)
	{
		NodeRef nref;
		TrieNode tnode = root;
		nref = null;
		
		for (int i = offset; i < text.length(); i++) 
		{
			// Every terminal node passed replaces nref, so the longest match wins. With rules "ka"
			// and "kah", text "kaht" at offset 0 gives length 3, because 't' has no child and the
			// walk stops there. Null means no rule word starts at offset.
			tnode = tnode.findChild(text.charAt(i));
			if(tnode != null && tnode.terminal) {
				nref = new NodeRef(tnode, i-offset+1);
			}
			
			if (tnode == null) {
				break;
			}
		}

		return nref;
	}
	

	/*
	 * Find reference to the longest terminal prefix
	 * passing inclusive and exclusive char position indexes
	 */
	protected final NodeRef matchRange(String text, int ioffset, int eoffset)
	{
		NodeRef nref;
		TrieNode tnode = root;
		nref = null;
		
		// Same walk as matchPrefix, but eoffset is exclusive: for "kaht" with ioffset 0 and
		// eoffset 2, only "ka" can match, giving length 2.
		for (int i = ioffset; i < eoffset; i++) 
		{
			tnode = tnode.findChild(text.charAt(i));
			if(tnode != null && tnode.terminal) {
				nref = new NodeRef(tnode, i-ioffset+1);
			}
			
			if (tnode == null) {
				break;
			}
		}

		return nref;
	}
	

	protected final void loadRules(InputStream stream)
	{
		String word = new String();
		// Fixed at 12 slots and reused for every rule. A group with more elements throws, which
		// ends the load in the catch. Slots past the current count keep values from earlier rules.
		String[] context = new String[12];
		String[] correctForm = new String[12];
		String[] rule_info = new String[12];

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
			
			while(i < tLen) 
			{
				byte byte_val = bytes[i++];
				// The record's first byte always joins the word; later bytes join it until a
				// backslash, which starts the three groups.
				word = new StringBuilder(word).append((char)byte_val).toString();

				while(true) {
					byte_val = bytes[i++];
					
					if(byte_val == '\\') {

						byte com = 0;
						byte element = bytes[i++];
						String elem_val;
						
						// Contexts are split on '^' and closed by ']': "a^b]" gives a and b with
						// count 2, and a lone "]" gives count 0. An empty element between two '^'
						// is still stored.
						while(element != ']') {
							
							elem_val = "";
							
							while(element != '^') {
								if(element == ']') break;
								elem_val = new StringBuilder(elem_val)
										.append((char)element).toString();
								element = bytes[i++];
							}
							
							if(element != ']') {
								element = bytes[i++];
							}
							
							if(elem_val != null) {
								context[com] = new String(elem_val);
								com++;
							}
							
							if(element == ']') break;
						}
						byte contextCount = com;
						
						com = 0;
						element = bytes[i++];
						while(element != ']') {
						
							elem_val = "";
							
							while(element != '^') {
								if(element == ']') break;
								elem_val = new StringBuilder(elem_val)
										.append((char)element).toString();
								element = bytes[i++];
							}
							
							if(element != ']') {
								element = bytes[i++];
							}
							
							// The reference test works here because elem_val is still the ""
							// literal only when no byte was appended, so empty correct forms are
							// skipped.
							if(elem_val != "") {
								correctForm[com] = new String(elem_val);
								com++;
							}
							
							if(element == ']') break;
						}
						byte correctFormCount = com;

						com = 0;
						element = bytes[i++];
						// The rule info group also splits on '^' but ends at the first 'e' byte,
						// so its elements cannot contain 'e'.
						while(element != 'e') {
							
							elem_val = "";

							while(element != '^') {
								if(element == 'e') break;
								elem_val = new StringBuilder(elem_val)
										.append((char)element).toString();
								element = bytes[i++];
							}
							if(element != 'e') {
								element = bytes[i++];
							}
							if(elem_val != null) {
								rule_info[com] = new String(elem_val);
								com++;
							}
							
							if(element == 'e') break;
						}
						byte ruleInfoCount = com;

						addRule(word, context, correctForm, rule_info, 
								contextCount, correctFormCount,
								ruleInfoCount);

						if(i != tLen) {
							word = "";
							// skip the byte after the terminator and an optional newline
							i++;
							if(bytes[i] == '\n') i++;
							break;
						}
						
						// A rule whose 'e' is the stream's final byte ends the load here.
						return;
					}
					else{ 
						word = new StringBuilder(word)
								.append((char)byte_val).toString();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected final void loadRulesAlt(InputStream stream)
	{
		String word = new String();
		// Reused as in loadRules, with room for 15 elements per group.
		String[] context = new String[15];
		String[] correctForm = new String[15];
		String[] rule_info = new String[15];

		byte[] bytes = null;
		byte[] buff = null;
		int tLen = 0;

		int len;
		try
		{
			// available() may report less than the full stream, so the read buffer is never
			// smaller than the one loadRules uses.
			int st_len = stream.available();
			buff = new byte[Math.max(st_len, 6000)];
			// bytes starts at the size available() reports and is widened to exactly tLen + len
			// whenever a chunk would not fit.
			bytes = new byte[st_len];
			
			while((len = stream.read(buff, 0, buff.length)) > 0) {
				if(bytes.length < tLen + len) {
					int next_chunk_size = (tLen + len) - bytes.length;
					byte[] tmp = new byte[bytes.length];
					System.arraycopy(bytes, 0, tmp, 0, tmp.length);
					bytes = new byte[next_chunk_size + tmp.length];
					System.arraycopy(tmp, 0, bytes, 0, tmp.length);
				}
				System.arraycopy(buff, 0, bytes, tLen, len);
				tLen += len;
			} 
		
			int i = 0;
			
			while(i < tLen) 
			{
				byte byte_val = bytes[i++];
				word = new StringBuilder(word).append((char)byte_val).toString();

				while(true) {
					byte_val = bytes[i++];
					
					// This format ends the word at '{', separates elements with '|', closes the
					// first two groups with '~' and the last with 'e'. For "ka{x|y~z~r1e" the word
					// is "ka", with contexts x and y, correct form z and rule info r1.
					if(byte_val == '{') {

						byte com = 0;
						byte element = bytes[i++];
						String elem_val;
						
						while(element != '~') {
							
							elem_val = "";
							
							while(element != '|') {
								if(element == '~') break;
								elem_val = new StringBuilder(elem_val)
										.append((char)element).toString();
								element = bytes[i++];
							}
							
							if(element != '~') {
								element = bytes[i++];
							}
							
							if(elem_val != null) {
								context[com] = new String(elem_val);
								com++;
							}
							
							if(element == '~') break;
						}
						byte contextCount = com;
						
						com = 0;
						element = bytes[i++];
						while(element != '~') {
						
							elem_val = "";
							
							while(element != '|') {
								if(element == '~') break;
								elem_val = new StringBuilder(elem_val)
										.append((char)element).toString();
								element = bytes[i++];
							}
							
							if(element != '~') {
								element = bytes[i++];
							}
							
							// As in loadRules, the reference test skips empty correct forms.
							if(elem_val != "") {
								correctForm[com] = new String(elem_val);
								com++;
							}
							
							if(element == '~') break;
						}
						byte correctFormCount = com;

						com = 0;
						element = bytes[i++];
						while(element != 'e') {
							
							elem_val = "";

							while(element != '|') {
								if(element == 'e') break;
								elem_val = new StringBuilder(elem_val)
										.append((char)element).toString();
								element = bytes[i++];
							}
							if(element != 'e') {
								element = bytes[i++];
							}
							if(elem_val != null) {
								rule_info[com] = new String(elem_val);
								com++;
							}
							
							if(element == 'e') break;
						}
						byte ruleInfoCount = com;

						// One byte after 'e', if present, is consumed, plus a '\n' if that byte was '\r'.
						if(i < tLen && (byte_val = bytes[i++]) == '\r' && 
								i < tLen && bytes[i] == '\n') i++;

						if(word.equals("oh")) {
							System.out.println();
						}
						addRule(word, context, correctForm, rule_info, 
								contextCount, correctFormCount,
								ruleInfoCount);

						// Reset so the bytes of the next record build a new word.
						word = "";
						break;

					}
					else{ 
						word = new StringBuilder(word)
								.append((char)byte_val).toString();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, such as reading past the end of malformed input, stops parsing; rules
			// added before it stay in the trie.
			System.out.println("ERROR::::::::::::::::::::::::::::::::::::::::::");
			e.printStackTrace();
		}
	}
}
