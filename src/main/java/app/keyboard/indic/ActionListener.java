/*
 * Callback through which the language list reports which language the user picked.
 */
package app.keyboard.indic;

/**
 * Told when a language is picked from the language list: its layout code (20 for English) and
 * the name shown in the list.
 */
public interface ActionListener {
   void onLanguageSelected(int code, String name);
}
