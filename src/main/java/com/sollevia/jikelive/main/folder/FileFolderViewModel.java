/*
 * Fetches a folder listing from the region's server and publishes it on folderList. loadFolder
 * builds the request from the stored account token and rid and the current VIP id, then runs
 * requestFolder on a background thread, where the call blocks. A body code of -1 triggers a token
 * refresh and one more loadFolder with needReToken false, so at most one retry happens; any other
 * code posts the data to the main thread. HTTP failures and IOExceptions are only logged, and
 * folderList is left unchanged.
 */
package com.sollevia.jikelive.main.folder;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.data.VipInfo;
import com.sollevia.jikelive.main.data.request.FolderRequestBean;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class FileFolderViewModel extends BaseViewModel {

    public MutableLiveData<List<FileFolderItemData>> folderList;

    public FileFolderViewModel(Application application) {
        super(application);

        folderList = new MutableLiveData<>();
    }

    public void loadFolder(Context context, boolean needReToken) {
        AccountInfo accountInfo = AccountManager.getInstance().loadAccount();
        VipInfo vipInfo = VipRepository.getInstance().getCurrentVip();
        // The last argument is an empty string. accountInfo and vipInfo must be non-null, because
        // their fields are read directly.
        FolderRequestBean folderRequestBean = new FolderRequestBean(accountInfo.token, accountInfo.rid,vipInfo.id, "");
        ThreadUtils.runInBackground(()-> requestFolder(context, folderRequestBean, needReToken));
    }

    private void requestFolder(Context context, FolderRequestBean folderRequestBean, boolean needReToken) {
        try {
            Response<ResponseData<List<FileFolderItemData>>> response = ApiClientFactory.getInstance().createApi(context,
                    30000L, 30000L, RegionRepository.getInstance().getRegionUrl())
                    .getFolder(folderRequestBean)
                    .execute();
            if(response != null && response.body() != null && response.isSuccessful()) {
                Log.v("FileFolderViewModel", "request success " + response.body().code + " " + response.body().msg);
                List<FileFolderItemData> data = response.body().data;
                // -1: refresh the token and retry once
                if(response.body().code == -1) {
                    String newToken = AccountManager.getInstance().refreshToken();
                    // The retry needs both a non-empty refreshed token and needReToken true;
                    // otherwise nothing is posted and the screen keeps its old list.
                    if(!TextUtils.isEmpty(newToken) && needReToken) {
                        loadFolder(context, false);
                    }
                } else {
                    // postFolderList uses setValue, which must run on the main thread, hence the
                    // hop; data may be null, which the activities ignore.
                    ThreadUtils.runOnMainThread(()->postFolderList(data));
                }
            } else {
                Log.v("FileFolderViewModel", "request failure");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void postFolderList(List<FileFolderItemData> data) {
        folderList.setValue(data);
    }
}
