/*
 * Records microphone audio as AMR-WB with MediaRecorder and streams the recorder's output through
 * a local socket pair instead of a file. The constructor configures the recorder and starts a
 * thread that creates the server socket, connects the receiver and accepts the sender. start waits
 * for that thread, starts the sampling and output threads, then points the recorder at the
 * sender's descriptor and starts recording. The sampling task reads chunks of up to 2048 bytes
 * from the receiver into frames on encodedBuffersQueue. The output task passes each frame to the
 * callback and recycles it into freeSampleQueue. stop stops the recorder and closes the sockets.
 */
package com.taobao.video.encoder;

import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.taobao.video.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AmrwbAudioEncoder implements AudioEncoder {
    public static final String TAG = "AmrwbAudioEncoder";

    /**
     * Set true by start before the sampling thread runs, and cleared by stop.
     */
    public boolean running;

    final ConcurrentLinkedQueue<MediaFrame> encodedBuffersQueue = new ConcurrentLinkedQueue<MediaFrame>();
    final ConcurrentLinkedQueue<MediaFrame> freeSampleQueue = new ConcurrentLinkedQueue<MediaFrame>();
    LocalServerSocket lss;
    LocalSocket sender, receiver;
    Thread socketDemoThread = null;

    private EncodeCallback callback;
    private Thread mSampleThread = null;
    private Thread mOutputThread = null;
    private Runnable mSampleTask = null;
    private Runnable mOutputTask = null;

    /**
     * MediaRecorder requires the audio source before the output format and the format before the
     * encoder, which is the order the constructor uses.
     */
    MediaRecorder recorder = new MediaRecorder();

    public AmrwbAudioEncoder() {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        // 23850 bps is the highest AMR-WB mode.
        recorder.setAudioEncodingBitRate(23850);
        recorder.setAudioSamplingRate(44100);
        // Setup runs on its own thread; connect completes through the server's backlog, and accept
        // then returns the sender end.
        socketDemoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    receiver = new LocalSocket();
                    lss = new LocalServerSocket("VideoCamera");
                    receiver.connect(new LocalSocketAddress("VideoCamera"));
                    // Both ends get 500000-byte buffers so recorder output can queue while the
                    // sampling thread sleeps.
                    receiver.setReceiveBufferSize(500000);
                    receiver.setSendBufferSize(500000);
                    sender = lss.accept();
                    sender.setReceiveBufferSize(500000);
                    sender.setSendBufferSize(500000);
                } catch (Throwable t) {
                    // Failures are only printed, leaving the socket fields null.
                    t.printStackTrace();
                }
            }
        });
        socketDemoThread.start();

        mSampleTask = new Runnable() {

            @Override
            public void run() {
                InputStream fis;
                int num = 0, frame_size = 2048;
                try {
                    fis = receiver.getInputStream();
                } catch (IOException e1) {
                    return;
                }

                try {
                    for (int i = 0; i < 10; i++) {
                        freeSampleQueue.add(new MediaFrame(0, new byte[frame_size]));
                    }
                    // After stop clears running, the loop keeps reading while the last read
                    // returned a positive count, draining data left in the socket.
                    while (running || (num > 0)) {
                        MediaFrame af = freeSampleQueue.poll();
                        if (af == null) {
                            af = new MediaFrame(0, new byte[frame_size]);
                        }
                        try {
                            num = fis.read(af.getBytes(), 0, frame_size);
                            // The frame length is the count that read actually returned, up to
                            // 2048 bytes.
                            af.setLength(num);
                            encodedBuffersQueue.add(af);
                            LogUtil.debug(TAG, "encodedBuffersQueue.add num = " + num + " frame size = " + frame_size);
                        } catch (IOException e) {
                            System.out.println("exception break");
                            break;
                        }
                        // Between reads the task sleeps 200 ms; an interrupt during the sleep
                        // throws, and the outer catch ends the task.
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, e.toString());
                }
            }

        };

        mOutputTask = new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        MediaFrame bf = encodedBuffersQueue.peek();
                        if (bf != null) {
                            if (callback != null) {
                                callback.handle(bf);
                            }
                            encodedBuffersQueue.poll();
                            freeSampleQueue.add(bf);
                        }
                        // An interrupt during this sleep throws, and the empty catch ends the task
                        // silently.
                        Thread.sleep(100);
                    }
                    LogUtil.debug(TAG, "output thread over");
                } catch (Throwable e) {
                }
            }
        };

    }

    @Override
    public void start() {
        try {
            // Joining ensures sender and receiver are set before the threads and the recorder use
            // them.
            socketDemoThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while waiting for socket setup", e);
        }
        // Must be true before the sampling thread starts, otherwise its loop exits at once because
        // num is 0.
        running = true;
        mSampleThread = EncoderUtil.startThread(mSampleThread, mSampleTask);
        mOutputThread = EncoderUtil.startThread(mOutputThread, mOutputTask);

        try {
            // The recorder writes into the sender end, so its output arrives on the receiver
            // stream that the sampling task reads.
            recorder.setOutputFile(sender.getFileDescriptor());
            recorder.prepare();
        } catch (IllegalStateException e) {
            throw new RuntimeException("IllegalStateException on MediaRecorder.prepare", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException on MediaRecorder.prepare", e);
        }

        recorder.start();
    }

    @Override
    public void stop() {
        // Clearing running lets the sampling loop end once reads stop returning data.
        running = false;
        mSampleThread.interrupt();
        mOutputThread.interrupt();
        socketDemoThread.interrupt();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        try {
            lss.close();
            receiver.close();
            sender.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEncodeCallback(EncodeCallback callback) {
        this.callback = callback;
    }
}
