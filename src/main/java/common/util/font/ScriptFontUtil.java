/*
 * Two static entry points serve the Rev views and the keyboard: detectScript turns text into a
 * script number, and typefaceForScript turns that number into a typeface. Only the Latin font is
 * loaded from assets. It is read once per process and then kept in the cache. All the Indic
 * numbers return the one shared system typeface without touching the cache.
 */
package common.util.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a typeface by script. Script numbers follow the keyboard's language numbers (0
 * Devanagari, 1 Gujarati, 2 Gurmukhi, 3 Malayalam, 4 Tamil, 5 Telugu, 6 Kannada, 7 Oriya, 8
 * Bengali; 9 Assamese is the Bengali script and 10 Marathi the Devanagari one) and 20 is Latin,
 * as layout 20 is the Roman keyboard.
 *
 * Latin text gets the font in assets/fonts/DejaVuSans.ttf. The Indic scripts get the system sans
 * serif, whose fallback fonts cover every one of them; a font set on a view falls back the same
 * way for any char it lacks.
 */
public final class ScriptFontUtil {
   public static final int DEVANAGARI = 0;
   public static final int GUJARATI = 1;
   public static final int GURMUKHI = 2;
   public static final int MALAYALAM = 3;
   public static final int TAMIL = 4;
   public static final int TELUGU = 5;
   public static final int KANNADA = 6;
   public static final int ORIYA = 7;
   public static final int BENGALI = 8;
   public static final int LATIN = 20;

   /**
    * Asset path of the Latin font.
    */
   public static final String LATIN_FONT = "fonts/DejaVuSans.ttf";

   /**
    * Holds only the LATIN entry, and is synchronized on itself, so concurrent first calls read the
    * asset once and then share the result.
    */
   private static final Map<Integer, Typeface> cache = new HashMap<Integer, Typeface>();

   private ScriptFontUtil() {
   }

   /**
    * The script of the first char of text that lies in an Indic block; LATIN when there is none
    * (also for null or empty text).
    */
   public static int detectScript(String text) {
      if (text == null) {
         return LATIN;
      }
      // Chars outside the Indic blocks, such as Latin letters, digits and spaces, are skipped, so
      // in mixed text the first Indic char decides: Latin letters followed by a Tamil word give
      // TAMIL.
      for (int i = 0; i < text.length(); i++) {
         char ch = text.charAt(i);
         // Each range is one Unicode block of 128 code points, in block order; Assamese text lies
         // in the Bengali block and Marathi in the Devanagari one, so they come back as BENGALI
         // and DEVANAGARI.
         if (ch >= 0x0900 && ch <= 0x097f) return DEVANAGARI;
         if (ch >= 0x0980 && ch <= 0x09ff) return BENGALI;
         if (ch >= 0x0a00 && ch <= 0x0a7f) return GURMUKHI;
         if (ch >= 0x0a80 && ch <= 0x0aff) return GUJARATI;
         if (ch >= 0x0b00 && ch <= 0x0b7f) return ORIYA;
         if (ch >= 0x0b80 && ch <= 0x0bff) return TAMIL;
         if (ch >= 0x0c00 && ch <= 0x0c7f) return TELUGU;
         if (ch >= 0x0c80 && ch <= 0x0cff) return KANNADA;
         if (ch >= 0x0d00 && ch <= 0x0d7f) return MALAYALAM;
      }
      return LATIN;
   }

   /**
    * The typeface for script (see the numbers above); unknown numbers are taken as LATIN. When
    * the Latin font asset is missing, or there is no context to read it, the default typeface is
    * used for it.
    */
   public static Typeface typefaceForScript(int script, Context context) {
      // Anything outside 0 to 10 counts as Latin: 20 does, and so do -1 and 11. 9 and 10 are taken
      // as Indic, in line with RevKey's mapping of them to Bengali and Devanagari.
      boolean latin = script < DEVANAGARI || script > 10;
      if (!latin) {
         return Typeface.SANS_SERIF;
      }
      if (context == null) {
         // Without a context the asset can't be read; this fallback is not cached, so a later call
         // that has a context still loads the font.
         return Typeface.DEFAULT;
      }
      synchronized (cache) {
         Typeface typeface = cache.get(LATIN);
         if (typeface == null) {
            try {
               typeface = Typeface.createFromAsset(context.getAssets(), LATIN_FONT);
            } catch (RuntimeException e) {
               // The fallback is cached too, so a missing asset is tried only once per process.
               typeface = Typeface.DEFAULT;
            }
            cache.put(LATIN, typeface);
         }
         return typeface;
      }
   }
}
