/*
 * Splits a GIF file into bitmap frames with their delays and writes frame lists back out as a GIF.
 * gif2Bitmap reads the whole file into memory, parses its header and decodes frame by frame with
 * Glide's decoder. bitmap2Gif encodes frames with the Square encoder at the size of the first
 * frame. GifFrame carries a bitmap and its delay in milliseconds between the two methods. Failures
 * are printed and turned into a null or false result.
 */
package com.syvivel.common.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * gif 分解与合成
 */
public class GifUtils {

    /**
     * gif 的一帧
     */
    public static class GifFrame {
        private Bitmap bitmap;
        private int delay;//毫秒

        /**
         * Holds the given bitmap itself, without copying it.
         */
        public GifFrame(Bitmap bitmap, int delay) {
            this.bitmap = bitmap;
            this.delay = delay;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getDelay() {
            return delay;
        }
    }

    /**
     * gif 分解成图片，失败返回null
     */
    public static List<GifFrame> gif2Bitmap(String path) {
        try {
            File file = new File(path);
            // The buffer is sized to the whole file, and readFully fills it completely or throws.
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(data);
            }
            // The parsed header gives the decoder the frame count and the per-frame delays.
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            // BitmapPoolAdapter keeps no bitmaps for reuse, so each decoded frame gets a newly
            // allocated bitmap.
            StandardGifDecoder decoder = new StandardGifDecoder(
                    new GifBitmapProvider(new BitmapPoolAdapter()), header, ByteBuffer.wrap(data));
            List<GifFrame> frames = new ArrayList<>();
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                // advance moves to frame i before getNextFrame renders it, so the first pass lands
                // on frame 0.
                decoder.advance();
                Bitmap bitmap = decoder.getNextFrame();
                // The copy gives each GifFrame its own mutable ARGB_8888 bitmap, independent of
                // the decoder's output; getDelay(i) supplies the delay in milliseconds.
                frames.add(new GifFrame(bitmap.copy(Bitmap.Config.ARGB_8888, true), decoder.getDelay(i)));
            }
            return frames;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file or a null frame, yields null rather than a
            // partial list.
            return null;
        }
    }

    /**
     * 图片合成 gif，失败返回false
     */
    public static boolean bitmap2Gif(String outPath, List<GifFrame> frames) {
        try (OutputStream out = new FileOutputStream(outPath)) {
            // The first frame sets the GIF's canvas size, so an empty list throws here and the
            // method returns false.
            Bitmap first = frames.get(0).getBitmap();
            GifEncoder encoder = new GifEncoder(out, first.getWidth(), first.getHeight(), 0);
            for (GifFrame frame : frames) {
                Bitmap bitmap = frame.getBitmap();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The pixel buffer holds one int per pixel; for example, a 100 by 50 frame needs
                // 5000 ints.
                int[] argb = new int[w * h];
                // The stride equals the width, so rows are packed back to back from offset 0.
                bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                // Each frame keeps its own size and delay, given in milliseconds to match
                // GifFrame.
                encoder.addImage(argb, w, new ImageOptions().setDelay(frame.getDelay(), TimeUnit.MILLISECONDS));
            }
            // finishEncoding must come before the stream closes, or the file is left incomplete.
            encoder.finishEncoding();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A file that was partly written before the failure stays on disk.
            return false;
        }
    }
}
