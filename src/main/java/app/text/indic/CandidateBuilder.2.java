package app.text.indic;

import android.content.Context;
import java.util.HashMap;
import java.util.Stack;

final class CandidateBuilder {
    private Dictionary lexicon;
    private Dictionary activeTrie;
    private byte[] auxBytes;
    private Candidate lastCandidate = new Candidate("", 0, Boolean.valueOf(false));
    private int position = 0;
    private int count = 0;
    private byte mode = -1;
    private char charOffset = '\u0900';
    private int resultCount2 = 0;
    private final int[] baseCodes = new int[]{2304, 2688, 2560, 3328, 2944, 3072, 3200, 2816, 2432, 2432, 2304, 2304, 2304, 2304, 2304, 2304, 2304, 2432, 2304, 2304};
    private PendingMatch rules = null;
    private Context context;
    private StateSink dataSource;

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

    private boolean isLetter(char ch) {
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

    private String[] segment(Dictionary dict, String input, int max) {
        String[] ans = new String[max];
        Stack<Candidate> pending = new Stack<>();
        String tkn = input.toLowerCase();
        int a = 0;
        int x = 0;
        while (x < max) {
            ans[x] = null;
            x++;
            a = 0;
        }
        LookupResult first = dict.matchPrefix(tkn, 0);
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
                    pending.push(new Candidate(first.node.values[i], found, Boolean.valueOf(false)));
                }
            }
        } else {
            LookupResult range = dict.matchRange(tkn, 0, 1);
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
                        pending.push(new Candidate(range.node.values[i], found, Boolean.valueOf(false)));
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
            Candidate temp = pending.pop();
            int start = temp.weight;
            LookupResult result = dict.matchPrefix(tkn, start);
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
                        if (last != -1 && isMarkChar(temp.text.charAt(last)) && isLetter(value.charAt(0))) {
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
                            if (last != -1 && isMarkChar(temp.text.charAt(last)) && isDiacritic(value.charAt(0))) {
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
                        if (last != -1 && isMarkChar(temp.text.charAt(last)) && isLetter(value.charAt(0))) {
                            if (canJoin(temp.text.charAt(last), value.charAt(0))) {
                                pending.push(new Candidate(temp.text + value, end, Boolean.valueOf(false)));
                                if (!temp.enabled && this.mode != 2 || value.charAt(0) == '/') {
                                    pending.push(new Candidate(temp.text + "M" + value, end, Boolean.valueOf(false)));
                                }
                            }
                        } else {
                            Candidate next;
                            if (last != -1 && isMarkChar(temp.text.charAt(last)) && isDiacritic(value.charAt(0)) && !temp.enabled) {
                                StringBuilder builder = new StringBuilder();
                                boolean pushed;
                                if (value.charAt(0) + 56 == 61 && value.length() == 1) {
                                    pending.push(new Candidate(temp.text + ':', end, Boolean.valueOf(false)));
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
                                next = new Candidate(temp.text + builder, end, Boolean.valueOf(false));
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
                                next = new Candidate(temp.text + value, end, Boolean.valueOf(false));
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

}
