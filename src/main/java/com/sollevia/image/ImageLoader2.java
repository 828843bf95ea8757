/*
 * Loads images into an `ImageView` with Glide, from either a `Uri` or a URL string. The URL
 * methods return early when the string is null or empty, leaving the view's current image
 * untouched. Otherwise they pass the string through `ServerRedirect.rewrite` before loading. The
 * `Uri` methods load the `Uri` as given. The variants differ only in placeholder, circular crop,
 * or forcing a bitmap or GIF decode. Each call reads the `Context` from the `WeakReference` at the
 * time of the call.
 */
package com.sollevia.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.sollevia.jikelive.main.net.ServerRedirect;

import java.lang.ref.WeakReference;

public class ImageLoader2 {

    public void loadUri(WeakReference<Context> ctx, Uri uri, ImageView view) {
        Glide.with(ctx.get())
                .load(uri)
                .into(new DrawableImageViewTarget(view));
    }

    public void loadUrl(WeakReference<Context> ctx, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) return;
        Glide.with(ctx.get())
                .load(ServerRedirect.rewrite(url))
                .into(new DrawableImageViewTarget(view));
    }

    /**
     * The placeholder resource id is shown in the view until the request finishes.
     */
    public void loadUrlWithPlaceholder(WeakReference<Context> ctx, String url, ImageView view, int placeholder) {
        if (TextUtils.isEmpty(url)) return;
        ((RequestBuilder) Glide.with(ctx.get())
                .load(ServerRedirect.rewrite(url))
                .placeholder(placeholder))
                .into(new DrawableImageViewTarget(view));
    }

    public void loadUriAsBitmap(WeakReference<Context> ctx, Uri uri, ImageView view) {
        // `asBitmap` forces a still-bitmap decode, so an animated source shows a single frame.
        // This method loads into the view directly rather than through `DrawableImageViewTarget`.
        Glide.with(ctx.get())
                .asBitmap()
                .load(uri)
                .into(view);
    }

    /**
     * `RequestOptions.bitmapTransform` with `CircleCrop` crops the loaded image to a circle before
     * it is shown.
     */
    public void loadUrlCropped(WeakReference<Context> ctx, String url, ImageView view, int placeholder) {
        if (TextUtils.isEmpty(url)) return;
        ((RequestBuilder) Glide.with(ctx.get())
                .load(ServerRedirect.rewrite(url))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(placeholder))
                .into(new DrawableImageViewTarget(view));
    }


    public void loadUriAsGif(WeakReference<Context> ctx, Uri uri, ImageView view) {
        // `asGif` requests an animated GIF decode of the `Uri`.
        Glide.with(ctx.get())
                .asGif()
                .load(uri)
                .into(view);
    }
}
