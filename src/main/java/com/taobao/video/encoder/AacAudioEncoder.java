/*
 * Captures mono 16-bit PCM microphone audio at 44100 Hz and encodes it to AAC-LC at 64 kbps
 * through a three-thread pipeline. The sampling task fills PCM frames into samplesToEncodeQueue,
 * the encoder task feeds them to a MediaCodec and puts the encoded output on encodedBuffersQueue,
 * and the output task hands each encoded frame to the callback. Frames are recycled through two
 * free pools, one for PCM and one for encoded data, and a new frame is allocated whenever a pool
 * is empty. start launches the three threads, and stop interrupts them and returns pending encoded
 * frames to their pool.
 */
package com.taobao.video.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.taobao.video.util.LogUtil;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AacAudioEncoder implements AudioEncoder {
    public static final String TAG = "AacAudioEncoder";

    private static final int BITRATE = 64 * 1000;
    private static final int IN_CHANNELS = 1;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int FRAME_LENGTH = 512;
    /**
     * 2 bytes × 512 samples × 1 channel gives 1024 bytes, so each PCM frame holds 512 samples,
     * about 11.6 ms of audio at 44100 Hz.
     */
    private static final int DEF_BUFFER_SIZE = BYTES_PER_SAMPLE * FRAME_LENGTH * IN_CHANNELS;
    private static final int SAMPLERATE = 44100;
    private static final int PREALLOCATED_BUF_CNT = 10;

    private Thread mSampleThread = null;
    private Thread mEncoderThread = null;
    private Thread mOutputThread = null;
    private Runnable mSampleTask = null;
    private Runnable mEncoderTask = null;
    private Runnable mOutputTask = null;

    /**
     * The encoder thread produces into this queue, and the output thread and stop consume from it.
     */
    final ConcurrentLinkedQueue<MediaFrame> encodedBuffersQueue = new ConcurrentLinkedQueue<MediaFrame>();
    /**
     * This pool holds the frames for encoded data; the output task and stop put frames back after
     * use.
     */
    final ConcurrentLinkedQueue<MediaFrame> freeCodingBuffers = new ConcurrentLinkedQueue<MediaFrame>();
    private EncodeCallback callback;

    @SuppressWarnings("deprecation")
    public AacAudioEncoder() {
        // Only the sampling and encoder tasks use this PCM pool; the encoder returns a frame once
        // its bytes are copied into the codec.
        final ConcurrentLinkedQueue<MediaFrame> freeRecorderBuffers = new ConcurrentLinkedQueue<MediaFrame>();
        for (int i = 0; i < PREALLOCATED_BUF_CNT; i++) {
            freeRecorderBuffers.add(new MediaFrame(0, new byte[DEF_BUFFER_SIZE]));
            freeCodingBuffers.add(new MediaFrame(0, new byte[DEF_BUFFER_SIZE]));
        }
        final ConcurrentLinkedQueue<MediaFrame> samplesToEncodeQueue = new ConcurrentLinkedQueue<MediaFrame>();

        mSampleTask = new Runnable() {

            @Override
            public void run() {
                LogUtil.debug(TAG, "sampling task start");
                int minRecBuffSize = AudioRecord.getMinBufferSize(SAMPLERATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLERATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minRecBuffSize);
                audioRecord.startRecording();
                while (!Thread.interrupted()) {
                    MediaFrame bf = freeRecorderBuffers.poll();
                    // An empty pool means the encoder is lagging, so a frame is allocated rather
                    // than dropping audio; the pool can grow past 10 this way.
                    if (bf == null) {
                        bf = new MediaFrame(0, new byte[DEF_BUFFER_SIZE]);
                    }
                    audioRecord.read(bf.getBytes(), 0, DEF_BUFFER_SIZE);
                    // Each queued frame is marked as a full 1024-byte frame.
                    bf.setLength(DEF_BUFFER_SIZE);
                    samplesToEncodeQueue.add(bf);
                    Thread.yield();
                }
                // The recorder is released only after an interrupt ends the loop.
                audioRecord.release();
                LogUtil.debug(TAG, "sampling task stop");
            }

        };

        mEncoderTask = new Runnable() {

            @Override
            public void run() {
                LogUtil.debug(TAG, "encoder task start");
                BufferInfo encBufInfo = new BufferInfo();
                MediaFormat fmt = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLERATE, IN_CHANNELS);
                fmt.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                fmt.setInteger(MediaFormat.KEY_BIT_RATE, BITRATE);
                MediaCodec encoder = null;
                try {
                    encoder = MediaCodec.createByCodecName("OMX.google.aac.encoder");
                } catch (IOException e) {
                    // An unchecked exception ends the encoder thread if the codec cannot be
                    // created.
                    throw new RuntimeException(e);
                }
                encoder.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                while (!Thread.interrupted()) {
                    // The frame is peeked and not polled, so it stays queued when no input buffer
                    // is free (timeout 0); it is polled only after queueInputBuffer succeeds.
                    MediaFrame bf = samplesToEncodeQueue.peek();
                    if (bf != null) {
                        int inBufIdx = encoder.dequeueInputBuffer(0);
                        if (inBufIdx >= 0) {
                            encoder.getInputBuffers()[inBufIdx].position(0);
                            encoder.getInputBuffers()[inBufIdx].put(bf.getBytes(), 0, bf.getLength());
                            // Every input buffer is queued with presentation time 0 and no flags.
                            encoder.queueInputBuffer(inBufIdx, 0, bf.getLength(), 0, 0);
                            samplesToEncodeQueue.poll();
                            freeRecorderBuffers.add(bf);
                        }
                    }
                    // A non-blocking dequeue; negative results such as try-again or format-changed
                    // are skipped, so the loop keeps polling.
                    int encBufIdx = encoder.dequeueOutputBuffer(encBufInfo, 0);
                    if (encBufIdx >= 0) {
                        MediaFrame codedFrame = freeCodingBuffers.poll();
                        if (codedFrame == null) {
                            codedFrame = new MediaFrame(0, new byte[DEF_BUFFER_SIZE]);
                        }
                        // The codec-config buffer is only logged; it is still copied and forwarded
                        // like any other encoded frame.
                        if (encBufInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                            System.out.println("Got codec configuration (ASC)");
                        }
                        // Copies encBufInfo.size bytes into the 1024-byte frame array.
                        encoder.getOutputBuffers()[encBufIdx].get(codedFrame.getBytes(), 0, encBufInfo.size);
                        codedFrame.setLength(encBufInfo.size);
                        encodedBuffersQueue.add(codedFrame);
                        encoder.getInputBuffers()[encBufIdx].position(0);
                        encoder.releaseOutputBuffer(encBufIdx, false);
                    }
                }
                encoder.stop();
                encoder.release();
                LogUtil.debug(TAG, "encoder task stop");
            }
        };

        mOutputTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "output task start");
                while (!Thread.interrupted()) {
                    // The frame is polled and recycled only after handle returns, so a callback
                    // that keeps the frame may see its bytes overwritten by a later frame.
                    MediaFrame bf = encodedBuffersQueue.peek();
                    if (bf != null) {
                        // With no callback set, frames are still drained and recycled, so that
                        // output is lost.
                        if (callback != null) {
                            callback.handle(bf);
                        }
                        encodedBuffersQueue.poll();
                        freeCodingBuffers.add(bf);
                    }
                }
                LogUtil.debug(TAG, "output task stop");
            }
        };
    }

    @Override
    public void start() {
        mSampleThread = EncoderUtil.startThread(mSampleThread, mSampleTask);
        mEncoderThread = EncoderUtil.startThread(mEncoderThread, mEncoderTask);
        mOutputThread = EncoderUtil.startThread(mOutputThread, mOutputTask);

    }

    @Override
    public void stop() {
        // Threads are only interrupted, not joined; each task releases its recorder or codec when
        // its loop sees the interrupt.
        mSampleThread.interrupt();
        mEncoderThread.interrupt();
        mOutputThread.interrupt();
        MediaFrame bf;
        // Moves any frames still waiting for output back to the free pool.
        while (true) {
            bf = encodedBuffersQueue.poll();
            if (bf == null) {
                break;
            }
            freeCodingBuffers.add(bf);
        }
    }

    @Override
    public void setEncodeCallback(EncodeCallback callback) {
        this.callback = callback;
    }
}
