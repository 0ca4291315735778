/*
 * Wraps Glide's request builder so that each chained option call, each load and each clone hands
 * back this subclass instead of the base type, letting callers keep chaining without casting. Each
 * override calls the parent method and casts its result. The cast holds because the parent returns
 * this builder or a copy of it, and a copy made by clone keeps the runtime class. The two
 * constructors are package-private: GlideRequests.as builds fresh requests with one, and
 * getDownloadOnlyRequest copies an existing request with the other. No state of its own is kept;
 * every setting lives in the parent.
 */
package com.syvivel.sniffingmaster.core.glide.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * RequestBuilder whose chained methods all return GlideRequest.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies the settings of an existing builder while switching the delivered type;
     * getDownloadOnlyRequest uses it to turn this request into one that yields a File.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts an empty request bound to a Glide instance and its manager; GlideRequests.as calls
     * this for each new request, so every request that manager starts is a GlideRequest.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Copies this builder into a File-typed GlideRequest, then applies the parent's
        // download-only options; because apply is overridden below, the result needs no further
        // cast.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the size Glide loads at by this factor, for example 0.5 on a 200x100 target loads
        // 100x50.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        // When true, source loads for this request run on an unbounded thread pool instead of the
        // default one.
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        // When true, this request runs on Glide's animation executor.
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true the source is never fetched, so a cache miss ends as a failure: the error
        // drawable is shown and any listener's onLoadFailed runs.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which of the source data and the decoded result are kept in the disk cache.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Shown in the view while the load is running.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Same placeholder, given as a drawable resource id.
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Shown instead of loading when the model is null; with no fallback set, a null model
        // shows the error drawable, and with neither set, the placeholder.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        // Shown when the load fails, and for a null model when no fallback is set.
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // Theme used when drawable resources for this request are resolved.
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // With true the result is neither read from nor written to the memory cache; the disk
        // cache still follows diskCacheStrategy.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Loads at exactly this width and height in pixels instead of the size of the target view.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Same as override(size, size), for example 300 gives a 300x300 load.
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // Mixes the key into the cache keys, so changing the key makes the same model load again
        // instead of reusing the old cache entry.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        // Stores a typed option for decoders and encoders; a second call with the same option
        // replaces the earlier value.
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        // Sets the class the data is decoded into before it is transcoded to the delivered type.
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        // Format used when bitmaps are written to the disk cache.
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        // Quality for that encoding, in the 0 to 100 range that Bitmap.compress takes.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Picks the video frame at this time in microseconds, for example 2000000 for two seconds
        // in.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        // Preferred bitmap config for decoding.
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        // Keeps bitmaps out of hardware memory so their pixels can be read and drawn in software.
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        // Timeout in milliseconds for loaders that support one, such as HTTP.
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional forms apply the transform only to resource types that have one and skip the
        // rest; the plain forms make a load of such a type fail.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        // Same circle crop that BaseLoadImageHelper applies through RequestOptions for its round
        // images, set here as a builder call.
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations run in the order given, each on the output of the one before.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        // Transformation for one resource class only, skipped for other classes.
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        // Registers a transformation for one resource class, such as Bitmap, and marks it
        // required.
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        // Clears every transformation set so far, including ones set earlier in the same chain.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        // Turns off the transition, so the resource replaces the placeholder at once.
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> lock() {
        // Freezes the options; changing them afterwards fails unless autoClone is set, and clone
        // gives an editable copy.
        return (GlideRequest<TranscodeType>) super.lock();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> autoClone() {
        // After this, each later option call returns a changed copy and leaves this builder as it
        // was, so callers must keep the returned object.
        return (GlideRequest<TranscodeType>) super.autoClone();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Copies in every option explicitly set on the given object, replacing values already set
        // here for the same options.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets the animation used when the resource is shown; dontAnimate turns it off.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners already set, so passing null clears them; BaseLoadImageHelper
        // uses this form and may pass null.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Adds to the listeners already set instead of replacing them.
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        // Runs the given request only when this one fails, and shows its result in place of the
        // error drawable.
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Object o) {
        // Builds that fallback request from a model, loaded with this request's delivered type.
        return (GlideRequest<TranscodeType>) super.error(o);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        // The thumbnail request runs alongside the main one, and its result is shown until the
        // full image is ready.
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @NonNull
    @CheckResult
    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        // Declared final because the language allows @SafeVarargs only on methods that cannot be
        // overridden.
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Loads the same model at this fraction of the size as a thumbnail, for example 0.1 on a
        // 400x400 target gives 40x40.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object o) {
        // Takes any model Glide has a loader for; the typed overloads below take a narrower
        // parameter type.
        return (GlideRequest<TranscodeType>) super.load(o);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String s) {
        return (GlideRequest<TranscodeType>) super.load(s);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer integer) {
        // Accepts a drawable or raw resource id.
        return (GlideRequest<TranscodeType>) super.load(integer);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
        // Takes the encoded image bytes themselves rather than a reference to them.
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // Returns an independent copy whose later option changes leave this builder untouched,
        // which is also the way to edit a locked request.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
