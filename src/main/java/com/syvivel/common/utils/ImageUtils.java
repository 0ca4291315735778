/*
 * Static helpers that convert between drawable resources, byte arrays, files and Bitmaps, and that
 * build new Bitmaps by scaling, flipping, rounding, fading or layering one image over another.
 * File-type checks either compare fixed header and trailer bytes or test the extension, and
 * getImageType chains the two byte checks with a png fallback. addWatermarkForGif combines the
 * pieces: it splits a GIF into frames through GifUtils, runs each frame through composeImage
 * (which scales the watermark with zoomImage), and writes the frames back out. The class has no
 * fields, so calls share no state and need no order.
 */
package com.syvivel.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.syvivel.common.utils.entity.SizeEntity;
import com.syvivel.xyhttp.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片工具类
 *
 */
public class ImageUtils {

    /**
     * drawable转bitmap
     *
     * @param context
     * @param drawableId drawable id
     * @return bitmap
     */
    public static Bitmap drawable2Bitmap(Context context, int drawableId) {
        // Returns null when the resource data cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }

    /**
     * 将Bitmap转换为本地文件
     *
     * @param bitmap 图片
     * @param path   文件保存路径
     * @return true or false
     */
    public static boolean bitmap2Path(Bitmap bitmap, String path) {
        // Declared outside the try so the finally block can close it; it stays null when the path
        // cannot be opened, and then nothing is closed.
        FileOutputStream fileout = null;

        try {
            // Creates or truncates the file at path; a missing parent directory or denied access
            // raises FileNotFoundException, which gives a false result.
            fileout = new FileOutputStream(path);
            // Quality 100 is the highest JPEG setting. JPEG has no alpha channel, so transparent
            // pixels lose their transparency in the file. False when the encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after the compress result is chosen, so the stream is flushed and closed before
            // the caller sees it; an IOException here is only printed and does not change the
            // returned value.
            if (fileout != null) {
                try {
                    fileout.flush();
                    fileout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将Bitmap转换为本地文件
     *
     * @param bitmap 图片
     * @param path   文件保存路径
     * @param format 图片格式. 例:jpg,png
     * @return true or false
     */
    public static boolean bitmap2Path(Bitmap bitmap, String path, String format) {
        FileOutputStream fileout = null;

        try {
            // Same stream handling as the two-argument overload: an unopenable path returns false,
            // and the finally block closes whatever was opened.
            fileout = new FileOutputStream(path);
            // Only the exact lowercase "png" selects PNG. Any other value, including "PNG" or
            // "jpg", is written as JPEG. A null format throws before anything is written. False
            // when the encoding fails.
            if (format.equals("png")) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileout);
            } else {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileout);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileout != null) {
                try {
                    fileout.flush();
                    fileout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * byte转bitmap
     *
     * @param data byte格式bitmap
     * @return bitmap
     */
    public static Bitmap byte2Bitmap(byte[] data) {
        // Decodes the whole array; a null array throws on data.length, and bytes that are not a
        // decodable image give null.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 根据本地文件路径生成bitmap
     *
     * @param path 文件路径
     * @return bitmap
     */
    public static Bitmap path2Bitmap(String path) {
        // Returns null when the file is missing or is not a decodable image.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 获得本地图片尺寸信息
     *
     * @return SizeEntity
     */
    public static SizeEntity getBitmapSize(String path) {
        // Decodes the full pixel data only to read its dimensions, so a large file costs its full
        // memory here; a null decode falls through to the empty SizeEntity below.
        Bitmap bitmap = path2Bitmap(path);
        return getBitmapSize(bitmap);
    }

    /**
     * 获得图片宽高
     *
     * @param bitmap bitmap
     * @return sizeEntity
     */
    public static SizeEntity getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            // A SizeEntity from the no-argument constructor, with neither setter called, stands
            // for a null or undecodable image.
            return new SizeEntity();
        }

        SizeEntity sizeEntity = new SizeEntity();
        sizeEntity.setWidth(bitmap.getWidth());
        sizeEntity.setHeight(bitmap.getHeight());

        return sizeEntity;
    }

    /**
     * 缩放图片
     *
     * @param bitmap 图片
     * @param width  缩放后宽度
     * @param height 缩放后高度
     * @return bitmap
     */
    public static Bitmap zoomImage(Bitmap bitmap, double width, double height) {
        // 获取这个图片的宽和高
        float w = bitmap.getWidth();
        // Held as float so the ratios below keep their fractions; e.g. a 200x100 bitmap zoomed to
        // 400x400 gives scales 2.0 and 4.0.
        float h = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) width) / w;
        float scaleHeight = ((float) height) / h;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // Applies the matrix to the whole source with filtering on, so the result is about width
        // by height pixels, each axis stretched on its own with no aspect ratio kept.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) w, (int) h,
                matrix, true);
    }

    /**
     * 传入文件 判断文件类型是否为GIF
     *
     * @param file 文件
     * @return true or false
     */
    public static boolean isGifFile(File file) {
        // try-with-resources closes the stream on every path, including the early true return.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            int[] b = new int[5];
            b[0] = fileInputStream.read();
            b[1] = fileInputStream.read();
            b[2] = fileInputStream.read();
            b[3] = fileInputStream.read();
            // After four reads, available() is the remaining count, so skipping one less leaves
            // just the last byte to read; a file too short for this gives -1 from read or an
            // exception, and either way false.
            fileInputStream.skip(fileInputStream.available() - 1);
            b[4] = fileInputStream.read();

            // Matches only when the first four bytes and the final byte all equal these fixed
            // values; any mismatch falls through to false.
            if (b[0] == 71 && b[1] == 73 && b[2] == 70 && b[3] == 56 && b[4] == 59) {
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached after any caught exception, so an unreadable file counts as not a GIF.
        return false;
    }

    /**
     * 判断文件是否为图片
     *
     * @param file file
     * @return true or false
     */
    public static boolean isImgFile(File file) {
        String fileName = file.getName();
        // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole name
        // is used, e.g. a file named png passes. Example: photo.JPG gives JPG, lowercased below to
        // jpg, which matches.
        String type = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (type != null) {
            type = type.toLowerCase();
            // Decided from the name alone; the file need not exist or hold image data.
            if (type.equals("image")
                    || type.equals("png")
                    || type.equals("jpg")
                    || type.equals("jpeg")
                    || type.equals("bmp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 传入文件 判断文件类型是否为JPG
     *
     * @param file file
     * @return true or false
     */
    public static boolean isJpgFile(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            int[] b = new int[4];
            b[0] = fileInputStream.read();
            b[1] = fileInputStream.read();
            // After two reads, skipping available() minus 2 leaves the stream on the last two
            // bytes, so the test compares the first pair and the final pair of the file.
            fileInputStream.skip(fileInputStream.available() - 2);
            b[2] = fileInputStream.read();
            b[3] = fileInputStream.read();

            // Both pairs must equal the fixed values; a mismatch or any caught exception returns
            // false.
            if (b[0] == 255 && b[1] == 216 && b[2] == 255 && b[3] == 217) {
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 传入文件 判断文件类型
     *
     * @param file file
     * @return 文件后缀
     */
    public static String getImageType(File file) {
        // GIF is checked first; any file failing both byte checks, including a non-image or
        // unreadable one, is reported as png.
        if (isGifFile(file)) {
            return "gif";
        } else if (isJpgFile(file)) {
            return "jpg";
        } else {
            return "png";
        }
    }

    /**
     * 水印图片合并
     *
     * @param baseBitmap      底图
     * @param watermarkBitmap 水印图
     * @param paddingLeft     水印图左padding
     * @param paddingTop      水印图上padding
     * @return bitmap
     */
    public static Bitmap addWatermarkToImage(Bitmap baseBitmap, Bitmap watermarkBitmap,
                                             int paddingLeft, int paddingTop) {
        if (baseBitmap == null) {
            return null;
        }
        int w = baseBitmap.getWidth();
        int h = baseBitmap.getHeight();

        // A fresh ARGB_8888 bitmap the size of the base image; the watermark is drawn on top at
        // the padding offset, and any part past the right or bottom edge is clipped.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(baseBitmap, 0, 0, null);
        cv.drawBitmap(watermarkBitmap, paddingLeft, paddingTop, null);
        cv.save();
        cv.restore();

        return newBitmap;
    }

    /**
     * 两张图片合并（以baseBitmap为底图，自动缩放图片）
     *
     * @param baseBitmap 底图
     * @param addBitmap  图片
     * @return bitmap
     */
    public static Bitmap composeImage(Bitmap baseBitmap, Bitmap addBitmap) {
        if (baseBitmap == null) {
            return null;
        }
        int width = baseBitmap.getWidth();
        int height = baseBitmap.getHeight();
        // Stretches addBitmap to exactly the base size so it covers the whole result; its
        // transparent pixels let the base show through.
        addBitmap = zoomImage(addBitmap, width, height);
        // create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        // draw src into
        cv.drawBitmap(baseBitmap, 0, 0, null);// 在 0，0坐标开始画入src
        // draw the scaled image over it
        cv.drawBitmap(addBitmap, 0, 0, null);// 在 0，0坐标开始画入缩放后的图片
        // save all clip
        cv.save();// 保存
        // restore
        cv.restore();// 恢复
        return newBitmap;
    }

    /**
     * gif 每张图加水印并输出
     *
     * @param outPath 输出地址
     * @param inPath  输入地址
     * @param watermark 水印图
     * @return true or false
     */
    public static boolean addWatermarkForGif(String inPath, String outPath, Bitmap watermark) {
        // Rejects empty paths or a missing watermark before any decoding.
        if (TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath) || watermark == null) {
            return false;
        }

        // 分解原图
        List<GifUtils.GifFrame> temps = GifUtils.gif2Bitmap(inPath);
        // A null or empty frame list means the input could not be split, so nothing is written.
        if (temps != null && temps.size() > 0) {
            // 每张图加水印
            for (int i = 0; i < temps.size(); i++) {
                Bitmap tmp = temps.get(i).getBitmap();
                // composeImage stretches the watermark to each frame's full size, and the new
                // bitmap replaces the old one inside the same GifFrame object that bitmap2Gif then
                // receives.
                tmp = composeImage(tmp, watermark);
                temps.get(i).setBitmap(tmp);
            }

            // 合并图
            return GifUtils.bitmap2Gif(outPath, temps);
        } else {
            return false;
        }
    }

    /**
     * 将bitmap转换为圆角图片
     *
     * @param bitmap
     * @return 圆角图
     */
    public static Bitmap bitmap2RoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0;
        float left, top, right, bottom;
        // The mask is the centred square whose side is the shorter edge, with half that side as
        // the radius, so a circle results; e.g. 300x200 gives roundPx 100 and a square from left
        // 50 to right 250, top 0 to bottom 200. The halving is integer division, so an odd side
        // drops its half pixel.
        if (width > height) {
            roundPx = height / 2;
            top = 0;
            bottom = height;
            left = (width - height) / 2;
            right = left + height;
        } else if (height > width) {
            roundPx = width / 2;
            left = 0;
            right = width;
            top = (height - width) / 2;
            bottom = top + width;
        } else {
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }

        // The output keeps the full source size; pixels outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final RectF rectF = new RectF(src);

        paint.setAntiAlias(true);

        // Clears to fully transparent, then paints the circle as a mask; its colour never reaches
        // the output, because SRC_IN below keeps only the mask's alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN the source pixels land only where the mask is opaque, cropping the bitmap to
        // the circle; using the same rect as source and destination keeps pixels in place.
        canvas.drawBitmap(bitmap, src, src, paint);
        return output;
    }

    /**
     * 图片水平翻转
     *
     * @param bitmap
     * @return
     */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        Matrix m = new Matrix();
        // A scale of -1 on x mirrors the image; createBitmap below moves the mirrored content back
        // into positive coordinates, so its size matches the source.
        m.postScale(-1, 1); // 镜像水平翻转
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true); // 翻转Bitmap
        int w = newbmp.getWidth();
        int h = newbmp.getHeight();
        // Copies the flipped image into an ARGB_8888 bitmap of the source size, so the result is
        // in that config whatever the input's config.
        cv.drawBitmap(newbmp, new Rect(0, 0, w, h), new Rect(0, 0, width, height), null);// 划入
        return newb;
    }

    /**
     * 图片竖直翻转
     *
     * @param bitmap
     * @return
     */
    public static Bitmap flipVertical(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        Matrix m = new Matrix();
        // Same steps as flipHorizontal, with the y axis mirrored instead.
        m.postScale(1, -1); // 镜像垂直翻转
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true); // 翻转Bitmap
        int w = newbmp.getWidth();
        int h = newbmp.getHeight();
        cv.drawBitmap(newbmp, new Rect(0, 0, w, h), new Rect(0, 0, width, height), null);// 划入
        return newb;
    }

    /**
     * 获得相对于 bitmap 透明度的图
     *
     * @param bitmap 原图
     * @param alpha  透明度 0-100 %
     * @return 透明图
     */
    public static Bitmap getTransparentBitmap(Bitmap bitmap, int alpha) {
        // Reads every pixel as a packed ARGB int, one int per pixel in row order.
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Maps the 0-100 percentage onto 0-255 with integer division, e.g. 50 gives 255*50/100 =
        // 127.
        alpha = 255 * alpha / 100;
        for (int i = 0; i < argb.length; i++) {
            // Gives every pixel the same alpha and keeps its RGB, so pixels that were transparent
            // become as visible as the rest.
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);
        }
        // Builds a new ARGB_8888 bitmap from the array; the input bitmap's pixels are not changed.
        bitmap = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 保存图片并刷新图库
     *
     * @param ctx
     * @param fileName
     */
    public static void saveToAlbum(Context ctx, String fileName) {
        if (fileName == null)
            return;
        // The target is the Camera folder under the external DCIM directory, keeping the source
        // file's name, so a file already there with that name is the copy's destination.
        String path = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera/"
                + new File(fileName).getName();
        MyFileUtils.copyFile(fileName, path);
        try {
            // The media-scan broadcast asks the system to index the copied file so gallery apps
            // list it; the toast follows once the broadcast is sent.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path));
            intent.setData(uri);
            ctx.sendBroadcast(intent);
            ToastUtils.showToast(ctx, "保存成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
