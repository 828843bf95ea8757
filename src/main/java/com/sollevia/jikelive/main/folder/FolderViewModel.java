/*
 * Backs a cloud folder screen: loadFolder and deleteFiles pass blocking network calls to a
 * background thread, and each result goes back to the main thread before it touches LiveData,
 * since setValue is used throughout. operationState is -1 when no operation is chosen, 1 for
 * download and 2 for delete. The two DelayedCommand fields move it into a mode and set loading,
 * and resetSelection returns it to -1. Outcomes reach the view as codes in resultCode: 101 or 102
 * when a mode is asked for again while already active, 103 after a delete the server accepts, and
 * 105 for any other delete outcome.
 */
package com.sollevia.jikelive.main.folder;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.base.binding.command.DelayedCommand;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.data.VipInfo;
import com.sollevia.jikelive.main.data.request.CloudFileUtil;
import com.sollevia.jikelive.main.data.request.FileDeleteRequest;
import com.sollevia.jikelive.main.data.request.FolderRequestBean;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class FolderViewModel extends BaseViewModel {
    public MutableLiveData<List<FileFolderItemData>> folderList;
    public ObservableField<Integer> operationState;
    public MutableLiveData<Integer> resultCode;
    public MutableLiveData<Boolean> loading;
    public DelayedCommand fetchLoader;
    public DelayedCommand deleteLoader;

    public FolderViewModel(@NonNull Application app) {
        super(app);
        folderList = new MutableLiveData<>();
        operationState = new ObservableField<>(-1);
        loading = new MutableLiveData<>(false);
        resultCode = new MutableLiveData<>();

        fetchLoader = new DelayedCommand(()->switchToDownloadMode());

        deleteLoader = new DelayedCommand(()->switchToDeleteMode());
    }

    public void resetSelection() {
        operationState.set(-1);
        loading.setValue(false);
    }

    public void loadFolder(Context context, String path) {
        AccountManager am = AccountManager.getInstance();
        VipRepository vc = VipRepository.getInstance();
        AccountInfo ai = am.loadAccount();
        VipInfo vip = vc.getCurrentVip();
        // The request carries the stored token and rid, the current VIP id and the folder path.
        // The path is also passed on to requestFolder for the thumbnail step.
        FolderRequestBean bean = new FolderRequestBean(ai.token, ai.rid, vip.id, path);
        ThreadUtils.runInBackground(()->requestFolder(context, bean, path));
    }

    public void deleteFiles(Context context, List<FileFolderItemData> list, String currentDirPath) {
        ThreadUtils.runInBackground(()->performDelete(context, list, currentDirPath));
    }

    private void requestFolder(Context context, FolderRequestBean bean, String path) {
        try {
            // This is a blocking call with 30000 ms timeouts against the region's base URL, which
            // is why loadFolder runs it on a background thread.
            Response<ResponseData<List<FileFolderItemData>>> response = ApiClientFactory.getInstance()
                    .createApi(context, 30000L, 30000L, RegionRepository.getInstance().getRegionUrl())
                    .getFolder(bean).execute();
            // Only a successful reply with a body updates the list. A failed status or an
            // IOException leaves folderList at its last value and sets no resultCode.
            if (response != null && response.body() != null && response.isSuccessful()) {
                List<FileFolderItemData> result = response.body().data;
                // Thumbnail URLs are filled in on the background thread, and the list is published
                // only after this step.
                CloudFileUtil.putSmallPicUrlInResult(result, context, path);
                ThreadUtils.runOnMainThread(() -> updateFolderList(result));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void postDeleteResult(ResponseData r) {
        // Server code 0 maps to 103. Any other code, e.g. 1, maps to 105, the same code postError
        // uses.
        if (r.code == 0) {
            resultCode.setValue(103);
        } else {
            resultCode.setValue(105);
        }
    }


    private void updateFolderList(List<FileFolderItemData> result) {
        folderList.setValue(result);
    }

    private void switchToDeleteMode() {
        if (operationState.get() == null) {
        } else if (2 == operationState.get()) {
            resultCode.setValue(101);
        } else {
            operationState.set(2);
            loading.setValue(true);
        }
    }

    private void performDelete(Context context, List<FileFolderItemData> list, String currentPath) {
        // The request body is built from the selected items and the directory they sit in.
        FileDeleteRequest fdr = CloudFileUtil.createDeleteRequestBody(context, list, currentPath);
        try {
            Response<ResponseData> response = ApiClientFactory.getInstance()
                    .createApi(context, 30000L, 30000L, RegionRepository.getInstance().getRegionUrl())
                    .deleteFile(fdr).execute();

            // A non-2xx status reports 105 through postError, and so does an IOException.
            if (response.isSuccessful()) {
                ResponseData data = response.body();
                ThreadUtils.runOnMainThread(() -> postDeleteResult(data));
            } else {
                ThreadUtils.runOnMainThread(() -> postError());
            }
        } catch (IOException e) {
            e.printStackTrace();
            ThreadUtils.runOnMainThread(() -> postError());
        }
    }

    /**
     * Same as switchToDeleteMode for state 1, reporting 102 on a repeat.
     */
    private void switchToDownloadMode() {
        if (operationState.get() == null) {
        } else if (1 == operationState.get()) {
            resultCode.setValue(102);
        } else {
            operationState.set(1);
            loading.setValue(true);
        }
    }

    private void postError() {
        resultCode.setValue(105);
    }

}
