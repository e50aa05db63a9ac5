/*
 * Supplies email address suggestions from the device contacts for a filterable text field. As the
 * user types, the filter calls runQueryOnBackgroundThread for a fresh cursor. newView and bindView
 * show each row's address in a one-line item, and convertToString gives the text used when a row
 * is chosen.
 */
package com.melletix.k9.xgen_add_note.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

public class EmailSuggestionAdapter extends CursorAdapter implements Filterable {
    private ContentResolver contentResolver;

    public EmailSuggestionAdapter(Context context, Cursor c) {
        super(context, c);
        contentResolver = context.getContentResolver();
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(Email.ADDRESS));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A FilterQueryProvider set on the adapter takes over the query. Otherwise the contacts
        // are searched for addresses that start with the typed text; for example, "jo" becomes the
        // LIKE argument "jo%".
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        return  contentResolver.query(Email.CONTENT_URI,
                new String[]{Email._ID, Email.ADDRESS},
                Email.ADDRESS +" LIKE ?",
                new String[]{constraint.toString() + "%"},
                null);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString( cursor.getColumnIndex(Email.ADDRESS)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, which the cast here and the cast in
        // bindView rely on.
        final TextView view = (TextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, null, false);
        return view;
    }
}
