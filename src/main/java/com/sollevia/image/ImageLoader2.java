package com.sollevia.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.f.a.d;
import com.bumptech.glide.f.f;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.k;

import java.lang.ref.WeakReference;

public class ImageLoader2 {

    public void loadUri(WeakReference<Context> ctx, Uri uri, ImageView view) {
        Glide.b(ctx.get())
                .a(uri)
                .a(new d(view));
    }

    public void loadUrl(WeakReference<Context> ctx, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) return;
        Glide.b(ctx.get())
                .a(url)
                .a(new d(view));
    }

    public void loadUrlWithPlaceholder(WeakReference<Context> ctx, String url, ImageView view, int placeholder) {
        if (TextUtils.isEmpty(url)) return;
        ((i) Glide.b(ctx.get())
                .a(url)
                .a(placeholder))
                .a(new d(view));
    }

    public void loadUriAsBitmap(WeakReference<Context> ctx, Uri uri, ImageView view) {
        Glide.b(ctx.get())
                .h()
                .a(uri)
                .a(view);
    }

    public void loadUrlCropped(WeakReference<Context> ctx, String url, ImageView view, int placeholder) {
        if (TextUtils.isEmpty(url)) return;
        ((i) Glide.b(ctx.get())
                .a(url)
                .a(f.b(new k()))
                .a(placeholder))
                .a(new d(view));
    }


    public void loadUriAsGif(WeakReference<Context> ctx, Uri uri, ImageView view) {
        Glide.b(ctx.get())
                .i()
                .a(uri)
                .a(view);
    }
}
