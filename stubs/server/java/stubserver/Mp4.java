/*
 * Part of the stand-in server (see StubServer): makes a short silent MP4 clip for the courses' video. One video
 * track, H.264 baseline, 32x32, two frames a second, each frame an IDR picture of uncoded (I_PCM) macroblocks
 * whose grey level changes from frame to frame.
 */
package stubserver;

import java.io.ByteArrayOutputStream;

class Mp4 {
    private static final int W = 32, H = 32, FRAME_MS = 500;

    /** Bit writer for H.264 syntax (u(n), ue(v), se(v)). */
    private static class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;
        void u(int bits, int v) { for (int i = bits - 1; i >= 0; i--) bit((v >> i) & 1); }
        void bit(int b) { cur = cur << 1 | b; if (++n == 8) { out.write(cur); cur = 0; n = 0; } }
        void ue(int v) { int x = v + 1, len = 32 - Integer.numberOfLeadingZeros(x); u(len - 1, 0); u(len, x); }
        void se(int v) { ue(v <= 0 ? -2 * v : 2 * v - 1); }
        void align() { while (n != 0) bit(0); }
        byte[] trailing() { bit(1); align(); return out.toByteArray(); }
    }

    /** A NAL unit: header byte, then the payload with emulation prevention bytes inserted. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xff) <= 3) { o.write(3); zeros = 0; }
            o.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return o.toByteArray();
    }

    static byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66); b.u(8, 0xC0); b.u(8, 10);   // baseline, constraint_set0/1, level 1.0
        b.ue(0); b.ue(0); b.ue(2); b.ue(1);      // sps id, log2_max_frame_num-4, poc type 2, max refs
        b.u(1, 0); b.ue(W / 16 - 1); b.ue(H / 16 - 1);
        b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0); // frame_mbs_only, direct_8x8, no crop, no vui
        return nal(0x67, b.trailing());
    }

    static byte[] pps() {
        Bits b = new Bits();
        b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0); b.ue(0); b.ue(0);
        b.u(1, 0); b.u(2, 0); b.se(0); b.se(0); b.se(0); b.u(1, 0); b.u(1, 0); b.u(1, 0);
        return nal(0x68, b.trailing());
    }

    /** One IDR slice of I_PCM macroblocks, luma at the given level. */
    static byte[] frame(int idrId, int luma) {
        Bits b = new Bits();
        b.ue(0); b.ue(7); b.ue(0); b.u(4, 0); b.ue(idrId); // first mb, I slice, pps 0, frame_num, idr_pic_id
        b.u(1, 0); b.u(1, 0); b.se(0);                    // dec_ref_pic_marking, slice_qp_delta
        for (int mb = 0; mb < (W / 16) * (H / 16); mb++) {
            b.ue(25); b.align();                          // mb_type I_PCM, pcm alignment
            for (int i = 0; i < 256; i++) b.u(8, luma);
            for (int i = 0; i < 128; i++) b.u(8, 128);
        }
        return nal(0x65, b.trailing());
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int len = 8;
        for (byte[] p : parts) len += p.length;
        o.writeBytes(i32(len));
        o.writeBytes(type.getBytes());
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }

    private static byte[] i32(int... v) {
        byte[] b = new byte[v.length * 4];
        for (int i = 0; i < v.length; i++) for (int k = 0; k < 4; k++) b[i * 4 + k] = (byte) (v[i] >> (24 - 8 * k));
        return b;
    }

    private static byte[] i16(int... v) {
        byte[] b = new byte[v.length * 2];
        for (int i = 0; i < v.length; i++) { b[i * 2] = (byte) (v[i] >> 8); b[i * 2 + 1] = (byte) v[i]; }
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }

    private static final byte[] MATRIX = i32(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);

    /** A clip of the given length in seconds. */
    static byte[] clip(int seconds) {
        int n = seconds * 1000 / FRAME_MS, dur = n * FRAME_MS;
        byte[] sps = sps(), pps = pps();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] sizes = new int[n];
        for (int f = 0; f < n; f++) {
            byte[] nal = frame(f, 40 + (f * 170 / Math.max(1, n - 1)));
            data.writeBytes(i32(nal.length));
            data.writeBytes(nal);
            sizes[f] = nal.length + 4;
        }
        byte[] ftyp = box("ftyp", "isom".getBytes(), i32(512), "isomiso2avc1mp41".getBytes());
        byte[] moov = moov(0, n, dur, sizes, sps, pps);
        moov = moov(ftyp.length + moov.length + 8, n, dur, sizes, sps, pps);
        return cat(ftyp, moov, box("mdat", data.toByteArray()));
    }

    private static byte[] moov(int offset, int n, int dur, int[] sizes, byte[] sps, byte[] pps) {
        byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, i16(sps.length), sps,
                new byte[]{1}, i16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], i16(1, 0, 0), new byte[12], i16(W, H), i32(0x480000, 0x480000, 0), i16(1),
                new byte[32], i16(0x18, 0xFFFF), avcC);
        byte[] stbl = box("stbl", box("stsd", i32(0, 1), avc1), box("stts", i32(0, 1, n, FRAME_MS)),
                box("stsc", i32(0, 1, 1, n, 1)), box("stsz", i32(0, 0, n), i32(sizes)), box("stco", i32(0, 1, offset)));
        byte[] minf = box("minf", box("vmhd", i32(1), i16(0, 0, 0, 0)),
                box("dinf", box("dref", i32(0, 1), box("url ", i32(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", i32(0, 0, 0, 1000, dur), i16(0x55C4, 0)),
                box("hdlr", i32(0, 0), "vide".getBytes(), i32(0, 0, 0), "VideoHandler\0".getBytes()), minf);
        byte[] tkhd = box("tkhd", i32(3, 0, 0, 1, 0, dur, 0, 0), i16(0, 0, 0, 0), MATRIX, i32(W << 16, H << 16));
        byte[] mvhd = box("mvhd", i32(0, 0, 0, 1000, dur, 0x10000), i16(0x100, 0), i32(0, 0), MATRIX, new byte[24], i32(2));
        return box("moov", mvhd, box("trak", tkhd, mdia));
    }
}
