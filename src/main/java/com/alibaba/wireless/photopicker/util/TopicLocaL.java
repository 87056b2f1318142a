package com.alibaba.wireless.photopicker.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sizes of pictures shown in the preview.
 */
public class TopicLocaL {

    /** A picture's width and height. */
    public static class TargetSize implements Parcelable {
        public int mTargetw;
        public int mTargeth;

        public TargetSize(int w, int h) {
            mTargetw = w;
            mTargeth = h;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTargetw);
            dest.writeInt(mTargeth);
        }

        public static final Creator<TargetSize> CREATOR = new Creator<TargetSize>() {
            @Override
            public TargetSize createFromParcel(Parcel in) {
                // Reads in the order writeToParcel writes: width, then height.
                return new TargetSize(in.readInt(), in.readInt());
            }

            @Override
            public TargetSize[] newArray(int size) {
                return new TargetSize[size];
            }
        };
    }

    /**
     * The size a w x h picture takes fitted into maxW x maxH with its proportions kept; null when
     * its size is unknown.
     */
    public static TargetSize calculateTargetSize(int maxW, int maxH, int w, int h) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        // The smaller ratio makes both sides fit. 400x300 into 200x200 gives min(0.5, 0.67) = 0.5,
        // so 200x150. Small pictures are scaled up too.
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        return new TargetSize(Math.round(w * scale), Math.round(h * scale));
    }
}
