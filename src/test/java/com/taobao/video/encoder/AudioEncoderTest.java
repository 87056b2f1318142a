package com.taobao.video.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {AudioEncoderTest.PipeServerSocket.class,
        AudioEncoderTest.PipeSocket.class, AudioEncoderTest.AmrRecorder.class})
public class AudioEncoderTest {
    /** The device's local sockets: one in-memory pipe from the recorder's descriptor to the reader. */
    static PipedOutputStream toReader;
    static PipedInputStream reader;
    static final FileDescriptor SENDER = new FileDescriptor();

    @Implements(LocalServerSocket.class)
    public static class PipeServerSocket {
        @Implementation
        protected void __constructor__(String name) {
        }

        @Implementation
        protected LocalSocket accept() {
            return new LocalSocket();
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(LocalSocket.class)
    public static class PipeSocket {
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void connect(LocalSocketAddress address) {
        }

        @Implementation
        protected void setReceiveBufferSize(int size) {
        }

        @Implementation
        protected void setSendBufferSize(int size) {
        }

        @Implementation
        protected InputStream getInputStream() {
            return reader;
        }

        @Implementation
        protected FileDescriptor getFileDescriptor() {
            return SENDER;
        }

        @Implementation
        protected void close() throws IOException {
            toReader.close();
        }
    }

    /** The device's recorder: writes the AMR-WB header and a frame into its descriptor. */
    @Implements(MediaRecorder.class)
    public static class AmrRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            try {
                if (getOutputFileDescriptor() == SENDER) {
                    toReader.write("#!AMR-WB\n\u0004frame".getBytes("US-ASCII"));
                    toReader.flush();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private AudioEncoder encoder;

    @After
    public void tearDown() {
        encoder.stop();
    }

    @Test
    public void aacEncoderHandsTheMicrophoneThroughTheCodecToTheCallback() throws Exception {
        // the microphone gives 1, 2, 3, ...; the device's codec passes samples through
        ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new ShadowAudioRecord.AudioRecordSource() {
            byte next;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = ++next;
                }
                return size;
            }
        });
        ShadowMediaCodec.addDecoder("OMX.google.aac.encoder",
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        encoder = new AacAudioEncoder();
        encoder.setEncodeCallback(frame -> frames.add(Arrays.copyOf(frame.getBytes(), frame.getLength())));
        encoder.start();

        byte[] expected = new byte[1024];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i + 1);
        }
        assertArrayEquals(expected, frames.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void amrwbEncoderHandsTheRecordersBytesToTheCallback() throws Exception {
        toReader = new PipedOutputStream();
        reader = new PipedInputStream(toReader);
        AmrwbAudioEncoder amr = new AmrwbAudioEncoder();
        encoder = amr;
        encoder.setEncodeCallback(frame -> frames.add(Arrays.copyOf(frame.getBytes(), frame.getLength())));
        amr.socketDemoThread.join();
        encoder.start();
        assertEquals("#!AMR-WB\n\u0004frame", new String(frames.poll(5, TimeUnit.SECONDS), "US-ASCII"));
        assertEquals(MediaRecorder.AudioEncoder.AMR_WB, ((ShadowMediaRecorder) Shadow.extract(amr.recorder)).getAudioEncoder());
    }
}
