/*
 * Turns the keyboard's numeric language codes into the English names used in the language list, so
 * a code can be matched against an entry of that list.
 */
package app.keyboard.common;

/**
 * Facts about languages as the keyboard shows them.
 */
public final class DeviceInfo {
   private DeviceInfo() {
   }

   /**
    * The English name of a keyboard language or layout code, as it stands in the language list
    * ("हिन्दी(Hindi)" holds "Hindi"): 0 Hindi, 1 Gujarati, 2 Punjabi, 3 Malayalam, 4 Tamil, 5 Telugu,
    * 6 Kannada, 7 Odia, 8 Bengali, 9 Assamese, 10 Marathi and 20 English. Any other code gives
    * "Unknown", which no entry of the list holds.
    */
   public static String getLanguageLabel(int code) {
      // The codes are not contiguous: English sits at 20, so 11 to 19, like any negative code,
      // fall through to the default.
      switch (code) {
         case 0: return "Hindi";
         case 1: return "Gujarati";
         case 2: return "Punjabi";
         case 3: return "Malayalam";
         case 4: return "Tamil";
         case 5: return "Telugu";
         case 6: return "Kannada";
         case 7: return "Odia";
         case 8: return "Bengali";
         case 9: return "Assamese";
         case 10: return "Marathi";
         case 20: return "English";
         default: return "Unknown";
      }
   }
}
