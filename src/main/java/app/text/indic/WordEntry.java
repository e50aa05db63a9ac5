/*
 * Holds a copied word string with an integer weight and a Boolean enabled flag.
 */
package app.text.indic;

final class WordEntry {
    String text;
    int weight;
    Boolean enabled = Boolean.FALSE;

    protected WordEntry(String text, int weight, Boolean enabled) {
        this.text = new String(text);
        this.weight = weight;
        this.enabled = enabled;
    }
}
