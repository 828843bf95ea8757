/*
 * Implemented by the app to draw the thumbnail of an image, GIF or video MediaMeta into an
 * ImageView.
 */
package com.sollevia.photo_picker.album;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads picker thumbnails; supplied by the app.
 */
public interface MediaLoader {
    void loadImage(Context context, MediaMeta image, ImageView imageView);

    void loadGif(Context context, MediaMeta gif, ImageView imageView);

    void loadVideo(Context context, MediaMeta video, ImageView imageView);
}
