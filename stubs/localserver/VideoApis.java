/*
 * Video APIs (local server): the recording permission of an activity, the tags of an activity,
 * adding an uploaded video to the video platform and publishing it to an activity; the upload
 * hosts take the file (a plain POST to http://upload.video[.daily].example/upload/{uploadId}),
 * the snapshot hosts answer the screenshot URLs of an upload (a JSON array) and draw them.
 * Data: video.json (videoActivities with their members and tags, videos, medias).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static localserver.LocalServer.str;

final class VideoApis implements LocalServer.Group {
    private static final String[] UPLOAD_HOSTS = {"upload.video.example", "upload.video.daily.example"};
    private static final String PICTURES = "snapshots.video.example";
    private static final Pattern LIST = Pattern.compile("/snapshots/upload/(\\w+)");
    private static final Pattern PICTURE = Pattern.compile("/(\\w+)/(\\d)\\.png");
    private static final int TITLE_MAX = 20;

    @Override
    public void register(LocalServer s) {
        s.api("mtop.ali.media.authCheck", "1.0", true, VideoApis::authCheck);
        s.api("mtop.ali.media.getTagsByActiveId", "1.0", false, VideoApis::tags);
        s.api("mtop.video.vcp.video.add", "1.0", false, VideoApis::addVideo);
        s.api("mtop.ali.media.addMedia", "1.0", true, VideoApis::addMedia);
        s.page("snapshot.video.taobao.com", "application/json;charset=UTF-8", uri -> snapshots(s, uri));
        s.page("snapshot.video.daily.taobao.net", "application/json;charset=UTF-8", uri -> snapshots(s, uri));
        s.page(PICTURES, "image/png", uri -> picture(s, uri));
    }

    /** The general entrance (no activity) is open to every member, an activity to its members. */
    private static JsonElement authCheck(LocalServer.Call c) {
        String param = c.param("param");
        String activeId = param == null ? null : str(JsonParser.parseString(param).getAsJsonObject(), "activeId");
        boolean allowed;
        if (activeId == null || "0".equals(activeId)) {
            allowed = true;
        } else {
            JsonObject active = c.server.find("videoActivities", "activeId", activeId);
            allowed = active != null && active.getAsJsonArray("members").contains(c.member.get("memberId"));
        }
        return result(allowed);
    }

    private static JsonElement tags(LocalServer.Call c) {
        JsonObject active = c.server.find("videoActivities", "activeId", c.param("activeId"));
        return result(active == null ? new JsonArray() : active.getAsJsonArray("tags"));
    }

    /** Adds the uploaded file as a video; the result is the video's id. */
    private static JsonElement addVideo(LocalServer.Call c) {
        String uploadId = c.param("uploadId");
        if (uploadId == null || upload(c.server, uploadId) == null) {
            throw new LocalServer.Fail("FAIL_BIZ_UPLOAD_NOT_FOUND", "上传的视频不存在");
        }
        JsonArray videos = c.server.list("videos");
        JsonObject video = new JsonObject();
        String videoId = String.valueOf(50001 + videos.size());
        video.addProperty("videoId", videoId);
        for (String key : new String[]{"uploadId", "userId", "title", "coverUrl", "description", "tags", "appkey"}) {
            video.addProperty(key, c.param(key));
        }
        videos.add(video);
        return result(videoId);
    }

    /** Publishes a video to an activity: "success", or why the title is refused. */
    private static JsonElement addMedia(LocalServer.Call c) {
        String mediaId = c.param("mediaId");
        if (c.server.find("videos", "videoId", mediaId) == null) {
            throw new LocalServer.Fail("FAIL_BIZ_MEDIA_NOT_FOUND", "视频不存在");
        }
        String title = c.param("title") == null ? "" : c.param("title");
        if (title.codePointCount(0, title.length()) > TITLE_MAX) {
            return result("overlength");
        }
        if (title.codePoints().anyMatch(Character::isSupplementaryCodePoint)) {
            return result("illegal");
        }
        JsonObject media = new JsonObject();
        for (String key : new String[]{"mediaId", "activeId", "title", "tags", "coverPic", "type"}) {
            media.addProperty(key, c.param(key));
        }
        media.addProperty("memberId", str(c.member, "memberId"));
        c.server.list("medias").add(media);
        return result("success");
    }

    /** {num} screenshot URLs of an upload (5 when not asked), 404 for an unknown upload. */
    private static byte[] snapshots(LocalServer s, URI uri) {
        Matcher m = LIST.matcher(uri.getPath());
        if (!m.matches() || upload(s, m.group(1)) == null) {
            return null;
        }
        Matcher num = Pattern.compile("(^|&)num=(\\d+)").matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        int n = num.find() ? Math.min(5, Integer.parseInt(num.group(2))) : 5;
        JsonArray urls = new JsonArray();
        for (int i = 0; i < n; i++) {
            urls.add("http://" + PICTURES + "/" + m.group(1) + "/" + i + ".png");
        }
        return urls.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Screenshot i of an upload: a picture in a colour of its own. */
    private static byte[] picture(LocalServer s, URI uri) {
        Matcher m = PICTURE.matcher(uri.getPath());
        byte[] video = m.matches() ? upload(s, m.group(1)) : null;
        if (video == null || Integer.parseInt(m.group(2)) > 4) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = (0x3355 * (Integer.parseInt(m.group(2)) + 1) + video.length) & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] upload(LocalServer s, String uploadId) {
        for (String host : UPLOAD_HOSTS) {
            byte[] b = s.uploaded(host + "/upload/" + uploadId);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject result(Object value) {
        JsonObject data = new JsonObject();
        if (value instanceof JsonElement) {
            data.add("result", (JsonElement) value);
        } else if (value instanceof Boolean) {
            data.addProperty("result", (Boolean) value);
        } else {
            data.addProperty("result", String.valueOf(value));
        }
        return data;
    }
}
