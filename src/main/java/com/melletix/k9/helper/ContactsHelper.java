/*
 * Wraps the system contacts provider for email-based lookups of display name, photo and existence,
 * and for marking contacts as contacted. It also launches contacts-app intents that add or show a
 * contact. Every lookup goes through queryContacts, which returns null when READ_CONTACTS is not
 * granted. Each caller therefore treats a null cursor as "no contact" and closes any cursor it
 * receives. The constructor is protected, so subclasses can reuse the same context and resolver.
 */
package com.melletix.k9.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melletix.k9.mail.Address;
import com.melletix.k9.utility.PermissionUtils;

import timber.log.Timber;

public class ContactsHelper {
    protected Context context;

    protected ContentResolver resolver;

    /**
     * Column order matters: lookups read the display name by index 1 and the contact id by index
     * 2.
     */
    protected static final String[] projection = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.PHOTO_URI
    };

    /**
     * Queries the email lookup URI with the URI-encoded address, sorted by times contacted
     * descending, then by name, then by id, so the first row is the most-contacted match. Returns
     * null without querying when the permission is missing.
     */
    private Cursor queryContacts(String emailAddress) {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(emailAddress));
        Cursor contactCursor = null;

        boolean permissionsGranted = PermissionUtils.hasAllPermissions(context, new String[]{Manifest.permission.READ_CONTACTS});

        if (permissionsGranted) {

            contactCursor = resolver.query(
                    uri,
                    projection,
                    null,
                    null,
                    ContactsContract.Contacts.TIMES_CONTACTED + " DESC, " +
                            ContactsContract.Contacts.DISPLAY_NAME + ", " +
                            ContactsContract.Contacts._ID);
        }

        return contactCursor;
    }


    protected ContactsHelper(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public static ContactsHelper getInstance(Context context) {
        return new ContactsHelper(context);
    }

    /**
     * The incoming number arrives URI-encoded and is decoded before it goes into the
     * insert-or-edit form. NEW_TASK is needed because the stored context need not be an activity.
     */
    public void addPhoneContact(String phoneEncE164) {
        String phoneE164 = Uri.decode(phoneEncE164);
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneE164);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the intent rather than starting it, so the caller decides how to launch the picker
     * over email rows.
     */
    public Intent createPickEmailIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
    }

    /**
     * Opens the show-or-create screen for a mailto URI built from the bare address. The full
     * address string becomes the description, and the personal name prefills the new contact only
     * when it is present.
     */
    public void showOrCreateContact(Address address) {
        Uri mailUri = Uri.fromParts("mailto", address.getAddress(), null);
        Intent i = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(mailUri);
        i.putExtra(ContactsContract.Intents.EXTRA_CREATE_DESCRIPTION, address.toString());
        String name = address.getPersonal();
        if (name != null) {
            i.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        context.startActivity(i);
    }

    /**
     * Reads column 1, the display name, from the top-ranked row. Returns null for a null address,
     * a missing permission or no match.
     */
    public String getContactName(String emailAddress) {
        if (emailAddress == null) {
            return null;
        }

        String name = null;
        Cursor contactCursor = queryContacts(emailAddress);

        if (contactCursor != null) {
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToFirst();
                name = contactCursor.getString(1);
            }

            contactCursor.close();
        }

        return name;
    }

    /**
     * A missing permission, no rows or a null photo column each give null. An
     * IllegalStateException from the cursor also gives null silently, while any other exception is
     * logged with the address before null is returned. The inner finally closes the cursor on
     * every path out of the inner try.
     */
    public Uri getContactPhotoUri(String emailAddress) {
        try {
            Cursor contactCursor = queryContacts(emailAddress);
            if (contactCursor == null) {
                return null;
            }

            try {
                if (contactCursor.moveToFirst()) {
                    @SuppressLint("InlinedApi") String photoUri =  contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
                    if (photoUri != null) {
                        return Uri.parse(photoUri);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (IllegalStateException e) {
                return null;
            } finally {
                contactCursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Couldn't fetch photo for contact with email %s", emailAddress);

            return null;
        }
    }

    /**
     * Stops at the first address that has a contact; a null array, or one with no matches, gives
     * false.
     */
    public boolean hasAnyContact(Address[] addresses) {
        if (addresses == null) {
            return false;
        }

        for (Address address : addresses) {
            if (hasContact(address.getAddress())) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the lookup returns at least one row; false when there is no row or the contacts
     * permission is missing.
     */
    public boolean hasContact(String emailAddress) {
        Cursor contactCursor = queryContacts(emailAddress);
        boolean hasContact = false;

        if (contactCursor != null) {
            int numberOfContacts = contactCursor.getCount();

            if (numberOfContacts > 0) {
                hasContact = true;
            }

            contactCursor.close();
        }

        return hasContact;
    }

    /**
     * Mark the given contacts as contacted.
     *
     * <p>
     * This is the equivalent to calling {@link android.provider.ContactsContract.Contacts#markAsContacted(ContentResolver, long)}
     * to each given address.
     * </p>
     */
    public void markContacted(Address[] addresses) {
        for (Address address : addresses) {
            Cursor contactCursor = queryContacts(address.getAddress());

            if (contactCursor != null) {
                if (contactCursor.getCount() > 0) {
                    contactCursor.moveToFirst();
                    // Column 2 is the contact id, taken from the most-contacted matching row.
                    // Addresses with no match, or a null cursor from a missing permission, are
                    // skipped.
                    long contactId = contactCursor.getLong(2);
                    ContactsContract.Contacts.markAsContacted(resolver, contactId);
                }
                contactCursor.close();
            }
        }
    }

}
