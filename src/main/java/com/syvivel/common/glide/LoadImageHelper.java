/*
 * Static entry points that turn a local path, a URL string or a resource id into a Uri and pass it
 * to the inherited setImage, with or without a circle crop.
 */
package com.syvivel.common.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.ImageView;

import com.syvivel.common.glide.base.BaseLoadImageHelper;

public class LoadImageHelper extends BaseLoadImageHelper {

    /**
     * 加载本地图片
     */
    public static void loadLocalImage(Context context, ImageView mImageView, String localPath) {
        setImage(context, mImageView, Uri.parse(LOCAL_PATH + localPath));
    }

    /**
     * 加载本地圆形图片
     */
    public static void loadLocalRoundImage(Context context, ImageView mImageView, String localPath) {
        setImage(context, mImageView, Uri.parse(LOCAL_PATH + localPath), true);
    }

    /**
     * 加载网络图片
     */
    public static void loadImage(Context context, ImageView mImageView, String imgUrl) {
        // A null URL is turned into an empty string, so Uri.parse is never handed null.
        if (imgUrl == null) {
            imgUrl = "";
        }
        setImage(context, mImageView, Uri.parse(imgUrl));
    }

    /**
     * 加载网络圆形图片
     */
    public static void loadRoundImage(Context context, ImageView mImageView, String imgUrl) {
        setImage(context, mImageView, Uri.parse(imgUrl), true);
    }

    /**
     * 加载app资源图片
     */
    public static void loadRoundImage(Context context, ImageView mImageView, int imgRId) {
        Resources resources = context.getResources();
        setImage(context, mImageView, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"+ resources.getResourcePackageName(imgRId)
                + '/' + resources.getResourceTypeName(imgRId)
                + '/' + resources.getResourceEntryName(imgRId)), true);
    }
}
