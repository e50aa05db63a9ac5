/*
 * Callback for keys that are handed on instead of being typed.
 */
package app.keyboard.indic;

/**
 * Told about keys the keyboard does not type itself. Enter in a single-line field arrives as 404.
 */
public interface KeyListener {
   void onKey(int keyCode);
}
