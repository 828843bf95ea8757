package com.sollevia.jikelive.main.folder;

import android.app.Activity;
import android.webkit.URLUtil;

import com.sollevia.jikelive.main.net.ServerRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files one after another, on the calling thread, into the public directory named
 * dirName (FileHelper.getPublicDirPath), each under the name the server gives it. A file that
 * doesn't arrive whole is removed. onProgress is called after each file with the count of whole
 * files so far, onComplete once at the end.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = ServerRedirect.CLIENT;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Activity activity, String dirName, TransferListener listener, String[] urls) {
        String dirPath = FileHelper.getInstance().getPublicDirPath(dirName);
        File dir = dirPath == null ? null : new File(dirPath);
        int whole = 0;
        for (int i = 0; i < urls.length; i++) {
            File file = null;
            try (Response response = client.newCall(new Request.Builder().url(urls[i]).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + urls[i]);
                }
                if (dir == null) {
                    throw new IOException("no storage for " + dirName);
                }
                // No MIME type: the platform would swap a name's extension for the type's.
                file = new File(dir, URLUtil.guessFileName(urls[i], response.header("Content-Disposition"), null));
                // A body cut short throws here (OkHttp checks it against its length).
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                whole++;
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
            }
            listener.onProgress(i, urls[i], (i + 1) * 100 / urls.length, whole, urls.length);
        }
        listener.onComplete();
    }
}
