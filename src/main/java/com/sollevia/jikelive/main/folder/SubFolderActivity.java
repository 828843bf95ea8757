/*
 * Browses one cloud folder, named by the dir extra, and lets the user upload, download and delete
 * its files. The view model loads the listing for the path plus a trailing slash and publishes it
 * on folderList. Tapping a file opens a player or image preview; tapping anything else pushes
 * another SubFolderActivity one level deeper. The view model's loading value toggles the adapter's
 * selection mode, and its resultCode values start or finish the delete and download flows. An
 * upload picks media, sends it as multipart on a background thread and reloads the listing when
 * the server reports code 0.
 */
package com.sollevia.jikelive.main.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivitySubFolderBinding;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.data.request.CloudFileUtil;
import com.sollevia.jikelive.main.dialog.StorageLackedDialog;
import com.sollevia.jikelive.main.folder.adapter.FileFolderAdapter;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.SpaceRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.setup.adapter.FolderDecoration;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.photo_picker.PickerConfig;
import com.sollevia.photo_picker.album.MediaLoader;
import com.sollevia.photo_picker.album.MediaMeta;
import com.sollevia.photo_picker.album.MediaPicker;
import com.sollevia.photo_picker.album.OnMediaSelectedListener;
import com.sollevia.photo_picker.album.VideoPlayerActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Response;

public class SubFolderActivity extends AbsMvvmActivity<FolderViewModel, ActivitySubFolderBinding> {

    private FileFolderAdapter adapter;
    private String folderPath;

    /**
     * Thumbnail loader handed to the media picker. Images and videos both go through
     * loadUriAsBitmap and GIFs through loadUriAsGif, each holding the context only through a weak
     * reference.
     */
    private MediaLoader mediaListener = new MediaLoader() {
        @Override
        public void loadImage(Context context, MediaMeta image, ImageView imageView) {
            new ImageLoader2().loadUriAsBitmap(new WeakReference<Context>(context), image.uri, imageView);
        }
        @Override
        public void loadGif(Context context, MediaMeta gif, ImageView imageView) {
            new ImageLoader2().loadUriAsGif(new WeakReference<Context>(context), gif.uri, imageView);
        }
        @Override
        public void loadVideo(Context context, MediaMeta video, ImageView imageView) {
            new ImageLoader2().loadUriAsBitmap(new WeakReference<Context>(context), video.uri, imageView);
        }
    };

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_folder;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // folderPath must be set here before initData and initLiveData read it for the title and
        // the first load.
        folderPath = getIntent().getStringExtra("dir");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.titleText.setText(folderPath);
        mBinding.uploadButton.setOnClickListener(this::onUploadClick);
        mBinding.backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();


        mViewModel.folderList.observe(this, new Observer<List<FileFolderItemData>>() {
            @Override
            public void onChanged(List<FileFolderItemData> fileFolderItemData) {
                // Same pattern as the top-level list: null values are ignored, the first list
                // builds the adapter, click handler, decoration and layout manager once, and later
                // lists only replace the items.
                if(fileFolderItemData != null) {
                    if (adapter == null) {
                        adapter = new FileFolderAdapter(getContext(), fileFolderItemData);
                        mBinding.recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new FileFolderAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(FileFolderItemData data) {
                                // Only items typed file are opened as media; every other type is
                                // treated as a subfolder.
                                if("file".equals(data.type)) {
                                    String videoLink = CloudFileUtil.getCloudResUrl(folderPath, getContext(), data);
                                    Log.v("SubFolderActivity", "videoLink = " + videoLink);
                                    // A name ending in mp4 goes to the video player; any other
                                    // file name, whatever its format, goes to the image preview.
                                    // Both receive the URL that CloudFileUtil builds from the
                                    // folder path and the item.
                                    if(data.name.endsWith("mp4")) {
                                        VideoPlayerActivity.launch(SubFolderActivity.this, videoLink);
                                    } else {
                                        ImagePreviewActivity.launch(SubFolderActivity.this, videoLink);
                                    }
                                } else {
                                    Intent intent = new Intent(SubFolderActivity.this, SubFolderActivity.class);
                                    // Paths grow by slash-joined names; for example, folderPath
                                    // photos and item trip give photos/trip.
                                    intent.putExtra("dir", folderPath + "/" + data.name);
                                    startActivity(intent);

                                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                }
                            }

                        });

                        mBinding.recyclerView.addItemDecoration(new FolderDecoration(getContext(), R.drawable.bg_item_decoration));
                        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    } else {
                        adapter.setItems(fileFolderItemData);
                    }
                }
            }
        });

        // The loading value is used as the selection flag: true turns on the adapter's selection
        // mode and false turns it off.
        mViewModel.loading.observe(this, this::onSelectionChanged);
        mViewModel.resultCode.observe(this, this::handleEvent);

        // The request path always carries a trailing slash, so photos/trip is requested as
        // photos/trip/.
        mViewModel.loadFolder(this, folderPath + "/");
    }

    private void onSelectionChanged(Boolean isSelection) {
        if(adapter != null) {
            adapter.setSelectionMode(isSelection);
        }
    }

    /**
     * Reacts to view-model result codes. Code 103 with an adapter present, and code 105, hide the
     * loader and return early, as does any unhandled code. resetSelection runs only after the 101
     * or 102 branch with an adapter present, even when nothing was selected.
     */
    private void handleEvent(Integer resultCode) {
        // 101: delete the selected files
        if(resultCode == 101 && adapter != null) {
            List<FileFolderItemData> result = adapter.getSelectedItems();
            // With no selected items, no request is sent and no loader shows, but the selection is
            // still reset below.
            if(result != null && result.size() > 0) {
                Log.v("SubFolderActivity", result.toString());
                mViewModel.deleteFiles(this, result, folderPath);

                showLoading("删除文件中");
            }
        } else {
            // 103: deletion finished
            if(resultCode == 103 && adapter != null) {
                adapter.clearSelection();
                // After a deletion the stored space info is reloaded; isSpaceFull in onUploadClick
                // reads from the same repository.
                SpaceRepository.getInstance().refreshSpaceInfo(this);
                hideLoading();
                return;
            }
            if(resultCode == 105) {
                hideLoading();
                return;
            }
            // 102: download the selected files
            if(resultCode != 102 || adapter == null) {
                return;
            }
            List<FileFolderItemData> result = adapter.getSelectedItems();
            if(result != null && result.size() > 0) {
                // The download runs off the main thread; the loader is shown right after
                // scheduling and hidden by the transfer listener when it completes.
                ThreadUtils.runInBackground(()-> downloadFiles(result));

                showLoading("下载文件中");

            }
        }
        mViewModel.resetSelection();
    }

    /**
     * Builds one URL per selected item through CloudFileUtil into listUrl, then passes them as an
     * array to DownloadManager, with Environment.DIRECTORY_PICTURES as the target directory name.
     */
    private void downloadFiles(List<FileFolderItemData> result) {
        Log.v("SubFolderActivity", result.toString());
        List<String> listUrl = new ArrayList<>();
        CloudFileUtil.putFileUrlInResult(result, this, listUrl, folderPath);

        String[] urlArray = listUrl.toArray(new String[listUrl.size()]);

        DownloadManager.getInstance().download(this, Environment.DIRECTORY_PICTURES, new TransferListener() {
                    @Override
                    public void onComplete() {
                        // Here this refers to the listener, so showDownloadComplete is the
                        // listener's own method, run on the main thread.
                        ThreadUtils.runOnMainThread(this::showDownloadComplete);
                    }

                    // These hold the read and total values from the most recent progress callback.
                    // Both start at zero, so a completion without any progress counts as fully
                    // done.
                    private long whole, count;

                    private void showDownloadComplete() {
                        hideLoading();
                        // Equal values show the completion text; otherwise the number shown is
                        // total minus read, for example 2 when read is 3 and total is 5.
                        Toast.makeText(SubFolderActivity.this, whole == count ? "下载完成" : (count - whole) + " 个文件下载失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onProgress(int id, Object tag, int result, long read, long total) {
                        whole = read;
                        count = total;
                    }
                }, urlArray);
    }

    private void showStorageFullDialog() {
        // Both actions open MainActivity with an event_type extra naming the requested screen.
        Runnable clickRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SubFolderActivity.this, MainActivity.class);
                intent.putExtra("event_type", "to_clean_storage");

                startActivity(intent);
            }
        };

        Runnable clickRunnable2 = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SubFolderActivity.this, MainActivity.class);
                intent.putExtra("event_type", "to_buy_vip");

                startActivity(intent);
            }
        };

        // The cleaning action is always offered; the VIP purchase action is passed only when no
        // VIP is active, and null otherwise.
        StorageLackedDialog.open(this, clickRunnable, VipRepository.getInstance().isVipActive()?null:clickRunnable2);
    }

    /**
     * A full space opens the storage dialog instead of the picker; either way, the view model's
     * selection is reset afterwards.
     */
    private void onUploadClick(View view) {
        if(SpaceRepository.getInstance().isSpaceFull()) {
            showStorageFullDialog();
        } else {
            openPicker();
        }

        mViewModel.resetSelection();
    }

    private void openPicker() {
        PickerConfig cfg = PickerConfig.newBuilder()
                .themeColor(ContextCompat.getColor(this, R.color.white_main_theme))
                .accentColor(ContextCompat.getColor(this, R.color.tab_color_checked))
                .titleColor(ContextCompat.getColor(this, android.R.color.white))
                .buttonColors(ContextCompat.getColor(this, R.color.tab_color_checked), ContextCompat.getColor(this, android.R.color.white))
                .build();
        // Options are applied after build: single selection, three grid columns, and preview and
        // camera enabled.
        cfg.options()
                .maxSelectCount(1)
                .spanCount(3)
                .enablePreview(true)
                .enableCamera(true)
                .apply();
        MediaPicker.with(this)
                .config(cfg)
                .loader(mediaListener)
                .start(new OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(ArrayList<MediaMeta> selectMedia) {
                if(selectMedia != null && selectMedia.size() > 0) {
                    for(MediaMeta meta : selectMedia) {
                        // Each picked item is uploaded in its own background task.
                        ThreadUtils.runInBackground(()-> uploadFile(meta));
                    }
                }
            }

            private void uploadFile(MediaMeta meta) {
                // Files over 50 MB are not uploaded
                if(meta.size > 50 * 1024 * 1024) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SubFolderActivity.this, R.string.upload_limit, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The multipart parts are built here on the background thread, before the
                    // loader is shown.
                    List<MultipartBody.Part> listMultipart = CloudFileUtil.getMultipartList(folderPath, getContext(), meta);

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(getString(R.string.uploading));
                        }
                    });
                    try {
                        Response<ResponseData> response = ApiClientFactory.getInstance().createUploadApi(getContext(),
                                30000L, 30000L, RegionRepository.getInstance().getRegionUrl())
                                .postFile(listMultipart)
                                .execute();
                        // A successful HTTP response hands the body to onUploadResult on the main
                        // thread; any other status only hides the loader, with no message.
                        if (response.isSuccessful()) {
                            ResponseData response1 = response.body();
                            ThreadUtils.runOnMainThread(()->onUploadResult(response1));
                        } else {
                            ThreadUtils.runOnMainThread(() -> hideLoading());
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        ThreadUtils.runOnMainThread(() -> {
                            hideLoading();
                            Toast.makeText(SubFolderActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        });
                    }

                }
            }
        });
    }

    /**
     * Only body code 0 counts as success: it shows a toast and reloads the listing for the current
     * path. Any other code just hides the loader.
     */
    private void onUploadResult(ResponseData body) {
        hideLoading();

        if(body.code == 0) {
            Toast.makeText(SubFolderActivity.this, R.string.upload_success, Toast.LENGTH_SHORT).show();
            mViewModel.loadFolder(SubFolderActivity.this.getContext(), folderPath + "/");
        }
    }
}
