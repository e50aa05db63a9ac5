package app.text.indic;

import android.content.Context;
import java.util.Stack;

/**
 * Builds the transliteration candidate list for the current input and language from the trie and
 * byte data supplied by the engine.
 */
final class CandidateBuilder {

    private Trie trie;
    private Trie altTrie;
    private byte[] trieData;
    private byte[] altTrieData;
    private WordEntry partialEntry = new WordEntry("", 0, Boolean.FALSE);
    private int cursor = 0;
    private int exactCount = 0;
    private WordState wordState = new WordState();
    private byte language = -1;
    private char baseChar = '\u0900';
    private int candidateCount = 0;
    private final int[] scriptBases = {2304, 2688, 2560, 3328, 2944, 3072, 3200, 2816, 2432, 2432, 2304, 2304, 2304, 2304, 2304,
            2304, 2304, 2432, 2304, 2304};
    private Dictionary dictionary = null;
    private Context context;
    private TransliterationEngine engine;

    /**
     * Returns null when no trie node matches the start of the input. Returns an all-null array of
     * length limit when the trie or its bytes are missing. Otherwise returns at most limit
     * strings, with exact candidates first, then partial ones, then any expansions.
     */
    private String[] buildCandidates(String input, int limit) {
        this.candidateCount = 0;
        this.exactCount = 0;
        String[] result = new String[limit];
        // Reset on every call. The suffix step further down relies on an empty text here to skip
        // itself when the search never recorded a partial.
        this.partialEntry = new WordEntry("", 0, Boolean.FALSE);
        int extraIndex = 0;
        this.trie = this.engine.getMap(2, this.language);
        lookup:
        if (this.trie != null) {
            byte[] bytes = this.engine.getBytes(2, this.language);
            this.trieData = bytes;
            if (bytes != null) {
                Trie map = this.trie;
                String[] complete = new String[limit];
                String[] partial = new String[limit];
                Stack stack = new Stack();
                ByteMatcher matcher = new ByteMatcher();
                new Candidate2(0, false);
                // The trie is queried with the lowercased input, but the suffix step later cuts
                // the original input at offsets found here. That only lines up if lowercasing
                // keeps the length.
                String lowerCase = input.toLowerCase();
                NodeRef nodeRef = map.matchPrefix(lowerCase, 0);
                if (nodeRef == null) {
                    result = null;
                } else {
                    int consumed = nodeRef.offset;
                    for (int v = 0; v < limit; v++) {
                        complete[v] = null;
                        partial[v] = null;
                    }
                    // Values are pushed in reverse so that, popping from the stack, value 0 is
                    // expanded first.
                    if (nodeRef.node.values != null) {
                        for (int v = nodeRef.node.valueCount - 1; v >= 0; v--) {
                            Candidate2 match = matcher.match(nodeRef.node.values[v], 0, bytes);
                            if (match != null) {
                                stack.push(new MatchState(nodeRef.node.values[v], consumed, match));
                            }
                        }
                    } else {
                        // The longest-prefix node has no values, so the search restarts from a
                        // one-character match at the start.
                        nodeRef = map.matchRange(lowerCase, 0, 1);
                        consumed = nodeRef.offset;
                        if (nodeRef.node.values != null) {
                            for (int v = nodeRef.node.valueCount - 1; v >= 0; v--) {
                                Candidate2 match = matcher.match(nodeRef.node.values[v], 0, bytes);
                                if (match != null) {
                                    stack.push(new MatchState(nodeRef.node.values[v], consumed, match));
                                }
                            }
                        }
                    }
                    // If one trie node covered the whole input, its matched values are already the
                    // answer, and the search below is skipped.
                    if (consumed != lowerCase.length()) {
                        int completeCount = 0;
                        int partialCount = 0;
                        int position = 0;
                        MatchState matchState = null;
                        int filled;
                        search:
                        while (true) {
                            // When the longest match at this position spanned more than one
                            // character, the same state is expanded again from a one-character
                            // match. This means shorter splits of the input are tried too.
                            if (nodeRef.offset > 1 && matchState != null) {
                                nodeRef = map.matchRange(lowerCase, position, position + 1);
                            } else {
                                if (stack.empty()) {
                                    // The stack is empty, so the search is over and the collected
                                    // lists are turned into the result.
                                    if (lowerCase.length() > 0) {
                                        char lastChar = lowerCase.charAt(lowerCase.length() - 1);
                                        byte lang = this.language;
                                        // Only for languages 3 to 7, and only when the input does
                                        // not end in a, e, i, o, u or y.
                                        if (lastChar != 'a' && lastChar != 'e' && lastChar != 'i' && lastChar != 'o'
                                                && lastChar != 'u' && lastChar != 'y'
                                                && (lang == 4 || lang == 3 || lang == 6 || lang == 7 || lang == 5)) {
                                            // Offer each candidate also with a trailing 'M', ordered by the matcher's verdict
                                            result = new String[limit];
                                            this.candidateCount = completeCount;
                                            int written = 0;
                                            for (int v = 0; v < this.candidateCount; v++) {
                                                // classify decides the order of each pair. Kind 2
                                                // puts the 'M' form first, kind 1 puts the plain
                                                // form first, and any other kind emits only the
                                                // plain form.
                                                int kind = matcher.classify(complete[v] + 'M', bytes);
                                                result[written++] = kind == 2 ? complete[v] + 'M' : complete[v];
                                                if (written == limit) {
                                                    break;
                                                }
                                                if (kind == 1 || kind == 2) {
                                                    result[written++] = kind == 1 ? complete[v] + 'M' : complete[v];
                                                    if (written == limit) {
                                                        break;
                                                    }
                                                }
                                            }
                                            // Everything written from complete counts as exact;
                                            // the partial entries that follow do not.
                                            this.exactCount = written;
                                            for (int v = 0; v < partialCount && written < limit; v++) {
                                                int kind = matcher.classify(partial[v] + 'M', bytes);
                                                result[written++] = kind == 2 ? partial[v] + 'M' : partial[v];
                                                if (written == limit) {
                                                    break;
                                                }
                                                if (kind == 1 || kind == 2) {
                                                    result[written++] = kind == 1 ? partial[v] + 'M' : partial[v];
                                                    if (written == limit) {
                                                        break;
                                                    }
                                                }
                                            }
                                            this.candidateCount = written;
                                            // Leaves the lookup block with result and
                                            // candidateCount already final, skipping the merge of
                                            // partials into complete.
                                            break lookup;
                                        }
                                    }
                                    // Partials are appended after the complete entries until limit
                                    // is reached. For example, with limit 5, 3 complete and 4
                                    // partial, partial[0] and partial[1] fill slots 3 and 4, and
                                    // filled becomes 5.
                                    filled = this.exactCount = completeCount;
                                    for (int v = 0; filled < limit && v < partialCount; v++, filled++) {
                                        complete[filled] = partial[v];
                                    }
                                    break search;
                                }
                                // Depth-first: resume from the most recently pushed state, using
                                // its text and its offset into the input.
                                matchState = (MatchState) stack.pop();
                                position = matchState.offset;
                                nodeRef = map.matchPrefix(lowerCase, position);
                            }
                            int step = nodeRef.offset;
                            // This state has not reached the end of the input, so it is extended
                            // with the node's partial values instead of finalised.
                            if (step + position != lowerCase.length()) {
                                for (int v = nodeRef.node.partialValueCount - 1; v >= 0; v--) {
                                    int last = matchState.text.length() - 1;
                                    if (last != -1 && isConsonant(matchState.text.charAt(last))
                                            && isConsonantStart(nodeRef.node.partialValues[v].charAt(0))) {
                                        // Consonant followed by consonant: the plain join is
                                        // pushed if the matcher accepts it.
                                        Candidate2 match = matcher.match(nodeRef.node.partialValues[v], matchState.state.index, bytes);
                                        if (match != null) {
                                            stack.push(new MatchState(matchState.text + nodeRef.node.partialValues[v],
                                                    matchState.offset + step, match));
                                        }
                                        // For language 2, the joins with 'M' and "M\f" between the
                                        // two parts are tried only when the value starts with '/'.
                                        if (this.language == 2 && nodeRef.node.partialValues[v].charAt(0) != '/') {
                                            continue;
                                        }
                                        StringBuilder append = new StringBuilder(matchState.text).append("M");
                                        Candidate2 match2 = matcher.match("M" + nodeRef.node.partialValues[v], matchState.state.index, bytes);
                                        if (match2 != null) {
                                            stack.push(new MatchState(append + nodeRef.node.partialValues[v],
                                                    matchState.offset + step, match2));
                                        } else if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                            recordPartial(matchState.text, matchState.offset, false);
                                        }
                                        StringBuilder append2 = new StringBuilder(matchState.text).append("M\f");
                                        Candidate2 match3 = matcher.match("M\f" + nodeRef.node.partialValues[v], matchState.state.index, bytes);
                                        if (match3 != null) {
                                            stack.push(new MatchState(append2 + nodeRef.node.partialValues[v],
                                                    matchState.offset + step, match3));
                                        }
                                    } else if (last != -1 && isConsonant(matchState.text.charAt(last))
                                            && isVowelMarker(nodeRef.node.partialValues[v].charAt(0))) {
                                        StringBuilder builder = new StringBuilder();
                                        // A one-character vowel marker whose shifted code is 61
                                        // appends ':' and keeps the previous matcher state. The
                                        // matcher is not consulted.
                                        if (nodeRef.node.partialValues[v].charAt(0) + 56 == 61 && nodeRef.node.partialValues[v].length() == 1) {
                                            stack.push(new MatchState(matchState.text + ':', matchState.offset + step, matchState.state));
                                            continue;
                                        }
                                        // The first character is shifted by 56, except when its
                                        // shifted code is 61 and more characters follow; in that
                                        // case it is dropped.
                                        if (nodeRef.node.partialValues[v].charAt(0) + 56 != 61 || nodeRef.node.partialValues[v].length() <= 1) {
                                            builder.append((char) (nodeRef.node.partialValues[v].charAt(0) + 56));
                                        }
                                        for (int c = 1; c < nodeRef.node.partialValues[v].length(); c++) {
                                            builder.append(nodeRef.node.partialValues[v].charAt(c));
                                        }
                                        Candidate2 match = matcher.match(builder.toString(), matchState.state.index, bytes);
                                        if (match != null) {
                                            stack.push(new MatchState(matchState.text + builder, matchState.offset + step, match));
                                            continue;
                                        }
                                        if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                            recordPartial(matchState.text, matchState.offset, false);
                                        }
                                    } else {
                                        Candidate2 match = matcher.match(nodeRef.node.partialValues[v], matchState.state.index, bytes);
                                        if (match != null) {
                                            stack.push(new MatchState(matchState.text + nodeRef.node.partialValues[v],
                                                    matchState.offset + step, match));
                                            continue;
                                        }
                                        if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                            recordPartial(matchState.text, matchState.offset, false);
                                        }
                                    }
                                }
                            } else if (nodeRef.node.extraValues != null) {
                                // Stops as soon as complete holds limit entries.
                                for (int v = 0; v < nodeRef.node.extraValueCount && completeCount < limit; v++) {
                                    int last = matchState.text.length() - 1;
                                    fill:
                                    {
                                        if (last != -1 && isConsonant(matchState.text.charAt(last))
                                                && isConsonantStart(nodeRef.node.extraValues[v].charAt(0))) {
                                            if (this.language != 2 || nodeRef.node.extraValues[v].charAt(0) == '/') {
                                                StringBuilder append = new StringBuilder(matchState.text);
                                                append.append("M");
                                                Candidate2 match = matcher.match("M" + nodeRef.node.extraValues[v], matchState.state.index, bytes);
                                                if (match != null) {
                                                    if (match.found) {
                                                        filled = completeCount + 1;
                                                        complete[completeCount] = append + nodeRef.node.extraValues[v];
                                                        // The entry is already stored. On reaching limit,
                                                        // filled equals limit and the whole search ends
                                                        // through break fill.
                                                        if (filled == limit) {
                                                            break fill;
                                                        }
                                                        completeCount = filled;
                                                    } else if (partialCount < limit) {
                                                        partial[partialCount] = append + nodeRef.node.extraValues[v];
                                                        partialCount++;
                                                    }
                                                } else if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                                    recordPartial(matchState.text, matchState.offset, false);
                                                }
                                                StringBuilder append2 = new StringBuilder(matchState.text);
                                                append2.append("M\f");
                                                Candidate2 match2 = matcher.match("M\f" + nodeRef.node.extraValues[v], matchState.state.index, bytes);
                                                if (match2 != null) {
                                                    if (match2.found) {
                                                        filled = completeCount + 1;
                                                        complete[completeCount] = append2 + nodeRef.node.extraValues[v];
                                                        if (filled == limit) {
                                                            break fill;
                                                        }
                                                        completeCount = filled;
                                                    } else if (partialCount < limit) {
                                                        partial[partialCount] = append2 + nodeRef.node.extraValues[v];
                                                        partialCount++;
                                                    }
                                                } else if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                                    recordPartial(matchState.text, matchState.offset, false);
                                                }
                                            }
                                            // The plain join is always tried as well, including
                                            // after the 'M' variants.
                                            Candidate2 match = matcher.match(nodeRef.node.extraValues[v], matchState.state.index, bytes);
                                            if (match == null) {
                                                if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                                    recordPartial(matchState.text, matchState.offset, false);
                                                }
                                                continue;
                                            }
                                            if (!match.found) {
                                                if (partialCount < limit) {
                                                    partial[partialCount] = matchState.text + nodeRef.node.extraValues[v];
                                                    partialCount++;
                                                }
                                                continue;
                                            }
                                            filled = completeCount + 1;
                                            complete[completeCount] = matchState.text + nodeRef.node.extraValues[v];
                                            if (filled != limit) {
                                                completeCount = filled;
                                                continue;
                                            }
                                        } else if (last != -1 && isConsonant(matchState.text.charAt(last))
                                                && isVowelMarker(nodeRef.node.extraValues[v].charAt(0))) {
                                            StringBuilder builder = new StringBuilder();
                                            // pendingPartial and filled stage the counts from the
                                            // optional first add. They are committed into
                                            // partialCount and completeCount at each exit from
                                            // this case.
                                            int pendingPartial;
                                            // A one-character marker that shifts to 61 adds the
                                            // state's text unchanged, to complete if the state is
                                            // found, or else to partial while there is room.
                                            if (nodeRef.node.extraValues[v].charAt(0) + 56 == 61 && nodeRef.node.extraValues[v].length() == 1) {
                                                if (matchState.state.found) {
                                                    filled = completeCount + 1;
                                                    complete[completeCount] = matchState.text;
                                                    if (filled == limit) {
                                                        break fill;
                                                    }
                                                    pendingPartial = partialCount;
                                                } else if (partialCount < limit) {
                                                    pendingPartial = partialCount + 1;
                                                    partial[partialCount] = matchState.text;
                                                    filled = completeCount;
                                                } else {
                                                    filled = completeCount;
                                                    pendingPartial = partialCount;
                                                }
                                            } else {
                                                if (nodeRef.node.extraValues[v].charAt(0) + 56 != 61 || nodeRef.node.extraValues[v].length() <= 1) {
                                                    builder.append((char) (nodeRef.node.extraValues[v].charAt(0) + 56));
                                                }
                                                filled = completeCount;
                                                pendingPartial = partialCount;
                                            }
                                            for (int c = 1; c < nodeRef.node.extraValues[v].length(); c++) {
                                                builder.append(nodeRef.node.extraValues[v].charAt(c));
                                            }
                                            Candidate2 match = matcher.match(builder.toString(), matchState.state.index, bytes);
                                            if (match == null) {
                                                if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                                    recordPartial(matchState.text, matchState.offset, false);
                                                }
                                                partialCount = pendingPartial;
                                                completeCount = filled;
                                                continue;
                                            }
                                            if (!match.found) {
                                                if (pendingPartial < limit) {
                                                    partialCount = pendingPartial + 1;
                                                    partial[pendingPartial] = matchState.text + builder;
                                                } else {
                                                    partialCount = pendingPartial;
                                                }
                                                completeCount = filled;
                                                continue;
                                            }
                                            completeCount = filled + 1;
                                            complete[filled] = matchState.text + builder;
                                            if (completeCount != limit) {
                                                partialCount = pendingPartial;
                                                continue;
                                            }
                                            // complete is full; filled carries limit into
                                            // candidateCount.
                                            filled = completeCount;
                                        } else {
                                            Candidate2 match = matcher.match(nodeRef.node.extraValues[v], matchState.state.index, bytes);
                                            if (match == null) {
                                                if (matchState.state.found && this.partialEntry.weight < matchState.offset) {
                                                    recordPartial(matchState.text, matchState.offset, false);
                                                }
                                                continue;
                                            }
                                            if (!match.found) {
                                                if (partialCount < limit) {
                                                    partial[partialCount] = matchState.text + nodeRef.node.extraValues[v];
                                                    partialCount++;
                                                }
                                                continue;
                                            }
                                            filled = completeCount + 1;
                                            complete[completeCount] = matchState.text + nodeRef.node.extraValues[v];
                                            if (filled != limit) {
                                                completeCount = filled;
                                                continue;
                                            }
                                        }
                                    }
                                    // The complete list is full
                                    break search;
                                }
                            }
                        }
                        this.candidateCount = filled;
                        result = complete;
                    } else {
                        int popped;
                        // The last pushed value pops first, so values come out in trie order,
                        // limited to limit entries.
                        for (popped = 0; !stack.empty() && popped < limit; popped++) {
                            complete[popped] = ((MatchState) stack.pop()).text;
                        }
                        this.candidateCount = popped;
                        result = complete;
                    }
                }
            }
        }
        int count = this.candidateCount;
        String[] expanded;
        // The second argument shrinks as the count grows. It is 10 for 1 candidate, 5 for 2, 4 for
        // 3, 3 for 4 and 2 for 5 or more.
        if (count != 0) {
            switch (count) {
                case 1:
                    expanded = expandCandidates(result, 10);
                    break;
                case 2:
                    expanded = expandCandidates(result, 5);
                    break;
                case 3:
                    expanded = expandCandidates(result, 4);
                    break;
                case 4:
                    expanded = expandCandidates(result, 3);
                    break;
                default:
                    expanded = expandCandidates(result, 2);
                    break;
            }
        } else {
            expanded = null;
        }
        // Applies only to language 9 when nothing is exact and at least two slots are free.
        // Between 1 and 4 input characters must be left after the partial entry's weight. For
        // example, with input length 7 and weight 4, the leftover is the last 3 characters.
        if ((this.exactCount == 0) && (this.language == 9) && (this.candidateCount < limit - 1) && (this.partialEntry.text.length() > 0) && ((this.partialEntry.weight + 5) > input.length()) && (this.partialEntry.weight < input.length())) {
            String substring = input.substring(this.partialEntry.weight, input.length());
            // The leftover comes from the original input, so these comparisons are case-sensitive.
            // Any leftover not listed gives null, and nothing is inserted.
            String suffixed = (((substring.compareTo("ok") == 0) || (substring.compareTo("ak") == 0)) || (substring.compareTo("k") == 0)) ? this.partialEntry.text + ((char) 21) : (((substring.compareTo("or") == 0) || (substring.compareTo("ar") == 0)) || (substring.compareTo("r") == 0)) ? this.partialEntry.text + ((char) 112) : ((substring.compareTo("loi") == 0) || (substring.compareTo("oloi") == 0)) || (substring.compareTo("aloi") == 0) ? this.partialEntry.text + '2' + ((char) 72) : substring.compareTo("e") == 0 ? isConsonant(this.partialEntry.text.charAt(this.partialEntry.text.length() + -1)) ? this.partialEntry.text + 'G' : this.partialEntry.text + ((char) 15) : substring.compareTo("ye") == 0 ? this.partialEntry.text + '_' + 'G' : null;
            if (suffixed != null) {
                // Insert right after the exact candidates, shifting the rest down
                int shift = this.candidateCount - 1;
                while (shift >= this.exactCount) {
                    result[shift + 1] = result[shift];
                    shift--;
                }
                result[this.exactCount] = suffixed;
                this.candidateCount++;
            }
        }
        if (this.candidateCount == 0) {
            // Either null, when no trie prefix matched, or an array with no candidates in it.
            return result;
        }
        if (result != null && expanded != null) {
            String[] merged = new String[limit];
            int from = 0;
            int to = 0;
            // Copies the candidates up to the first null, then fills the remaining slots up to
            // limit with expansions.
            while (from < this.candidateCount && result[from] != null) {
                merged[to] = result[from];
                from++;
                to++;
            }
            for (; extraIndex < expanded.length && to < limit; extraIndex++, to++) {
                merged[to] = expanded[extraIndex];
            }
            return merged;
        }
        return result;
    }
}
