package com.alibaba.wireless.photopicker.localphotoloader;

/**
 * One local picture to load into a view: its path, the size to decode it at, a thumbnail or the
 * picture itself, and the image shown until it is loaded.
 */
public class Request {
    public static final int THUMB = 0;
    public static final int ORIGINAL = 1;

    public final String mPath;
    public final int mDefaultId;
    public final int mBitmapType;
    public final int mTargetWidth;
    public final int mTargetHeight;
    /** Cache key: the same picture at another kind or size is another bitmap. */
    public final String mStableKey;

    private Request(Builder b) {
        mPath = b.path;
        mDefaultId = b.defaultId;
        mBitmapType = b.bitmapType;
        mTargetWidth = b.width;
        mTargetHeight = b.height;
        // The default image is left out because it does not change the bitmap. "/a.jpg" as a
        // thumbnail at 100x100 gives "/a.jpg|0|100x100".
        mStableKey = mPath + "|" + mBitmapType + "|" + mTargetWidth + "x" + mTargetHeight;
    }

    public static class Builder {
        private final String path;
        private final int defaultId;
        /**
         * Without setBitmapType, the request loads the picture itself.
         */
        private int bitmapType = ORIGINAL;
        /**
         * Stays 0 unless resize is called; the key then ends in "0x0".
         */
        private int width;
        private int height;

        public Builder(String path, int defaultId) {
            this.path = path;
            this.defaultId = defaultId;
        }

        public Builder setBitmapType(int bitmapType) {
            this.bitmapType = bitmapType;
            return this;
        }

        public Builder resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
