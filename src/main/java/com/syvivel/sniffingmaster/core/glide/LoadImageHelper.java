package com.syvivel.sniffingmaster.core.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.syvivel.common.impl.OnLoadImageListener;
import com.syvivel.sniffingmaster.core.glide.base.BaseLoadImageHelper;

/**
 * 加载图片类
 */
public class LoadImageHelper extends BaseLoadImageHelper {

    /**
     * 加载本地图片
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadLocalImage(Context context, ImageView imageView, String url) {
        // Same as the four-argument form with no listener.
        loadLocalImage(context, imageView, url, null);
    }

    /**
     * 加载本地图片
     * @param context
     * @param imageView
     * @param url
     * @param listener
     */
    public static void loadLocalImage(Context context, ImageView imageView, String url, OnLoadImageListener listener) {
        setImage(context, imageView, Uri.parse(LOCAL_PATH + url), listener);
    }

    /**
     * 加载本地圆形图片
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadLocalRoundImage(Context context, ImageView imageView, String url) {
        // Same as the four-argument form with no listener.
        loadLocalRoundImage(context, imageView, url, null);
    }

    /**
     * 加载本地圆形图片
     * @param context
     * @param imageView
     * @param url
     * @param listener
     */
    public static void loadLocalRoundImage(Context context, ImageView imageView, String url, OnLoadImageListener listener) {
        // Same local-path prefixing as loadLocalImage, but the image is cropped to a circle.
        setImage(context, imageView, Uri.parse(LOCAL_PATH + url), listener, true);
    }

    /**
     * 加载图片
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Same as the four-argument form with no listener.
        loadImage(context, imageView, url, null);
    }

    /**
     * 加载图片
     * @param context
     * @param imageView
     * @param url
     * @param listener
     */
    public static void loadImage(Context context, ImageView imageView, String url, OnLoadImageListener listener) {
        setImage(context, imageView, Uri.parse(url), listener);
    }

    /**
     * 加载圆形图片
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url) {
        // Same as the four-argument form with no listener.
        loadRoundImage(context, imageView, url, null);
    }

    /**
     * 加载圆形图片
     * @param context
     * @param imageView
     * @param url
     * @param listener
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, OnLoadImageListener listener) {
        // Same as loadImage, but the image is cropped to a circle.
        setImage(context, imageView, Uri.parse(url), listener, true);
    }

}
