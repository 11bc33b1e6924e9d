package com.ixrorix.fingerdating.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ixrorix.fingerdating.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book.
 */
public class ContactsUtil {

    /**
     * One User (realname, phone) per phone number in the contacts; spaces and dashes are taken
     * out of the number. Empty when the contacts cannot be read.
     */
    public static List<User> getPhoneContacts(Context context) {
        List<User> list = new ArrayList<User>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                User user = new User();
                user.realname = cursor.getString(0);
                user.phone = phone.replaceAll("[\\s-]", "");
                list.add(user);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
