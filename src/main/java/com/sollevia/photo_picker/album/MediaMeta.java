package com.sollevia.photo_picker.album;

import android.net.Uri;

/**
 * One picked media item: file path, content uri, MIME type and size in bytes.
 */
public class MediaMeta {
    public String path;
    public Uri uri;
    public String mimeType;
    public long size;
}
