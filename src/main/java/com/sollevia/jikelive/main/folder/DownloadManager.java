package com.sollevia.jikelive.main.folder;

import android.app.Activity;

import com.sollevia.jikelive.main.net.ServerRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files one after another, on the calling thread, into the app's external files
 * directory named dirName. onProgress is called after each file, onComplete once at the end.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = ServerRedirect.CLIENT;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Activity activity, String dirName, TransferListener listener, String[] urls) {
        File dir = activity.getExternalFilesDir(dirName);
        for (int i = 0; i < urls.length; i++) {
            File file = new File(dir, "download_" + System.currentTimeMillis() + "_" + i);
            try (Response response = client.newCall(new Request.Builder().url(urls[i]).build()).execute();
                 InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onProgress(i, urls[i], (i + 1) * 100 / urls.length, i + 1, urls.length);
        }
        listener.onComplete();
    }
}
