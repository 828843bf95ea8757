/*
 * MediaPicker calls this on the main thread with zero or one picked item.
 */
package com.sollevia.photo_picker.album;

import java.util.ArrayList;

public interface OnMediaSelectedListener {
    void onMediaSelected(ArrayList<MediaMeta> selectMedia);
}
