/*
 * Shows one image full-screen in a zoomable view. launch puts the URL in the image_url extra, and
 * onCreate reads it back. If it is non-empty, Glide loads the URL returned by
 * ServerRedirect.rewrite as a bitmap into a CustomTarget, which sets the bitmap and its pixel size
 * on the zoom view. A missing or empty URL leaves the view empty.
 */
package com.sollevia.jikelive.main.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.net.ServerRedirect;
import com.sollevia.jikelive.main.view.MyZoomImageView;

public class ImagePreviewActivity extends FragmentActivity implements View.OnClickListener{

    private MyZoomImageView imageView;
    private String imageUrl;
    private CustomTarget<Bitmap> imageTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        imageView = (MyZoomImageView) findViewById(R.id.preview_image);

        readImageUrl();
        loadImage();
    }

    private void readImageUrl() {
        // The value is null when the extra is absent; loadImage treats null and empty the same
        // through TextUtils.isEmpty.
        imageUrl = getIntent().getStringExtra("image_url");
    }

    public static void launch(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("image_url", imageUrl);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
        // Activity caller instead gets a fade transition.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void loadImage() {
        if(!TextUtils.isEmpty(imageUrl)) {
            imageTarget = new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(bitmap);
                    // The intrinsic width and height passed to the zoom view come from the decoded
                    // bitmap's pixel size.
                    imageView.setIntrinsicHeight(bitmap.getHeight());
                    imageView.setIntrinsicWidth(bitmap.getWidth());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            };
            Glide.with(this).asBitmap().load(ServerRedirect.rewrite(imageUrl)).into(imageTarget);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
