package app.text.indic;

/**
 * Each script index selects one Unicode block. Input chars already in that block are copied
 * unchanged; every other char is reduced to its low 7 bits and then mapped by a table, dropped, or
 * offset by the block base.
 */
final class ScriptTransliterator {

    private static ScriptTransliterator instance = null;

    private ScriptTransliterator() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    protected static ScriptTransliterator getInstance() {
        if (instance == null) {
            instance = new ScriptTransliterator();
        }
        return instance;
    }

    /**
     * Compares only the low 7 bits, so the 7-bit form, the high-bit form and a Unicode char all
     * test alike. The accepted range is '>' (0x3E) to 'L' (0x4C) inclusive, e.g. 0xBE and U+0A3E
     * both pass.
     */
    private static boolean isInLegacyRange(char c) {
        char normalized = (char) (c & 0x7F);
        return normalized >= '>' && normalized <= 'L';
    }

    /**
     * Converts text[0..len-1] to one Unicode Indic block chosen by script (0 to 10). len must not
     * exceed text.length. The result is a new array whose length can differ from len, because some
     * codes are dropped and some expand to three chars.
     */
    public static char[] transliterate(char[] text, int script, int len) {
        StringBuilder out = new StringBuilder();
        int i;

        // A null text is returned as null before the script is looked at, and len is ignored.
        if (text == null) {
            return text;
        }

        switch (script) {
            case 0:
                for (i = 0; i < len; i++) {
                    // The block check must come before masking. U+0931 masks to 49 and would
                    // otherwise come out as U+0930.
                    if (text[i] >= '\u0900' && text[i] <= '\u097f') {
                        out.append(text[i]);
                    } else {
                        // Masking makes a high-bit char and its 7-bit form convert the same way,
                        // e.g. 0xA9 and 0x29 both give t = 41.
                        int t = text[i] & 127;
                        switch (t) {
                            // Table entries override the plain offset. Code 14 would give U+090E
                            // by offset but is written as U+090F.
                            case 14:
                                out.append('\u090f');
                                break;
                            case 18:
                                out.append('\u0913');
                                break;
                            case 41:
                                out.append('\u0928');
                                break;
                            case 49:
                                out.append('\u0930');
                                break;
                            case 51:
                            case 52:
                                out.append('\u0932');
                                break;
                            case 70:
                                out.append('\u0947');
                                break;
                            case 74:
                                out.append('\u094b');
                                break;
                            case 95:
                                out.append('\u092f');
                                break;
                            // These codes produce no output, so the result can be shorter than
                            // len.
                            case 58:
                            case 124:
                            case 125:
                                break;
                            default:
                                // 2304 is 0x0900, the Devanagari block base, so t = 0x15 gives
                                // U+0915.
                                out.append((char) (t + 2304));
                                break;
                        }
                    }
                }
                break;
            case 1:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0a80' && text[i] <= '\u0aff') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 13:
                            case 14:
                                out.append('\u0a8f');
                                break;
                            case 17:
                                out.append('\u0a94');
                                break;
                            case 18:
                                out.append('\u0a93');
                                break;
                            case 41:
                                out.append('\u0aa8');
                                break;
                            case 49:
                                out.append('\u0ab0');
                                break;
                            case 52:
                                out.append('\u0ab3');
                                break;
                            case 69:
                                out.append('\u0ac8');
                                break;
                            case 70:
                                out.append('\u0ac7');
                                break;
                            case 73:
                                out.append('\u0acc');
                                break;
                            case 74:
                                out.append('\u0acb');
                                break;
                            case 88:
                                out.append('\u0a95');
                                break;
                            case 89:
                                out.append('\u0a96');
                                break;
                            case 90:
                                out.append('\u0a97');
                                break;
                            case 91:
                                out.append('\u0a9c');
                                break;
                            case 92:
                                out.append('\u0aa1');
                                break;
                            case 93:
                                out.append('\u0aa2');
                                break;
                            case 94:
                                out.append('\u0aab');
                                break;
                            case 95:
                                out.append('\u0aaf');
                                break;
                            case 58:
                            case 60:
                            case 124:
                            case 125:
                                break;
                            default:
                                // 2688 is 0x0A80, so t = 0x15 gives U+0A95.
                                out.append((char) (t + 2688));
                                break;
                        }
                    }
                }
                break;
            case 2:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0a00' && text[i] <= '\u0a7f') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 3:
                                out.append('\u0a39');
                                break;
                            case 11:
                            case 49:
                            case 67:
                                out.append('\u0a30');
                                break;
                            case 13:
                            case 14:
                                out.append('\u0a0f');
                                break;
                            case 17:
                                out.append('\u0a05');
                                break;
                            case 18:
                                out.append('\u0a13');
                                break;
                            case 41:
                                out.append('\u0a28');
                                break;
                            case 51:
                            case 52:
                                out.append('\u0a32');
                                break;
                            case 55:
                                out.append('\u0a36');
                                break;
                            case 69:
                                out.append('\u0a48');
                                break;
                            case 70:
                                out.append('\u0a47');
                                break;
                            case 73:
                                out.append('\u0a3e');
                                break;
                            case 74:
                                out.append('\u0a4b');
                                break;
                            case 88:
                                out.append('\u0a15');
                                break;
                            case 89:
                                out.append('\u0a16');
                                break;
                            case 90:
                                out.append('\u0a17');
                                break;
                            case 91:
                                out.append('\u0a1c');
                                break;
                            case 93:
                                out.append('\u0a22');
                                break;
                            case 94:
                                out.append('\u0a2b');
                                break;
                            case 95:
                                out.append('\u0a2f');
                                break;
                            case 58:
                            case 124:
                            case 125:
                                break;
                            default:
                                // 2560 is 0x0A00, so t = 0x15 gives U+0A15 before the folding pass
                                // below.
                                out.append((char) (t + 2560));
                                break;
                        }
                    }
                }
                break;
            case 3:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0d00' && text[i] <= '\u0d7f') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 1:
                                out.append('\u0d02');
                                break;
                            case 13:
                                out.append('\u0d0f');
                                break;
                            case 17:
                                out.append('\u0d05');
                                break;
                            case 41:
                                out.append('\u0d28');
                                break;
                            case 69:
                                // One input code expands to three chars: virama, ya, aa sign.
                                out.append('\u0d4d');
                                out.append('\u0d2f');
                                out.append('\u0d3e');
                                break;
                            case 125:
                                // Code 125 gives a lone virama here; scripts 0, 1, 2 and 10 drop
                                // it.
                                out.append('\u0d4d');
                                break;
                            case 88:
                                out.append('\u0d15');
                                break;
                            case 89:
                                out.append('\u0d16');
                                break;
                            case 90:
                                out.append('\u0d17');
                                break;
                            case 91:
                                out.append('\u0d1c');
                                break;
                            case 92:
                                out.append('\u0d21');
                                break;
                            case 93:
                                out.append('\u0d22');
                                break;
                            case 94:
                                out.append('\u0d2b');
                                break;
                            case 95:
                                out.append('\u0d2f');
                                break;
                            case 58:
                            case 60:
                            case 73:
                            case 124:
                                break;
                            default:
                                // 3328 is 0x0D00, so t = 0x15 gives U+0D15.
                                out.append((char) (t + 3328));
                                break;
                        }
                    }
                }
                break;
            case 4:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0b80' && text[i] <= '\u0bff') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 1:
                            case 2: {
                                // nasal takes the class of the following consonant, then virama
                                int nasal;
                                // The next char is examined only when one exists within len. A
                                // nasal in the last position gets U+0B99 (2969).
                                if (len != i + 1) {
                                    // The raw next char is compared, not its low 7 bits, so only
                                    // the 0x15 to 0x2D forms choose a class. High-bit forms and
                                    // Unicode letters fall through to U+0BA8 (2984).
                                    switch (text[i + 1]) {
                                        case '\u0015':
                                        case '\u0016':
                                        case '\u0017':
                                        case '\u0018':
                                            // 0x15-0x18 give U+0B99, 0x1A-0x1D give U+0B9E (2974),
                                            // 0x1F-0x22 give U+0BA3 (2979) and 0x2A-0x2D give
                                            // U+0BAE (2990).
                                            nasal = 2969;
                                            break;
                                        case '\u001a':
                                        case '\u001b':
                                        case '\u001c':
                                        case '\u001d':
                                            nasal = 2974;
                                            break;
                                        case '\u001f':
                                        case ' ':
                                        case '!':
                                        case '\"':
                                            nasal = 2979;
                                            break;
                                        case '*':
                                        case '+':
                                        case ',':
                                        case '-':
                                            nasal = 2990;
                                            break;
                                        default:
                                            nasal = 2984;
                                            break;
                                    }
                                } else {
                                    nasal = 2969;
                                }
                                // Always two chars, nasal then virama. The following char is not
                                // consumed and is converted on its own iteration.
                                out.append((char) nasal);
                                out.append('\u0bcd');
                                break;
                            }
                            case 125:
                                out.append('\u0bcd');
                                break;
                            case 11:
                            case 67:
                                out.append('\u0bb0');
                                out.append('\u0bbf');
                                break;
                            case 13:
                                out.append('\u0b8f');
                                break;
                            case 17:
                                out.append('\u0b85');
                                break;
                            case 27:
                                out.append('\u0b9a');
                                break;
                            case 29:
                            case 91:
                                out.append('\u0b9c');
                                break;
                            case 54:
                                out.append('\u0bb7');
                                break;
                            case 69:
                                out.append('\u0bcd');
                                out.append('\u0baf');
                                out.append('\u0bbe');
                                break;
                            case 22:
                            case 23:
                            case 24:
                            // Codes 22-24 and 88-90 all collapse to U+0B95, so different inputs
                            // give the same output.
                            case 88:
                            case 89:
                            case 90:
                                out.append('\u0b95');
                                break;
                            case 32:
                            case 33:
                            case 34:
                            case 92:
                            case 93:
                                out.append('\u0b9f');
                                break;
                            case 37:
                            case 38:
                            case 39:
                                out.append('\u0ba4');
                                break;
                            case 43:
                            case 44:
                            case 45:
                            case 94:
                                out.append('\u0baa');
                                break;
                            case 95:
                                out.append('\u0baf');
                                break;
                            case 58:
                            case 60:
                            case 73:
                            case 124:
                                break;
                            default:
                                // 2944 is 0x0B80, so t = 0x15 gives U+0B95.
                                out.append((char) (t + 2944));
                                break;
                        }
                    }
                }
                break;
            case 5:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0c00' && text[i] <= '\u0c7f') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 35:
                            case 40:
                            case 46:
                                // a following 'M' turns this into an anusvara
                                if (i > 0 && text[i - 1] != 'M' && i < len - 1 && text[i + 1] == 'M') {
                                    out.append('\u0c02');
                                    // Consuming the 'M' keeps it from being converted on its own.
                                    // Merging also needs i > 0 and a previous char other than 'M'.
                                    i++;
                                } else {
                                    out.append((char) (t + 3072));
                                }
                                break;
                            case 41:
                                out.append('\u0c28');
                                break;
                            case 125:
                                out.append('\u0c4d');
                                break;
                            case 13:
                                out.append('\u0c0f');
                                break;
                            case 17:
                                out.append('\u0c05');
                                break;
                            case 52:
                                out.append('\u0c33');
                                break;
                            case 64:
                            case 71:
                                // Codes 64 and 71 land one below the plain offset, e.g. 64 gives
                                // 63 + 0x0C00 = U+0C3F.
                                out.append((char) (t - 1 + 3072));
                                break;
                            case 69:
                                out.append('\u0c4d');
                                out.append('\u0c2f');
                                out.append('\u0c3e');
                                break;
                            case 88:
                                out.append('\u0c15');
                                break;
                            case 89:
                                out.append('\u0c16');
                                break;
                            case 90:
                                out.append('\u0c17');
                                break;
                            case 91:
                                out.append('\u0c1c');
                                break;
                            case 92:
                                out.append('\u0c21');
                                break;
                            case 93:
                                out.append('\u0c22');
                                break;
                            case 94:
                                out.append('\u0c2b');
                                break;
                            case 95:
                                out.append('\u0c2f');
                                break;
                            case 58:
                            case 60:
                            case 73:
                            case 124:
                                break;
                            default:
                                // 3072 is 0x0C00, so t = 0x15 gives U+0C15.
                                out.append((char) (t + 3072));
                                break;
                        }
                    }
                }
                break;
            case 6:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0c80' && text[i] <= '\u0cff') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 35:
                            case 40:
                            case 46:
                                // a following 'M' turns this into an anusvara
                                if (i > 0 && text[i - 1] != 'M' && i < len - 1 && text[i + 1] == 'M') {
                                    out.append('\u0c82');
                                    // Consuming the 'M' keeps it from being converted on its own.
                                    // As in script 5, a code at position 0 never merges.
                                    i++;
                                } else {
                                    out.append((char) (t + 3200));
                                }
                                break;
                            case 41:
                                out.append('\u0ca8');
                                break;
                            case 125:
                                out.append('\u0ccd');
                                break;
                            case 1:
                                out.append('\u0c82');
                                break;
                            case 13:
                                out.append('\u0c8f');
                                break;
                            case 17:
                                out.append('\u0c85');
                                break;
                            case 49:
                                out.append('\u0cb0');
                                break;
                            case 52:
                                out.append('\u0cb3');
                                break;
                            case 64:
                            case 71:
                                // As in script 5, one below the plain offset: 64 gives 63 + 0x0C80
                                // = U+0CBF.
                                out.append((char) (t - 1 + 3200));
                                break;
                            case 69:
                                out.append('\u0ccd');
                                out.append('\u0caf');
                                out.append('\u0cbe');
                                break;
                            case 88:
                                out.append('\u0c95');
                                break;
                            case 89:
                                out.append('\u0c96');
                                break;
                            case 90:
                                out.append('\u0c97');
                                break;
                            case 91:
                                out.append('\u0c9c');
                                break;
                            case 92:
                                out.append('\u0ca1');
                                break;
                            case 93:
                                out.append('\u0ca2');
                                break;
                            case 94:
                                out.append('\u0cab');
                                break;
                            case 95:
                                out.append('\u0caf');
                                break;
                            case 58:
                            case 73:
                            case 124:
                                break;
                            default:
                                // 3200 is 0x0C80, so t = 0x15 gives U+0C95.
                                out.append((char) (t + 3200));
                                break;
                        }
                    }
                }
                break;
            case 7:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0b00' && text[i] <= '\u0b7f') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 1:
                                out.append('\u0b02');
                                break;
                            case 28:
                                out.append('\u0b2f');
                                break;
                            case 41:
                                out.append('\u0b28');
                                break;
                            case 47:
                                out.append('\u0b5f');
                                break;
                            case 49:
                                out.append('\u0b30');
                                break;
                            case 52:
                                out.append('\u0b33');
                                break;
                            case 94:
                                out.append('\u0b2b');
                                break;
                            case 13:
                                out.append('\u0b06');
                                break;
                            case 14:
                                out.append('\u0b0f');
                                break;
                            case 17:
                                out.append('\u0b05');
                                break;
                            case 18:
                                out.append('\u0b13');
                                break;
                            case 69:
                                out.append('\u0b4d');
                                out.append('\u0b2f');
                                out.append('\u0b3e');
                                break;
                            case 70:
                                out.append('\u0b47');
                                break;
                            case 73:
                                out.append('\u0b3e');
                                break;
                            case 74:
                                out.append('\u0b4b');
                                break;
                            case 125:
                                out.append('\u0b4d');
                                break;
                            case 88:
                                out.append('\u0b15');
                                break;
                            case 89:
                                out.append('\u0b16');
                                break;
                            case 90:
                                out.append('\u0b17');
                                break;
                            case 91:
                                out.append('\u0b1c');
                                break;
                            case 58:
                            case 124:
                                break;
                            default:
                                // 2816 is 0x0B00, so t = 0x15 gives U+0B15.
                                out.append((char) (t + 2816));
                                break;
                        }
                    }
                }
                break;
            case 8:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0980' && text[i] <= '\u09ff') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 2:
                                // nasal takes the class of the following consonant, then virama
                                if (len != i + 1) {
                                    switch (text[i + 1]) {
                                        case '\u0015':
                                        case '\u0016':
                                        case '\u0017':
                                        case '\u0018':
                                            out.append((char) 2457);
                                            break;
                                        case '\u001a':
                                        case '\u001b':
                                        case '\u001c':
                                        case '\u001d':
                                            out.append((char) 2462);
                                            break;
                                        case '\u001f':
                                        case ' ':
                                        case '!':
                                        case '\"':
                                            out.append((char) 2467);
                                            break;
                                        case '*':
                                        case '+':
                                        case ',':
                                        case '-':
                                            out.append('\u09ae');
                                            break;
                                        default:
                                            out.append((char) 2472);
                                            break;
                                    }
                                    out.append('\u09cd');
                                } else {
                                    out.append('\u0982');
                                }
                                break;
                            case 41:
                                out.append('\u09a8');
                                break;
                            case 47:
                                // At the start of text or after 'M' this gives U+09AF; anywhere
                                // else it gives U+09DF.
                                out.append(i == 0 || text[i - 1] == 'M' ? '\u09af' : '\u09df');
                                break;
                            case 49:
                                out.append('\u09b0');
                                break;
                            case 94:
                                out.append('\u09ab');
                                break;
                            case 13:
                            case 14:
                                out.append('\u098f');
                                break;
                            case 17:
                                out.append('\u0985');
                                break;
                            case 18:
                                out.append('\u0993');
                                break;
                            case 69:
                                // The virama + U+09AF prefix is left out only when i > 2 and the
                                // two chars before are 'M' then '/'. U+09BE is always written.
                                if (i <= 2 || text[i - 2] != 'M' || text[i - 1] != '/') {
                                    out.append('\u09cd');
                                    out.append('\u09af');
                                }
                                out.append('\u09be');
                                break;
                            case 70:
                            case 72:
                                out.append('\u09c7');
                                break;
                            case 124:
                                // Unlike most scripts, code 124 is kept here as U+09BE rather than
                                // dropped.
                                out.append('\u09be');
                                break;
                            case 51:
                            case 52:
                                out.append('\u09b2');
                                break;
                            case 53:
                                // Because && binds tighter than ||, this is false only when i ==
                                // 0, len > 2 and text[1] is 'M'. Every other position gives
                                // U+09AC.
                                if (i > 1 && text[i - 1] == 'M' || i != 0 || len <= 2 || text[1] != 'M') {
                                    out.append('\u09ac');
                                } else if (len > 2 && text[2] == '9') {
                                    // leading syllable followed by a vowel sign
                                    out.append('\u09b9');
                                    out.append('\u09cb');
                                    char next = len > 3 ? text[3] : '\u0000';
                                    // Adding 2 skips the 'M' and the '9', and a recognised fourth
                                    // char adds one more. So "5M9>" consumes four input chars and
                                    // yields U+09B9 U+09CB U+0986.
                                    i += 2;
                                    // A fourth char not listed below is not consumed and is
                                    // converted on the next iteration.
                                    if (next == '>') {
                                        i++;
                                        out.append((char) 2438);
                                    } else if (next == '?' || next == '@') {
                                        i++;
                                        out.append((char) 2439);
                                    } else if (next == 'A' || next == 'B') {
                                        // 'A' and 'B' are consumed with nothing appended after
                                        // U+09B9 U+09CB.
                                        i++;
                                    } else if (next == 'E') {
                                        out.append('\u0985');
                                        i++;
                                    } else if (next == 'G') {
                                        i++;
                                        out.append((char) 2447);
                                    } else if (next == 'H') {
                                        i++;
                                        out.append((char) 2448);
                                    } else if (next == 'I') {
                                        i++;
                                        out.append('\u0986');
                                        out.append((char) 2433);
                                    } else if (next == 'K') {
                                        i++;
                                        out.append((char) 2451);
                                    } else if (next == 'L') {
                                        i++;
                                        out.append((char) 2452);
                                    }
                                } else {
                                    // Reached when the first char is followed by 'M' but not by
                                    // '9'.
                                    out.append('\u09ad');
                                }
                                break;
                            case 75:
                                out.append('\u09cb');
                                break;
                            case 88:
                                out.append('\u0995');
                                break;
                            case 89:
                                out.append('\u0996');
                                break;
                            case 90:
                                out.append('\u0997');
                                break;
                            case 91:
                                out.append('\u099c');
                                break;
                            case 58:
                            case 73:
                            case 74:
                            case 125:
                                break;
                            default:
                                // 2432 is 0x0980, so t = 0x15 gives U+0995.
                                out.append((char) (t + 2432));
                                break;
                        }
                    }
                }
                break;
            case 9:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0980' && text[i] <= '\u09ff') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        switch (t) {
                            case 2:
                                // nasal takes the class of the following consonant, then virama
                                if (len == i + 1) {
                                    out.append('\u0982');
                                } else {
                                    switch (text[i + 1]) {
                                        case '\u0015':
                                        case '\u0016':
                                        case '\u0017':
                                        case '\u0018':
                                            out.append((char) 2457);
                                            break;
                                        case '\u001a':
                                        case '\u001b':
                                        case '\u001c':
                                        case '\u001d':
                                            out.append((char) 2462);
                                            break;
                                        case '\u001f':
                                        case ' ':
                                        case '!':
                                        case '\"':
                                            out.append((char) 2467);
                                            break;
                                        case '*':
                                        case '+':
                                        case ',':
                                        case '-':
                                            out.append('\u09ae');
                                            break;
                                        default:
                                            out.append((char) 2472);
                                            break;
                                    }
                                    out.append('\u09cd');
                                }
                                break;
                            case 41:
                                out.append('\u09a8');
                                break;
                            case 94:
                                out.append('\u09ab');
                                break;
                            case 13:
                            case 14:
                                out.append('\u098f');
                                break;
                            case 17:
                                out.append('\u0985');
                                break;
                            case 18:
                                out.append('\u0993');
                                break;
                            case 69:
                                if (i <= 2 || text[i - 2] != 'M' || text[i - 1] != '/') {
                                    out.append('\u09cd');
                                    out.append('\u09af');
                                }
                                out.append('\u09be');
                                break;
                            case 70:
                            case 72:
                                out.append('\u09c7');
                                break;
                            case 124:
                                out.append('\u09be');
                                break;
                            case 47:
                                // Matches script 8 except at i == 0, which here gives U+09DF.
                                out.append(i == 0 || text[i - 1] != 'M' ? '\u09df' : '\u09af');
                                break;
                            case 48:
                            // Shares the Bengali block with script 8, but codes 48 and 49 give
                            // U+09F0 here and code 53 gives U+09F1.
                            case 49:
                                out.append('\u09f0');
                                break;
                            case 51:
                            case 52:
                                out.append('\u09b2');
                                break;
                            case 53:
                                out.append('\u09f1');
                                break;
                            case 75:
                                out.append('\u09cb');
                                break;
                            case 88:
                                out.append('\u0995');
                                break;
                            case 89:
                                out.append('\u0996');
                                break;
                            case 90:
                                out.append('\u0997');
                                break;
                            case 91:
                                out.append('\u099c');
                                break;
                            case 58:
                            case 73:
                            case 74:
                            case 125:
                                break;
                            default:
                                out.append((char) (t + 2432));
                                break;
                        }
                    }
                }
                break;
            case 10:
                for (i = 0; i < len; i++) {
                    if (text[i] >= '\u0900' && text[i] <= '\u097f') {
                        out.append(text[i]);
                    } else {
                        int t = text[i] & 127;
                        // Same as script 0, except that codes 49 and 51 take the plain offset,
                        // giving U+0931 and U+0933.
                        switch (t) {
                            case 14:
                                out.append('\u090f');
                                break;
                            case 18:
                                out.append('\u0913');
                                break;
                            case 41:
                                out.append('\u0928');
                                break;
                            case 52:
                                out.append('\u0932');
                                break;
                            case 70:
                                out.append('\u0947');
                                break;
                            case 74:
                                out.append('\u094b');
                                break;
                            case 95:
                                out.append('\u092f');
                                break;
                            case 58:
                            case 124:
                            case 125:
                                break;
                            default:
                                out.append((char) (t + 2304));
                                break;
                        }
                    }
                }
                break;
            default:
                // Unknown script values get no block check, no masking and no table. Every char
                // gets 0x0900 added, so 0x15 gives U+0915 but U+0915 gives U+1215.
                for (i = 0; i < len; i++) {
                    out.append((char) (text[i] + 2304));
                }
                break;
        }

        // This pass runs on the converted Unicode text, not on the input, so every comparison
        // below is against Gurmukhi code points.
        if (script == 2) {
            // Gurmukhi: fold consonant + virama sequences into addak / vowel-sign forms
            int outLen = out.length();
            String wynParsed = "";
            for (i = 0; i < out.length(); i++) {
                // A virama in the last two positions has no following char to pair with, so it is
                // copied through unchanged. The bound also keeps charAt(i + 2) inside out.
                if (i < out.length() - 2 && out.charAt(i + 1) == '\u0a4d') {
                    int afterVirama = i + 2;
                    // A doubled consonant (X, virama, X) is written as U+0A71 followed by a single
                    // X, so three chars become two.
                    if (out.charAt(i) == out.charAt(afterVirama)) {
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append('\u0a71').toString();
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append(out.charAt(i)).toString();
                    } else if (out.charAt(afterVirama) == '\u0a2f') {
                        int following = i + 3;
                        // Only the low 7 bits of the char after the ya cluster are tested. U+0A3E
                        // masks to 0x3E and passes, so the vowel signs U+0A3E through U+0A4C
                        // qualify.
                        if (following < outLen && isInLegacyRange(out.charAt(following))) {
                            wynParsed = new StringBuilder(String.valueOf(wynParsed)).append(out.charAt(i)).toString();
                            wynParsed = new StringBuilder(String.valueOf(wynParsed)).append('\u0a3f').toString();
                            // Subtracting 56 moves a vowel sign down to an independent vowel, e.g.
                            // U+0A3E - 56 = U+0A06. Four chars are consumed, because the loop
                            // increment then steps past following.
                            wynParsed = new StringBuilder(String.valueOf(wynParsed)).append((char) (out.charAt(following) - 56)).toString();
                            i = following;
                            continue;
                        }
                        // With no qualifying vowel sign after it, the ya cluster still ends in
                        // U+0A06. So U+0A15 U+0A4D U+0A2F and U+0A15 U+0A4D U+0A2F U+0A3E both
                        // give U+0A15 U+0A3F U+0A06.
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append(out.charAt(i)).toString();
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append('\u0a3f').toString();
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append('\u0a06').toString();
                    } else {
                        // Any other consonant pair keeps both letters and drops the virama between
                        // them.
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append(out.charAt(i)).toString();
                        wynParsed = new StringBuilder(String.valueOf(wynParsed)).append(out.charAt(afterVirama)).toString();
                    }
                    // Jumps to the second consonant; the loop increment then moves past it, so it
                    // never starts a new cluster.
                    i = afterVirama;
                } else {
                    wynParsed = new StringBuilder(String.valueOf(wynParsed)).append(out.charAt(i)).toString();
                }
            }
            // Only script 2 returns the rebuilt string; for it, out serves only as the input to
            // this pass.
            return wynParsed.toCharArray();
        }
        // The returned length follows the dropped and expanded codes, not len.
        return out.toString().toCharArray();
    }
}
