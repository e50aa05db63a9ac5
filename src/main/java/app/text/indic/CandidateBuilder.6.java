package app.text.indic;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds ranked suggestion lists by running lookup stages in a fixed order. Each stage fills only
 * the slots the earlier stages left.
 */
final class CandidateBuilder {
	private Context context;
	private int position = 0;
	private int count = 0;

	private StateSink dataSource;
	private RuleTrie lexicon;
	private ReplacementTrie lookupTable = new ReplacementTrie();
	private RuleTrie activeTrie;
	private byte[] auxBytes;
	private byte mode = -1;
	private char charOffset = 0x0900;
	private int resultCount = 0;
	private int resultCount2 = 0;

	/**
	 * Each entry here is the matching baseCodes entry plus 60. For example, 2304 + 60 = 2364 and
	 * 2688 + 60 = 2748.
	 */
	private final int[] primaryOffsets = { 2364, 2748, 2620, 3388, 3004, 3132, 3260, 2876, 2492, 2492, 2364, 2364, 2364,
			2364, 2364, 2364, 2364, 2492, 2364, 2364 };
	private final int[] baseCodes = { 2304, 2688, 2560, 3328, 2944, 3072, 3200, 2816, 2432, 2432, 2304, 2304, 2304,
			2304, 2304, 2304, 2304, 2432, 2304, 2304 };
	private PendingMatch rules = null;

	// Shifts internal codes into the script's Unicode block; ':' is dropped, '\f' and '\r' become joiners.
	private String decode(String text) {
		String result = "";
		if (text == null) {
			System.out.println("Error = " + text);
			return text;
		}
		for (int offset = 0; offset < text.length(); offset++) {
			char current = text.charAt(offset);
			// Form feed always becomes U+200C, and carriage return becomes U+200D only in modes 7
			// and 3. In every other mode '\r' is shifted like any other code.
			if (current == 12) {
				current = 0x200c;
			} else if (current == '\r' && (this.mode == 7 || this.mode == 3)) {
				current = 0x200d;
			} else if (this.mode == 9 && text.charAt(offset) == 'q' && offset >1 && text.charAt(offset-1)=='M') {
				current = (char) ((this.charOffset + 0x2c));
			} else {
				current = (char) text.charAt(offset);
				// Ordinary codes are offset into the script block. With charOffset 0x0900, code
				// 0x41 becomes 0x0941.
				current = (char) ((this.charOffset + current));
			}
			// The colon is still mapped above, but it is never appended, so it produces no output.
			if (text.charAt(offset) != ':') {
				result += current;
			}
		}
		return result;
	}

	/**
	 * Fetches rules only once; later calls reuse the cached value.
	 */
	protected final void ensureDictionary() {
		if (rules == null) {
			rules = dataSource.getPendingMatch();
		}
	}

	/**
	 * Calls setState only when the mode actually changes.
	 */
	protected final void setMode(int index) {
		if (index != mode)
			setState(index);
	}

	public final String[] lookupWords(String query, int limit) {
		// The array always has exactly limit slots. Slots past the number of matches stay null.
		String[] words = new String[limit];
		// Unlike ensureDictionary, this refetches rules on every call.
		rules = dataSource.getPendingMatch();
		ArrayList<String> matches = new ArrayList<String>();
		rules.collect(query, matches);
		for (int index = 0; index < matches.size() && index < limit; index++) {
			words[index] = matches.get(index);
		}
		return words;

	}

	protected final String[] suggestWords(String query, int maxResults, int mode) {
		// Keeps the original query, because the stemming stage below reassigns query.
		String collectExceptions = query;
		// An empty query yields null, not an empty array.
		if (query.length() == 0)
			return null;
		resultCount = 0;
		if (mode != this.mode)
			setState(mode);
		// Keys run 0..insertIndex-1 with no gaps. containsValue keeps each word only once across
		// all stages.
		HashMap<Integer, String> words = new HashMap<Integer, String>();
		String[] suggestions = new String[maxResults];
		for (int index = 0; index < maxResults; index++)
			suggestions[index] = "";
		int insertIndex = 0;
		// Once set, still keeps SuggestionEngine.source on the first stage that set it.
		boolean still = false;
		String word = null;
		WordCache dictionary = WordCache.getInstance(context);
		word = dictionary != null ? dictionary.lookup(query, mode) : null;
		if (word != null) {
            if (!words.containsValue(word)) {
                words.put(0, word);
                insertIndex++;
                SuggestionEngine.source = "FROM CACHE";
                still = true;
            }
        }
		if (query.length() == 1) {
			// A single-character query must be a letter a–z in either case, because the row is
			// indexed by its offset from 'a'.
			word = new String(CharTable.table[this.mode][query.toLowerCase().charAt(0) - 0x61]);
			if (!words.containsValue(word)) {
				words.put(insertIndex, word);
				SuggestionEngine.source = "Singla Character";
				insertIndex++;
			}
		}
        if (insertIndex < maxResults) {
            word = latinToDevanagari(query);
            if (word != null && !words.containsValue(word)) {
                words.put(insertIndex, word);
                SuggestionEngine.source = "Abbreviation";
                insertIndex++;
                still = true;
            }
        }
		if (insertIndex < maxResults) {
			String candidate;
			candidate = transliterate(query.toLowerCase());
			if (candidate != null) {
				candidate = transliterate(candidate, collectExceptions);
				if (!words.containsValue(candidate)) {
					words.put(insertIndex, candidate);
					if (!still) {
						SuggestionEngine.source = "Language Exception";
						still = true;
					}
					insertIndex++;
				}
			}
		}
		if (insertIndex < maxResults) {
			String entry;
			String candidates;

			entry = collectExceptions.toLowerCase();
			// Refetched on every call. When it is null, the stage is skipped.
			lookupTable = dataSource.getReplacements(1, this.mode);
			if (lookupTable != null)
				candidates = lookupTable.lookup(entry);
			else
				candidates = null;
			if (candidates != null) {
				entry = transliterate(candidates, collectExceptions);
				if (!words.containsValue(entry)) {
					words.put(insertIndex, entry);
					if (!still) {
						SuggestionEngine.source = "English Exception";
						still = true;
					}
					insertIndex++;
				}
			}
		}
		if (insertIndex < maxResults) {
			String[] stemmedWords = stemWord(collectExceptions, maxResults - insertIndex);

			// Stops at the first null entry in stemmedWords.
			for (int index = 0; stemmedWords != null && index < stemmedWords.length && stemmedWords[index] != null
					&& insertIndex < maxResults; index++) {
				String candidate = decode(stemmedWords[index]);
				if (!words.containsValue(candidate)) {

					words.put(insertIndex, candidate);
					if (index == 0 && !still) {
						SuggestionEngine.source = "Language Dictionary";
						still = true;
					}
					insertIndex++;
				}
			}
		}

		if (insertIndex < maxResults) {

			String[] candidates = suggest(query, maxResults - insertIndex);
			// The loop is bounded by resultCount rather than candidates.length.
			for (int index = 0; candidates != null && index < resultCount && insertIndex < maxResults; index++) {

				String candidate = transliterate(candidates[index], collectExceptions);
				if (!words.containsValue(candidate)) {
					words.put(insertIndex, candidate);
					if (index == 0 && !still) {

						SuggestionEngine.source = "English Dictionary";
						still = true;
					}
					insertIndex++;
				}
			}
		}
		if (insertIndex < maxResults) {
			// Strip a common English suffix and remember which kind was removed
			position = 0;
			// Longer suffixes are tested before the shorter suffixes they end with ("ies"/"oes"
			// before "es", "ily" before "ally" before "ly"), so the longest match decides.
			// position stays 0 when nothing is stripped.
			if (query.length() >= 5 && query.substring(query.length() - 3, query.length()).equalsIgnoreCase("ies")) {
				// Example: "cities" becomes "city" with position 2.
				query = query.substring(0, query.length() - 3) + "y";
				position = 2;
			} else if (query.length() >= 5
					&& query.substring(query.length() - 3, query.length()).equalsIgnoreCase("oes")) {
				query = query.substring(0, query.length() - 2);
				position = 3;
			} else if (query.length() >= 3 && query.substring(query.length() - 2, query.length())
					.equalsIgnoreCase("es")) {
				if (query.substring(0, query.length() - 2).endsWith("ch")
						|| query.substring(0, query.length() - 2).endsWith("x")
						|| query.substring(0, query.length() - 2).endsWith("s")) {
					// Example: "boxes" becomes "box" with position 4. "cakes" falls to the else
					// branch and becomes "cake" with position 5.
					query = query.substring(0, query.length() - 2);
					position = 4;
				} else {
					query = query.substring(0, query.length() - 1);
					position = 5;
				}
			} else if (query.length() >= 3 && query.substring(query.length() - 1, query.length())
					.equalsIgnoreCase("s")) {
				// A word ending in "ss", such as "glass", is left whole and position stays 0.
				if (query.charAt(query.length() - 2) != 's') {
					query = query.substring(0, query.length() - 1);
					position = 5;
				}
			} else if (query.length() >= 5 && query.substring(query.length() - 3, query.length())
					.equalsIgnoreCase("ily")) {
				// words ending in "ily" are left unstemmed
			} else if (query.length() >= 6 && query.substring(query.length() - 4, query.length())
					.equalsIgnoreCase("ally")) {
				// Example: "really" becomes "real" with position 6.
				query = query.substring(0, query.length() - 2);
				position = 6;
			} else if (query.length() >= 4 && query.substring(query.length() - 2, query.length())
					.equalsIgnoreCase("ly")) {
				query = query.substring(0, query.length() - 2);
				position = 7;
			} else if (query.length() >= 4 && query.substring(query.length() - 2, query.length())
					.equalsIgnoreCase("ed")) {
				if (query.charAt(query.length() - 2) == 'i') {
					query = query.substring(0, query.length() - 2) + "y";
					position = 8;
				} else if (query.charAt(query.length() - 2) == query.charAt(query.length() - 3)) {
					query = query.substring(0, query.length() - 3);
					position = 8;
				} else {
					query = query.substring(0, query.length() - 1);
					position = 8;

				}
			}
			String candidate = transliterate(query.toLowerCase());
			String candidates;
			if (candidate != null) {
				// Re-append the removed suffix in internal code form
				StringBuilder builder = new StringBuilder(candidate);
				if (position == 8) {
					if (builder.charAt(builder.length() - 1) == '!' || builder.charAt(builder.length() - 1) == '&') {
						builder.append('G');
					} else if (builder.charAt(builder.length() - 1) > 20
							&& (builder.charAt(builder.length() - 1) < 58
									|| builder.charAt(builder.length() - 1) > 87)) {
						builder.append('M');
					}
					builder.append('!');
				}
				if (position == 7) {
					if (builder.charAt(builder.length() - 1) == '2') {
						builder.append('M');
					}
					builder.append('2');
					builder.append('@');
				}
				if (position == 6) {
					builder.append('@');
				}
				if (position == 5) {
					if (builder.charAt(builder.length() - 1) > 20 && (builder.charAt(builder.length() - 1) < 58
							|| builder.charAt(builder.length() - 1) > 87)) {
						if (builder.charAt(builder.length() - 1) == '8')
							builder.append('G');
						else
							builder.append('M');
					}
					builder.append('8');

				}
				if (position == 4) {
					builder.append('G');
					builder.append('8');
				}
				if (position == 3)
					builder.append('8');
				if (position == 2)
					builder.append('8');

				// Transliterates against the stemmed query, not the original collectExceptions.
				candidates = transliterate(builder.toString(), query);
				if (!words.containsValue(candidates)) {
					words.put(insertIndex, candidates);
					insertIndex++;
				}
			}

			String[] stemSuggestions = suggest(query, maxResults - insertIndex);
			for (int index = 0; stemSuggestions != null && index < resultCount && insertIndex < maxResults; index++) {
				StringBuilder builder = new StringBuilder(stemSuggestions[index]);
				if (position == 8) {
					if (builder.charAt(builder.length() - 1) == '!' || builder.charAt(builder.length() - 1) == '&')
						builder.append('G');
					else if (builder.charAt(builder.length() - 1) > 20
							&& (builder.charAt(builder.length() - 1) < 58
									|| builder.charAt(builder.length() - 1) > 87)) {
						builder.append('M');
					}
					builder.append('!');
				}
				if (position == 7) {
					if (builder.charAt(builder.length() - 1) == '2') {
						builder.append('M');
					}
					builder.append('2');
					builder.append('@');
				}
				if (position == 6) {
					builder.append('@');
				}
				if (position == 5) {
					if (builder.charAt(builder.length() - 1) > 20 && (builder.charAt(builder.length() - 1) < 58
							|| builder.charAt(builder.length() - 1) > 87)) {
						if (builder.charAt(builder.length() - 1) == '8')
							builder.append('G');
						else
							builder.append('M');
					}
					builder.append('8');

				}
				if (position == 4) {
					builder.append('G');
					builder.append('8');
				}
				if (position == 3)
					builder.append('8');
				if (position == 2)
					builder.append('8');

				candidates = transliterate(builder.toString(), query);
				if (!words.containsValue(candidates)) {
					words.put(insertIndex, candidates);
					insertIndex++;
				}
			}
		}
		// Segmentation runs only for original queries shorter than 13 characters.
		if (insertIndex < maxResults && collectExceptions.length() < 13) {

			int remaining = maxResults - insertIndex;
			String v[] = null;
			RuleTrie mappingRules = dataSource.getRules(2, this.mode);
			if (mappingRules != null)
				v = segment(mappingRules, collectExceptions, remaining);

			for (int index = 0; v != null && index < resultCount2 && index < maxResults && insertIndex < maxResults; index++) {
				// A query ending in a, e, i, o, u or y always passes false. Otherwise modes 3–7
				// pass true.
				if (collectExceptions.length() > 0
						&& (collectExceptions.charAt(collectExceptions.length() - 1) == 'a'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'e'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'i'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'o'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'u'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'y')) {
					word = convertSyllable(v[index], collectExceptions, false);

				} else if (this.mode == 4 || this.mode == 3 || this.mode == 6 || this.mode == 7 || this.mode == 5) {
					word = convertSyllable(v[index], collectExceptions, true);

				} else {
					word = convertSyllable(v[index], collectExceptions, false);

				}
				if (!words.containsValue(word)) {
					words.put(insertIndex, word);
					if (!still) {
						SuggestionEngine.source = "Manual Mapping";
					}
					insertIndex++;
				}
			}

		}
		if (insertIndex < maxResults) {

			int remaining = maxResults - insertIndex;
			String[] candidates = null;
			RuleTrie mappingRules = dataSource.getRules(2, this.mode);
			if (mappingRules != null)
				candidates = buildCandidates(mappingRules, collectExceptions, remaining);
			for (int index = 0; candidates != null && index < resultCount2 && index < maxResults
					&& insertIndex < maxResults; index++) {

				if (collectExceptions.length() > 0
						&& (collectExceptions.charAt(collectExceptions.length() - 1) == 'a'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'e'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'i'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'o'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'u'
								|| collectExceptions.charAt(collectExceptions.length() - 1) == 'y')) {
					word = convertSyllable(candidates[index], collectExceptions, false);

				} else if ((this.mode == 4 || this.mode == 3) || (this.mode == 6 || this.mode == 7 || this.mode == 5))

				{

					word = convertSyllable(candidates[index], collectExceptions, true);

				} else {

					word = convertSyllable(candidates[index], collectExceptions, false);

				}
				if (!words.containsValue(word)) {
					words.put(insertIndex, word);
					if (!still) {
						SuggestionEngine.source = "Manual Mapping";
					}
					insertIndex++;
				}
			}

		}
		return mapToArray(words);
	}

	protected final String[] expandWords(String[] words, int limit) {
		byte[] buffer = dataSource.getBytes(2, mode);
		if (buffer == null)
			return null;
		ByteMatcher matcher = new ByteMatcher();
		int resultIndex = 0;
		// Sized on the assumption that each match returns at most limit words.
		String[] candidates = new String[words.length * limit];
		for (String s : words) {
			// Null input words are skipped.
			if (s == null)
				continue;
			String[] result = matcher.match(s, limit, buffer);
			if (result != null) {
				for (int total = 0; total < result.length; total++) {
					// A null entry marks the end of that word's results.
					if (result[total] == null)
						break;
					candidates[resultIndex++] = result[total];
				}
			}
		}
		// Returns null rather than an empty array when nothing matched.
		if (resultIndex == 0)
			return null;
		String[] output = new String[resultIndex];
		System.arraycopy(candidates, 0, output, 0, resultIndex);
		return output;
	}

	protected final String[] lookupCodes(String code, int limit, int mode) {
		if (this.mode != mode) {
			setState(mode);
		}
		byte[] bytes = dataSource.getBytes(2, this.mode);
		if (bytes == null)
			return null;
		ByteMatcher lookup = new ByteMatcher();
		String reduced = "";
		for (int index = 0; index < code.length(); index++) {
			char ch = code.charAt(index);
			// Keeps only the low 7 bits of each char, so already-shifted text maps back to
			// internal codes. For example, 0x0941 & 0x7f = 0x41.
			int value = ch & 0x7f;
			reduced += (char) value;
		}
		code = reduced;
		String[] matches = lookup.match(code, limit, bytes);
		// Returns null when there are no matches. Otherwise every match is decoded into the script
		// block.
		if (matches == null)
			return null;
		String[] units = new String[matches.length];
		for (int index = 0; index < matches.length; index++) {
			units[index] = decode(matches[index]);
		}
		return units;
	}

}
