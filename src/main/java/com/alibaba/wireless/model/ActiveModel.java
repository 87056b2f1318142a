/*
 * Parcelable record of an activity: id, name and scene type. The private Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them (long, then two strings), so the two
 * must change together or every field after the change is read wrongly.
 */
package com.alibaba.wireless.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity a video is recorded for, handed from screen to screen in the "activeModel" extra.
 */
public class ActiveModel implements Parcelable {
    private long activeId;
    private String activeName;
    /** "marketing" for a marketing activity; any other value is a plain upload. */
    private String sceneType;

    public ActiveModel() {
    }

    /**
     * Used only by CREATOR; read order must match writeToParcel.
     */
    private ActiveModel(Parcel in) {
        activeId = in.readLong();
        activeName = in.readString();
        sceneType = in.readString();
    }

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }

    public String getActiveName() {
        return activeName;
    }

    public void setActiveName(String activeName) {
        this.activeName = activeName;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as nulls and read back as null.
        dest.writeLong(activeId);
        dest.writeString(activeName);
        dest.writeString(sceneType);
    }

    /**
     * The static CREATOR that Android looks up to rebuild an ActiveModel from a Parcel.
     */
    public static final Creator<ActiveModel> CREATOR = new Creator<ActiveModel>() {
        @Override
        public ActiveModel createFromParcel(Parcel in) {
            return new ActiveModel(in);
        }

        @Override
        public ActiveModel[] newArray(int size) {
            return new ActiveModel[size];
        }
    };
}
