/*
 * Part of the stand-in server (see StubServer): small media made on request for /media/<name>, so that the
 * courses' pictures, subtitles and sound point back at this server: .srt subtitles, .mp3 silence, .png/.jpg
 * solid pictures, .mp4 a short silent clip (Mp4.java).
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

class Media {
    static String type(String path) {
        if (path.endsWith(".srt")) return "text/plain; charset=utf-8";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    static byte[] get(String name) throws Exception {
        if (name.endsWith(".srt")) return srt(name).getBytes(StandardCharsets.UTF_8);
        if (name.endsWith(".mp3")) return silentMp3(3);
        if (name.endsWith(".mp4")) return Mp4.clip(3);
        if (name.endsWith(".png") || name.endsWith(".jpg")) return picture(name, name.endsWith(".png") ? "png" : "jpg");
        return null;
    }

    /** Three subtitle lines, one a second, the text showing which file they belong to. */
    static String srt(String name) {
        boolean zh = name.contains("_zh");
        String[] lines = zh ? new String[]{"你好。", "我们开始吧。", "再见。"} : new String[]{"Hello there.", "Let's begin.", "Goodbye."};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lines.length; i++)
            b.append(i + 1).append("\r\n00:00:0").append(i).append(",000 --> 00:00:0").append(i).append(",900\r\n")
             .append(lines[i]).append("\r\n\r\n");
        return b.toString();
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

    /** A 64x64 picture in one colour taken from the name. */
    static byte[] picture(String name, String format) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
