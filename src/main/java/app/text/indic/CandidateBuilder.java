package app.text.indic;

import android.content.Context;

// Turns encoded word forms into script text for the active script mode.
final class CandidateBuilder {
    private RuleTrie lexicon;
    private RuleTrie activeTrie;
    private byte[] dictionaryBytes;
    private byte[] auxBytes;

    private WordEntry lastCandidate = new WordEntry("", 0, Boolean.FALSE);
    private int position = 0;
    private int count = 0;
    private ReplacementTrie lookupTable = new ReplacementTrie();

    /**
     * mode starts at -1, which no case of transliterate lists, so its default branch runs until a
     * mode is set. The closing step of transliterate also compares mode against 3, 4, 5 and 6.
     */
    private byte mode = -1;
    /**
     * charOffset is added to every code; it starts at 0x900, the first entry of baseCodes.
     */
    private char charOffset = 0x900;
    private int resultCount = 0, resultCount2 = 0;
    /**
     * each entry is the baseCodes entry at the same index plus 0x3c (0x900 + 0x3c = 0x93c, 0xa80 +
     * 0x3c = 0xabc). Both arrays hold 20 entries and must be changed together.
     */
    private final int[] primaryOffsets = {0x93c, 0xabc, 0xa3c, 0xd3c, 0xbbc, 0xc3c, 0xcbc, 0xb3c, 0x9bc, 0x9bc, 0x93c,
            0x93c,
            0x93c, 0x93c, 0x93c, 0x93c, 0x93c, 0x9bc, 0x93c, 0x93c};

    /**
     * every entry is a multiple of 0x80, which lets the & 0x7f test in transliterate recover a
     * code's offset. For example, 0xa80 + 0x15 = 0xa95, and 0xa95 & 0x7f = 0x15.
     */
    private final int[] baseCodes = {0x900, 0xa80, 0xa00, 0xd00, 0xb80, 0xc00, 0xc80, 0xb00, 0x980, 0x980, 0x900,
            0x900,
            0x900, 0x900, 0x900, 0x900, 0x900, 0x980, 0x900, 0x900};

    private Dictionary rules = null;
    private Context context;
    private IndicData dataSource;

    protected CandidateBuilder(Context context) {
        this.context = context;
        dataSource = new IndicData();
    }

    // Maps each code of s to a character of the current script; romanizedWord is the typed word and
    // decides a few endings and word starts.
    private String transliterate(String s, String romanizedWord) {
        // codes in s are offsets inside a 0x80-wide block, and the character literals in the cases
        // stand for their ASCII values: 'M' is 0x4d, '>' is 0x3e, '/' is 0x2f, '0' is 0x30, '|' is
        // 0x7c. So every default branch writes charOffset plus the code, and a test for 'M' beside
        // a code is a test for the code that the default would write as charOffset + 0x4d. With
        // charOffset 0x900, a code 'M' becomes 0x94d.
        StringBuilder output = new StringBuilder();


        // a null s returns null before romanizedWord is touched. Otherwise romanizedWord must not
        // be null, since the closing step always calls its length(). It must also be non-empty
        // wherever a branch reads its first or last letter without a length check, as the 0x1c
        // case of mode 3 does on every visit.
        if(s==null){
            return s;
        }

        switch (mode) {
            case 0:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
                for (int i = 0; i < s.length(); i++) {
                    switch (s.charAt(i)) {
                        case 0x02:
                            // 0x02 before a code accepted by isDiacritic becomes 0x28 followed by
                            // that code's full letter, and the diacritic is consumed. For a code
                            // d, the second char is charOffset + d + 0x38.
                            if (i < s.length() - 1 && isDiacritic(s.charAt(i + 1))) {
                                output.append((char) (charOffset + 0x28));
                                output.append((char) (s.charAt(i + 1) + 0x38 + charOffset));
                                i++;
                            } else {
                                output.append((char) (s.charAt(i) + charOffset));
                            }
                            break;
                        // 0x0c, ':', '|' and '}' write nothing in these modes.
                        case 0x0c:
                        case ':':
                        case '|':
                        case '}':
                            break;
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case 'J':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x2f));
                            break;
                        case '0':
                        case '1':
                            // at the start a following 'M' is dropped
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (charOffset + 0x30));
                            break;
                        case '3':
                        case '4':
                            output.append((char) (charOffset + 0x32));
                            break;
                        case 'E':
                            output.append((char) (charOffset + 0x48));
                            break;
                        case 'F':
                            output.append((char) (charOffset + 0x47));
                            break;
                        default:
                            output.append((char) (s.charAt(i) + charOffset));
                    }
                }
                break;

            case 1:
                for (int i = 0; i < s.length(); i++) {
                    switch (s.charAt(i)) {
                        // 0x11 gives 0x14 here, while several other modes give 0x05.
                        case 0x11:
                            output.append((char) (charOffset + 0x14));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case '4':
                            output.append((char) (charOffset + 0x33));
                            break;
                        // these codes write nothing in mode 1.
                        case ':':
                        case '<':
                        case '|':
                        case '}':
                        case 0x0c:
                            break;
                        case '0':
                        case '1':
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (charOffset + 0x30));
                            break;
                        case 'E':
                            output.append((char) (charOffset + 0x48));
                            break;
                        case 'F':
                            output.append((char) (charOffset + 0x47));
                            break;
                        case 'I':
                            output.append((char) (charOffset + 0x4c));
                            break;
                        case 'J':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case 0x0d:
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case 'X':
                            output.append((char) (charOffset + 0x15));
                            break;
                        case 'Y':
                            output.append((char) (charOffset + 0x16));
                            break;
                        case 'Z':
                            output.append((char) (charOffset + 0x17));
                            break;
                        case '[':
                            output.append((char) (charOffset + 0x1c));
                            break;
                        case '\\':
                            output.append((char) (charOffset + 0x21));
                            break;
                        case ']':
                            output.append((char) (charOffset + 0x22));
                            break;
                        case '^':
                            output.append((char) (charOffset + 0x2b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x2f));
                            break;
                        default:
                            output.append((char) (s.charAt(i) + charOffset));
                    }
                }
                break;

            case 2:
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    switch (ch) {
                        case 0x03:
                            output.append((char) (charOffset + 0x39));
                            break;
                        case 0x05:
                            // a leading 0x05 becomes 0x13 when the typed word starts with 'o'.
                            if (i == 0 && romanizedWord.startsWith("o")) {
                                output.append((char) (charOffset + 0x13));
                            } else {
                                output.append((char) (charOffset + 0x05));
                            }
                            break;
                        case '#':
                        case '(':
                            // followed by 'M' and a matching letter it becomes the sign at offset 0x02
                            if (i > 0 && i < s.length() - 2 && s.charAt(i + 1) == 'M'
                                    && (s.charAt(i + 2) == '8' || s.charAt(i + 2) == '%'
                                    || (s.charAt(i + 2) > 0x19 && s.charAt(i + 2) < ')'))) {
                                // only the 'M' is skipped; the letter at i + 2 is still mapped on
                                // the next iteration. The range test 0x19 < c < ')' covers 0x1a to
                                // 0x28, and i < s.length() - 2 keeps that read in range.
                                output.append((char) (charOffset + 0x02));
                                i++;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case '/': {
                            // at the start or right after 'M', '/' keeps its own offset.
                            if (i == 0 || s.charAt(i - 1) == 'M') {
                                output.append((char) (ch + charOffset));
                                break;
                            }
                            // the result depends on the vowel before and the consonant after
                            char prev = s.charAt(i - 1);
                            // next is read only when the following code passes isConsonant. Each
                            // branch below that uses next also does i++, so that code is consumed
                            // and not mapped again.
                            boolean joined = i < s.length() - 1 && isConsonant(s.charAt(i + 1));
                            char next = joined ? s.charAt(i + 1) : 0;
                            if (prev == 0x06 || prev == '>') {
                                // after 0x06 or '>', an unjoined '/' becomes 0x07; after the other
                                // vowel groups below it becomes 0x05.
                                if (!joined) {
                                    output.append((char) (charOffset + 0x07));
                                } else if (next == '>') {
                                    output.append((char) (charOffset + 0x07));
                                    output.append((char) (charOffset + 0x06));
                                    i++;
                                } else if (next == '?') {
                                    output.append((char) (charOffset + 0x07));
                                    i++;
                                } else if (next == '@') {
                                    output.append((char) (charOffset + 0x08));
                                    i++;
                                } else if (next == 'A') {
                                    output.append((char) (charOffset + 0x07));
                                    output.append((char) (charOffset + 0x09));
                                    i++;
                                } else if (next == 'B') {
                                    output.append((char) (charOffset + 0x07));
                                    output.append((char) (charOffset + 0x0a));
                                    i++;
                                } else if (next == 'G' || next == 'F') {
                                    output.append((char) (charOffset + 0x0f));
                                    i++;
                                } else if (next == 'K') {
                                    output.append((char) (charOffset + 0x07));
                                    output.append((char) (charOffset + 0x13));
                                    i++;
                                } else {
                                    // a next code not listed leaves '/' at its own offset, and
                                    // next is mapped on its own in the following iteration.
                                    output.append((char) (ch + charOffset));
                                }
                            } else if (prev == 0x08 || prev == '@' || prev == 0x07 || prev == '?') {
                                if (!joined) {
                                    output.append((char) (charOffset + 0x05));
                                } else if (next == '>') {
                                    output.append((char) (charOffset + 0x06));
                                    i++;
                                } else if (next == '?') {
                                    output.append((char) (charOffset + 0x07));
                                    i++;
                                } else if (next == '@') {
                                    output.append((char) (charOffset + 0x08));
                                    i++;
                                } else if (next == 'A') {
                                    output.append((char) (charOffset + 0x09));
                                    i++;
                                } else if (next == 'B') {
                                    output.append((char) (charOffset + 0x0a));
                                    i++;
                                } else {
                                    output.append((char) (ch + charOffset));
                                }
                            } else if (prev == 0x09 || prev == 0x0a || prev == 0x13 || prev == 'A' || prev == 'B'
                                    || prev == 'J' || prev == 'K') {
                                if (!joined) {
                                    output.append((char) (charOffset + 0x05));
                                } else if (next == '>') {
                                    output.append((char) (charOffset + 0x07));
                                    output.append((char) (charOffset + 0x06));
                                    i++;
                                } else if (next == '?') {
                                    output.append((char) (charOffset + 0x07));
                                    i++;
                                } else if (next == '@') {
                                    output.append((char) (charOffset + 0x08));
                                    i++;
                                } else {
                                    output.append((char) (ch + charOffset));
                                }
                            } else if (prev == 0x0e || prev == 'G' || prev == 0x0f || prev == 'F') {
                                if (!joined) {
                                    output.append((char) (charOffset + 0x05));
                                } else if (next == '?') {
                                    output.append((char) (charOffset + 0x07));
                                    i++;
                                } else if (next == '@') {
                                    output.append((char) (charOffset + 0x08));
                                    i++;
                                } else {
                                    output.append((char) (ch + charOffset));
                                }
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        }
                        // '1', 'C' and 0x0b all give 0x30 in this mode.
                        case '1':
                        case 'C':
                        case 0x0b:
                            output.append((char) (charOffset + 0x30));
                            break;
                        case '7':
                            output.append((char) (charOffset + 0x36));
                            break;
                        case ':':
                        case '|':
                        case '}':
                        case 0x0c:
                            break;
                        case 0x11:
                            output.append((char) (charOffset + 0x05));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case '3':
                        case '4':
                            output.append((char) (charOffset + 0x32));
                            break;
                        case 'E':
                            output.append((char) (charOffset + 0x48));
                            break;
                        case 'F':
                            output.append((char) (charOffset + 0x47));
                            break;
                        // 'I' gives 0x3e in this mode, 0x4c in mode 1, and nothing in modes 3 to
                        // 6.
                        case 'I':
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 'J':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case 0x0d:
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case 'X':
                            output.append((char) (charOffset + 0x15));
                            break;
                        case 'Y':
                            output.append((char) (charOffset + 0x16));
                            break;
                        case 'Z':
                            output.append((char) (charOffset + 0x17));
                            break;
                        case '[':
                            output.append((char) (charOffset + 0x1c));
                            break;
                        case ']':
                            output.append((char) (charOffset + 0x22));
                            break;
                        case '^':
                            output.append((char) (charOffset + 0x2b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x2f));
                            break;
                        default:
                            output.append((char) (ch + charOffset));
                    }
                }

                break;
            case 3:
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    switch (ch) {
                        // in this mode a vowel code at index 0 keeps its own offset. After index 0
                        // it is written as 0x2f, alone or followed by a sign. The same pattern
                        // runs through 0x06, 0x07, 0x08, 0x0d, 0x0f, 0x10 and 0x13 below, and
                        // through modes 4 to 6.
                        case 0x05:
                            if (i > 0) {
                                output.append((char) (charOffset + 0x2f));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x06:
                            if (i <= 0) {
                                output.append((char) (ch + charOffset));
                            } else if (i == s.length() - 1 && romanizedWord.endsWith("ua")) {
                                output.append((char) (charOffset + 0x35));
                                output.append((char) (charOffset + 0x3e));
                            } else {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x3e));
                            }
                            break;
                        case 0x07:
                        case 0x08:
                            if (i <= 0) {
                                output.append((char) (ch + charOffset));
                            } else {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x3f));
                            }
                            break;
                        case 0x0c:
                            // 0x4d is added only when output is non-empty and does not already end
                            // with it, so a 0x0c never doubles the sign. The zero width non-joiner
                            // is appended either way.
                            if (output.length() > 0 && output.charAt(output.length() - 1) != charOffset + 0x4d) {
                                output.append((char) (charOffset + 0x4d));
                            }
                            output.append((char) (0x200c)); // zero width non-joiner
                            break;
                        case 0x0d:
                            if (i <= 0) {
                                // at the start, 0x0d gives 0x0e for a typed word starting with 'a'
                                // and 0x0f otherwise.
                                if (romanizedWord.startsWith("a")) {
                                    output.append((char) (charOffset + 0x0e));
                                } else {
                                    output.append((char) (charOffset + 0x0f));
                                }
                            } else {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x47));
                            }
                            break;
                        case '(':
                            // only a final '(' looks at the typed word: a single final 'n' gives
                            // 0x7b and "nn" gives 0x7a, so "kan" gives 0x7b and "kann" gives 0x7a.
                            // romanizedWord.length() < 2 guards the read of its second-to-last
                            // letter.
                            if (i != s.length() - 1 || romanizedWord.charAt(romanizedWord.length() - 1) != 'n') {
                                output.append((char) (charOffset + 0x28));
                            } else if (romanizedWord.length() < 2
                                    || romanizedWord.charAt(romanizedWord.length() - 2) != 'n') {
                                output.append((char) (charOffset + 0x7b));
                            } else {
                                output.append((char) (charOffset + 0x7a));
                            }
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case '2':
                        case '3':
                            // a final '2' or '3' in a typed word ending in 'l' gives 0x7d, or 0x7e
                            // when it ends "ll".
                            if (i == s.length() - 1 && romanizedWord.charAt(romanizedWord.length() - 1) == 'l') {
                                if (romanizedWord.length() >= 2 && romanizedWord.charAt(romanizedWord.length() - 2) == 'l') {
                                    output.append((char) (0x7e + charOffset));
                                } else {
                                    output.append((char) (0x7d + charOffset));
                                }
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case '|':
                            break;
                        case '}':
                            // 0x4d is written only when '}' is not first and output does not
                            // already end with it; otherwise '}' writes nothing.
                            if (i != 0 && (output.length() <= 0 || output.charAt(output.length() - 1) != charOffset + 0x4d)) {
                                output.append((char) (charOffset + 0x4d));
                            } else {
                                // the following code is dropped as well
                                i++;
                            }
                            break;
                        case 0x01:
                            output.append((char) (charOffset + 0x02));
                            break;
                        case 0x13:
                            if (i > 0) {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x4b));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x1c:
                        case '[': {
                            // endsWithS reads the last letter on every visit, so romanizedWord
                            // must be non-empty whenever this case is reached. The endings 's',
                            // "se", 'z' and "ze" all count, as in "gas", "rose", "quiz" and
                            // "maze".
                            boolean endsWithS = romanizedWord.charAt(romanizedWord.length() - 1) == 's'
                                    || romanizedWord.endsWith("se")
                                    || romanizedWord.charAt(romanizedWord.length() - 1) == 'z'
                                    || romanizedWord.endsWith("ze");
                            // as the second-to-last code followed by 'M', it becomes 0x38 0x4d and
                            // the 'M' is consumed. As the last code, the same pair is written
                            // without consuming anything; otherwise it gives 0x1c.
                            if (i == s.length() - 2) {
                                if (s.charAt(i + 1) == 'M' && (romanizedWord.charAt(romanizedWord.length() - 1) == 's'
                                        || romanizedWord.endsWith("se")
                                        || romanizedWord.charAt(romanizedWord.length() - 1) == 'z'
                                        || romanizedWord.endsWith("ze"))) {
                                    output.append((char) (charOffset + 0x38));
                                    output.append((char) (charOffset + 0x4d));
                                    i++;
                                } else {
                                    output.append((char) (charOffset + 0x1c));
                                }
                            } else if (i == s.length() - 1 && endsWithS) {
                                output.append((char) (charOffset + 0x38));
                                output.append((char) (charOffset + 0x4d));
                            } else {
                                output.append((char) (charOffset + 0x1c));
                            }
                            break;
                        }
                        case 0x1f:
                            // 0x1f keeps its offset when 'M', 0x0c or '}' stands on either side;
                            // standing alone it expands to 0x31, 0x4d, 0x31.
                            if (i > 0 && (s.charAt(i - 1) == 'M' || s.charAt(i - 1) == 0x0c || s.charAt(i - 1) == '}')) {
                                output.append((char) (ch + charOffset));
                            } else if (i < s.length() - 1
                                    && (s.charAt(i + 1) == 'M' || s.charAt(i + 1) == 0x0c || s.charAt(i + 1) == '}')) {
                                output.append((char) (ch + charOffset));
                            } else {
                                output.append((char) (charOffset + 0x31));
                                output.append((char) (charOffset + 0x4d));
                                output.append((char) (charOffset + 0x31));
                            }
                            break;
                        case '#':
                            // romanizedWord.length() > 2 means a two-letter "nn" does not qualify,
                            // while "unn" does.
                            if (i == s.length() - 1 && romanizedWord.length() > 2 && romanizedWord.endsWith("nn")) {
                                output.append((char) (charOffset + 0x7a));
                            } else {
                                output.append((char) (charOffset + 0x23));
                            }
                            break;
                        case '.':
                            // a final '.' gives 0x02 unless the typed word ends in 'a' or has a
                            // single letter.
                            if (i == s.length() - 1 && romanizedWord.length() > 1
                                    && romanizedWord.charAt(romanizedWord.length() - 1) != 'a') {
                                output.append((char) (charOffset + 0x02));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case '0':
                            // a leading '0' swallows a following 'M'. A final '0' that is not also
                            // first, in a typed word of more than two letters ending "rr", gives
                            // 0x7c.
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                output.append((char) (charOffset + 0x30));
                                i++;
                            } else if (i != 0 && i == s.length() - 1 && romanizedWord.length() > 2
                                    && romanizedWord.endsWith("rr")) {
                                output.append((char) (charOffset + 0x7c));
                            } else {
                                output.append((char) (charOffset + 0x30));
                            }
                            break;
                        case '6':
                            output.append((char) (charOffset + 0x37));
                            break;
                        // ':', '<' and 'I' write nothing in this mode, and neither does '|'.
                        case ':':
                        case '<':
                        case 'I':
                            break;
                        case '>':
                            // '>' followed by 0x07 or 0x08 merges into 0x48, and followed by 0x09
                            // into 0x4c, consuming the second code; modes 4, 5 and 6 share this
                            // rule.
                            if (i < s.length() - 1 && (s.charAt(i + 1) == 0x07 || s.charAt(i + 1) == 0x08)) {
                                output.append((char) (charOffset + 0x48));
                                i++;
                            } else if (i < s.length() - 1 && s.charAt(i + 1) == 0x09) {
                                output.append((char) (charOffset + 0x4c));
                                i++;
                            } else {
                                output.append((char) (charOffset + 0x3e));
                            }
                            break;
                        case '@':
                            // a final '@' gives 0x3f unless the typed word ends "ee", which keeps
                            // 0x40.
                            if (i == s.length() - 1 && !romanizedWord.endsWith("ee")) {
                                output.append((char) (charOffset + 0x3f));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 'E':
                            // 'E' expands to three codes: 0x4d, 0x2f, 0x3e.
                            output.append((char) (charOffset + 0x4d));
                            output.append((char) (charOffset + 0x2f));
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 'G':
                            // 'G' is 0x47, so ch - 1 writes charOffset + 0x46.
                            output.append((char) (ch - 1 + charOffset));
                            break;
                        case 0x0f:
                            // at the start, 0x0f gives 0x0e for a typed word starting with 'a' and
                            // 0x0f otherwise; mode 5 chooses differently.
                            if (i > 0) {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x47));
                            } else if (romanizedWord.startsWith("a")) {
                                output.append((char) (charOffset + 0x0e));
                            } else {
                                output.append((char) (charOffset + 0x0f));
                            }
                            break;
                        case 0x10:
                            if (i > 0) {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x47));
                            } else {
                                output.append((char) (charOffset + 0x05));
                            }
                            break;
                        case 0x11:
                            output.append((char) (charOffset + 0x05));
                            break;
                        case 'X':
                            output.append((char) (charOffset + 0x15));
                            break;
                        case 'Y':
                            output.append((char) (charOffset + 0x16));
                            break;
                        case 'Z':
                            output.append((char) (charOffset + 0x17));
                            break;
                        case '\\':
                            output.append((char) (charOffset + 0x21));
                            break;
                        case ']':
                            output.append((char) (charOffset + 0x22));
                            break;
                        case '^':
                            output.append((char) (charOffset + 0x2b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x2f));
                            break;
                        default:
                            output.append((char) (ch + charOffset));
                    }
                }
                break;
            case 4:
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    switch (ch) {
                        // unlike modes 8 and 17, 0x4d follows the replacement even when 0x01 or
                        // 0x02 is the final code, which then becomes 0x19 0x4d.
                        case 0x01:
                        case 0x02:
                            if (s.length() == i + 1) {
                                output.append((char) (charOffset + 0x19));
                            } else {
                                switch (s.charAt(i + 1)) {
                                    case 0x15:
                                    case 0x16:
                                    case 0x17:
                                    case 0x18:
                                        output.append((char) (charOffset + 0x19));
                                        break;
                                    case 0x1a:
                                    case 0x1b:
                                    case 0x1c:
                                    case 0x1d:
                                        output.append((char) (charOffset + 0x1e));
                                        break;
                                    case 0x1f:
                                    case ' ':
                                    case '!':
                                    case '"':
                                        output.append((char) (charOffset + 0x23));
                                        break;
                                    case '*':
                                    case '+':
                                    case ',':
                                    case '-':
                                        output.append((char) (charOffset + 0x2e));
                                        break;
                                    default:
                                        output.append((char) (charOffset + 0x28));
                                        break;
                                }
                            }
                            output.append((char) (charOffset + 0x4d));
                            break;
                        case 0x05:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x06:
                            if (i <= 0) {
                                output.append((char) (ch + charOffset));
                            } else if (i == s.length() - 1 && romanizedWord.endsWith("ua")) {
                                output.append((char) (0x35 + charOffset));
                                output.append((char) (0x3e + charOffset));
                            } else {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x3e + charOffset));
                            }
                            break;
                        case 0x07:
                        case 0x08:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x3f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        // 0x0b and 'C' each expand to two codes, 0x30 then 0x3f.
                        case 0x0b:
                        case 'C':
                            output.append((char) (0x30 + charOffset));
                            output.append((char) (0x3f + charOffset));
                            break;
                        // unlike mode 3, no 0x4d is added before the zero width non-joiner.
                        case 0x0c:
                            output.append((char) (0x200c));
                            break;
                        case 0x0d:
                            output.append((char) (0x0f + charOffset));
                            break;
                        case 0x0f:
                        case 0x10:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x47 + charOffset));
                            } else {
                                output.append((char) (0x05 + charOffset));
                            }
                            break;
                        case 0x11:
                            output.append((char) (0x05 + charOffset));
                            break;
                        case 0x13:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x4b + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        // several codes collapse onto one letter: 0x16–0x18 and 'X', 'Y', 'Z' all
                        // give 0x15. Later cases merge other groups the same way, so distinct
                        // codes can yield the same output.
                        case 0x16:
                        case 0x17:
                        case 0x18:
                        case 'X':
                        case 'Y':
                        case 'Z':
                            output.append((char) (0x15 + charOffset));
                            break;
                        case 0x1b:
                            output.append((char) (0x1a + charOffset));
                            break;
                        case 0x1d:
                        case '[':
                            output.append((char) (0x1c + charOffset));
                            break;
                        case ' ':
                        case '!':
                        case '"':
                        case '\\':
                        case ']':
                            output.append((char) (0x1f + charOffset));
                            break;
                        case '%':
                        case '&':
                        case '\'':
                            output.append((char) (0x24 + charOffset));
                            break;
                        case '(':
                            // '(' becomes 0x29 as the final code and 0x28 elsewhere.
                            if (s.length() == i + 1) {
                                output.append((char) (0x29 + charOffset));
                            } else {
                                output.append((char) (0x28 + charOffset));
                            }
                            break;
                        case '+':
                        case ',':
                        case '-':
                        case '^':
                            output.append((char) (0x2a + charOffset));
                            break;
                        case '0':
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (0x30 + charOffset));
                            break;
                        case '6':
                            output.append((char) (0x37 + charOffset));
                            break;
                        case ':':
                        case '<':
                        case 'I':
                        case '|':
                            break;
                        case '>':
                            if (i < s.length() - 1 && (s.charAt(i + 1) == 0x07 || s.charAt(i + 1) == 0x08)) {
                                output.append((char) (0x48 + charOffset));
                                i++;
                            } else if (i < s.length() - 1 && s.charAt(i + 1) == 0x09) {
                                output.append((char) (0x4c + charOffset));
                                i++;
                            } else {
                                output.append((char) (0x3e + charOffset));
                            }
                            break;
                        case '@':
                            if (i == s.length() - 1 && !romanizedWord.endsWith("ee")) {
                                output.append((char) (0x3f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 'E':
                            output.append((char) (0x4d + charOffset));
                            output.append((char) (0x2f + charOffset));
                            output.append((char) (0x3e + charOffset));
                            break;
                        case 'G':
                            output.append((char) (ch - 1 + charOffset));
                            break;
                        case '_':
                            output.append((char) (0x2f + charOffset));
                            break;
                        case '}':
                            output.append((char) (0x4d + charOffset));
                            break;
                        default:
                            output.append((char) (ch + charOffset));
                            break;
                    }
                }


                break;

            case 5:

                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    switch (ch) {
                        case 0x0c:
                            output.append((char) (0x200c));
                            break;
                        case 0x0d:
                            output.append((char) (0x0f + charOffset));
                            break;
                        case '(':
                        case '#':
                        case '.':
                            // '(', '#' or '.' between a code other than 'M' and a following 'M'
                            // becomes 0x02 and the 'M' is consumed; this never applies at index 0.
                            if (i > 0 && s.charAt(i - 1) != 'M' && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                output.append((char) (2 + charOffset));
                                i++;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case ')':
                            output.append((char) (0x28 + charOffset));
                            break;
                        case '|':
                        case ':':
                        case '<':
                            break;
                        case '}':
                            output.append((char) (0x4d + charOffset));
                            break;
                        case 0x02:
                            if (i < s.length() - 1 && isDiacritic(s.charAt(i + 1))) {
                                output.append((char) (0x28 + charOffset));
                                output.append((char) (s.charAt(i + 1) + 0x38 + charOffset));
                                i++;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x13:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x4b + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x1c:
                            // only the ending 's' counts here, unlike mode 3. The typed word is
                            // read only when 0x1c is last, or second-to-last before 'M'.
                            if (i == s.length() - 2) {
                                if (s.charAt(i + 1) == 'M' && romanizedWord.charAt(romanizedWord.length() - 1) == 's') {
                                    output.append((char) (0x38 + charOffset));
                                    output.append((char) (0x4d + charOffset));
                                    i++;
                                } else {
                                    output.append((char) (ch + charOffset));
                                }
                            } else if (i == s.length() - 1 && romanizedWord.charAt(romanizedWord.length() - 1) == 's') {
                                output.append((char) (0x38 + charOffset));
                                output.append((char) (0x4d + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x1e:
                            // a leading 0x1e swallows a following 'M' and is written as 0x30.
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (0x30 + charOffset));
                            break;
                        case '4':
                            output.append((char) (0x33 + charOffset));
                            break;
                        case '6':
                            // a second-to-last '6' before a final '(' in a typed word ending
                            // "tion" or "shion", such as "nation", gives 0x37 0x28 and consumes
                            // the '('.
                            if (i == s.length() - 2 && s.charAt(s.length() - 1) == '('
                                    && (romanizedWord.endsWith("shion") || romanizedWord.endsWith("tion"))) {
                                output.append((char) (0x37 + charOffset));
                                output.append((char) (0x28 + charOffset));
                                i++;
                            } else {
                                output.append((char) (0x36 + charOffset));
                            }
                            break;
                        case '>':
                            if (i < s.length() - 1 && (s.charAt(i + 1) == 0x07 || s.charAt(i + 1) == 0x08)) {
                                output.append((char) (0x48 + charOffset));
                                i++;
                            } else if (i < s.length() - 1 && s.charAt(i + 1) == 0x09) {
                                output.append((char) (0x4c + charOffset));
                                i++;
                            } else {
                                output.append((char) (0x3e + charOffset));
                            }
                            break;
                        case '@':
                            if (i == s.length() - 1 && !romanizedWord.endsWith("ee")) {
                                output.append((char) (0x3f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 'E':
                            output.append((char) (0x4d + charOffset));
                            output.append((char) (0x2f + charOffset));
                            output.append((char) (0x3e + charOffset));
                            break;
                        case 'G':
                            output.append((char) (ch - 1 + charOffset));
                            break;
                        case 'I':
                            output.append((char) (0x3e + charOffset));
                            break;
                        case 0x05: // there are cases where words start with ex
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                            } else if ((romanizedWord.startsWith("ex") || romanizedWord.startsWith("x"))
                                    && (i < s.length() - 3) && (s.charAt(i + 1) == 0x15) && (s.charAt(i + 2) == 'M')
                                    && (s.charAt(i + 3) == '8')) {
                                // i < s.length() - 3 keeps the three reads ahead in range. The
                                // four codes 0x05, 0x15, 'M', '8' become 0x0e, 0x15, 0x4d, 0x38,
                                // and i += 3 consumes the last three.
                                output.append((char) (0x0e + charOffset));
                                output.append((char) (0x15 + charOffset));
                                output.append((char) (0x4d + charOffset));
                                output.append((char) (0x38 + charOffset));
                                i = i + 3;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x06:
                            if (i > 0) {
                                if (i == s.length() - 1 && romanizedWord.endsWith("ua")) {
                                    output.append((char) (0x35 + charOffset));
                                } else {
                                    output.append((char) (0x2f + charOffset));
                                }
                                output.append((char) (0x3e + charOffset));
                            } else if (i < s.length() - 1 && (s.charAt(i + 1) == 0x07 || s.charAt(i + 1) == 0x08)) {
                                output.append((char) (0x10 + charOffset));
                                i++;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x07:
                        case 0x08:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x3f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x09:
                            // after index 0, 0x09 becomes 0x35 followed by 0x41.
                            if (i > 0) {
                                output.append((char) (0x35 + charOffset));
                                output.append((char) (0x41 + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x0f:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x47 + charOffset));
                            } else if ((romanizedWord.startsWith("ex") || romanizedWord.startsWith("x"))
                                    && (i < s.length() - 3) && (s.charAt(i + 1) == 0x15) && (s.charAt(i + 2) == 'M')
                                    && (s.charAt(i + 3) == '8')) {
                                // same four-code rewrite as for 0x05; the branches for 0x05, 0x0f
                                // and 0x10 must be kept in step.
                                output.append((char) (0x0e + charOffset));
                                output.append((char) (0x15 + charOffset));
                                output.append((char) (0x4d + charOffset));
                                output.append((char) (0x38 + charOffset));
                                i = i + 3;
                            } else if (romanizedWord.startsWith("a")) {
                                output.append((char) (0x05 + charOffset));
                            } else {
                                output.append((char) (0x0e + charOffset));
                            }
                            break;
                        case 0x10:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x47 + charOffset));
                            } else if ((romanizedWord.startsWith("ex") || romanizedWord.startsWith("x"))
                                    && (i < s.length() - 3) && (s.charAt(i + 1) == 0x15) && (s.charAt(i + 2) == 'M')
                                    && (s.charAt(i + 3) == '8')) {
                                // same four-code rewrite as for 0x05 and 0x0f.
                                output.append((char) (0x0e + charOffset));
                                output.append((char) (0x15 + charOffset));
                                output.append((char) (0x4d + charOffset));
                                output.append((char) (0x38 + charOffset));
                                i = i + 3;
                            } else if (romanizedWord.startsWith("a")) {
                                output.append((char) (0x05 + charOffset));
                            } else {
                                output.append((char) (0x10 + charOffset));
                            }
                            break;
                        // 0x11 gives 0x06 in this mode, not 0x05 as in mode 6.
                        case 0x11:
                            output.append((char) (0x06 + charOffset));
                            break;
                        case 'X':
                            output.append((char) (0x15 + charOffset));
                            break;
                        case 'Y':
                            output.append((char) (0x16 + charOffset));
                            break;
                        case 'Z':
                            output.append((char) (0x17 + charOffset));
                            break;
                        case '[':
                            output.append((char) (0x1c + charOffset));
                            break;
                        case '\\':
                            output.append((char) (0x21 + charOffset));
                            break;
                        case ']':
                            output.append((char) (0x22 + charOffset));
                            break;
                        case '^':
                            output.append((char) (0x2b + charOffset));
                            break;
                        case '_':
                            output.append((char) (0x2f + charOffset));
                            break;
                        default:
                            output.append((char) (ch + charOffset));
                    }
                }
                break;

            case 6:
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    switch (ch) {
                        case 0x0c:
                            output.append((char) (0x200c));
                            break;
                        case 0x0d:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case '(':
                        case '#':
                        case '.':
                            // same rule as in mode 5: a marked code between a non-'M' code and an
                            // 'M' becomes 0x02, and the 'M' is consumed.
                            if (i > 0 && s.charAt(i - 1) != 'M' && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                output.append((char) (charOffset + 0x02));
                                i++;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case '0':
                        case '1':
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (charOffset + 0x30));
                            break;
                        case '|':
                        case ':':
                        case 'I':
                            break;
                        case '}':
                            output.append((char) (charOffset + 0x4d));
                            break;
                        case 0x01:
                            output.append((char) (charOffset + 0x02));
                            break;
                        case 0x13:
                            if (i > 0) {
                                output.append((char) (charOffset + 0x2f));
                                output.append((char) (charOffset + 0x4b));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case '4':
                            output.append((char) (charOffset + 0x33));
                            break;
                        case '6':
                            if (i == s.length() - 2 && s.charAt(s.length() - 1) == '('
                                    && (romanizedWord.endsWith("shion") || romanizedWord.endsWith("tion"))) {
                                output.append((char) (charOffset + 0x37));
                                output.append((char) (charOffset + 0x28));
                                i++;
                            } else {
                                output.append((char) (charOffset + 0x36));
                            }
                            break;
                        case '>':
                            if (i < s.length() - 1 && (s.charAt(i + 1) == 0x07 || s.charAt(i + 1) == 0x08)) {
                                output.append((char) (0x48 + charOffset));
                                i++;
                            } else if (i < s.length() - 1 && s.charAt(i + 1) == 0x09) {
                                output.append((char) (0x4c + charOffset));
                                i++;
                            } else {
                                output.append((char) (0x3e + charOffset));
                            }
                            break;
                        case '@':
                            if (i == s.length() - 1 && !romanizedWord.endsWith("ee")) {
                                output.append((char) (charOffset + 0x3f));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 'E':
                            output.append((char) (charOffset + 0x4d));
                            output.append((char) (charOffset + 0x2f));
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 'G':
                            output.append((char) (ch - 1 + charOffset));
                            break;
                        case 0x05:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x06:
                            if (i > 0) {
                                if (i == s.length() - 1 && romanizedWord.endsWith("ua")) {
                                    output.append((char) (0x35 + charOffset));
                                } else {
                                    output.append((char) (0x2f + charOffset));
                                }
                                output.append((char) (0x3e + charOffset));
                            } else if (i < s.length() - 1 && (s.charAt(i + 1) == 0x07 || s.charAt(i + 1) == 0x08)) {
                                output.append((char) (0x10 + charOffset));
                                i++;
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x07:
                        case 0x08:
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x3f + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x09:
                            if (i > 0) {
                                output.append((char) (0x35 + charOffset));
                                output.append((char) (0x41 + charOffset));
                            } else {
                                output.append((char) (ch + charOffset));
                            }
                            break;
                        case 0x0f:
                        case 0x10:
                            // 0x0f and 0x10 share one branch here; at the start both give 0x05
                            // whatever the typed word begins with.
                            if (i > 0) {
                                output.append((char) (0x2f + charOffset));
                                output.append((char) (0x47 + charOffset));
                            } else {
                                output.append((char) (0x05 + charOffset));
                            }
                            break;
                        case 0x11:
                            output.append((char) (0x05 + charOffset));
                            break;
                        case 'X':
                            output.append((char) (0x15 + charOffset));
                            break;
                        case 'Y':
                            output.append((char) (0x16 + charOffset));
                            break;
                        case 'Z':
                            output.append((char) (0x17 + charOffset));
                            break;
                        case '[':
                            output.append((char) (0x1c + charOffset));
                            break;
                        case '\\':
                            output.append((char) (0x21 + charOffset));
                            break;
                        case ']':
                            output.append((char) (0x22 + charOffset));
                            break;
                        case '^':
                            output.append((char) (0x2b + charOffset));
                            break;
                        case '_':
                            output.append((char) (0x2f + charOffset));
                            break;
                        default:
                            output.append((char) (ch + charOffset));
                    }
                }

                break;

            case 7:
                for (int i = 0; i < s.length(); i++) {
                    switch (s.charAt(i)) {
                        case 0x01:
                            output.append((char) (charOffset + 0x02));
                            break;
                        // 0x1c gives 0x2f in this mode.
                        case 0x1c:
                            output.append((char) (charOffset + 0x2f));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        // '/' always gives 0x5f in this mode, whereas mode 8 keeps 0x2f at the
                        // start and after 'M'.
                        case '/':
                            output.append((char) (charOffset + 0x5f));
                            break;
                        case '4':
                            output.append((char) (charOffset + 0x33));
                            break;
                        case ':':
                        case '|':
                            break;
                        case '^':
                            output.append((char) (charOffset + 0x2b));
                            break;
                        case 0x11:
                            output.append((char) (charOffset + 0x05));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case 0x1e:
                        case 0x1f:
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (charOffset + 0x30));
                            break;
                        case 'E':
                            output.append((char) (charOffset + 0x4d));
                            output.append((char) (charOffset + 0x2f));
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 'F':
                            output.append((char) (charOffset + 0x47));
                            break;
                        case 'I':
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 'J':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case '}':
                            output.append((char) (charOffset + 0x4d));
                            break;
                        case 0x0c:
                            output.append((char) (0x200c));
                            break;
                        // 0x0d gives 0x06 here, while most modes give 0x0f.
                        case 0x0d:
                            output.append((char) (charOffset + 0x06));
                            break;
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case 'X':
                            output.append((char) (charOffset + 0x15));
                            break;
                        case 'Y':
                            output.append((char) (charOffset + 0x16));
                            break;
                        case 'Z':
                            output.append((char) (charOffset + 0x17));
                            break;
                        case '[':
                            output.append((char) (charOffset + 0x1c));
                            break;
                        default:
                            output.append((char) (s.charAt(i) + charOffset));
                    }
                }
                break;

            case 8:
            case 17:
                for (int i = 0; i < s.length(); i++) {
                    char ch = s.charAt(i);
                    switch (ch) {
                        case 0x02:
                            // as the last code 0x02 stays 0x02. Otherwise the next code, left for
                            // the next iteration, picks the replacement: 0x15–0x18 give 0x19,
                            // 0x1a–0x1d give 0x1e, 0x1f–0x22 give 0x23, 0x2a–0x2d give 0x2e, and
                            // anything else gives 0x28, each followed by 0x4d. For example, 0x02
                            // then 0x16 writes charOffset + 0x19 and charOffset + 0x4d, and 0x16
                            // is mapped next.
                            if (s.length() == i + 1) {
                                output.append((char) (charOffset + 0x02));
                            } else {
                                switch (s.charAt(i + 1)) {
                                    case 0x15:
                                    case 0x16:
                                    case 0x17:
                                    case 0x18:
                                        output.append((char) (charOffset + 0x19));
                                        break;
                                    case 0x1a:
                                    case 0x1b:
                                    case 0x1c:
                                    case 0x1d:
                                        output.append((char) (charOffset + 0x1e));
                                        break;
                                    case 0x1f:
                                    case ' ':
                                    case '!':
                                    case '"':
                                        output.append((char) (charOffset + 0x23));
                                        break;
                                    case '*':
                                    case '+':
                                    case ',':
                                    case '-':
                                        output.append((char) (charOffset + 0x2e));
                                        break;
                                    default:
                                        output.append((char) (charOffset + 0x28));
                                        break;
                                }
                                output.append((char) (charOffset + 0x4d));
                            }
                            break;
                        case 0x1e:
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (charOffset + 0x30));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case '/':
                            // '/' at the start or right after 'M' stays 0x2f; anywhere else it
                            // becomes 0x5f.
                            if (i == 0 || s.charAt(i - 1) == 'M') {
                                output.append((char) (charOffset + 0x2f));
                            } else {
                                output.append((char) (charOffset + 0x5f));
                            }
                            break;
                        case '1':
                            output.append((char) (charOffset + 0x30));
                            break;
                        // these codes write nothing in modes 8 and 17.
                        case ':':
                        case '}':
                        case 0x0c:
                        case 'I':
                        case 'J':
                            break;
                        case '^':
                            output.append((char) (charOffset + 0x2b));
                            break;
                        case 0x11:
                            output.append((char) (charOffset + 0x05));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case 'E':
                            // after the pair 'M' '/', 'E' writes only 0x3e; elsewhere it writes
                            // 0x4d, 0x2f and 0x3e. While 'E' is among the first three codes all
                            // three are always written.
                            if (i <= 2 || s.charAt(i - 2) != 'M' || s.charAt(i - 1) != '/') {
                                output.append((char) (charOffset + 0x4d));
                                output.append((char) (charOffset + 0x2f));
                            }
                            output.append((char) (charOffset + 0x3e));
                            break;
                        // '|' writes 0x3e in this mode instead of being dropped.
                        case '|':
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 'F':
                        case 'H':
                            output.append((char) (charOffset + 0x47));
                            break;
                        case 0x0d:
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case '3':
                        case '4':
                            output.append((char) (charOffset + 0x32));
                            break;
                        case '5': {
                            // only a leading '5' with more codes after it opens the special
                            // cluster; elsewhere, or as a one-code word, it writes 0x2c.
                            if (s.length() == 1 || i != 0) {
                                output.append((char) (charOffset + 0x2c));
                                break;
                            }
                            char sign;
                            // the s.length() <= 3 test guards s.charAt(3) below. A leading '5' 'M'
                            // without '9' after it writes 0x2d and leaves the 'M' to the next
                            // iteration, where the default writes it as charOffset + 0x4d.
                            if (s.charAt(1) == 'M') {
                                if (s.length() <= 3 || s.charAt(2) != '9') {
                                    output.append((char) (charOffset + 0x2d));
                                    break;
                                }
                                output.append((char) (charOffset + 0x39));
                                output.append((char) (charOffset + 0x4b));
                                sign = s.charAt(3);
                                // i moves from 0 to 2, past 'M' and '9'; if the sign at index 3 is
                                // recognised below, its i++ consumes that code too.
                                i += 2;
                            } else if (s.charAt(1) == 'E') {
                                output.append((char) (charOffset + 0x39));
                                output.append((char) (charOffset + 0x01));
                                // the 'E' at index 1 is consumed here, and sign 0 matches no case,
                                // so nothing more is consumed.
                                i++;
                                sign = 0;
                            } else {
                                output.append((char) (charOffset + 0x13));
                                // the sign is s.charAt(1); a recognised one is consumed, and any
                                // other code at index 1 is mapped by the next iteration.
                                sign = s.charAt(1);
                            }
                            // the vowel sign that follows the leading cluster
                            switch (sign) {
                                case '>':
                                    i++;
                                    output.append((char) (charOffset + 0x06));
                                    break;
                                case '?':
                                case '@':
                                    i++;
                                    output.append((char) (charOffset + 0x07));
                                    break;
                                // 'A' and 'B' are consumed without writing anything.
                                case 'A':
                                case 'B':
                                    i++;
                                    break;
                                case 'E':
                                    output.append((char) (charOffset + 0x05));
                                    i++;
                                    break;
                                case 'G':
                                    i++;
                                    output.append((char) (charOffset + 0x0f));
                                    break;
                                case 'H':
                                    i++;
                                    output.append((char) (charOffset + 0x10));
                                    break;
                                case 'I':
                                    i++;
                                    output.append((char) (charOffset + 0x06));
                                    output.append((char) (charOffset + 0x01));
                                    break;
                                case 'K':
                                    i++;
                                    output.append((char) (charOffset + 0x13));
                                    break;
                                case 'L':
                                    i++;
                                    output.append((char) (charOffset + 0x14));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 'K':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case 'X':
                            output.append((char) (charOffset + 0x15));
                            break;
                        case 'Y':
                            output.append((char) (charOffset + 0x16));
                            break;
                        case 'Z':
                            output.append((char) (charOffset + 0x17));
                            break;
                        case '[':
                            output.append((char) (charOffset + 0x1c));
                            break;
                        default:
                            output.append((char) (ch + charOffset));
                    }
                }
                break;

            case 9: {
                // each step handles the code before index i, so the next code is s.charAt(i)
                char ch = s.charAt(0);
                // the bound is inclusive, so the last pass handles the final code with i equal to
                // s.length(). End-of-word tests in this mode therefore compare s.length() with i,
                // not with i + 1 as the other modes do. For s of three codes the passes run with i
                // = 1, 2 and 3.
                for (int i = 1; i <= s.length(); i++) {
                    switch (ch) {
                        case 0x02:
                            if (s.length() == i) {
                                // as the final code 0x02 keeps its own offset.
                                output.append((char) (charOffset + 0x02));
                            } else {
                                // each group below writes its replacement followed by 0x4d. The
                                // following code is not consumed and is mapped on the next pass.
                                switch (s.charAt(i)) {
                                    case 0x15:
                                    case 0x16:
                                    case 0x18:
                                        output.append((char) (charOffset + 0x19));
                                        output.append((char) (charOffset + 0x4d));
                                        break;
                                    case 0x17:
                                        // when 0x17 is the final code the method returns at once,
                                        // with charOffset + 0x02 as the last char. The 0x17 itself
                                        // is not written and the closing final-consonant step does
                                        // not run.
                                        if (s.length() - 1 == i) {
                                            return output.append((char) (charOffset + 0x02)).toString();
                                        }
                                        output.append((char) (charOffset + 0x19));
                                        output.append((char) (charOffset + 0x4d));
                                        break;
                                    case 0x1a:
                                    case 0x1b:
                                    case 0x1c:
                                    case 0x1d:
                                        output.append((char) (charOffset + 0x1e));
                                        output.append((char) (charOffset + 0x4d));
                                        break;
                                    case 0x1f:
                                    case ' ':
                                    case '!':
                                    case '"':
                                        output.append((char) (charOffset + 0x23));
                                        output.append((char) (charOffset + 0x4d));
                                        break;
                                    case '*':
                                    case '+':
                                    case ',':
                                    case '-':
                                        output.append((char) (charOffset + 0x2e));
                                        output.append((char) (charOffset + 0x4d));
                                        break;
                                    default:
                                        output.append((char) (charOffset + 0x28));
                                        if (isDiacritic(s.charAt(i))) {
                                            // the next code is handled as its full letter
                                            ch = (char) (s.charAt(i) + 0x38);
                                            // continue bypasses the refill at the bottom of the
                                            // loop, so the substituted ch survives into the next
                                            // pass while the loop's own i++ steps over the
                                            // diacritic. For a diacritic code d, this writes 0x28
                                            // now and handles d + 0x38 on the next pass. The 0x4d
                                            // that the other groups add is not written on this
                                            // path.
                                            continue;
                                        }
                                        output.append((char) (charOffset + 0x4d));
                                        break;
                                }
                            }
                            break;
                        case 0x05:
                            if (i == 0 && romanizedWord.charAt(0) == 'u') {
                                output.append((char) (charOffset + 0x06));
                            } else {
                                output.append((char) (charOffset + 0x05));
                            }
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case ':':
                        case '}':
                        case 0x0c:
                        case 'I':
                        case 'J':
                            break;
                        case 0x11:
                            output.append((char) (charOffset + 0x05));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case 'E':
                        case 'F':
                        case 'H':
                            output.append((char) (charOffset + 0x47));
                            break;
                        case '^':
                            output.append((char) (charOffset + 0x2b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x5f));
                            // as with '/', an 'M' right after '_' is consumed and adds nothing.
                            if (i < s.length() && s.charAt(i) == 'M') {
                                i++;
                            }
                            break;
                        case '|':
                            output.append((char) (charOffset + 0x3e));
                            break;
                        case 0x0d:
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case '/':
                            // the i <= 2 test comes first, so the reads at i - 2 and i - 3 never
                            // go below index 0. 0x2f is written only when '/' is at least the
                            // third code, comes right after 'M', and the code before that 'M' is
                            // not '0'; every other position gives 0x5f.
                            output.append((char) (i == 1 || i <= 2 || s.charAt(i - 2) != 'M'
                                    || s.charAt(i - 3) == '0' ? charOffset + 0x5f : charOffset + 0x2f));
                            // an 'M' right after '/' is swallowed; i < s.length() keeps the read
                            // inside s on the last pass.
                            if (i < s.length() && s.charAt(i) == 'M') {
                                i++;
                            }
                            break;
                        case '0':
                        case '1':
                            output.append((char) (charOffset + 0x70));
                            // only a '0' or '1' taken from index 0 swallows a following 'M',
                            // because ch came from index i - 1 and i <= 1 means index 0.
                            if (i <= 1 && i < s.length() && s.charAt(i) == 'M') {
                                i++;
                            }
                            break;
                        case '3':
                        case '4':
                            output.append((char) (charOffset + 0x32));
                            break;
                        case '5':
                            // ch sits at index i - 1, so s.charAt(i - 2) is the code right before
                            // the '5'; a '5' after 'M' gives 0x2c.
                            if (i > 2 && s.charAt(i - 2) == 'M') {
                                output.append((char) (charOffset + 0x2c));
                            } else if (i == 1 && s.length() > 2) {
                                if (s.charAt(1) == 'M' && s.length() > 3 && s.charAt(2) == '9') {
                                    output.append((char) (charOffset + 0x39));
                                    output.append((char) (charOffset + 0x4b));
                                    char sign = s.charAt(3);
                                    // i moves from 1 to 3, so the refill reads the sign at index
                                    // 3. A sign the switch below recognises bumps i to 4 and is
                                    // consumed; any other code at index 3 is handled on the next
                                    // pass.
                                    i += 2;
                                    // the vowel sign that follows the leading cluster
                                    switch (sign) {
                                        case '>':
                                            i++;
                                            output.append((char) (charOffset + 0x06));
                                            break;
                                        case '?':
                                        case '@':
                                            i++;
                                            output.append((char) (charOffset + 0x07));
                                            break;
                                        case 'A':
                                        case 'B':
                                            i++;
                                            break;
                                        case 'E':
                                            output.append((char) (charOffset + 0x05));
                                            i++;
                                            break;
                                        case 'G':
                                            i++;
                                            output.append((char) (charOffset + 0x0f));
                                            break;
                                        case 'H':
                                            i++;
                                            output.append((char) (charOffset + 0x10));
                                            break;
                                        case 'I':
                                            i++;
                                            output.append((char) (charOffset + 0x06));
                                            output.append((char) (charOffset + 0x01));
                                            break;
                                        case 'K':
                                            i++;
                                            output.append((char) (charOffset + 0x13));
                                            break;
                                        case 'L':
                                            i++;
                                            output.append((char) (charOffset + 0x14));
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (s.charAt(1) != 'M' && romanizedWord.charAt(0) == 'v') {
                                    output.append((char) (charOffset + 0x2d));
                                } else {
                                    output.append((char) (charOffset + 0x71));
                                }
                            } else if ((i > 1 && i == s.length() - 1 && s.charAt(i - 2) == 0x01 && s.charAt(i) == 0x0c
                                    || i == s.length() && s.charAt(i - 2) == 0x01) && romanizedWord.endsWith("on")) {
                                output.append((char) (charOffset + 0x13));
                            } else {
                                output.append((char) (charOffset + 0x71));
                            }
                            break;
                        case '6':
                        case '7':
                        case '8':
                            // the raw offset is kept when the code before is 'M' or when an 'M'
                            // follows. Otherwise the code collapses to 0x1a. For i below 4 the
                            // check on the code before that 'M' is skipped; from i = 4 on, a '0'
                            // there also forces 0x1a.
                            if (i > 1 && s.charAt(i - 2) == 'M' && (i < 4 || s.charAt(i - 3) != '0')
                                    || i < s.length() && s.charAt(i) == 'M') {
                                output.append((char) (charOffset + ch));
                            } else {
                                output.append((char) (charOffset + 0x1a));
                            }
                            break;
                        case 'X':
                            output.append((char) (charOffset + 0x15));
                            break;
                        case 'Y':
                            output.append((char) (charOffset + 0x16));
                            break;
                        case 'Z':
                            output.append((char) (charOffset + 0x17));
                            break;
                        case '[':
                            output.append((char) (charOffset + 0x1c));
                            break;
                        default:
                            output.append((char) (charOffset + ch));
                    }
                    // after a branch has pushed i to s.length() by consuming a code, ch is not
                    // refilled and the loop's i++ ends the walk. So a consumed final code is never
                    // mapped twice.
                    if (i < s.length()) {
                        ch = s.charAt(i);
                    }
                }
                break;
            }

            case 10:
                for (int i = 0; i < s.length(); i++) {
                    switch (s.charAt(i)) {
                        case 0x0c:
                        case ':':
                        case '|':
                        case '}':
                            break;
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        // only 0x1e takes the leading 'M' rule here; '0' and '1' go through the
                        // default branch.
                        case 0x1e:
                            if (i == 0 && i < s.length() - 1 && s.charAt(i + 1) == 'M') {
                                i++;
                            }
                            output.append((char) (charOffset + 0x30));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        case '4':
                            output.append((char) (charOffset + 0x32));
                            break;
                        case 'F':
                            output.append((char) (charOffset + 0x47));
                            break;
                        case 'J':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x2f));
                            break;
                        default:
                            output.append((char) (s.charAt(i) + charOffset));
                    }
                }
                break;

            case 19:
                for (int i = 0; i < s.length(); i++) {
                    switch (s.charAt(i)) {
                        case 0x02:
                            if (i < s.length() - 1 && isDiacritic(s.charAt(i + 1))) {
                                output.append((char) (charOffset + 0x28));
                                output.append((char) (s.charAt(i + 1) + 0x38 + charOffset));
                                i++;
                            } else {
                                output.append((char) (s.charAt(i) + charOffset));
                            }
                            break;
                        // '|' is not among the dropped codes here, so it reaches the default
                        // branch and writes charOffset + 0x7c.
                        case 0x0c:
                        case ':':
                        case '}':
                            break;
                        case 0x0e:
                            output.append((char) (charOffset + 0x0f));
                            break;
                        case 0x12:
                            output.append((char) (charOffset + 0x13));
                            break;
                        case ')':
                            output.append((char) (charOffset + 0x28));
                            break;
                        // '1' gives 0x30 without the leading 'M' rule that mode 0 applies.
                        case '1':
                            output.append((char) (charOffset + 0x30));
                            break;
                        case 'J':
                            output.append((char) (charOffset + 0x4b));
                            break;
                        case '_':
                            output.append((char) (charOffset + 0x2f));
                            break;
                        case '3':
                        case '4':
                            output.append((char) (charOffset + 0x32));
                            break;
                        case 'E':
                            output.append((char) (charOffset + 0x48));
                            break;
                        case 'F':
                            output.append((char) (charOffset + 0x47));
                            break;
                        default:
                            output.append((char) (s.charAt(i) + charOffset));
                    }
                }
                break;

            // this branch adds the fixed base 0x900 and ignores charOffset, so it gives the same
            // text whatever script offset is set.
            default:
                for (int j = 0; j < s.length(); j++)
                    output.append((char) (s.charAt(j) + 0x900));
                break;
        }

        // a final consonant gets a vowel sign or a virama, depending on the word's last letter and the mode
        if (romanizedWord.length() > 0) {
            // modes 3, 4, 5 and 6 work the other way round from the rest. For them a typed word
            // ending in a letter other than 'a' gets 0x4d after a final consonant; for the other
            // modes a typed word ending in 'a' gets 0x3e. Every other combination adds nothing.
            if (romanizedWord.charAt(romanizedWord.length() - 1) == 'a') {
                // & 0x7f keeps only the offset inside the block, so one range test serves any base
                // that is a multiple of 0x80: 0x915 & 0x7f is 0x15 (21). The accepted offsets are
                // 0x15–0x39 (21–57), 0x58–0x5f (88–95) and 0x3c (60). A trailing zero width
                // non-joiner gives 0x200c & 0x7f = 0x0c, which is outside them. Here output must
                // also hold more than two chars, and the char before the last must not be 0x4d.
                if (output.length() > 2
                        && mode != 4 && mode != 3 && mode != 6 && mode != 5
                        && ((output.charAt(output.length() - 1) & 0x7f) >= 21 && (output
                        .charAt(output.length() - 1) & 0x7f) <= 57
                        || (output.charAt(output.length() - 1) & 0x7f) >= 88
                        && (output.charAt(output.length() - 1) & 0x7f) <= 95 || (output
                        .charAt(output.length() - 1) & 0x7f) == 60)
                        && (output.charAt(output.length() - 2) & 0x7f) != 0x4d) {
                    output.append((char) (charOffset + 0x3e));
                }
            } else if (output.length() > 0
                    && (mode == 4 || mode == 3 || mode == 6 || mode == 5)
                    && ((output.charAt(output.length() - 1) & 0x7f) >= 21 && (output
                    .charAt(output.length() - 1) & 0x7f) <= 57
                    || (output.charAt(output.length() - 1) & 0x7f) >= 88
                    && (output.charAt(output.length() - 1) & 0x7f) <= 95 || (output
                    .charAt(output.length() - 1) & 0x7f) == 60)) {
                output.append((char) (charOffset + 0x4d));
            }
        }

        // this pass matches the absolute codes 0xa4d, 0xa2f, 0xa3f, 0xa71 and 0xa06. These equal
        // charOffset plus 0x4d, 0x2f, 0x3f, 0x71 and 0x06 only when charOffset is 0xa00, the value
        // at index 2 of baseCodes. It runs after the closing step, so a 0x3e added there is part
        // of the text it scans.
        if (mode == 2) {
            // midBuilder gets the result; output is only read from here on.
            StringBuilder midBuilder = new StringBuilder();
            // output is not changed inside the loop, so length stays equal to output.length().
            int length = output.length();
            for (int i = 0; i < output.length(); i++) {
                // each match looks at a char, 0xa4d right after it and the char after that; i <
                // output.length() - 2 keeps i + 2 in range.
                if (i < output.length() - 2 && output.charAt(i + 1) == 0xa4d) {
                    // a doubled pair c 0xa4d c is written as 0xa71 c and all three chars are
                    // consumed. For example, 0xa15 0xa4d 0xa15 becomes 0xa71 0xa15.
                    if (output.charAt(i) == output.charAt(i + 2)) {
                        midBuilder.append((char) 0xa71); // doubled consonant is written with addak
                        midBuilder.append((char) (output.charAt(i)));
                        i += 2;
                    } else if (output.charAt(i + 2) == 0xa2f) {
                        if ((i + 3) < length && isConsonant(output.charAt(i + 3))) {
                            midBuilder.append((char) (output.charAt(i)));
                            midBuilder.append((char) (0x0a3f));
                            midBuilder.append((char) (output.charAt(i + 3) - 0x38));
                            i += 3;
                        } else {
                            midBuilder.append((char) (output.charAt(i)));
                            midBuilder.append((char) (0x0a3f));
                            midBuilder.append((char) (0x0a06));
                            i += 2;
                        }
                    } else {
                        // any other c 0xa4d d drops the 0xa4d and keeps c d; for example, 0xa15
                        // 0xa4d 0xa30 becomes 0xa15 0xa30.
                        midBuilder.append((char) (output.charAt(i)));
                        midBuilder.append((char) (output.charAt(i + 2)));
                        i += 2;
                    }
                } else {
                    midBuilder.append((char) (output.charAt(i)));
                }
            }

            return midBuilder.toString();

        } else {
            return output.toString();
        }
    }


}
