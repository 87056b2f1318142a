/*
 * Serves a Robolectric content provider at authority "media" whose data is kept in an in-memory
 * SQLite database with image, video and thumbnail tables. A test calls install, seeds rows with
 * addPhoto, addFile or addVideo, and the code under test then reads them through query with a
 * store URI. The table method maps each URI's path to a table for every provider operation. The db
 * field is created in onCreate, which setupContentProvider triggers, so the add methods work only
 * on an installed instance.
 */
package com.alibaba.wireless.windvane;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The device's media store for tests: image, video and video thumbnail rows in SQLite, queried as
 * the platform's provider is (selection, order, the "distinct" and "limit" parameters).
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Created with a null path, so the database is in memory only; each install starts with empty
     * tables.
     */
    private SQLiteDatabase db;

    public static MediaStoreProvider install() {
        // Registers under authority "media", the authority of MediaStore URIs, and returns the
        // instance so tests can seed it directly.
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names follow MediaStore.Images.Media, so the platform constants work as
        // projections, selections and sort orders here.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " width INTEGER, height INTEGER, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, duration INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    /** The table of a store URI: video thumbnails, videos, else images. */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // A path with "video" goes to "thumbnails" if it also has a "thumbnails" segment, else to
        // "video"; any other path goes to "images". For example, external/video/thumbnails maps to
        // thumbnails and external/images/media to images.
        return path.contains("video") ? path.contains("thumbnails") ? "thumbnails" : "video" : "images";
    }

    /** A JPEG photo of one colour in the bucket's folder, listed in the store; its id. */
    public long addPhoto(File dir, String bucket, int width, int height, int color) throws IOException {
        File folder = new File(dir, bucket);
        // mkdirs returns false when the folder already exists, which is fine here; if the folder
        // truly cannot be made, createTempFile throws IOException.
        folder.mkdirs();
        // createTempFile puts a unique part between prefix and suffix, so repeated photos in one
        // bucket do not overwrite each other.
        File file = File.createTempFile("IMG_", ".jpg", folder);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of a single colour; tests decode it only to check its width.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return addFile(file, bucket, width, height);
    }

    public long addFile(File file, String bucket, int width, int height) {
        ContentValues v = new ContentValues();
        v.put(Media.DATA, file.getAbsolutePath());
        v.put(Media.DISPLAY_NAME, file.getName());
        v.put(Media.SIZE, file.length());
        v.put(Media.WIDTH, width);
        v.put(Media.HEIGHT, height);
        // Only a name ending in ".png" gives image/png; every other name, JPEG or not, is stored
        // as image/jpeg.
        v.put(Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        // The bucket id is the decimal text of the name's String hash, so the same bucket name
        // always gives the same id, for example both "shop" photos share one.
        v.put(Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        v.put(Media.BUCKET_DISPLAY_NAME, bucket);
        // date taken is in milliseconds while date_modified is in seconds, the units the media
        // store uses for these columns.
        v.put(Media.DATE_TAKEN, System.currentTimeMillis());
        v.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
        // insertOrThrow throws on failure instead of returning -1, so the returned row id is
        // always a real row.
        return db.insertOrThrow("images", null, v);
    }

    /** A video file, listed in the store without a thumbnail; its id. */
    public long addVideo(File file, String mimeType, int duration) {
        ContentValues v = new ContentValues();
        // Stores getPath rather than the absolute path that addFile uses, so a relative File stays
        // relative here.
        v.put(MediaStore.Video.Media.DATA, file.getPath());
        v.put(MediaStore.Video.Media.TITLE, file.getName());
        v.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        v.put(MediaStore.Video.Media.DURATION, duration);
        return db.insertOrThrow("video", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the exact text "true" turns on DISTINCT; "limit" is passed on as text, and when
        // absent it is null, meaning no limit.
        return db.query("true".equals(uri.getQueryParameter("distinct")), table(uri), projection, selection, args,
                null, null, sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; db.insert returns -1 on failure, which
        // would end up as the last segment.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, video and thumbnail URIs included.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // delete and update use the same table mapping as query and return the number of rows
        // affected.
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }
}
