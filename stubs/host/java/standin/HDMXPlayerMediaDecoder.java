// Stands in for the phone's media decoder: reads a video's duration from the file itself (the MP4
// movie header, 'moov'/'mvhd') for the media store stand-in and for Robolectric's MediaPlayer
// shadow, and writes minimal valid MP4 files (ftyp + moov/mvhd) for tests and the start command.
package standin;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * MP4 duration reader and writer.
 */
public final class HDMXPlayerMediaDecoder {

    private HDMXPlayerMediaDecoder() {
    }

    /**
     * Lets Robolectric's MediaPlayer play any existing file for the duration in its header, with
     * the position following the looper clock. A missing file has no media info, so
     * setDataSource fails.
     */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(HDMXPlayerMediaDecoder::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        if (path != null && path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new ShadowMediaPlayer.MediaInfo((int) durationMs(new File(path)), 0);
    }

    /**
     * @return the duration in milliseconds from the MP4 movie header, or 0 when the file has none
     * (not an MP4, unreadable, or unknown duration)
     */
    public static long durationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Only MP4 boxes are read, so MKV, AVI and other containers give a duration of 0,
            // unlike a phone, which reads their durations too.
            long moov = findBox(in, 0, in.length(), "moov");
            if (moov < 0) {
                return 0;
            }
            long moovEnd = moov + boxSize(in, moov);
            long mvhd = findBox(in, moov + headerSize(in, moov), moovEnd, "mvhd");
            if (mvhd < 0) {
                return 0;
            }
            in.seek(mvhd + headerSize(in, mvhd));
            int version = in.readUnsignedByte();
            in.skipBytes(3);
            long timescale;
            long duration;
            if (version == 1) {
                in.skipBytes(16);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readLong();
            } else {
                in.skipBytes(8);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readInt() & 0xFFFFFFFFL;
                if (duration == 0xFFFFFFFFL) {
                    return 0;
                }
            }
            if (timescale == 0 || duration < 0) {
                return 0;
            }
            return duration * 1000 / timescale;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Offset of the first box of that type among the boxes from start to end, or -1. */
    private static long findBox(RandomAccessFile in, long start, long end, String type)
            throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            long size = boxSize(in, pos);
            in.seek(pos + 4);
            byte[] name = new byte[4];
            in.readFully(name);
            if (type.equals(new String(name, "ISO-8859-1"))) {
                return pos;
            }
            if (size < 8) {
                return -1;
            }
            pos += size;
        }
        return -1;
    }

    private static long boxSize(RandomAccessFile in, long pos) throws IOException {
        in.seek(pos);
        long size = in.readInt() & 0xFFFFFFFFL;
        if (size == 1) {
            in.seek(pos + 8);
            return in.readLong();
        }
        return size == 0 ? in.length() - pos : size;
    }

    private static int headerSize(RandomAccessFile in, long pos) throws IOException {
        in.seek(pos);
        return in.readInt() == 1 ? 16 : 8;
    }

    /**
     * Writes a minimal MP4 (ftyp + moov with a version 0 mvhd, timescale 1000) of that duration,
     * creating the parent folders.
     */
    public static File writeMp4(File file, long durationMs) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftyp");
            out.writeBytes("isom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);            // version 0, flags
            out.writeInt(0);            // creation time
            out.writeInt(0);            // modification time
            out.writeInt(1000);         // timescale
            out.writeInt((int) durationMs);
            out.writeInt(0x00010000);   // rate 1.0
            out.writeShort(0x0100);     // volume 1.0
            out.write(new byte[10]);    // reserved
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);    // pre-defined
            out.writeInt(1);            // next track id
        }
        return file;
    }
}
