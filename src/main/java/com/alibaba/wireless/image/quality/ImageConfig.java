package com.alibaba.wireless.image.quality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The image quality strategy's settings (read from imageStrategy.json by ImageDBMgr): the quality
 * per strategy mode, the scale of requested sizes, the mode per network type, and per URL kind
 * (CDN, image bank) the hosts it covers and its size steps.
 */
public class ImageConfig {
    /**
     * These defaults apply until a loaded config sets other values.
     */
    private int highQuality = 90;
    private int mediumQuality = 75;
    private int lowQuality = 50;
    /**
     * A requested size becomes size * multiplyNum / divideNum. With both at 1 the size is
     * unchanged; with multiply 2 and divide 3, 300 becomes 200. ImageSizeMatcher keeps the same
     * pair in its own static fields.
     */
    private int divideNum = 1;
    private int multiplyNum = 1;
    /**
     * Keyed by network type; a type missing here has no mode in the map.
     */
    private Map<Integer, Integer> netType2StrategyMode = new HashMap<Integer, Integer>();
    /**
     * These start empty, not null, so a config without them covers no host. ImageUrlParserFactory
     * reads getHosts() on both without a null check, so neither the details nor their hosts may be
     * set to null.
     */
    private ImageConfigDetail cdn = new ImageConfigDetail();
    private ImageConfigDetail imageBank = new ImageConfigDetail();

    public int getHighQuality() { return highQuality; }
    public void setHighQuality(int highQuality) { this.highQuality = highQuality; }
    public int getMediumQuality() { return mediumQuality; }
    public void setMediumQuality(int mediumQuality) { this.mediumQuality = mediumQuality; }
    public int getLowQuality() { return lowQuality; }
    public void setLowQuality(int lowQuality) { this.lowQuality = lowQuality; }
    public int getDivideNum() { return divideNum; }
    public void setDivideNum(int divideNum) { this.divideNum = divideNum; }
    public int getMultiplyNum() { return multiplyNum; }
    public void setMultiplyNum(int multiplyNum) { this.multiplyNum = multiplyNum; }
    public Map<Integer, Integer> getNetType2StrategyMode() { return netType2StrategyMode; }
    public void setNetType2StrategyMode(Map<Integer, Integer> map) { this.netType2StrategyMode = map; }
    public ImageConfigDetail getCdn() { return cdn; }
    public void setCdn(ImageConfigDetail cdn) { this.cdn = cdn; }
    public ImageConfigDetail getImageBank() { return imageBank; }
    public void setImageBank(ImageConfigDetail imageBank) { this.imageBank = imageBank; }

    /**
     * One kind of image URL: the hosts it serves from (host to the host requests go to), paths
     * that are not loaded or not rewritten, size names of the image bank, and the size steps.
     */
    public static class ImageConfigDetail {
        /**
         * The key is the URL's host and the value is the host requests go to. A null value makes
         * the URL keep its own host.
         */
        private Map<String, String> hosts = new HashMap<String, String>();
        private List<String> notDownloadPath = new ArrayList<String>();
        private List<String> excludePath = new ArrayList<String>();
        private Map<String, Integer> abbr = new HashMap<String, Integer>();
        /**
         * Keep this list ascending. When no step fits, ImageSizeMatcher takes the first entry as
         * the smallest and the last as the largest.
         */
        private List<Integer> sizes = new ArrayList<Integer>();

        public Map<String, String> getHosts() { return hosts; }
        public void setHosts(Map<String, String> hosts) { this.hosts = hosts; }
        public List<String> getNotDownloadPath() { return notDownloadPath; }
        public void setNotDownloadPath(List<String> list) { this.notDownloadPath = list; }
        public List<String> getExcludePath() { return excludePath; }
        public void setExcludePath(List<String> list) { this.excludePath = list; }
        public Map<String, Integer> getAbbr() { return abbr; }
        public void setAbbr(Map<String, Integer> abbr) { this.abbr = abbr; }
        public List<Integer> getSizes() { return sizes; }
        public void setSizes(List<Integer> sizes) { this.sizes = sizes; }
    }
}
