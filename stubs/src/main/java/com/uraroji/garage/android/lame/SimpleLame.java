// Stand-in for the SimpleLame JNI wrapper of LAME: the same static calls, encoded to MP3 by the pure-Java LAME port jump3r.
package com.uraroji.garage.android.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class SimpleLame {
    private static LameEncoder encoder;
    private static int channels;

    /** Bitrate 0 leaves the choice to the encoder, as LAME does; quality 7 is the wrapper's default. */
    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
    }

    /** The MP3 keeps the input sample rate (the app passes the same rate for both). */
    public static synchronized void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        close();
        channels = outChannel == 1 ? 1 : 2;
        encoder = new LameEncoder(new AudioFormat(inSamplerate, 16, channels, true, false),
                outBitrate > 0 ? outBitrate : LameEncoder.BITRATE_AUTO,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
    }

    /** Encodes {@code samples} samples per channel; returns the MP3 bytes written, or -1 if mp3buf is too small. */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (encoder == null) return -3;
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, p = 0; i < samples; i++) {
            for (int ch = 0; ch < channels; ch++) {
                short s = ch == 0 ? bufferLeft[i] : bufferRight[i];
                pcm[p++] = (byte) s;
                pcm[p++] = (byte) (s >> 8);
            }
        }
        byte[] out = new byte[encoder.getMP3BufferSize()];
        int chunk = encoder.getPCMBufferSize(), written = 0;
        for (int off = 0; off < pcm.length; off += chunk) {
            int n = encoder.encodeBuffer(pcm, off, Math.min(chunk, pcm.length - off), out);
            if (n < 0) return n;
            if (written + n > mp3buf.length) return -1;
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    /** Writes the encoder's remaining frames; returns the bytes written. */
    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) return -3;
        byte[] out = new byte[Math.max(encoder.getMP3BufferSize(), 7200)];
        int n = encoder.encodeFinish(out);
        if (n < 0) return n;
        if (n > mp3buf.length) return -1;
        System.arraycopy(out, 0, mp3buf, 0, n);
        return n;
    }

    public static synchronized void close() {
        if (encoder != null) encoder.close();
        encoder = null;
    }
}
