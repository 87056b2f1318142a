/*
 * Static helpers over the Android contacts provider. One checks whether a phone number is already
 * stored; the others insert a name row or a phone row for a raw contact that the caller must
 * already have created. Each insert is a separate provider call, so a name and its numbers are not
 * written as one unit. All of them need the contacts read or write permissions.
 */
package com.alibaba.wireless.windvane.plugin.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

public class ContactUtil {

    /**
     * Matches the stored number exactly as given, so the same number written with spaces or a
     * country prefix is not found. A null number returns false without querying.
     */
    public static boolean isPeopleExist(Context context, String mNumber) {
        if (mNumber == null) {
            return false;
        }
        String[] projection = {
                Phone.DISPLAY_NAME,
                Phone.NUMBER
        };

        String selection = Phone.NUMBER + "=?";

        String[] selectionArgs = {
                mNumber
        };

        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, selection,
                selectionArgs, null);
        // Only the row count matters here, and the cursor is closed on both paths before
        // returning.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }

            return false;
        }
    }

    /**
     * Writes a structured-name data row whose given name is the name plus a fixed suffix.
     * rawContactId must identify an existing raw contact, because the row is linked to it.
     */
    public static void saveContactName(Context context, String name, long rawContactId) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
        values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.GIVEN_NAME, name + "(来自示例商城)");
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    /**
     * Stores the number as a work phone. This differs from saveContactMobileNumber only in the
     * phone type written.
     */
    public static void saveContactTelNumber(Context context, String telNumber, long rawContactId) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, telNumber);
        values.put(Phone.TYPE, Phone.TYPE_WORK);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    public static void saveContactMobileNumber(Context context, String mobileNumber,
            long rawContactId) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, mobileNumber);
        values.put(Phone.TYPE, Phone.TYPE_WORK_MOBILE);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
    }
}
