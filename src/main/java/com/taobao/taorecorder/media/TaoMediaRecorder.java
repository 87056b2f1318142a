/*
 * Setters only store values, and start builds a fresh MediaRecorder from them, so changes apply to
 * the next clip. The calls go in this order: prepareCamera, then setOutputFile, then start and
 * stop; prepare may run before start to make the directory early. start unlocks the camera for
 * MediaRecorder and release locks it again, so between clips the app holds the camera. A failure
 * in start is logged and undone, leaving isRecording false.
 */
package com.taobao.taorecorder.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

/**
 * Records clips from the camera and microphone with MediaRecorder, one file per start/stop, into
 * its own directory. The settings mirror MediaRecorder's; quality 0 is the lower bit rate.
 */
public class TaoMediaRecorder {
    private static final String TAG = "TaoMediaRecorder";

    /**
     * Lies under the external cache when there is one, else under the internal cache; prepare or
     * start creates it.
     */
    private final File mFileDir;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mOutputFile;
    private boolean mRecording;

    private int mVideoSource = MediaRecorder.VideoSource.CAMERA;
    private int mAudioSource = MediaRecorder.AudioSource.DEFAULT;
    private int mOutputFormat = MediaRecorder.OutputFormat.MPEG_4;
    private int mAudioEncoder = MediaRecorder.AudioEncoder.DEFAULT;
    private int mVideoEncoder = MediaRecorder.VideoEncoder.H264;
    private int mWidth = 640;
    private int mHeight = 480;
    /**
     * Set to 1 by default, so clips use 2000000 bits per second unless quality 0 is set.
     */
    private int mQuality = 1;
    /**
     * Degrees given to setOrientationHint; the default suits the back camera.
     */
    private int mOrientation = 90;

    public TaoMediaRecorder(Context context) {
        File base = context.getExternalCacheDir();
        mFileDir = new File(base != null ? base : context.getCacheDir(), "taorecorder");
    }

    public void setVideoSource(int source) {
        mVideoSource = source;
    }

    public void setAudioSource(int source) {
        mAudioSource = source;
    }

    public void setOutputFormat(int format) {
        mOutputFormat = format;
    }

    public void setAudioEncoder(int encoder) {
        mAudioEncoder = encoder;
    }

    public void setVideoEncoder(int encoder) {
        mVideoEncoder = encoder;
    }

    public void setVideoSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    public void prepareCamera(Camera camera) {
        mCamera = camera;
    }

    /** The back camera's picture is turned 90 degrees for portrait, the front one's 270. */
    public void setOrientationHintByCameraPostion(int position) {
        // Any position other than 0 counts as the front camera.
        mOrientation = position == 0 ? 90 : 270;
    }

    /** Makes the clip directory; a recorder without a camera can't be prepared. */
    public void prepare() {
        if (mCamera == null) {
            throw new IllegalStateException("no camera");
        }
        mFileDir.mkdirs();
    }

    public boolean canStartRecord() {
        return mCamera != null && !mRecording;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public String getFileDir() {
        return mFileDir.getAbsolutePath();
    }

    /** The name of the next clip in the recorder's directory. */
    public void setOutputFile(String name) {
        // Only the name is taken from the caller; the directory is always the recorder's own.
        mOutputFile = new File(mFileDir, name);
    }

    public void start() {
        // Does nothing while a clip is running, before a camera is given, or before an output name
        // is set.
        if (!canStartRecord() || mOutputFile == null) {
            return;
        }
        mFileDir.mkdirs();
        // A clip of the same name from an earlier take is removed first.
        mOutputFile.delete();
        mRecorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it; release locks it
            // again.
            mCamera.unlock();
            mRecorder.setCamera(mCamera);
            // MediaRecorder needs the sources set before the output format, and the size, bit rate
            // and encoders after it; prepare must come last before start.
            mRecorder.setAudioSource(mAudioSource);
            mRecorder.setVideoSource(mVideoSource);
            mRecorder.setOutputFormat(mOutputFormat);
            mRecorder.setVideoSize(mWidth, mHeight);
            // Quality 0 gives 1000000 bits per second, and any other value gives 2000000.
            mRecorder.setVideoEncodingBitRate(mQuality == 0 ? 1000000 : 2000000);
            mRecorder.setAudioEncoder(mAudioEncoder);
            mRecorder.setVideoEncoder(mVideoEncoder);
            mRecorder.setOrientationHint(mOrientation);
            mRecorder.setOutputFile(mOutputFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // Set only after start has returned, so a failure leaves the recorder not recording.
            mRecording = true;
        } catch (Exception e) {
            Log.e(TAG, "start", e);
            // Frees the half-built recorder and locks the camera again.
            release();
        }
    }

    /** Ends the clip; a clip too short to hold a frame is deleted. */
    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no data was recorded; such a file is of no use, so it
            // is removed.
            mOutputFile.delete();
        }
        release();
    }

    private void release() {
        // Frees the native recorder on every path; clearing the field makes a second stop do
        // nothing.
        mRecorder.release();
        mRecorder = null;
        mRecording = false;
        try {
            // A lock failure is only logged, so the cleanup always finishes.
            mCamera.lock();
        } catch (RuntimeException e) {
            Log.e(TAG, "lock", e);
        }
    }
}
