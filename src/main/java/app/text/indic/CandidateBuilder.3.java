package app.text.indic;

import android.content.Context;
import java.util.Stack;

final class CandidateBuilder
{
    private Context context;
    private StateSink dataSource;
    private Trie lookupTable = new Trie();
    private byte mode = -1;
    private char charOffset = '\u0900';
    private int resultCount2 = 0;
    /**
     * Entry i of baseCodes is always 60 below entry i of this array. For example, 2364 - 2304 =
     * 60.
     */
    private final int[] primaryOffsets = {2364, 2748, 2620, 3388, 3004, 3132, 3260, 2876, 2492, 2492, 2364, 2364, 2364, 2364, 2364, 2364, 2364, 2492, 2364, 2364};
    /**
     * Entries 0 to 10 equal the charOffset that setState assigns to modes 0 to 10. For example,
     * baseCodes[3] = 3328 for mode 3.
     */
    private final int[] baseCodes = {2304, 2688, 2560, 3328, 2944, 3072, 3200, 2816, 2432, 2432, 2304, 2304, 2304, 2304, 2304, 2304, 2304, 2432, 2304, 2304};

    private PendingMatch rules;

    // Selects the script mode and the base code point of its Unicode block
    private void setState(int state)
    {
        StateSink dataSource;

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
        dataSource.setValue(2, mode);
        dataSource = this.dataSource;
        dataSource.applyValue(2, mode);
    }

    private boolean isMarkChar(char c)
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
        tmp = ruleTrie.match(s1, 0);
        index = tmp.length;
        if(tmp.node.startForms != null)
        {
            // Forms are pushed in reverse, so the pop order follows array order.
            for(int j0 = tmp.node.startCount - 1; j0 >= 0; j0--)
                ((Stack) (obj)).push(new WordEntry(tmp.node.startForms[j0], index, false));
        } else
        {
            // If the longest match yields no start forms, the search falls back to a one-character
            // match.
            NodeRef tmp2 = ruleTrie.matchBetween(s1, 0, 1);
            index = tmp2.length;
            if(tmp2.node.startForms != null)
            {
                for(j = tmp2.node.startCount - 1; j >= 0; j--)
                    ((Stack) (obj)).push(new WordEntry(tmp2.node.startForms[j], index, false));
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
            tmp = ruleTrie.match(s1, word.position);

            // A null match ends the search with null, and resultCount2 keeps its previous value.
            if(tmp == null) {
                System.out.println((new StringBuilder(s1)).append("Error").toString());
                return null;
            }

            if(tmp.length + word.position != s1.length()) {
                if(tmp.node.middleCount == 0)
                    tmp = ruleTrie.matchBetween(s1, word.position, word.position + 1);

                int middleIndex = tmp.node.middleCount - 1;
                while(middleIndex >= 0) {
                    flag = true;
                    j = word.text.length() - 1;
                    if(j != -1 && isMarkChar(word.text.charAt(j)) && isLetter(tmp.node.middleForms[middleIndex].charAt(0)))
                    {
                        ((Stack) (obj)).push(new WordEntry((new StringBuilder(String.valueOf(word.text))).append(tmp.node.middleForms[middleIndex]).toString(), word.position + tmp.length, false));
                        // For a letter form that follows a mark char, a second variant with "M"
                        // inserted is pushed. In mode 2 this happens only for forms starting with
                        // '/'. This variant is pushed last, so it is expanded first.
                        if(!word.marked)
                            if(mode != 2 || tmp.node.middleForms[middleIndex].charAt(0) == '/')
                            {
                                StringBuilder stringbuilder = (new StringBuilder(word.text)).append("M");
                                ((Stack) (obj)).push(new WordEntry((new StringBuilder(String.valueOf(stringbuilder))).append(tmp.node.middleForms[middleIndex]).toString(), word.position + tmp.length, false));
                            }
                    } else if(j != -1 && isMarkChar(word.text.charAt(j)) && isDiacritic(tmp.node.middleForms[middleIndex].charAt(0)) && !word.marked)
                    {
                        StringBuilder stringbuilder1 = new StringBuilder();
                        // A diacritic's first char is shifted by 56. For example, 5 + 56 = 61
                        // ('='). A lone '=' form appends ':' instead, and flag suppresses the
                        // normal push.
                        if(((int)tmp.node.middleForms[middleIndex].charAt(0) + 56 == 61) && tmp.node.middleForms[middleIndex].length() == 1)
                        {
                            flag = false;
                            String s2 = word.text;
                            StringBuilder stringbuilder2 = new StringBuilder(String.valueOf(s2));
                            s2 = (new StringBuilder(String.valueOf(':'))).toString();
                            ((Stack) (obj)).push(new WordEntry(stringbuilder2.append(s2).toString(), word.position + tmp.length, false));
                        } else
                        if((char)((int)tmp.node.middleForms[middleIndex].charAt(0) + 56) == '=' && tmp.node.middleForms[middleIndex].length() > 1);
                        else
                            stringbuilder1.append((char)((int)tmp.node.middleForms[middleIndex].charAt(0) + 56));
                        for(int k = 1; k < tmp.node.middleForms[middleIndex].length(); k++)
                            stringbuilder1.append(tmp.node.middleForms[middleIndex].charAt(k));

                        if(flag)
                        {
                            WordEntry mostRecentlyPushed = (new WordEntry((new StringBuilder(String.valueOf(word.text))).append(stringbuilder1).toString(), word.position + tmp.length, false));
                            ((Stack) (obj)).push(mostRecentlyPushed);
                        }
                    } else
                    {
                        WordEntry mostRecentlyPushed = new WordEntry((new StringBuilder(String.valueOf(word.text))).append(tmp.node.middleForms[middleIndex]).toString(), word.position + tmp.length, false);
                        ((Stack) (obj)).push(mostRecentlyPushed);
                    }

                    middleIndex--;
                }
                continue;
            }

            // The whole input is consumed: emit the end forms of this entry
            if(tmp.length > 1 && tmp.node.endCount == 0)
            {
                tmp = ruleTrie.matchBetween(s1, word.position, word.position + 1);
                j = tmp.length;
            }

            // An entry with no end forms is discarded, and the search continues.
            if (tmp.node.endForms == null)
                continue;

            // Output restarts at slot 0. Only the first entry that reaches the end with end forms
            // produces results.
            stackEntryIndex = 0;
            for (stackEntryIndex0 = 0; stackEntryIndex0 < tmp.node.endCount && stackEntryIndex < maxCandidates; stackEntryIndex0++) {
                int i2 = word.text.length() - 1;
                if(i2 != -1 && isMarkChar(word.text.charAt(i2)) && isLetter(tmp.node.endForms[stackEntryIndex0].charAt(0)))
                {
                    if(mode != 2 || tmp.node.endForms[stackEntryIndex0].charAt(0) == '/') {
                        // Here the "M" variant is written before the plain form, and each write
                        // returns as soon as the array is full.
                        StringBuilder stringbuilder = (new StringBuilder(word.text)).append("M");
                        candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(stringbuilder))).append(tmp.node.endForms[stackEntryIndex0]).toString();
                        if(stackEntryIndex == maxCandidates) {
                            resultCount2 = stackEntryIndex;
                            return candidates;
                        }
                    }

                    candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(word.text))).append(tmp.node.endForms[stackEntryIndex0]).toString();
                    if(stackEntryIndex == maxCandidates) {
                        resultCount2 = stackEntryIndex;
                        return candidates;
                    }
                } else
                if(i2 != -1 && isMarkChar(word.text.charAt(i2)) && isDiacritic(tmp.node.endForms[stackEntryIndex0].charAt(0)))
                {
                    StringBuilder stringbuilder1 = new StringBuilder();
                    if(tmp.node.endForms[stackEntryIndex0].charAt(0) + 56 == 61 && tmp.node.endForms[stackEntryIndex0].length() == 1)
                    {
                        candidates[stackEntryIndex++] = word.text;
                        if(stackEntryIndex == maxCandidates) {
                            resultCount2 = stackEntryIndex;
                            return candidates;
                        }
                    } else
                    if((char)(tmp.node.endForms[stackEntryIndex0].charAt(0) + 56) == '=' && tmp.node.endForms[stackEntryIndex0].length() > 1);
                    else
                        stringbuilder1.append((char)(tmp.node.endForms[stackEntryIndex0].charAt(0) + 56));
                    for(int k = 1; k < tmp.node.endForms[stackEntryIndex0].length(); k++)
                        stringbuilder1.append(tmp.node.endForms[stackEntryIndex0].charAt(k));

                    candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(word.text))).append(stringbuilder1).toString();
                    if(stackEntryIndex == maxCandidates) {
                        resultCount2 = stackEntryIndex;
                        return candidates;
                    }
                } else {
                    candidates[stackEntryIndex++] = (new StringBuilder(String.valueOf(word.text))).append(tmp.node.endForms[stackEntryIndex0]).toString();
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

}
