/*
 * Converts typed text into candidate strings for a numbered target language. Latin letter runs go
 * to the shared CandidateBuilder, and runs of chars from U+0900 to U+0D7F go to
 * ScriptTransliterator. transliterate first folds accented Latin-1 letters to ASCII. If the folded
 * text is made only of ASCII letters, it is looked up as one word and every candidate is returned.
 * Otherwise the text is split into letter runs, Indic runs and other chars; each part is converted
 * separately and joined into a single result. transliterateToStrings compacts that result into
 * strings, and the last few methods forward straight to the builder.
 */
package app.text.indic;

import android.content.Context;

class Transliterator {
    private ScriptTransliterator syllableMapper;
    /**
     * Static, so every Transliterator shares one CandidateBuilder, and each constructor call
     * replaces it for all instances.
     */
    private static CandidateBuilder dictionary;
    private Context context;
    /**
     * Set by transliterate. It stays true only when every char is an ASCII letter after folding; a
     * space, a digit or an Indic char clears it.
     */
    private boolean allAscii;

    protected Transliterator(Context context) {
        dictionary = new CandidateBuilder(context);
        syllableMapper = ScriptTransliterator.getInstance();
        this.context = context;
    }

    /**
     * Returns a new array of length + extra that holds the first length chars of source, or a
     * fresh array of extra chars when source is null. transliterate passes the written length (the
     * full capacity when nothing is written yet) and the current capacity. For example, capacity 8
     * with 6 chars written grows to 14.
     */
    private static char[] growArray(char[] source, int length, int extra) {
        if (source == null) {
            return new char[extra];
        } else {
            char[] copy = new char[length];
            System.arraycopy(source, 0, copy, 0, length);
            length += extra;
            source = new char[length];
            System.arraycopy(copy, 0, source, 0, length - extra);
            return source;
        }
    }

    /**
     * Falls back to the Latin run itself when the lookup gives no first candidate, so a run such
     * as abc with no dictionary match is copied out as abc. Callers read only element 0.
     */
    private static char[][] firstOrRaw(char[][] candidates, byte[] latinBytes, int latinLen) {
        if (candidates == null || candidates.length == 0 || candidates[0] == null) {
            return new char[][]{new String(latinBytes, 0, latinLen).toCharArray()};
        }
        return candidates;
    }

    protected String[] lookupWords(String word, int mode, int language, int flags, int extra) {
        String[] words = dictionary.suggestWords(word, mode, language);
        return words;
    }

    /**
     * wordBytes must hold a 0 byte after the word, as transliterate writes at
     * latinBytes[latinLen]. The bytes before it are decoded with the platform default charset.
     * Candidates are copied up to the first null, so the result can end in null entries.
     */
    protected char[][] lookupWordsBytes(byte[] wordBytes, int mode, int language, int flags, int extra) {
        if (wordBytes == null) {
            return null;
        } else {
            int index = 0;

            int wordLength;
            // scan to the zero terminator
            for (wordLength = 0; wordBytes[wordLength] != 0; ++wordLength) {
                ;
            }

            String word = new String(wordBytes, 0, wordLength);
            String[] words = lookupWords(word, mode, language, flags, extra);
            char[][] result = null;
            if (words != null) {
                result = new char[words.length][];

                for (; index < words.length && words[index] != null; ++index) {
                    result[index] = words[index].toCharArray();
                }
            }

            return result;
        }
    }

    /**
     * Keeps only the non-null, non-empty candidates, in their order; for example {ab, null, empty}
     * becomes {ab}. A shorter array is built only when something was dropped.
     */
    protected String[] transliterateToStrings(String text, int language, int flags, int extra, int mode) {
        // mode comes last in this method's parameters but third in the transliterate call.
        char[][] candidates = transliterate(text, language, mode, flags, extra);
        if (candidates == null) {
            return null;
        } else {
            int index = 0;
            int count = 0;

            String[] strings;
            for (strings = new String[candidates.length]; index < candidates.length; ++index) {
                if (candidates[index] != null && candidates[index].length > 0) {
                    strings[count] = new String(candidates[index]);
                    ++count;
                }
            }

            if (count < candidates.length) {
                String[] trimmed = new String[count];

                for (index = 0; index < count; ++index) {
                    trimmed[index] = strings[index];
                }

                return trimmed;
            } else {
                return strings;
            }
        }
    }

    protected char[][] transliterate(String text, int language, int mode, int flags, int extra) {
        if (language < 0 && language > 11) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            allAscii = true;

            // fold Latin-1 accented letters to plain ASCII
            for (int pos = 0; pos < text.length(); ++pos) {
                if ((text.charAt(pos) < 97 || text.charAt(pos) > 122) && (text.charAt(pos) < 65 || text.charAt(pos) > 90)) {
                    // Codes 192 to 255, except 215 and 247, are replaced by replacements[code -
                    // 192]; for example, 233 reads index 41, an e. Every other non-letter keeps
                    // its char and clears allAscii.
                    if (text.charAt(pos) != 215 && text.charAt(pos) != 247 && text.charAt(pos) >= 192 && text.charAt(pos) <= 255) {
                        int accentIndex = text.charAt(pos) - 192;
                        String[] replacements = new String[]{"A", "A", "A", "A", "A", "A", "AE", "C", "E", "E", "E", "E", "I", "I", "I", "I", "D", "N", "O", "O", "O", "O", "O", "", "O", "U", "U", "U", "U", "Y", "p", "B", "a", "a", "a", "a", "a", "a", "ae", "c", "e", "e", "e", "e", "i", "i", "i", "i", "o", "n", "o", "o", "o", "o", "o", "", "o", "u", "u", "u", "u", "y", "p", "y"};
                        builder.append(replacements[accentIndex]);
                    } else {
                        builder.append(text.charAt(pos));
                        allAscii = false;
                    }
                } else {
                    builder.append(text.charAt(pos));
                }
            }

            // Folding can lengthen the text, since one char can become AE, so the buffer sizes
            // below use the folded length.
            text = builder.toString();
            char[][] result = null;
            int length = text.length();
            byte[] latinBytes;
            int indicLen;
            char[] indicOut;
            // All-letter input goes to the dictionary as one word and can yield several
            // candidates. An exception from the lookup gives null.
            if (allAscii) {
                try {
                    String[] words = lookupWords(text, mode, language, flags, extra);
                    if (words != null) {
                        result = new char[words.length][];

                        for (int index = 0; index < words.length && words[index] != null; ++index) {
                            result[index] = words[index].toCharArray();
                        }
                    }

                    return result;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }
            } else {
                // Each input char adds at most one entry to latinBytes or indicChars, so twice the
                // length always leaves room for the 0 written after a run.
                latinBytes = new byte[2 * length];
                indicLen = 0;
                char[] indicChars = new char[2 * length];
                int latinLen = 0;
                int outCapacity = 4 * length;
                char[] out = new char[outCapacity];
                int outLen = 0;

                // At most one buffer is non-empty at a time: a letter flushes pending Indic chars,
                // an Indic char flushes pending letters, and any other char flushes both and is
                // then copied as it is. For example, "hi, " gives the first candidate for hi,
                // followed by the comma and the space.
                for (int pos = 0; pos < text.length(); ++pos) {
                    char[][] latinOut;
                    int k;
                    if ((text.charAt(pos) >= 97 && text.charAt(pos) <= 122) || (text.charAt(pos) >= 65 && text.charAt(pos) <= 90)) {
                        // Letters are at most 122, so keeping the low seven bits leaves the ASCII
                        // code unchanged.
                        latinBytes[latinLen++] = (byte) (text.charAt(pos) & 127);
                        if (indicLen > 0) {
                            indicChars[indicLen] = 0;
                            indicOut = ScriptTransliterator.transliterate(indicChars, language, indicLen);
                            int growFrom;
                            // out grows once, to the written length plus the old capacity, before
                            // the converted run is copied in.
                            if (outCapacity < indicOut.length + outLen) {
                                if (outLen == 0) {
                                    growFrom = outCapacity;
                                } else {
                                    growFrom = outLen;
                                }

                                out = growArray(out, growFrom, outCapacity);
                                outCapacity = out.length;
                            }

                            for (k = 0; k < indicOut.length; ++k) {
                                out[outLen++] = indicOut[k];
                            }

                            indicLen = 0;
                        }
                    } else if ((text.charAt(pos) >= 2304 && text.charAt(pos) <= 3455)) {
                        // Codes 2544 and 2545 become 2480 and 2485, and 2527 becomes 2479 unless
                        // language is 8 or 9, before the run is converted.
                        if (text.charAt(pos) == 2544) {
                            indicChars[indicLen++] = 2480;
                        } else if (text.charAt(pos) == 2545) {
                            indicChars[indicLen++] = 2485;
                        } else if ((text.charAt(pos) != 2527) || (language == 8) || (language == 9)) {
                            indicChars[indicLen++] = text.charAt(pos);
                        } else {
                            indicChars[indicLen++] = 2479;
                        }

                        if (latinLen > 0) {
                            latinBytes[latinLen] = 0;
                            // The mixed path uses only the first candidate from each lookup.
                            latinOut = firstOrRaw(lookupWordsBytes(latinBytes, mode, language, flags, extra), latinBytes, latinLen);
                            if (outCapacity < outLen + latinOut[0].length) {
                                int growFrom;
                                if (outLen == 0) {
                                    growFrom = outCapacity;
                                } else {
                                    growFrom = outLen;
                                }

                                out = growArray(out, growFrom, outCapacity);
                                outCapacity = out.length;
                            }

                            for (k = 0; k < latinOut[0].length; ++k) {
                                out[outLen++] = latinOut[0][k];
                            }

                            latinLen = 0;
                        }
                    } else {
                        if (latinLen > 0) {
                            latinBytes[latinLen] = 0;
                            latinOut = firstOrRaw(lookupWordsBytes(latinBytes, mode, language, flags, extra), latinBytes, latinLen);
                            if (outCapacity < outLen + latinOut[0].length) {
                                out = growArray(out, outLen == 0 ? outCapacity : outLen, outCapacity);
                                outCapacity = out.length;
                            }

                            for (k = 0; k < latinOut[0].length; ++k) {
                                out[outLen++] = latinOut[0][k];
                            }

                            latinLen = 0;
                        }

                        if (indicLen > 0) {
                            indicChars[indicLen] = 0;
                            indicOut = ScriptTransliterator.transliterate(indicChars, language, indicLen);
                            if (outCapacity < outLen + indicOut.length) {
                                out = growArray(out, outLen == 0 ? outCapacity : outLen, outCapacity);
                                outCapacity = out.length;
                            }

                            for (k = 0; k < indicOut.length; ++k) {
                                out[outLen++] = indicOut[k];
                            }

                            indicLen = 0;
                        }

                        // Chars outside both classes, such as spaces and digits, are written only
                        // after the pending run, so they keep their place relative to the
                        // converted text.
                        out[outLen++] = text.charAt(pos);
                    }
                }

                // Runs still pending at the end of the text are flushed in the same way.
                if (latinLen > 0) {
                    latinBytes[latinLen] = 0;
                    char[][] latinOut = firstOrRaw(lookupWordsBytes(latinBytes, mode, language, flags, extra), latinBytes, latinLen);
                    if (outCapacity < outLen + latinOut[0].length) {
                        out = growArray(out, outLen == 0 ? outCapacity : outLen, outCapacity);
                        outCapacity = out.length;
                    }

                    for (int k = 0; k < latinOut[0].length; ++k) {
                        out[outLen++] = latinOut[0][k];
                    }
                }

                if (indicLen > 0) {
                    indicChars[indicLen] = 0;
                    indicOut = ScriptTransliterator.transliterate(indicChars, language, indicLen);
                    if (outCapacity < outLen + indicOut.length) {
                        out = growArray(out, outLen == 0 ? outCapacity : outLen, outCapacity);
                    }

                    for (int k = 0; k < indicOut.length; ++k) {
                        out[outLen++] = indicOut[k];
                    }
                }

                // The mixed path always returns exactly one candidate, trimmed to outLen.
                result = new char[1][outLen];

                for (indicLen = 0; indicLen < outLen; ++indicLen) {
                    result[0][indicLen] = out[indicLen];
                }

                return result;
            }
        }
    }

    protected void setMaxResults(int value) {
        if (value <= 0 && value > 11) {
            return;
        }
        dictionary.setMode(value);
    }

    public void reset() {
        dictionary.ensureDictionary();
    }

    protected String[] lookupRange(String text, int start, int end) {
        String[] codes = dictionary.lookupCodes(text, start, end);
        return codes;
    }

    protected String[] lookupSuggestions(String text, int language) {
        String[] words = dictionary.lookupWords(text, language);
        return words;
    }
}
