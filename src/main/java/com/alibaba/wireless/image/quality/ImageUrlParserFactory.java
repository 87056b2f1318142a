package com.alibaba.wireless.image.quality;

import android.net.Uri;

import java.util.Map;

/**
 * Picks the parser for an image URL by its host: image bank hosts, CDN hosts, and for any other
 * host (or in the daily test environment) one that hands the URL back as it is.
 */
public class ImageUrlParserFactory {
    /**
     * When set, every URL is handed back unchanged.
     */
    private static volatile boolean daily;

    public static void setDaily(boolean isDaily) {
        daily = isDaily;
    }

    public static AbstractImageUrlParser getUrlPaser(ImageConfig config, String url, int width, int height) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        AbstractImageUrlParser parser;
        ImageConfig.ImageConfigDetail detail;
        // Image bank hosts are checked first, so a host listed under both gets the image bank
        // parser.
        if (!daily && host != null && config.getImageBank().getHosts().containsKey(host)) {
            parser = new ImageBankUrlParser();
            detail = config.getImageBank();
        } else if (!daily && host != null && config.getCdn().getHosts().containsKey(host)) {
            parser = new CDNUrlParser();
            detail = config.getCdn();
        } else {
            parser = new PlainUrlParser();
            // An empty detail gives the plain parser no host mapping, so virtualHost is the URL's
            // own host.
            detail = new ImageConfig.ImageConfigDetail();
        }
        Map<String, String> hosts = detail.getHosts();
        parser.uri = uri;
        // A URL without a host, such as a relative one, gets "" rather than null.
        parser.host = host == null ? "" : host;
        // The mapped host, or the URL's own host when it is unmapped or mapped to null.
        parser.virtualHost = hosts.containsKey(host) && hosts.get(host) != null ? hosts.get(host) : parser.host;
        parser.stragegyConfig = config;
        parser.configDetail = detail;
        parser.encodedPath = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        // Query and fragment may be null, unlike the path.
        parser.encodedQuery = uri.getEncodedQuery();
        parser.encodedFragment = uri.getEncodedFragment();
        // parseUrl runs only after every field is set.
        parser.parseUrl(uri, width, height);
        return parser;
    }

    /** URLs of hosts the strategy does not cover: loaded as given. */
    static class PlainUrlParser extends AbstractImageUrlParser {
        @Override
        public void parseUrl(Uri uri, int width, int height) {
            originUrl = uri.toString();
        }

        /**
         * enableWeb and mode are ignored: the URL goes back unchanged.
         */
        @Override
        public String decideUrl(boolean enableWeb, int mode) {
            return originUrl;
        }
    }
}
