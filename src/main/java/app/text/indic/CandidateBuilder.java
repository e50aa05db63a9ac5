package app.text.indic;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

// Turns encoded word forms into script text for the active script mode.
final class CandidateBuilder {
    private RuleTrie lexicon;
    private RuleTrie activeTrie;
    private byte[] dictionaryBytes;
    private byte[] auxBytes;

    private WordEntry lastCandidate = new WordEntry("", 0, Boolean.FALSE);
    private int position = 0;
    private int candidateCount = 0;
    private int exactCount = 0;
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
                            // the result depends on the vowel before and the vowel sign after
                            char prev = s.charAt(i - 1);
                            // next is read only when the following code passes isVowelSign. Each
                            // branch below that uses next also does i++, so that code is consumed
                            // and not mapped again.
                            boolean joined = i < s.length() - 1 && isVowelSign(s.charAt(i + 1));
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
                                    || i > 1 && i == s.length() && s.charAt(i - 2) == 0x01) && romanizedWord.endsWith("on")) {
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

    private String convertSyllable(String state, String aux, boolean flag) {
        if (state == null) {
            System.out.println("Error = " + state);
            return state;
        }
        int i = 0;

        String result = "";
        for (i = 0; i < state.length(); i++) {
            if (state.charAt(i) != ':') {
                if (this.mode == 9 && state.charAt(i) == 'q' && i > 1 && state.charAt(i - 1) == 'M') {
                    result = result + (char) (this.charOffset + 44);
                } else {
                    result = result + (char) (this.charOffset + state.charAt(i));
                }
            }
        }
        if (flag && ((result.charAt(result.length() - 1) & 127) >= 21 && (result.charAt(result.length() - 1) & 127) <= 57 || (result.charAt(result.length() - 1) & 127) >= 88 && (result.charAt(result.length() - 1) & 127) <= 95 || (result.charAt(result.length() - 1) & 127) == 60)) {
            result = result + (char) (this.charOffset + 77);
        }
        if (aux.length() > 0 && aux.charAt(aux.length() - 1) != 'a' && result.length() > 0 && ((this.mode == (byte) 4 || this.mode == (byte) 3 || this.mode == (byte) 6 || this.mode == (byte) 5) && ((result.charAt(result.length() - 1) & 127) >= 21 && (result.charAt(result.length() - 1) & 127) <= 57 || (result.charAt(result.length() - 1) & 127) >= 88 && (result.charAt(result.length() - 1) & 127) <= 95 || (result.charAt(result.length() - 1) & 127) == 60))) {
            result = result + (char) (this.charOffset + 77);
        }
        if (this.mode == (byte) 2) {
            // Gurmukhi: a doubled consonant joined by a virama becomes an addak, a conjunct with ya gets a sign
            String conv = "";
            int i2 = result.length();
            for (i = 0; i < result.length(); i++) {
                if (i < result.length() - 2 && result.charAt(i + 1) == '\u0a4d') {
                    if (result.charAt(i) == result.charAt(i + 2)) {
                        conv = conv + '\u0a71';
                        conv = conv + result.charAt(i);
                    } else if (result.charAt(i + 2) != '\u0a2f') {
                        conv = conv + result.charAt(i);
                        conv = conv + result.charAt(i + 2);
                    } else if (i + 3 >= i2 || !isConsonant(result.charAt(i + 3))) {
                        conv = conv + result.charAt(i);
                        conv = conv + '\u0a3f';
                        conv = conv + '\u0a06';
                    } else {
                        conv = conv + result.charAt(i);
                        conv = conv + '\u0a3f';
                        i += 3;
                        conv = conv + ((char) (result.charAt(i) - 56));
                        continue;
                    }
                    i += 2;
                } else {
                    conv = conv + result.charAt(i);
                }
            }
            return conv;
        }
        return result;
    }

    private void setLastCandidate(String text, int weight, boolean enabled) {
        this.lastCandidate.text = text;
        this.lastCandidate.weight = weight;
        this.lastCandidate.enabled = enabled;
    }

    private boolean isConsonantStart(char ch) {
        return ((char) (ch & 127) >= '\u0015' && (char) (ch & 127) <= '9') || (((char) (ch & 127) == 'p' || ((char) (ch & 127) == 'q')) && this.mode == (byte) 9);
    }

    // Rejects sign combinations that may not stand next to each other, in either order
    private static boolean canJoin(char base, char add) {
        return ('\u001a' > base || base > '\u001e' || add != '7' && add != '8')
                && ('\u001a' > add || add > '\u001e' || base != '7' && base != '8')
                && ('\u001f' > base || base > '#' || add != '6' && add != '8' && ('$' > add || add > ')'))
                && ('\u001f' > add || add > '#' || base != '6' && base != '8' && ('$' > base || base > ')'))
                && ('$' > base || base > ')' || add != '6' && add != '7' && ('\u001f' > add || add > '#'))
                && ('$' > add || add > ')' || base != '6' && base != '7' && ('\u001f' > base || base > '#'));
    }

    private String[] segment(RuleTrie dict, String input, int max) {
        String[] ans = new String[max];
        Stack<WordEntry> pending = new Stack<>();
        String tkn = input.toLowerCase();
        int a = 0;
        int x = 0;
        while (x < max) {
            ans[x] = null;
            x++;
            a = 0;
        }
        NodeRef first = dict.matchPrefix(tkn, 0);
        if (first == null) {
            return null;
        }
        int found = first.offset;
        if (first.node.values != null) {
            for (int i = first.node.valueCount - 1; i >= 0; i--) {
                if (first.node.values[i].charAt(0) > '\u0003' && first.node.values[i].charAt(0) != 'N') {
                    if (first.offset > 1 && tkn.charAt(found - 1) != 'n' && tkn.charAt(found - 1) != 'm') {
                        String value = first.node.values[i];
                        if (value.charAt(value.length() - 1) == '\u0001') {
                            continue;
                        }
                        if (value.charAt(value.length() - 1) == '\u0002') {
                            continue;
                        }
                    }
                    pending.push(new WordEntry(first.node.values[i], found, Boolean.valueOf(false)));
                }
            }
        } else {
            NodeRef range = dict.matchRange(tkn, 0, 1);
            found = range.offset;
            if (range.node.values != null) {
                for (int i = range.node.valueCount - 1; i >= 0; i--) {
                    if (range.node.values[i].charAt(0) > '\u0003' && range.node.values[i].charAt(0) != 'N') {
                        if (range.offset > 1 && tkn.charAt(found - 1) != 'n' && tkn.charAt(found - 1) != 'm') {
                            String value = range.node.values[i];
                            if (value.charAt(value.length() - 1) == '\u0001') {
                                continue;
                            }
                            if (value.charAt(value.length() - 1) == '\u0002') {
                                continue;
                            }
                        }
                        pending.push(new WordEntry(range.node.values[i], found, Boolean.valueOf(false)));
                    }
                }
            }
        }
        if (found == tkn.length()) {
            while (!pending.empty() && a < max) {
                ans[a] = pending.pop().text;
                a++;
            }
            this.resultCount2 = a;
            return ans;
        }
        a = 0;
        while (!pending.empty()) {
            WordEntry temp = pending.pop();
            int start = temp.weight;
            NodeRef result = dict.matchPrefix(tkn, start);
            if (result == null) {
                return null;
            }
            int len = result.offset;
            int end = start + len;
            if (end == tkn.length()) {
                if (result.node.extraValues != null) {
                    for (int v = 0; v < 3 && v < result.node.extraValueCount && a < max; v++) {
                        String value = result.node.extraValues[v];
                        if (end > 1 && tkn.charAt(end - 1) != 'n' && tkn.charAt(end - 1) != 'm') {
                            if (value.charAt(value.length() - 1) == '\u0001') {
                                continue;
                            }
                            if (value.charAt(value.length() - 1) == '\u0002') {
                                continue;
                            }
                        }
                        int last = temp.text.length() - 1;
                        if (last != -1 && isConsonant(temp.text.charAt(last)) && isConsonantStart(value.charAt(0))) {
                            if (canJoin(temp.text.charAt(last), value.charAt(0))) {
                                if (this.mode != 2 || value.charAt(0) == '/') {
                                    ans[a] = temp.text + "M" + value;
                                    a++;
                                    if (a == max) {
                                        this.resultCount2 = a;
                                        return ans;
                                    }
                                }
                                ans[a] = temp.text + value;
                                a++;
                                if (a == max) {
                                    this.resultCount2 = a;
                                    return ans;
                                }
                            }
                        } else {
                            if (last != -1 && isConsonant(temp.text.charAt(last)) && isDiacritic(value.charAt(0))) {
                                StringBuilder builder = new StringBuilder();
                                int slot;
                                if (value.charAt(0) + 56 == 61 && value.length() == 1) {
                                    slot = a + 1;
                                    ans[a] = temp.text;
                                    if (slot == max) {
                                        this.resultCount2 = slot;
                                        return ans;
                                    }
                                } else {
                                    if (value.charAt(0) + 56 != 61 || value.length() <= 1) {
                                        if (value.length() > 1 && value.charAt(1) == '\u0001') {
                                            continue;
                                        }
                                        builder.append("" + (char) (value.charAt(0) + 56));
                                    }
                                    slot = a;
                                }
                                for (int c = 1; c < value.length(); c++) {
                                    builder.append(value.charAt(c));
                                }
                                a = slot + 1;
                                ans[slot] = temp.text + builder;
                                if (a == max) {
                                    this.resultCount2 = a;
                                    return ans;
                                }
                                continue;
                            }
                            if (last != 0) {
                                if (!canFollow(temp.text.charAt(last), value.charAt(0))) {
                                    continue;
                                }
                                last--;
                                if (!canJoin(temp.text.charAt(last), value.charAt(0))) {
                                    continue;
                                }
                            }
                            ans[a] = temp.text + value;
                            a++;
                            if (a == max) {
                                this.resultCount2 = a;
                                return ans;
                            }
                        }
                    }
                    continue;
                }
            } else {
                int alt = result.node.altValueCount;
                if (alt != 0) {
                    if (alt > 3) {
                        alt = 2;
                    } else {
                        alt--;
                    }
                    for (; alt >= 0; alt--) {
                        String value = result.node.altValues[alt];
                        if (end > 1 && tkn.charAt(end - 1) != 'n' && tkn.charAt(end - 1) != 'm') {
                            if (value.charAt(value.length() - 1) == '\u0001') {
                                continue;
                            }
                            if (value.charAt(value.length() - 1) == '\u0002') {
                                continue;
                            }
                        }
                        int last = temp.text.length() - 1;
                        if (last != -1 && isConsonant(temp.text.charAt(last)) && isConsonantStart(value.charAt(0))) {
                            if (canJoin(temp.text.charAt(last), value.charAt(0))) {
                                pending.push(new WordEntry(temp.text + value, end, Boolean.valueOf(false)));
                                if (!temp.enabled && this.mode != 2 || value.charAt(0) == '/') {
                                    pending.push(new WordEntry(temp.text + "M" + value, end, Boolean.valueOf(false)));
                                }
                            }
                        } else {
                            WordEntry next;
                            if (last != -1 && isConsonant(temp.text.charAt(last)) && isDiacritic(value.charAt(0)) && !temp.enabled) {
                                StringBuilder builder = new StringBuilder();
                                boolean pushed;
                                if (value.charAt(0) + 56 == 61 && value.length() == 1) {
                                    pending.push(new WordEntry(temp.text + ':', end, Boolean.valueOf(false)));
                                    pushed = true;
                                } else {
                                    if (value.charAt(0) + 56 != 61 || value.length() <= 1) {
                                        if (value.length() > 1 && value.charAt(1) == '\u0001') {
                                            continue;
                                        }
                                        builder.append((char) (value.charAt(0) + 56));
                                    }
                                    pushed = false;
                                }
                                for (int c = 1; c < value.length(); c++) {
                                    builder.append(value.charAt(c));
                                }
                                if (pushed) {
                                    continue;
                                }
                                next = new WordEntry(temp.text + builder, end, Boolean.valueOf(false));
                            } else {
                                if (last != 0) {
                                    if (!canFollow(temp.text.charAt(last), value.charAt(0))) {
                                        continue;
                                    }
                                    last--;
                                    if (!canJoin(temp.text.charAt(last), value.charAt(0))) {
                                        continue;
                                    }
                                }
                                next = new WordEntry(temp.text + value, end, Boolean.valueOf(false));
                            }
                            pending.push(next);
                        }
                    }
                    continue;
                }
            }
            // nothing more can follow this candidate
            break;
        }
        this.resultCount2 = a;
        return ans;
    }

    private static String[] mapToArray(HashMap<Integer, String> idx) {
        String result[] = new String[idx.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = idx.get(i);
        }
        return result;
    }

    // Selects the script mode and the base code point of its Unicode block
    private void setState(int state)
    {
        IndicData dataSource;

        // Any state outside 0 to 10 falls to mode 0. Modes 8 and 9 share base 2432, and modes 0
        // and 10 share base 2304. They differ only through isMarkChar (mode 9) and buildCandidates
        // (mode 2).
        switch(state)
        {
            case 0:
            default:
                if(mode != 0)
                {
                    charOffset = 2304;
                    mode = 0;
                }
                break;
            case 1:
                if(mode != 1)
                {
                    charOffset = 2688;
                    mode = 1;
                }
                break;
            case 2:
                if(mode != 2)
                {
                    charOffset = 2560;
                    mode = 2;
                }
                break;
            case 3:
                if(mode != 3)
                {
                    charOffset = 3328;
                    mode = 3;
                }
                break;
            case 4:
                if(mode != 4)
                {
                    charOffset = 2944;
                    mode = 4;
                }
                break;
            case 5:
                if(mode != 5)
                {
                    charOffset = 3072;
                    mode = 5;
                }
                break;
            case 6:
                if(mode != 6)
                {
                    charOffset = 3200;
                    mode = 6;
                }
                break;
            case 7:
                if(mode != 7)
                {
                    charOffset = 2816;
                    mode = 7;
                }
                break;
            case 8:
                if(mode != 8)
                {
                    charOffset = 2432;
                    mode = 8;
                }
                break;
            case 9:
                if(mode != 9)
                {
                    charOffset = 2432;
                    mode = 9;
                }
                break;
            case 10:
                if(mode != 10)
                {
                    charOffset = 2304;
                    mode = 10;
                }
                break;
        }
        // This runs even when the mode did not change. Because mode starts at -1, the first call
        // always assigns a base.
        dataSource = this.dataSource;
        dataSource.loadMap(2, mode);
        dataSource = this.dataSource;
        dataSource.loadDictBytes(2, mode);
    }

    private boolean isConsonant(char c)
    {
        // Only the low 7 bits count, so a char and the same char 128 higher give the same answer.
        // For example, 0x0915 & 0x7f = 0x15 ('\025').
        char c1 = (char)(c & 0x7f);
        return (c1 >= '\025' && c1 <= '9') || (c1 >= 'X' && c1 <= '_') || c1 == '<' || ((c1 == 'p' || c1 == 'q') && mode == 9);
    }

    private static boolean canFollow(char c, char c1)
    {
        // Chars below 4 accept only followers of 20 or above. Chars ';' to 'O' reject follower 1.
        // Any other char accepts every follower.
        if(c < '\004')
            return c1 >= '\024';
        if(c >= ';' && c <= 'O')
            return c1 != '\001';
        else
            return true;
    }

    /**
     * This is a depth-first search over rule-trie matches of the lowercased input. It returns a
     * maxCandidates-long array whose slots past resultCount2 stay null.
     */
    private String[] buildCandidates(RuleTrie ruleTrie, String s, int maxCandidates)
    {
        String candidates[];
        Object obj;
        String s1;
        NodeRef tmp;
        int index;
        int stackEntryIndex, stackEntryIndex0, j;
        boolean flag;

        stackEntryIndex = 0;
        index = 0;
        flag = true;
        stackEntryIndex0 = 0;
        candidates = new String[maxCandidates];
        obj = new Stack();
        // Matching uses only the lowercased copy, so letter case in s never affects the result.
        s1 = s.toLowerCase();
        for(int i = 0; i < maxCandidates; i++)
            candidates[i] = null;

        // This first match is dereferenced without a null check.
        tmp = ruleTrie.matchPrefix(s1, 0);
        index = tmp.offset;
        if(tmp.node.values != null)
        {
            // Forms are pushed in reverse, so the pop order follows array order.
            for(int j0 = tmp.node.valueCount - 1; j0 >= 0; j0--)
                ((Stack) (obj)).push(new WordEntry(tmp.node.values[j0], index, false));
        } else
        {
            // If the longest match yields no start forms, the search falls back to a one-character
            // match.
            NodeRef tmp2 = ruleTrie.matchRange(s1, 0, 1);
            index = tmp2.offset;
            if(tmp2.node.values != null)
            {
                for(j = tmp2.node.valueCount - 1; j >= 0; j--)
                    ((Stack) (obj)).push(new WordEntry(tmp2.node.values[j], index, false));
            }
        }

        // If the first match covers the whole input, the start forms are the candidates.
        if(index == s1.length())
        {
            for(; !((Stack) (obj)).empty() && stackEntryIndex < maxCandidates; stackEntryIndex++)
            {
                WordEntry word = (WordEntry)((Stack) (obj)).pop();
                candidates[stackEntryIndex] = word.text;
            }

            resultCount2 = stackEntryIndex;
            return candidates;
        }

        WordEntry word;
        while (!((Stack) (obj)).empty()) {
            word = (WordEntry)((Stack) (obj)).pop();
            tmp = ruleTrie.matchPrefix(s1, word.weight);

            // A null match ends the search with null, and resultCount2 keeps its previous value.
            if(tmp == null) {
                System.out.println((new StringBuilder(s1)).append("Error").toString());
                return null;
            }

            if(tmp.offset + word.weight != s1.length()) {
                if(tmp.node.altValueCount == 0)
                    tmp = ruleTrie.matchRange(s1, word.weight, word.weight + 1);

                int middleIndex = tmp.node.altValueCount - 1;
                while(middleIndex >= 0) {
                    flag = true;
                    j = word.text.length() - 1;
                    if(j != -1 && isConsonant(word.text.charAt(j)) && isConsonantStart(tmp.node.altValues[middleIndex].charAt(0)))
                    {
                        ((Stack) (obj)).push(new WordEntry((new StringBuilder(String.valueOf(word.text))).append(tmp.node.altValues[middleIndex]).toString(), word.weight + tmp.offset, false));
                        // For a letter form that follows a mark char, a second variant with "M"
                        // inserted is pushed. In mode 2 this happens only for forms starting with
                        // '/'. This variant is pushed last, so it is expanded first.
                        if(!word.enabled)
                            if(mode != 2 || tmp.node.altValues[middleIndex].charAt(0) == '/')
                            {
                                StringBuilder stringbuilder = (new StringBuilder(word.text)).append("M");
                                ((Stack) (obj)).push(new WordEntry((new StringBuilder(String.valueOf(stringbuilder))).append(tmp.node.altValues[middleIndex]).toString(), word.weight + tmp.offset, false));
                            }
                    } else if(j != -1 && isConsonant(word.text.charAt(j)) && isDiacritic(tmp.node.altValues[middleIndex].charAt(0)) && !word.enabled)
                    {
                        StringBuilder stringbuilder1 = new StringBuilder();
                        // A diacritic's first char is shifted by 56. For example, 5 + 56 = 61
                        // ('='). A lone '=' form appends ':' instead, and flag suppresses the
                        // normal push.
                        if(((int)tmp.node.altValues[middleIndex].charAt(0) + 56 == 61) && tmp.node.altValues[middleIndex].length() == 1)
                        {
                            flag = false;
                            String s2 = word.text;
                            StringBuilder stringbuilder2 = new StringBuilder(String.valueOf(s2));
                            s2 = (new StringBuilder(String.valueOf(':'))).toString();
                            ((Stack) (obj)).push(new WordEntry(stringbuilder2.append(s2).toString(), word.weight + tmp.offset, false));
                        } else
                        if((char)((int)tmp.node.altValues[middleIndex].charAt(0) + 56) == '=' && tmp.node.altValues[middleIndex].length() > 1);
                        else
                            stringbuilder1.append((char)((int)tmp.node.altValues[middleIndex].charAt(0) + 56));
                        for(int k = 1; k < tmp.node.altValues[middleIndex].length(); k++)
                            stringbuilder1.append(tmp.node.altValues[middleIndex].charAt(k));

                        if(flag)
                        {
                            WordEntry mostRecentlyPushed = (new WordEntry((new StringBuilder(String.valueOf(word.text))).append(stringbuilder1).toString(), word.weight + tmp.offset, false));
                            ((Stack) (obj)).push(mostRecentlyPushed);
                        }
                    } else
                    {
                        WordEntry mostRecentlyPushed = new WordEntry((new StringBuilder(String.valueOf(word.text))).append(tmp.node.altValues[middleIndex]).toString(), word.weight + tmp.offset, false);
                        ((Stack) (obj)).push(mostRecentlyPushed);
                    }

                    middleIndex--;
                }
                continue;
            }

            // The whole input is consumed: emit the end forms of this entry
            if(tmp.offset > 1 && tmp.node.extraValueCount == 0)
            {
                tmp = ruleTrie.matchRange(s1, word.weight, word.weight + 1);
                j = tmp.offset;
            }

            // An entry with no end forms is discarded, and the search continues.
            if (tmp.node.extraValues == null)
                continue;

            // Output restarts at slot 0. Only the first entry that reaches the end with end forms
            // produces results.
            stackEntryIndex = 0;
            for (stackEntryIndex0 = 0; stackEntryIndex0 < tmp.node.extraValueCount && stackEntryIndex < maxCandidates; stackEntryIndex0++) {
                int i2 = word.text.length() - 1;
                if(i2 != -1 && isConsonant(word.text.charAt(i2)) && isConsonantStart(tmp.node.extraValues[stackEntryIndex0].charAt(0)))
                {
                    if(mode != 2 || tmp.node.extraValues[stackEntryIndex0].charAt(0) == '/') {
                        // Here the "M" variant is written before the plain form, and each write
                        // returns as soon as the array is full.
                        StringBuilder stringbuilder = (new StringBuilder(word.text)).append("M");
                        candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(stringbuilder))).append(tmp.node.extraValues[stackEntryIndex0]).toString();
                        if(stackEntryIndex == maxCandidates) {
                            resultCount2 = stackEntryIndex;
                            return candidates;
                        }
                    }

                    candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(word.text))).append(tmp.node.extraValues[stackEntryIndex0]).toString();
                    if(stackEntryIndex == maxCandidates) {
                        resultCount2 = stackEntryIndex;
                        return candidates;
                    }
                } else
                if(i2 != -1 && isConsonant(word.text.charAt(i2)) && isDiacritic(tmp.node.extraValues[stackEntryIndex0].charAt(0)))
                {
                    StringBuilder stringbuilder1 = new StringBuilder();
                    if(tmp.node.extraValues[stackEntryIndex0].charAt(0) + 56 == 61 && tmp.node.extraValues[stackEntryIndex0].length() == 1)
                    {
                        candidates[stackEntryIndex++] = word.text;
                        if(stackEntryIndex == maxCandidates) {
                            resultCount2 = stackEntryIndex;
                            return candidates;
                        }
                    } else
                    if((char)(tmp.node.extraValues[stackEntryIndex0].charAt(0) + 56) == '=' && tmp.node.extraValues[stackEntryIndex0].length() > 1);
                    else
                        stringbuilder1.append((char)(tmp.node.extraValues[stackEntryIndex0].charAt(0) + 56));
                    for(int k = 1; k < tmp.node.extraValues[stackEntryIndex0].length(); k++)
                        stringbuilder1.append(tmp.node.extraValues[stackEntryIndex0].charAt(k));

                    candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(word.text))).append(stringbuilder1).toString();
                    if(stackEntryIndex == maxCandidates) {
                        resultCount2 = stackEntryIndex;
                        return candidates;
                    }
                } else {
                    candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(word.text))).append(tmp.node.extraValues[stackEntryIndex0]).toString();
                    if(stackEntryIndex == maxCandidates) {
                        resultCount2 = stackEntryIndex;
                        return candidates;
                    }
                }
            }
            break;
        }

        resultCount2 = stackEntryIndex;
        return candidates;
    }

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
        this.lastCandidate = new WordEntry("", 0, Boolean.FALSE);
        int extraIndex = 0;
        this.lexicon = this.dataSource.getMap(2, this.mode);
        lookup:
        if (this.lexicon != null) {
            byte[] bytes = this.dataSource.getBytes(2, this.mode);
            this.dictionaryBytes = bytes;
            if (bytes != null) {
                RuleTrie map = this.lexicon;
                String[] complete = new String[limit];
                String[] partial = new String[limit];
                Stack stack = new Stack();
                ByteMatcher matcher = new ByteMatcher();
                new PrefixState(0, false);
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
                            PrefixState match = matcher.find(nodeRef.node.values[v], 0, bytes);
                            if (match != null) {
                                stack.push(new PartialCandidate(nodeRef.node.values[v], consumed, match));
                            }
                        }
                    } else {
                        // The longest-prefix node has no values, so the search restarts from a
                        // one-character match at the start.
                        nodeRef = map.matchRange(lowerCase, 0, 1);
                        consumed = nodeRef.offset;
                        if (nodeRef.node.values != null) {
                            for (int v = nodeRef.node.valueCount - 1; v >= 0; v--) {
                                PrefixState match = matcher.find(nodeRef.node.values[v], 0, bytes);
                                if (match != null) {
                                    stack.push(new PartialCandidate(nodeRef.node.values[v], consumed, match));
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
                        PartialCandidate matchState = null;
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
                                        byte lang = this.mode;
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
                                matchState = (PartialCandidate) stack.pop();
                                position = matchState.offset;
                                nodeRef = map.matchPrefix(lowerCase, position);
                            }
                            int step = nodeRef.offset;
                            // This state has not reached the end of the input, so it is extended
                            // with the node's partial values instead of finalised.
                            if (step + position != lowerCase.length()) {
                                for (int v = nodeRef.node.altValueCount - 1; v >= 0; v--) {
                                    int last = matchState.text.length() - 1;
                                    if (last != -1 && isConsonant(matchState.text.charAt(last))
                                            && isConsonantStart(nodeRef.node.altValues[v].charAt(0))) {
                                        // Consonant followed by consonant: the plain join is
                                        // pushed if the matcher accepts it.
                                        PrefixState match = matcher.find(nodeRef.node.altValues[v], matchState.state.index, bytes);
                                        if (match != null) {
                                            stack.push(new PartialCandidate(matchState.text + nodeRef.node.altValues[v],
                                                    matchState.offset + step, match));
                                        }
                                        // For language 2, the joins with 'M' and "M\f" between the
                                        // two parts are tried only when the value starts with '/'.
                                        if (this.mode == 2 && nodeRef.node.altValues[v].charAt(0) != '/') {
                                            continue;
                                        }
                                        StringBuilder append = new StringBuilder(matchState.text).append("M");
                                        PrefixState match2 = matcher.find("M" + nodeRef.node.altValues[v], matchState.state.index, bytes);
                                        if (match2 != null) {
                                            stack.push(new PartialCandidate(append + nodeRef.node.altValues[v],
                                                    matchState.offset + step, match2));
                                        } else if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                            setLastCandidate(matchState.text, matchState.offset, false);
                                        }
                                        StringBuilder append2 = new StringBuilder(matchState.text).append("M\f");
                                        PrefixState match3 = matcher.find("M\f" + nodeRef.node.altValues[v], matchState.state.index, bytes);
                                        if (match3 != null) {
                                            stack.push(new PartialCandidate(append2 + nodeRef.node.altValues[v],
                                                    matchState.offset + step, match3));
                                        }
                                    } else if (last != -1 && isConsonant(matchState.text.charAt(last))
                                            && isDiacritic(nodeRef.node.altValues[v].charAt(0))) {
                                        StringBuilder builder = new StringBuilder();
                                        // A one-character vowel marker whose shifted code is 61
                                        // appends ':' and keeps the previous matcher state. The
                                        // matcher is not consulted.
                                        if (nodeRef.node.altValues[v].charAt(0) + 56 == 61 && nodeRef.node.altValues[v].length() == 1) {
                                            stack.push(new PartialCandidate(matchState.text + ':', matchState.offset + step, matchState.state));
                                            continue;
                                        }
                                        // The first character is shifted by 56, except when its
                                        // shifted code is 61 and more characters follow; in that
                                        // case it is dropped.
                                        if (nodeRef.node.altValues[v].charAt(0) + 56 != 61 || nodeRef.node.altValues[v].length() <= 1) {
                                            builder.append((char) (nodeRef.node.altValues[v].charAt(0) + 56));
                                        }
                                        for (int c = 1; c < nodeRef.node.altValues[v].length(); c++) {
                                            builder.append(nodeRef.node.altValues[v].charAt(c));
                                        }
                                        PrefixState match = matcher.find(builder.toString(), matchState.state.index, bytes);
                                        if (match != null) {
                                            stack.push(new PartialCandidate(matchState.text + builder, matchState.offset + step, match));
                                            continue;
                                        }
                                        if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                            setLastCandidate(matchState.text, matchState.offset, false);
                                        }
                                    } else {
                                        PrefixState match = matcher.find(nodeRef.node.altValues[v], matchState.state.index, bytes);
                                        if (match != null) {
                                            stack.push(new PartialCandidate(matchState.text + nodeRef.node.altValues[v],
                                                    matchState.offset + step, match));
                                            continue;
                                        }
                                        if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                            setLastCandidate(matchState.text, matchState.offset, false);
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
                                            if (this.mode != 2 || nodeRef.node.extraValues[v].charAt(0) == '/') {
                                                StringBuilder append = new StringBuilder(matchState.text);
                                                append.append("M");
                                                PrefixState match = matcher.find("M" + nodeRef.node.extraValues[v], matchState.state.index, bytes);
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
                                                } else if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                                    setLastCandidate(matchState.text, matchState.offset, false);
                                                }
                                                StringBuilder append2 = new StringBuilder(matchState.text);
                                                append2.append("M\f");
                                                PrefixState match2 = matcher.find("M\f" + nodeRef.node.extraValues[v], matchState.state.index, bytes);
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
                                                } else if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                                    setLastCandidate(matchState.text, matchState.offset, false);
                                                }
                                            }
                                            // The plain join is always tried as well, including
                                            // after the 'M' variants.
                                            PrefixState match = matcher.find(nodeRef.node.extraValues[v], matchState.state.index, bytes);
                                            if (match == null) {
                                                if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                                    setLastCandidate(matchState.text, matchState.offset, false);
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
                                                && isDiacritic(nodeRef.node.extraValues[v].charAt(0))) {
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
                                            PrefixState match = matcher.find(builder.toString(), matchState.state.index, bytes);
                                            if (match == null) {
                                                if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                                    setLastCandidate(matchState.text, matchState.offset, false);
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
                                            PrefixState match = matcher.find(nodeRef.node.extraValues[v], matchState.state.index, bytes);
                                            if (match == null) {
                                                if (matchState.state.found && this.lastCandidate.weight < matchState.offset) {
                                                    setLastCandidate(matchState.text, matchState.offset, false);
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
                            complete[popped] = ((PartialCandidate) stack.pop()).text;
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
                    expanded = expandWords(result, 10);
                    break;
                case 2:
                    expanded = expandWords(result, 5);
                    break;
                case 3:
                    expanded = expandWords(result, 4);
                    break;
                case 4:
                    expanded = expandWords(result, 3);
                    break;
                default:
                    expanded = expandWords(result, 2);
                    break;
            }
        } else {
            expanded = null;
        }
        // Applies only to language 9 when nothing is exact and at least two slots are free.
        // Between 1 and 4 input characters must be left after the partial entry's weight. For
        // example, with input length 7 and weight 4, the leftover is the last 3 characters.
        if ((this.exactCount == 0) && (this.mode == 9) && (this.candidateCount < limit - 1) && (this.lastCandidate.text.length() > 0) && ((this.lastCandidate.weight + 5) > input.length()) && (this.lastCandidate.weight < input.length())) {
            String substring = input.substring(this.lastCandidate.weight, input.length());
            // The leftover comes from the original input, so these comparisons are case-sensitive.
            // Any leftover not listed gives null, and nothing is inserted.
            String suffixed = (((substring.compareTo("ok") == 0) || (substring.compareTo("ak") == 0)) || (substring.compareTo("k") == 0)) ? this.lastCandidate.text + ((char) 21) : (((substring.compareTo("or") == 0) || (substring.compareTo("ar") == 0)) || (substring.compareTo("r") == 0)) ? this.lastCandidate.text + ((char) 112) : ((substring.compareTo("loi") == 0) || (substring.compareTo("oloi") == 0)) || (substring.compareTo("aloi") == 0) ? this.lastCandidate.text + '2' + ((char) 72) : substring.compareTo("e") == 0 ? isConsonant(this.lastCandidate.text.charAt(this.lastCandidate.text.length() + -1)) ? this.lastCandidate.text + 'G' : this.lastCandidate.text + ((char) 15) : substring.compareTo("ye") == 0 ? this.lastCandidate.text + '_' + 'G' : null;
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
		if ((activeTrie = dataSource.getMap(1, mode)) == null)
			return null;

		if ((auxBytes = dataSource.getBytes(1, mode)) == null)
			return null;

		int candidatesCount = 0;
		final RuleTrie dict = activeTrie;
		final byte[] aux = auxBytes;
		final String[] result = new String[resultsMax];
		final Stack<PartialCandidate> stack = new Stack<PartialCandidate>();
		final ByteMatcher scads = new ByteMatcher();
		PrefixState mv = new PrefixState(0, false);
		final String wordLC = word.toLowerCase();

		// first level: syllables matching at the start of the word
		NodeRef output = dict.matchPrefix(wordLC, 0);

		if (output == null)
			return null;

		int left = output.offset;

		for (int i = 0; i < result.length; i++) {
			result[i] = null;
		}

		if (output.node.values != null)
			for (int i = output.node.valueCount - 1; i >= 0; i--) {
				if ((mv = scads.find(output.node.values[i], 0, aux)) != null)
					stack.push(new PartialCandidate(output.node.values[i], left, mv));
			}
		else
			for (int i = output.node.altValueCount - 1; i >= 0; i--) {
				if ((mv = scads.find(output.node.altValues[i], 0, aux)) != null)
					stack.push(new PartialCandidate(output.node.altValues[i], left, mv));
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
			output = dict.matchPrefix(wordLC, offset);
			left = output.offset;
			final String nexsyl = wordLC.substring(offset, offset + left);

			if (offset + left != wordLC.length()) {
				// not at the end yet: push every extension that matches
				for (int i = output.node.altValueCount - 1; i >= 0; i--) {

					if (cand.text.length() - 1 != -1 && isConsonant(cand.text.charAt(cand.text.length() - 1)) && isConsonantStart(output.node.altValues[i].charAt(0))) {
						if ((mv = scads.find(output.node.altValues[i], cand.state.index, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(new PartialCandidate(cand.text + output.node.altValues[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(cand.text + output.node.altValues[i], cand.offset + left, mv));
						}

						StringBuilder mseq = new StringBuilder(cand.text);
						mseq.append("M");
						if ((mv = scads.find("M" + output.node.altValues[i], cand.state.index, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(new PartialCandidate(mseq + output.node.altValues[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(mseq + output.node.altValues[i], cand.offset + left, mv));
						}

						else if (cand.state.found == true)
							if (lastCandidate.weight < cand.offset)
								setLastCandidate(cand.text, cand.offset, false);

						mseq = new StringBuilder(cand.text);
						mseq.append("M\f");

						if ((mv = scads.find("M\f" + output.node.altValues[i], cand.state.index, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(new PartialCandidate(mseq + output.node.altValues[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(mseq + output.node.altValues[i], cand.offset + left, mv));
						}

					} else if (cand.text.length() - 1 != -1 && isConsonant(cand.text.charAt(cand.text.length() - 1)) && isDiacritic(output.node.altValues[i].charAt(0)))
					{
						final StringBuilder str = new StringBuilder();
						if ((output.node.altValues[i].charAt(0) + 56) == '=' && output.node.altValues[i].length() == 1)
						{
							if ((mode == 9 || mode == 8) && (nexsyl.startsWith("e") || nexsyl.startsWith("u") || nexsyl.startsWith("i")))
								stack.push(new PartialCandidate(cand.text + '>', cand.offset + left, cand.state));
							else
								stack.push(new PartialCandidate(cand.text + ':', cand.offset + left, cand.state));
							continue;
						}
						else if ((output.node.altValues[i].charAt(0) + 56) == '=' && output.node.altValues[i].length() > 1)
						{
							if ((mode == 9 || mode == 8) && (nexsyl.startsWith("e") || nexsyl.startsWith("u") || nexsyl.startsWith("i")))
								str.append((char)('>'));

						}
						else
							str.append((char)(output.node.altValues[i].charAt(0) + 56));

						for (int k1 = 1; k1 < output.node.altValues[i].length(); k1++)
							str.append(output.node.altValues[i].charAt(k1));

						if ((mv = scads.find(str.toString(), cand.state.index, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								str.replace(0, str.length(), str.toString().replace('5', '-'));
							}

							stack.push(new PartialCandidate(cand.text + str, cand.offset + left, mv));
						}
						else if (cand.state.found == true)
							if (lastCandidate.weight < cand.offset)
								setLastCandidate(cand.text, cand.offset, false);

					} else
					{
						if ((mv = scads.find(output.node.altValues[i], cand.state.index, aux)) != null)
						{
							if ((mode == 8 || mode == 9) && nexsyl.contains("v"))
							{
								stack.push(
										new PartialCandidate(cand.text + output.node.altValues[i].replace('5', '-'), cand.offset + left, mv));
							}
							else
								stack.push(new PartialCandidate(cand.text + output.node.altValues[i], cand.offset + left, mv));
						}
						// no match: remember the longest terminal prefix
						else if (cand.state.found == true)
							if (lastCandidate.weight < cand.offset)
								setLastCandidate(cand.text, cand.offset, false);
					}
				} // end of for

			} else {
				// last syllable: collect complete candidates
				final TrieNode temp = output.node;
				byte rem = temp.extraValueCount;
				String[] array_temp;

				if (rem != 0)
					array_temp = temp.extraValues;

				else {
					array_temp = temp.altValues;
					rem = temp.altValueCount;
				}

				if (temp.extraValues != null)
					for (int i = 0; i < rem && candidatesCount < resultsMax; i++) {
						if (cand.text.length() - 1 != -1 && isConsonant(cand.text.charAt(cand.text.length() - 1)) && isConsonantStart(array_temp[i].charAt(0))) {
							StringBuilder mvi = new StringBuilder(cand.text);
							mvi.append('M');
							if ((mv = scads.find('M' + array_temp[i], cand.state.index, aux)) != null && mv.found == true)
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
							else if (cand.state.found == true)
							{
								if (lastCandidate.weight < cand.offset)
									setLastCandidate(cand.text, cand.offset, false);
							}

							if ((mv = scads.find(array_temp[i], cand.state.index, aux)) != null && mv.found == true)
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
							else if (cand.state.found == true)
							{
								if (lastCandidate.weight < cand.offset)
									setLastCandidate(cand.text, cand.offset, false);
							}

							mvi = new StringBuilder(cand.text);
							mvi.append("M\f");

							if ((mv = scads.find("M\f" + array_temp[i], cand.state.index, aux)) == null || mv.found == false)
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

						} else if (cand.text.length() - 1 != -1 && isConsonant(cand.text.charAt(cand.text.length() - 1)) && isDiacritic(array_temp[i].charAt(0))) {

							final StringBuilder str = new StringBuilder();

							if ((array_temp[i].charAt(0) + 56) == '=' && array_temp[i].length() == 1)
							{
								if (cand.state.found == true)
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

							if ((mv = scads.find(str.toString(), cand.state.index, aux)) != null && mv.found == true)
							{
								result[candidatesCount] = cand.text + str;
								candidatesCount++;

								if (candidatesCount == resultsMax) {
									resultCount = candidatesCount;
									return result;
								}
							}
							else if (cand.state.found == true)
							{
								if (lastCandidate.weight < cand.offset)
									setLastCandidate(cand.text, cand.offset, false);
							}

						} else {

							if ((mv = scads.find(array_temp[i], cand.state.index, aux)) != null && mv.found == true) {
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

							else if (cand.state.found == true)
								if (lastCandidate.weight < cand.offset) {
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
		lookupTable = dataSource.getExceptions(2, mode);
		if (lookupTable != null)
		{
			return lookupTable.lookup(word);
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
			if (word.charAt(n) < 'A' || word.charAt(n) > 'Z')
				return null;
		}

		String result = new String("");
		final String tw = word.toLowerCase();

		for (int n=0; n<tw.length(); n++)
			for (int m=0; m<CharTable.letters[toTableIndex(mode)][tw.charAt(n)-'a'].length; m++)
				result += CharTable.letters[toTableIndex(mode)][tw.charAt(n)-'a'][m];

		return result;
	} // end of latinToDevanagari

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
			rules = dataSource.getEnglishTrie();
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
		rules = dataSource.getEnglishTrie();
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
			lookupTable = dataSource.getExceptions(1, this.mode);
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
			String[] stemmedWords = buildCandidates(collectExceptions, maxResults - insertIndex);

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
				if (query.charAt(query.length() - 3) == 'i') {
					query = query.substring(0, query.length() - 3) + "y";
					position = 8;
				} else if (query.charAt(query.length() - 3) == query.charAt(query.length() - 4)) {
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
			RuleTrie mappingRules = dataSource.getMap(2, this.mode);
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
			RuleTrie mappingRules = dataSource.getMap(2, this.mode);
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
