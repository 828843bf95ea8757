/*
 * pickImage adds a PickFragment to a FragmentActivity; the fragment launches ACTION_GET_CONTENT
 * for images, then on the result removes itself and passes a cached copy's path to the listener
 * held in the singleton. decodeBitmap loads a file at reduced size. Only one pick can be pending,
 * since another pickImage call replaces the stored listener.
 */
package com.sollevia.jikelive.main.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system image picker and hands back a local file path. The caller does not forward
 * onActivityResult, so a headless fragment receives the result and copies the picked image into
 * the cache dir.
 */
public class ImagePicker {

    public interface OnImagePickedListener {
        void onImagePicked(String path);
    }

    private static final String TAG = "ImagePicker";
    private static final ImagePicker instance = new ImagePicker();
    /**
     * Shared with PickFragment through the singleton, and cleared as soon as any result arrives.
     */
    private OnImagePickedListener listener;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void pickImage(Activity activity, OnImagePickedListener listener) {
        // The cast requires a FragmentActivity; commitNow adds the fragment at once rather than on
        // a later pass.
        this.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(new PickFragment(), TAG).commitNowAllowingStateLoss();
    }

    /** Decodes the file scaled down by a power of two so it is at least reqWidth x reqHeight. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 image with 1000x700 requested gives sample 2, then 4 (1000x750
        // still fits), and stops before 8 because 4000/8 = 500 < 1000.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 16125;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After a recreation the fragment returns with saved state, so the picker is not
            // launched a second time while the first is still open.
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment removes itself on every result, whether picked, cancelled or foreign,
            // so it does not linger in the activity.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            OnImagePickedListener l = instance.listener;
            // Clearing before the checks means a cancelled pick also drops the listener; a later
            // pick must pass a new one.
            instance.listener = null;
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
                    || data.getData() == null || l == null) {
                return;
            }
            String path = copyToCache(data.getData());
            if (path != null) {
                l.onImagePicked(path);
            }
        }

        private String copyToCache(Uri uri) {
            // The millisecond timestamp gives each pick its own file name in the cache dir.
            File file = new File(requireContext().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to open or copy yields null, and onActivityResult then calls no
                // listener.
                return null;
            }
        }
    }
}
