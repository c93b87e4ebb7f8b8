/*
 * Part of the stand-in server (see StubServer): small media made on request for /media/<name>, so that the
 * courses' pictures, subtitles and sound point back at this server: .srt subtitles (a course's lines), .mp3 silence, .png/.jpg
 * solid pictures (PNG, whatever the name ends in), .mp4 a short silent clip (Mp4.java),
 * .apk an empty package (an app update to download).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

class Media {
    static String type(String path) {
        if (path.endsWith(".srt")) return "text/plain; charset=utf-8";
        if (path.endsWith(".mp3") || path.endsWith("dictvoice")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".png") || path.endsWith(".jpg")) return "image/png";
        return "application/octet-stream";
    }

    static byte[] get(Store st, String name) throws Exception {
        if (name.endsWith(".srt")) {
            String t;
            synchronized (st) { t = srt(st, name); }
            return t == null ? null : t.getBytes(StandardCharsets.UTF_8);
        }
        if (name.endsWith(".mp3")) return silentMp3(3);
        if (name.endsWith(".mp4")) return Mp4.clip(3);
        if (name.endsWith(".png") || name.endsWith(".jpg")) return picture(name);
        if (name.endsWith(".apk")) return new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // an empty zip
        return null;
    }

    /** The subtitle lines (table "subtitle") of the course whose subtitle_en or subtitle_zh is this file, one a second; null: no such course. */
    static String srt(Store st, String name) {
        for (JsonObject c : st.all("course")) {
            boolean zh = Store.s(c, "subtitle_zh").endsWith("/media/" + name);
            if (!zh && !Store.s(c, "subtitle_en").endsWith("/media/" + name)) continue;
            List<JsonObject> lines = st.match("subtitle", "course_id", Store.i(c, "id"));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < lines.size(); i++)
                b.append(i + 1).append("\r\n00:00:0").append(i).append(",000 --> 00:00:0").append(i).append(",900\r\n")
                 .append(Store.s(lines.get(i), zh ? "zh" : "en")).append("\r\n\r\n");
            return b.toString();
        }
        return null;
    }

    /** MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono frames whose side info is all zero (silence). */
    static byte[] silentMp3(int seconds) {
        int frameLen = 144 * 32000 / 44100, frames = seconds * 44100 / 1152 + 1;
        byte[] b = new byte[frameLen * frames];
        for (int f = 0; f < frames; f++) {
            int o = f * frameLen;
            b[o] = (byte) 0xFF; b[o + 1] = (byte) 0xFB; b[o + 2] = (byte) 0x10; b[o + 3] = (byte) 0xC4;
        }
        return b;
    }

    /** A 64x64 PNG in one colour taken from the name (also answered for .jpg names: decoders read the content). */
    static byte[] picture(String name) throws Exception {
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
        int rgb = palette[(name.hashCode() & 0x7fffffff) % palette.length], w = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) { raw.writeTo(d); }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
