/*
 * Static helpers over the contacts provider: one checks whether a phone number is already stored,
 * and three writers each insert one data row (given name, work phone or work mobile) under a raw
 * contact id. Callers create the raw contact first and pass its id to the writers.
 */
package com.alibaba.wireless.weidian.windvane;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

public class ContactUtil {

	/**
	 * 判断号码是否已经存在电话簿中
	 * 
	 * @param mNumber
	 */
	public static boolean isPeopleExist(Context context, String mNumber) {
		// A null number is reported as absent without querying.
		if (null == mNumber) {
			return false;
		}
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		// Matches by exact string equality on the stored number, so "138 0000" and "1380000" do
		// not match each other.
		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";
		String[] selectionArgs = new String[] { mNumber };
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs,
				null);
		// The cursor is closed on both the found and not-found paths; a null cursor counts as not
		// found.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		if (null != cursor) {
			cursor.close();
		}
		return false;
	}

	public static void saveContactName(Context context, String name, long raw_contact_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put(Data.RAW_CONTACT_ID, raw_contact_id);
        values.put(Data.MIMETYPE,CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // A fixed parenthesised suffix is appended, so the stored given name is never exactly the
        // input.
        values.put(CommonDataKinds.StructuredName.GIVEN_NAME, name+"(来自示例公司)");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/**
	 * 添加固定电话
	 **/
	public static void saveContactTelNumber(Context context, String number, long raw_contact_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put(Data.RAW_CONTACT_ID, raw_contact_id);
        values.put(Data.MIMETYPE,CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(CommonDataKinds.Phone.NUMBER, number);
        // TYPE_WORK marks this row as a work landline, whereas saveContactMobileNumber writes
        // TYPE_WORK_MOBILE for the same kind of row.
        values.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	/***
	 * 添加移动电话
	 * */
	public static void saveContactMobileNumber(Context context, String number, long raw_contact_id) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put(Data.RAW_CONTACT_ID, raw_contact_id);
        values.put(Data.MIMETYPE,CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(CommonDataKinds.Phone.NUMBER, number);
        values.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

 

}
