/*
 * Builds the encrypted requests that address files in the current user's cloud space. The URL and
 * delete builders read the loaded account's token and rid, the current VIP entry's id as the space
 * id, and the device identifier with "@" appended, so callers need a loaded account and a current
 * VIP. A file path is formed as dir + "/" + item name. It is serialized with Gson, encrypted by
 * CryptoUtil, and then either appended as the query of the regional videoPlay.php URL or put into
 * a multipart form.
 */
package com.sollevia.jikelive.main.data.request;

import android.content.Context;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.google.gson.Gson;
import com.sollevia.jikelive.main.net.RequestParams2;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.data.VipInfo;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.photo_picker.album.MediaMeta;
import com.sollevia.kxqp.gs.util.CryptoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileUtil {


    /**
     * Appends one playable URL to resultList for each entry whose type is "file". Folder entries
     * and entries with a null type add nothing, so resultList can end up shorter than the input
     * and its positions need not line up with it. For dir "movies" and an entry named "a.mp4", the
     * encrypted JSON carries file_path "movies/a.mp4" and is_preview 0.
     */
    public static void putFileUrlInResult(List<FileFolderItemData> fileFolderItemDataList,
                                          Context context, List<String> resultList,
                                          String dir) {
        // A null or empty list returns before any account or device lookup and leaves resultList
        // untouched.
        if (fileFolderItemDataList == null || fileFolderItemDataList.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        // The account, VIP and device identifier are read once and shared by every URL built in
        // the loop.
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        AccountInfo accountInfo = accountManager.loadAccount();
        VipInfo vipInfo = vipRepository.getCurrentVip();
        String uuid = DeviceInfo.getDeviceIdentifier(context) + "@";
        for (FileFolderItemData fileFolderItemData : fileFolderItemDataList) {
            String type = null;
            type = fileFolderItemData.type;
            if ("file".equals(type)) {
                FileRequestBody fileRequestBody = new FileRequestBody(accountInfo.token, accountInfo.rid,
                        uuid, vipInfo.id, dir + "/" + fileFolderItemData.name, 0);
                String requestArgument = gson.toJson(fileRequestBody);
                String encrypt = CryptoUtil.encrypt(requestArgument);
                // The region base URL is read for each entry, so each URL uses whatever region is
                // saved at the moment it is built.
                String realUrl = RegionRepository.getInstance().getRegionUrl()
                        + "/videoPlay.php?" + encrypt;
                resultList.add(realUrl);
            }
        }
    }

    /**
     * Walks the list like putFileUrlInResult, but sends is_preview 1 and writes each URL into the
     * entry's smallPicUrl, changing the caller's items in place. Folder entries keep whatever
     * smallPicUrl they already had.
     */
    public static void putSmallPicUrlInResult(List<FileFolderItemData> fileFolderItemDataList,
                                              Context context, String dir) {
        if (fileFolderItemDataList == null || fileFolderItemDataList.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        AccountInfo accountInfo = accountManager.loadAccount();
        VipInfo vipInfo = vipRepository.getCurrentVip();
        String uuid = DeviceInfo.getDeviceIdentifier(context) + "@";
        for (FileFolderItemData fileFolderItemData : fileFolderItemDataList) {
            String type = null;
            type = fileFolderItemData.type;
            if ("file".equals(type)) {
                FileRequestBody fileRequestBody = new FileRequestBody(accountInfo.token, accountInfo.rid,
                        uuid, vipInfo.id, dir + "/" + fileFolderItemData.name, 1);
                String requestArgument = gson.toJson(fileRequestBody);
                String encrypt = CryptoUtil.encrypt(requestArgument);
                String realUrl = RegionRepository.getInstance().getRegionUrl()
                        + "/videoPlay.php?" + encrypt;
                fileFolderItemData.smallPicUrl = realUrl;
            }
        }
    }

    /**
     * Turns every entry, file or folder alike, into the path dir + "/" + name and packs the paths
     * with the caller's credentials into a FileDeleteRequest. The list must not be null; an empty
     * list gives an empty file_path_arr. The object is returned unserialized.
     */
    public static FileDeleteRequest createDeleteRequestBody(Context context,
                                                            List<FileFolderItemData> fileFolderItemDataList, String dir) {
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        AccountInfo accountInfo = accountManager.loadAccount();
        VipInfo vipInfo = vipRepository.getCurrentVip();
        String uuid = DeviceInfo.getDeviceIdentifier(context) + "@";
        List<String> fullFilePathList = new ArrayList<>();
        for (FileFolderItemData fileFolderItemData : fileFolderItemDataList) {
            fullFilePathList.add(dir + "/" + fileFolderItemData.name);
        }
        FileDeleteRequest fileDeleteRequestBody = new FileDeleteRequest(
                accountInfo.token, accountInfo.rid, uuid, vipInfo.id, fullFilePathList);
        return fileDeleteRequestBody;
    }

    /**
     * Builds a two-part form for uploading one media file. Part "p" holds the encrypted JSON of
     * RequestParams2's params plus file_path and spaceId. Part "file" carries the file at
     * mediaMeta.path under its own name, with mediaMeta's MIME type.
     */
    public static List<MultipartBody.Part> getMultipartList(String folderDir,
                                                            Context context, MediaMeta mediaMeta) {
        JSONObject jsonObject = new RequestParams2(context).getParams();
        try {
            jsonObject.put("file_path", folderDir);
            jsonObject.put("spaceId",
                    VipRepository.getInstance().getCurrentVip().id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptRequestBodyStr = CryptoUtil.encrypt(jsonObject.toString());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("p", encryptRequestBodyStr);
        // The file is not read here; OkHttp streams it when the request body is written, so the
        // file must still exist at send time.
        File file = new File(mediaMeta.path);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse(mediaMeta.mimeType), file);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> multipartList = builder.build().parts();
        return multipartList;
    }

    /**
     * Single-entry form of putFileUrlInResult: it builds the is_preview 0 videoPlay.php URL for
     * one item without checking its type.
     */
    public static String getCloudResUrl(String dir, Context context, FileFolderItemData fileFolderItemData) {
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        AccountInfo accountInfo = accountManager.loadAccount();
        VipInfo vipInfo = vipRepository.getCurrentVip();
        String uuid = DeviceInfo.getDeviceIdentifier(context) + "@";
        FileRequestBody fileRequestBody = new FileRequestBody(accountInfo.token, accountInfo.rid,
                uuid, vipInfo.id, dir + "/" + fileFolderItemData.name, 0);
        String requestArgument = new Gson().toJson(fileRequestBody);
        String encrypt = CryptoUtil.encrypt(requestArgument);
        String realUrl = RegionRepository.getInstance().getRegionUrl()
                + "/videoPlay.php?" + encrypt;
        return realUrl;
    }
}
