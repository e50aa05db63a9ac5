/*
 * Answers prefix questions about a word list. parse turns the bytes into sorted, de-duplicated
 * code words with their offsets in the laid-out text, words caches that result per array, and
 * find, match and classify all search with lowerBound. find carries a match state from call to
 * call: it rebuilds the prefix behind the incoming state with prefixOf, appends the new part and
 * returns the state of the longer prefix. readBytes loads the array these methods take, and the
 * same array instance must be passed every time for the cache to hit, since the map keys on
 * identity.
 */
package app.text.indic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Looks words up in a word-list dictionary held as the raw bytes of a DICT resource: UTF-8 text,
 * one word a line, in any of the Indic blocks U+0900–U+0DFF. Each char is taken as its internal
 * code, its offset inside its 0x80-wide block (U+0915 and U+0A95 both give 0x15); U+200C gives
 * 0x0c and U+200D gives 0x0d, as CandidateBuilder.decode maps them back. Anything else on a line
 * is skipped.
 *
 * A match state is an index into the sorted code words laid end to end, each followed by a 0:
 * the position just after the prefix matched so far, in the first word holding that prefix.
 * State 0 is the empty prefix.
 */
final class ByteMatcher {
    /**
     * The parsed form of each byte array, so one dictionary is parsed once. Arrays hash by
     * identity, and an array that is no longer used drops out.
     */
    private static final Map<byte[], Words> parsed = new WeakHashMap<byte[], Words>();

    /** The dictionary's code words in sorted order, and where each starts in the laid-out text. */
    private static final class Words {
        String[] words;
        /**
         * starts[i] adds up (length + 1) over the earlier words: for words "ab" and "abc" it is
         * {0, 3}.
         */
        int[] starts;
    }

    ByteMatcher() {
    }

    /**
     * Reads the whole stream. A null stream gives null.
     */
    static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A read error is printed and the bytes read so far are returned, so a failed read
            // gives a short or empty array rather than null.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static Words words(byte[] data) {
        // Lookup and parse share one lock, so two threads asking for a new array parse it once,
        // while other lookups wait for a long parse.
        synchronized (parsed) {
            Words words = parsed.get(data);
            if (words == null) {
                words = parse(data);
                parsed.put(data, words);
            }
            return words;
        }
    }

    private static Words parse(byte[] data) {
        // Lines split on \n only; a \r at a line end is outside every range below and is dropped
        // like any other char.
        String[] lines = new String(data, StandardCharsets.UTF_8).split("\n");
        ArrayList<String> list = new ArrayList<String>();
        for (String line : lines) {
            StringBuilder code = new StringBuilder();
            for (int index = 0; index < line.length(); index++) {
                char ch = line.charAt(index);
                if (ch >= 0x0900 && ch <= 0x0dff) {
                    code.append((char) (ch & 0x7f));
                } else if (ch == 0x200c) {
                    code.append((char) 0x0c);
                } else if (ch == 0x200d) {
                    code.append((char) 0x0d);
                }
            }
            // Lines without a single Indic char, blank lines among them, give no word.
            if (code.length() > 0) {
                list.add(code.toString());
            }
        }
        String[] sorted = list.toArray(new String[0]);
        // After sorting, every word comes right after any of its prefixes and all words sharing a
        // prefix sit together, which lowerBound relies on.
        Arrays.sort(sorted);
        // drop repeats, so the first word holding a prefix is the prefix itself when it is a word
        int count = 0;
        for (int index = 0; index < sorted.length; index++) {
            // Repeats are adjacent in the sorted array, so they can be dropped in place.
            if (count == 0 || !sorted[index].equals(sorted[count - 1])) {
                sorted[count++] = sorted[index];
            }
        }
        Words words = new Words();
        words.words = Arrays.copyOf(sorted, count);
        words.starts = new int[count];
        int start = 0;
        for (int index = 0; index < count; index++) {
            words.starts[index] = start;
            start += words.words[index].length() + 1;
        }
        return words;
    }

    /**
     * Index of the first word not below key, or words.length when there is none.
     */
    private static int lowerBound(String[] words, String key) {
        int low = 0;
        int high = words.length;
        while (low < high) {
            // >>> 1 gives the right midpoint even if low + high overflows int.
            int mid = (low + high) >>> 1;
            if (words[mid].compareTo(key) < 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * The prefix that a state stands for: the start of the word the state points into.
     */
    private static String prefixOf(Words words, int state) {
        // State 0 and negative states stand for the empty prefix.
        if (state <= 0) {
            return "";
        }
        int low = 0;
        int high = words.starts.length - 1;
        // last word starting before the state
        while (low < high) {
            // The upper midpoint makes low = mid always move, so the loop ends. Example: starts
            // {0, 3, 7} and state 5 end on word 1, and the prefix is its first 2 chars.
            int mid = (low + high + 1) >>> 1;
            if (words.starts[mid] < state) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // With no words the loop never ran and low is 0 with nothing to read, so this case returns
        // the empty prefix.
        if (words.starts.length == 0) {
            return "";
        }
        // Capped at the word length for a state pointing at a word's trailing 0, as a complete
        // word's state does.
        int length = Math.min(state - words.starts[low], words.words[low].length());
        return words.words[low].substring(0, length);
    }

    /**
     * Extends the prefix of state by part. Returns null when no word begins with the longer
     * prefix; otherwise its state, found when the longer prefix is itself a word. A ':' in part
     * writes nothing, so it is left out.
     */
    final PrefixState find(String part, int state, byte[] data) {
        if (part == null || data == null) {
            return null;
        }
        Words words = words(data);
        // The prefix is rebuilt from the state on each call, so a PrefixState carries no text of
        // its own.
        String target = prefixOf(words, state) + part.replace(":", "");
        int index = lowerBound(words.words, target);
        // lowerBound gives the smallest word not below target; if any word starts with target it
        // is this one, because such words sort together right after target.
        if (index >= words.words.length || !words.words[index].startsWith(target)) {
            return null;
        }
        // The new state points just past target in the first word holding it. With words {"ab",
        // "abc"}: state 0 and part "a" give (1, false); part "ab" gives (2, true); then state 2
        // with part "c" rebuilds "ab", finds "abc" at start 3 and gives (6, true).
        return new PrefixState(words.starts[index] + target.length(), words.words[index].length() == target.length());
    }

    /**
     * Up to limit words longer than code that begin with it, shortest first. Null when there is
     * none.
     */
    final String[] match(String code, int limit, byte[] data) {
        // An empty code returns null instead of listing the whole dictionary.
        if (code == null || code.length() == 0 || data == null || limit <= 0) {
            return null;
        }
        Words words = words(data);
        ArrayList<String> found = new ArrayList<String>();
        // Walks the run of words holding code; the word equal to code, if present, is left out
        // below.
        for (int index = lowerBound(words.words, code); index < words.words.length && words.words[index].startsWith(code); index++) {
            if (words.words[index].length() > code.length()) {
                found.add(words.words[index]);
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        // a stable sort keeps the dictionary order among words of one length
        String[] sorted = found.toArray(new String[0]);
        Arrays.sort(sorted, (a, b) -> a.length() - b.length());
        // The limit cuts after sorting, so the shortest matches survive: "abc", "abcd", "abcde"
        // with limit 2 give "abc" and "abcd".
        return Arrays.copyOf(sorted, Math.min(limit, sorted.length));
    }

    /**
     * 2 when text is a word, 1 when it only begins longer words, 0 otherwise. The ':' that marks
     * an inherent vowel writes nothing, so it is left out of the comparison.
     */
    final int classify(String text, byte[] data) {
        if (text == null || data == null) {
            return 0;
        }
        String code = text.replace(":", "");
        Words words = words(data);
        int index = lowerBound(words.words, code);
        if (index >= words.words.length || !words.words[index].startsWith(code)) {
            return 0;
        }
        // The first word holding code equals it only when code is itself a word, since a prefix
        // sorts before its extensions.
        return words.words[index].length() == code.length() ? 2 : 1;
    }
}
