/*
 * Starts a VideoView playing the URL after passing it through ServerRedirect.rewrite. With no URL
 * extra the screen stays empty.
 */
package com.sollevia.photo_picker.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.sollevia.jikelive.main.net.ServerRedirect;

/**
 * Plays the video at the "video_url" extra full screen.
 */
public class VideoPlayerActivity extends Activity {

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_url", url);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("video_url");
        if (url != null) {
            // The URL goes through ServerRedirect.rewrite before it is parsed, so the address that
            // plays is the rewritten one.
            videoView.setVideoURI(Uri.parse(ServerRedirect.rewrite(url)));
            videoView.start();
        }
    }
}
