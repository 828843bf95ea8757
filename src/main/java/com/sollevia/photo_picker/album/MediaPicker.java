/*
 * Adds an invisible PickFragment to the activity, starts a system GET_CONTENT request for images
 * or videos from it, and waits for the result there. On success the chosen content is copied into
 * the cache directory on the background pool. The listener then receives the result on the main
 * thread as a list of at most one MediaMeta. A cancelled or empty result removes the fragment and
 * never calls the listener.
 */
package com.sollevia.photo_picker.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.photo_picker.PickerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks one image or video with the system picker (through a headless fragment) and hands it on
 * as a MediaMeta whose path is a copy in the cache directory.
 */
public class MediaPicker {
    /**
     * The result is matched against this request code, so results for other requests are ignored.
     */
    private static final int REQUEST_PICK = 7301;
    private final FragmentActivity activity;
    private PickerConfig config;
    private MediaLoader loader;

    private MediaPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static MediaPicker with(FragmentActivity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker config(PickerConfig config) {
        this.config = config;
        return this;
    }

    public MediaPicker loader(MediaLoader loader) {
        this.loader = loader;
        return this;
    }

    public void start(OnMediaSelectedListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        // commitNow attaches the fragment synchronously, because a fragment that is not yet added
        // cannot start an activity for result.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "media_picker").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    public static class PickFragment extends Fragment {
        OnMediaSelectedListener listener;
        private Context appContext;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment removes itself on every result, including cancels.
            // commitAllowingStateLoss lets that removal go through even if the activity state was
            // already saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
                    || data.getData() == null || listener == null) {
                return;
            }
            final Uri picked = data.getData();
            final OnMediaSelectedListener callback = listener;
            // The application context is captured on the main thread before the work moves off it,
            // because toMeta runs after this fragment has been removed.
            appContext = requireContext().getApplicationContext();
            ThreadUtils.runInBackground(() -> {
                ArrayList<MediaMeta> list = new ArrayList<>();
                MediaMeta meta = toMeta(picked);
                if (meta != null) {
                    list.add(meta);
                }
                // If the copy failed the list is empty, but the callback is still made on the main
                // thread.
                ThreadUtils.runOnMainThread(() -> callback.onMediaSelected(list));
            });
        }

        private MediaMeta toMeta(Uri uri) {
            MediaMeta meta = new MediaMeta();
            meta.uri = uri;
            meta.mimeType = appContext.getContentResolver().getType(uri);
            // The timestamp name is used only when the provider gives no display name.
            String name = "pick_" + System.currentTimeMillis();
            try (Cursor c = appContext.getContentResolver().query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                    // getName drops any path part of the display name, so the copy always lands
                    // directly in the cache directory. Picking a file with the same name again
                    // overwrites the earlier copy.
                    name = new File(c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
                }
            } catch (Exception ignored) {
            }
            File file = new File(appContext.getCacheDir(), name);
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to open or copy the content gives null, and the caller leaves the
                // list empty.
                return null;
            }
            meta.path = file.getPath();
            // The size is taken from the cached copy, not from provider metadata.
            meta.size = file.length();
            return meta;
        }
    }
}
