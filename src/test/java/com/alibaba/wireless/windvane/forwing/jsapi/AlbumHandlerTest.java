/*
 * Exercises the album plugin through the page's bridges against the media store provider and the
 * local server. Each test first calls openWithPhotos, which installs the provider, seeds three
 * photos in two buckets and only then opens the page. Calls go through callAsync and answer, or
 * callSync for the synchronous path. Results are checked against the seeded row ids, the server's
 * stored album data, the files written to DCIM and the intents and broadcasts of the picker.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.MediaStoreProvider;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumHandlerTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";
    private MediaStoreProvider media;
    /**
     * Row ids of the 160x120 and 80x80 photos; expected ids and storage URLs are built from them.
     */
    private long red, blue;

    private void openWithPhotos() throws Exception {
        media = MediaStoreProvider.install();
        // Two photos in "shop" and one in "camera" under the app's files dir, so the page should
        // see exactly the albums camera and shop.
        red = media.addPhoto(app.getFilesDir(), "shop", 160, 120, Color.RED);
        blue = media.addPhoto(app.getFilesDir(), "shop", 80, 80, Color.BLUE);
        media.addPhoto(app.getFilesDir(), "camera", 40, 40, Color.GREEN);
        // Seeding happens before open, so the rows already exist when the page first loads.
        open(PAGE, null);
    }

    /** The page lists the albums and their photos, and reads one as base64 JPEG, both ways. */
    @Test
    public void listsAlbumsPhotosAndBase64() throws Exception {
        openWithPhotos();
        JSONObject albums = answer(callAsync("album", "getAlbums", "{}"));
        // Albums are expected in the order camera, shop, so index 1 on the next line is the shop
        // album.
        assertEquals("[\"camera\",\"shop\"]", names(albums.getJSONArray("data"), "name"));
        String shop = albums.getJSONArray("data").getJSONObject(1).getString("id");

        JSONArray photos = answer(callAsync("album", "getPhotos", "{\"albumId\":\"" + shop + "\"}")).getJSONArray("data");
        assertEquals(2, photos.size());
        assertEquals("storage://album/" + red + ".jpeg?type=o", photos.getJSONObject(photos.getJSONObject(0).getString("id").equals("" + red) ? 0 : 1).getString("original"));

        // The synchronous answer for blue decodes to width 80 and the asynchronous one for red to
        // width 160, showing each path read the right photo at full size.
        byte[] sync = Base64.decode(callSync("album", "getPhotoBase64", "" + blue).getString("data"), 0);
        assertEquals(80, BitmapFactory.decodeByteArray(sync, 0, sync.length).getWidth());
        JSONObject async = answer(callAsync("album", "getPhotoBase64", "" + red));
        byte[] jpeg = Base64.decode(async.getString("data"), 0);
        assertEquals(160, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    /** Photos go up to the upload service one by one; the page polls their state; a cancelled one drops out. */
    @Test
    public void uploadsPhotosWithStatusAndCancel() throws Exception {
        openWithPhotos();
        // Two more 20x20 photos are added after the page opened, so uploads are asked for rows the
        // page never listed.
        long third = media.addPhoto(app.getFilesDir(), "shop", 20, 20, Color.BLACK);
        long fourth = media.addPhoto(app.getFilesDir(), "shop", 20, 20, Color.WHITE);
        // Four ids are sent for member m100001; this answer only reports that the batch was
        // accepted.
        assertTrue(answer(callAsync("album", "uploadPhotos", "{\"memberId\":\"m100001\",\"photoIds\":[\"" + red + "\",\""
                + blue + "\",\"" + third + "\",\"" + fourth + "\"]}")).getBooleanValue("success"));
        // The fourth photo is cancelled straight away and is expected never to reach a final
        // state.
        answer(callAsync("album", "cancelUploadPhotos", "[\"" + fourth + "\"]"));

        final Map<String, JSONObject> done = new HashMap<String, JSONObject>();
        // Polls checkUploadStatus until three ids have reached a final progress, 100 for done or
        // -1 for failed. The map is keyed by id, so repeated polls overwrite rather than
        // duplicate, and a null data counts as nothing finished yet.
        waitFor(() -> {
            JSONObject status = answer(callAsync("album", "checkUploadStatus", "{}"));
            JSONObject data = status.getJSONObject("data");
            for (String id : data == null ? new java.util.HashSet<String>() : data.keySet()) {
                int progress = data.getJSONObject(id).getIntValue("progress");
                if (progress == 100 || progress == -1) {
                    done.put(id, data.getJSONObject(id));
                }
            }
            return done.size() == 3;
        });
        assertTrue(done.get("" + red).getString("url").startsWith("http://img.market.example/album/m100001/"));
        assertEquals(100, done.get("" + blue).getIntValue("progress"));
        // The third photo is expected to fail with -1, and the server then holds exactly 2 images
        // for the member, the two successes.
        assertEquals(-1, done.get("" + third).getIntValue("progress"));
        assertFalse(done.containsKey("" + fourth));
        assertEquals(2, server.find("albums", "memberId", "m100001").getAsJsonArray("images").size());
    }

    /** Saving puts the server's image into DCIM/{albumName}; picking offers camera or album; choosing opens the picker and answers its photos. */
    @Test
    public void savesPicksAndChoosesPhotos() throws Exception {
        openWithPhotos();
        assertTrue(answer(callAsync("album", "savePhotos",
                "{\"albumName\":\"shop\",\"photoUrlList\":[\"http://img.market.example/member/seller01.png\"]}")).getBooleanValue("success"));
        // The saved file is looked for in the public DCIM folder under the album name, and exactly
        // one non-empty file must be there.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shop").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        String pick = callAsync("album", "photoPicker", "{}");
        // photoPicker shows a popup; clicking its first child is expected to answer that choice's
        // type text.
        ViewGroup sheet = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        sheet.getChildAt(0).performClick();
        assertEquals("拍照", answer(pick).getJSONObject("data").getString("type"));

        String choose = callAsync("album", "photoChoose", "{\"maxSelectedCount\":3}");
        // photoChoose starts the picker with max_count taken from maxSelectedCount.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, picker.getIntExtra("max_count", 0));
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(path(blue));
        // The picker's result comes back as the ACTION_ADD_ARRAY local broadcast carrying file
        // paths; the answer must still give blue's row id in the thumbnail URL with type=t.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_ADD_ARRAY").putStringArrayListExtra("KEY_PICKED_URL_ARRAY", picked));
        JSONArray chosen = answer(choose).getJSONObject("data").getJSONArray("photos");
        assertEquals("storage://album/" + blue + ".jpeg?type=t", chosen.getJSONObject(0).getString("thumbnail"));
    }

    /** Without a maximum, the picker allows 9. */
    @Test
    public void choosesUpToNineWithoutAMaximum() throws Exception {
        openWithPhotos();
        callAsync("album", "photoChoose", "{}");
        // With no maxSelectedCount the extra must be 9; getIntExtra's default of 0 would show the
        // extra was missing.
        assertEquals(9, shadowOf(activity).getNextStartedActivity().getIntExtra("max_count", 0));
    }

    /**
     * Looks up the _data path stored for a row id through the provider's own query, the form the
     * picker broadcast carries.
     */
    private String path(long id) {
        android.database.Cursor c = media.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_data"}, "_id=?", new String[] {"" + id}, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /**
     * Collects the given key from each object in order into a JSON array string, so a whole list
     * can be compared in one assertion.
     */
    private static String names(JSONArray array, String key) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            out.add(array.getJSONObject(i).getString(key));
        }
        return out.toJSONString();
    }
}
