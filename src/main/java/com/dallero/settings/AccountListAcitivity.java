/*
 * Lists the device's phone entries. onCreate queries the contacts provider once for name, number
 * and photo URI, sorted by display name, and hands the result to AccountAdapter.
 */
package com.dallero.settings;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.dallero.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with a number, read from the platform's contacts provider.
 */
public class AccountListAcitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        listView.setAdapter(new AccountAdapter(this, readContacts()));
    }

    private List<ContactInfo> readContacts() {
        List<ContactInfo> contacts = new ArrayList<ContactInfo>();
        // The provider returns one Phone row per number, so a contact with two numbers yields two
        // entries. The query needs the contacts read permission.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor gives an empty list.
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();
            // The indexes 0, 1 and 2 follow the projection order above.
            contact.name = cursor.getString(0);
            contact.phone = cursor.getString(1);
            String photo = cursor.getString(2);
            // A contact without a photo keeps a null image URI.
            contact.imageUrl = photo == null ? null : Uri.parse(photo);
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }
}
