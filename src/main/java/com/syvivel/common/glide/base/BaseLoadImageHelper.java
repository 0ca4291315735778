/*
 * Wraps Glide so that a Uri is loaded into an ImageView with an error drawable, optionally cropped
 * to a circle. The three-argument form is the plain, uncropped case.
 */
package com.syvivel.common.glide.base;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syvivel.common.R;

public class BaseLoadImageHelper {

    /**
     * Scheme prefix that LoadImageHelper puts in front of absolute local paths.
     */
    public static final String LOCAL_PATH = "file://";

    public static void setImage(Context context, ImageView mImageView, Uri uri) {
        setImage(context, mImageView, uri, false);
    }

    /**
     * isCircle true crops the image to a circle; both branches show ic_glide_error on load failure.
     */
    public static void setImage(Context context, ImageView mImageView, Uri uri, boolean isCircle) {
        // Any exception from building or starting the request, such as Glide.with rejecting a
        // destroyed Activity, is printed and not rethrown, so callers get no failure signal.
        try {
            if (isCircle) {
                Glide.with(context)
                        .load(uri)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .error(R.drawable.ic_glide_error))
                        .into(mImageView);
            } else {
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions()
                                .error(R.drawable.ic_glide_error))
                        .into(mImageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
