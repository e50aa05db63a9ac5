/*
 * Holds a fixed-capacity String array plus a count of items in use.
 */
package app.text.indic;

final class StringList
{

	int size = 0;
	String[] items;
	int capacity;

	StringList(int stringCount) {
		capacity = stringCount;
		items = new String[capacity];
	}
}
