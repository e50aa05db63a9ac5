package app.text.indic;

import android.content.Context;
import java.util.Stack;

final class CandidateBuilder {
	private Dictionary lexicon;
	private Dictionary activeTrie;
	private byte[] auxBytes;
	private Candidate lastCandidate = new Candidate("", 0, Boolean.FALSE);
	private Trie lookupTable = new Trie();
	private byte mode = -1;
	private char charOffset = 0x0900;
	private int resultCount = 0;
	// Unicode block bases, one per mode
	final private int[] baseCodes = new int[] { 0x0900, 0x0A80, 0x0A00, 0x0D00, 0x0B80, 0x0C00, 0x0C80, 0x0B00, 0x0980, 0x0980,
			0x0900, 0x0900, 0x0900, 0x0900, 0x0900, 0x0900, 0x0900, 0x0980, 0x0900, 0x0900
	};
	private PendingMatch rules = null;
	private Context context;
	private DataSource dataSource;

	/* maps a mode to its row in CharTable */
	private static int toTableIndex (final int x) {
		switch (x) {
			case 1: return 1;
			case 2: return 2;
			case 3: return 3;
			case 4: return 4;
			case 5: return 6;
			case 6: return 5;
			case 8: return 7;
			case 9: return 8;
			case 10: return 10;
			default: return 0;
		}
	} // end of toTableIndex

	/* true for the low 7 bits in 0x05..0x14 */
	private static boolean isDiacritic (final char c) {
		final char low = (char) (c & 0x7f);
		return low >= '\u0005' && low <= '\u0014';
	} // end of isDiacritic

	// Searches the syllable dictionary for spellings of the word and collects at most
	// resultsMax candidates; the number found is kept in resultCount.
	private String[] suggest(final String word, final int resultsMax) {
		resultCount = 0;

		// get the dictionary and its byte data for the current mode
		if ((activeTrie = dataSource.getDictionary(1, mode)) == null)
			return null;

		if ((auxBytes = dataSource.getAuxBytes(1, mode)) == null)
			return null;

		int candidatesCount = 0;
		final Dictionary dict = activeTrie;
		final byte[] aux = auxBytes;
		final String[] result = new String[resultsMax];
		final Stack<PartialCandidate> stack = new Stack<PartialCandidate>();
		final ByteMatcher scads = new ByteMatcher();
		MatchState mv = new MatchState(0, false);
		final String wordLC = word.toLowerCase();

		// first level: syllables matching at the start of the word
		LookupResult output = dict.match(wordLC, 0);

		if (output == null)
			return null;

		int left = output.length;

		for (int i = 0; i < result.length; i++) {
			result[i] = null;
		}

		if (output.syllable.altForms != null)
			for (int i = output.syllable.altCount - 1; i >= 0; i--) {
				if ((mv = scads.find(output.syllable.altForms[i], 0, aux)) != null)
					stack.push(new PartialCandidate(output.syllable.altForms[i], left, mv));
			}
		else
			for (int i = output.syllable.formCount - 1; i >= 0; i--) {
				if ((mv = scads.find(output.syllable.forms[i], 0, aux)) != null)
					stack.push(new PartialCandidate(output.syllable.forms[i], left, mv));
			}

		// the first syllable covers the whole word: return the first level
		if (left == wordLC.length()) {
			candidatesCount = 0;

			while (stack.isEmpty() == false && candidatesCount < resultsMax) {
				final PartialCandidate cand = stack.pop();
				result[candidatesCount] = cand.text;
				candidatesCount++;
			}

			resultCount = candidatesCount;
			return result;
		}

		int offset = 0;

		// extend the partial candidates until the whole word is covered
		while (stack.isEmpty() == false) {
			final PartialCandidate cand = stack.pop();
			offset = cand.offset;

			// match the next syllable
			output = dict.match(wordLC, offset);
			left = output.length;
			final String nexsyl = wordLC.substring(offset, offset + left);

			if (offset + left != wordLC.length()) {
				// not at the end yet: push every extension that matches
				for (int i = output.syllable.formCount - 1; i >= 0; i--) {

					if (cand.text.length() - 1 != -1 && isMarkChar(cand.text.charAt(cand.text.length() - 1)) && isLetter(output.syllable.forms[i].charAt(0))) {
						if ((mv = scads.find(output.syllable.forms[i], cand.state.state, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(new PartialCandidate(cand.text + output.syllable.forms[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(cand.text + output.syllable.forms[i], cand.offset + left, mv));
						}

						StringBuilder mseq = new StringBuilder(cand.text);
						mseq.append("M");
						if ((mv = scads.find("M" + output.syllable.forms[i], cand.state.state, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(new PartialCandidate(mseq + output.syllable.forms[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(mseq + output.syllable.forms[i], cand.offset + left, mv));
						}

						else if (cand.state.terminal == true)
							if (lastCandidate.offset < cand.offset)
								setLastCandidate(cand.text, cand.offset, false);

						mseq = new StringBuilder(cand.text);
						mseq.append("M\f");

						if ((mv = scads.find("M\f" + output.syllable.forms[i], cand.state.state, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(new PartialCandidate(mseq + output.syllable.forms[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(mseq + output.syllable.forms[i], cand.offset + left, mv));
						}

					} else if (cand.text.length() - 1 != -1 && isMarkChar(cand.text.charAt(cand.text.length() - 1)) && isDiacritic(output.syllable.forms[i].charAt(0)))
					{
						final StringBuilder str = new StringBuilder();
						if ((output.syllable.forms[i].charAt(0) + 56) == '=' && output.syllable.forms[i].length() == 1)
						{
							if ((mode == 9 || mode == 8) && (nexsyl.startsWith("e") || nexsyl.startsWith("u") || nexsyl.startsWith("i")))
								stack.push(new PartialCandidate(cand.text + '>', cand.offset + left, cand.state));
							else
								stack.push(new PartialCandidate(cand.text + ':', cand.offset + left, cand.state));
							continue;
						}
						else if ((output.syllable.forms[i].charAt(0) + 56) == '=' && output.syllable.forms[i].length() > 1)
						{
							if ((mode == 9 || mode == 8) && (nexsyl.startsWith("e") || nexsyl.startsWith("u") || nexsyl.startsWith("i")))
								str.append((char)('>'));

						}
						else
							str.append((char)(output.syllable.forms[i].charAt(0) + 56));

						for (int k1 = 1; k1 < output.syllable.forms[i].length(); k1++)
							str.append(output.syllable.forms[i].charAt(k1));

						if ((mv = scads.find(str.toString(), cand.state.state, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								str.replace(0, str.length(), str.toString().replace('5', '-'));
							}

							stack.push(new PartialCandidate(cand.text + str, cand.offset + left, mv));
						}
						else if (cand.state.terminal == true)
							if (lastCandidate.offset < cand.offset)
								setLastCandidate(cand.text, cand.offset, false);

					} else
					{
						if ((mv = scads.find(output.syllable.forms[i], cand.state.state, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(
										new PartialCandidate(cand.text + output.syllable.forms[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(cand.text + output.syllable.forms[i], cand.offset + left, mv));
						}
						// no match: remember the longest terminal prefix
						else if (cand.state.terminal == true)
							if (lastCandidate.offset < cand.offset)
								setLastCandidate(cand.text, cand.offset, false);
					}
				} // end of for

			} else {
				// last syllable: collect complete candidates
				final Syllable temp = output.syllable;
				byte rem = temp.finalCount;
				String[] array_temp;

				if (rem != 0)
					array_temp = temp.finalForms;

				else {
					array_temp = temp.forms;
					rem = temp.formCount;
				}

				if (temp.finalForms != null)
					for (int i = 0; i < rem && candidatesCount < resultsMax; i++) {
						if (cand.text.length() - 1 != -1 && isMarkChar(cand.text.charAt(cand.text.length() - 1)) && isLetter(array_temp[i].charAt(0))) {
							StringBuilder mvi = new StringBuilder(cand.text);
							mvi.append('M');
							if ((mv = scads.find('M' + array_temp[i], cand.state.state, aux)) != null && mv.terminal == true)
							{
								if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
								{
									result[candidatesCount] = mvi + array_temp[i].replace('5', '-');
									candidatesCount++;
								}
								else
								{
									result[candidatesCount] = mvi + array_temp[i];
									candidatesCount++;
								}

								if (candidatesCount == resultsMax) {
									resultCount = candidatesCount;
									return result;
								}
							}
							else if (cand.state.terminal == true)
							{
								if (lastCandidate.offset < cand.offset)
									setLastCandidate(cand.text, cand.offset, false);
							}

							if ((mv = scads.find(array_temp[i], cand.state.state, aux)) != null && mv.terminal == true)
							{
								if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
								{
									result[candidatesCount] = cand.text + array_temp[i].replace('5', '-');
									candidatesCount++;
								}
								else
								{
									result[candidatesCount] = cand.text + array_temp[i];
									candidatesCount++;
								}

								if (candidatesCount == resultsMax) {
									resultCount = candidatesCount;
									return result;
								}
							}
							else if (cand.state.terminal == true)
							{
								if (lastCandidate.offset < cand.offset)
									setLastCandidate(cand.text, cand.offset, false);
							}

							mvi = new StringBuilder(cand.text);
							mvi.append("M\f");

							if ((mv = scads.find("M\f" + array_temp[i], cand.state.state, aux)) == null || mv.terminal == false)
								continue;

							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								result[candidatesCount] = mvi + array_temp[i].replace('5', '-');
								candidatesCount++;
							}
							else
							{
								result[candidatesCount] = mvi + array_temp[i];
								candidatesCount++;
							}

							if (candidatesCount == resultsMax) {
								resultCount = candidatesCount;
								return result;
							}

						} else if (cand.text.length() - 1 != -1 && isMarkChar(cand.text.charAt(cand.text.length() - 1)) && isDiacritic(array_temp[i].charAt(0))) {

							final StringBuilder str = new StringBuilder();

							if ((array_temp[i].charAt(0) + 56) == '=' && array_temp[i].length() == 1)
							{
								if (cand.state.terminal == true)
								{
									result[candidatesCount] = cand.text;
									candidatesCount++;

									if (candidatesCount == resultsMax) {
										resultCount = candidatesCount;
										return result;
									}
								}
							}
							else if ((array_temp[i].charAt(0) + 56) != '=' || array_temp[i].length() <= 1)
								str.append((char)(array_temp[i].charAt(0) + 56));

							for (int k1 = 1; k1 < array_temp[i].length(); k1++)
								str.append(array_temp[i].charAt(k1));

							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
								str.replace(0, str.length(), str.toString().replace('5', '-'));

							if ((mv = scads.find(str.toString(), cand.state.state, aux)) != null && mv.terminal == true)
							{
								result[candidatesCount] = cand.text + str;
								candidatesCount++;

								if (candidatesCount == resultsMax) {
									resultCount = candidatesCount;
									return result;
								}
							}
							else if (cand.state.terminal == true)
							{
								if (lastCandidate.offset < cand.offset)
									setLastCandidate(cand.text, cand.offset, false);
							}

						} else {

							if ((mv = scads.find(array_temp[i], cand.state.state, aux)) != null && mv.terminal == true) {
								if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
								{
									result[candidatesCount] = cand.text + array_temp[i].replace('5', '-');
									candidatesCount++;
								}
								else
								{
									result[candidatesCount] = cand.text + array_temp[i];
									candidatesCount++;
								}

								if (candidatesCount == resultsMax) {
									resultCount = candidatesCount;
									return result;
								}
							}

							else if (cand.state.terminal == true)
								if (lastCandidate.offset < cand.offset) {
									setLastCandidate(cand.text, cand.offset, false);
								}
						}
					}
			}
		}

		resultCount = candidatesCount;
		return result;
	} // end of suggest

	/* translate through the lookup table of the current mode */
	private String transliterate (final String word) {
		lookupTable = dataSource.getTrie(2, mode);
		if (lookupTable != null)
		{
			return lookupTable.convert(word);
		}
		else
			return null;

	} // end of transliterate

	/* true for the low 7 bits in 0x3E..0x4C */
	private static boolean isVowelSign (final char c) {
		final char low = (char) (c & 0x7f);
		return low >= '>' && low <= 'L';
	} // end of isVowelSign

	private String latinToDevanagari (final String word)
	{
		for (int n=0; n<word.length(); n++)
		{
			if ((int)word.charAt(n) > (int)'Z')
				return null;
		}

		String result = new String("");
		final String tw = word.toLowerCase();

		for (int n=0; n<tw.length(); n++)
			for (int m=0; m<CharTable.letters[toTableIndex(mode)][tw.charAt(n)-'a'].length; m++)
				result += CharTable.letters[toTableIndex(mode)][tw.charAt(n)-'a'][m];

		return result;
	} // end of latinToDevanagari

}  // end of CandidateBuilder
