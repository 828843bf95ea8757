/*
 * Stand-in for the Qiniu cloud storage upload (see README, "Stand-ins"). Qiniu is an outside
 * service; instead the image is copied under the app's files dir ("qiniu/<type>/") and the
 * result's domain + key is a file:// URL to the stored copy. Returns null when the copy fails.
 */
package com.sollevia.jikelive.main.qiqiu;

import android.net.Uri;

import com.sollevia.jikelive.main.application.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class QiniuUploadHelper {

    public static QiniuUploadResult uploadImageToQiniu(int rid, String path, String type) {
        File root = new File(MainApplication.app.getFilesDir(), "qiniu");
        String name = new File(path).getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String key = type + "/" + rid + "_" + System.currentTimeMillis() + ext;
        File dest = new File(root, key);
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
            return null;
        }
        QiniuUploadResult result = new QiniuUploadResult();
        result.key = key;
        result.token = new QiniuUploadResult.Token();
        result.token.domain = Uri.fromFile(root).toString() + "/";
        return result;
    }
}
