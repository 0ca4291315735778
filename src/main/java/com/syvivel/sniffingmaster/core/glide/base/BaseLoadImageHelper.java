package com.syvivel.sniffingmaster.core.glide.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvivel.common.impl.OnLoadImageListener;
import com.syvivel.sniffingmaster.R;

/**
 * Shared entry point for the static loaders in LoadImageHelper. It also holds the default
 * drawables and the local path prefix.
 */
public class BaseLoadImageHelper {

    public static final String LOCAL_PATH = "file://";    // 本地图片前缀

    /**
     * 默认头像
     */
    public static final int DEFAULT_AVATAR = R.drawable.ic_user_default;

    /**
     * 默认缩略图
     */
    public static final int DEFAULT_IMAGE = R.drawable.ic_image_miss;

    /**
     * 默认加载中图片
     */
    public static final int DEFAULT_LOADING = R.drawable.ic_loading;

    /**
     * 设置图片，把所有加载图片的结果，都交给该方法处理
     * @param context
     * @param imageView
     * @param url
     * @param listener
     */
    public static void setImage(Context context, ImageView imageView, Uri url, OnLoadImageListener listener) {
        // Loads the image without cropping.
        setImage(context, imageView, url, listener, false);
    }

    /**
     * 设置图片，把所有加载图片的结果，都交给该方法处理
     * @param context
     * @param imageView
     * @param url
     * @param listener
     * @param transformation 是否裁剪为圆形
     */
    public static void setImage(Context context, ImageView imageView, Uri url, OnLoadImageListener listener, boolean transformation) {
        // The only branch is whether a CircleCrop transform is applied. Glide.with(context) ties
        // the request to that context's lifecycle, and into() replaces any earlier request on the
        // same view. A listener hears of the result.
        if (transformation) {
            Glide.with(context)
                    .load(url)
                    .listener(toRequestListener(listener))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        } else {
            // Plain load with Glide's default options for this view.
            Glide.with(context)
                    .load(url)
                    .listener(toRequestListener(listener))
                    .into(imageView);
        }
    }

    /**
     * Hands Glide's result on to the listener; null when there is none. Glide still shows the
     * image or its error drawable.
     */
    private static RequestListener<Drawable> toRequestListener(OnLoadImageListener listener) {
        if (listener == null) {
            return null;
        }
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onFail(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onSuccess();
                return false;
            }
        };
    }

}
