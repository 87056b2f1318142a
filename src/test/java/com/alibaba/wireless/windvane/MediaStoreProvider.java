package com.alibaba.wireless.windvane;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for tests: image rows in SQLite, queried as the platform's provider
 * is (selection, order, the "distinct" and "limit" parameters).
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, width INTEGER,"
                + " height INTEGER, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    /** A JPEG photo of one colour in the bucket's folder, listed in the store; its id. */
    public long addPhoto(File dir, String bucket, int width, int height, int color) throws IOException {
        File folder = new File(dir, bucket);
        folder.mkdirs();
        File file = File.createTempFile("IMG_", ".jpg", folder);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return addFile(file, bucket, width, height);
    }

    public long addFile(File file, String bucket, int width, int height) {
        ContentValues v = new ContentValues();
        v.put(Media.DATA, file.getAbsolutePath());
        v.put(Media.SIZE, file.length());
        v.put(Media.WIDTH, width);
        v.put(Media.HEIGHT, height);
        v.put(Media.MIME_TYPE, "image/jpeg");
        v.put(Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        v.put(Media.BUCKET_DISPLAY_NAME, bucket);
        v.put(Media.DATE_TAKEN, System.currentTimeMillis());
        return db.insertOrThrow("images", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("true".equals(uri.getQueryParameter("distinct")), "images", projection, selection, args,
                null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }
}
