/*
 * Lists the user's top-level cloud folders and opens a SubFolderActivity for the tapped one. Every
 * onResume asks the view model to reload, allowing one token-refresh retry, and the results arrive
 * through folderList. The first non-null list creates the adapter, click handler, divider
 * decoration and vertical layout manager; later lists only replace the adapter's items.
 */
package com.sollevia.jikelive.main.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityMainFolderBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.folder.adapter.FileFolderAdapter;
import com.sollevia.jikelive.main.setup.adapter.FolderDecoration;

import java.util.List;

public class FileFolderActivity extends AbsMvvmActivity<FileFolderViewModel, ActivityMainFolderBinding> {

    private FileFolderAdapter adapter;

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
        return R.layout.activity_main_folder;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();

        mViewModel.folderList.observe(this, new Observer<List<FileFolderItemData>>() {
            @Override
            public void onChanged(List<FileFolderItemData> fileFolderItemData) {
                // Null values are ignored and leave the current rows in place.
                if(fileFolderItemData != null) {
                    if (adapter == null) {
                        adapter = new FileFolderAdapter(getContext(), fileFolderItemData);
                        mBinding.recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new FileFolderAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(FileFolderItemData data) {
                                Intent intent = new Intent(FileFolderActivity.this, SubFolderActivity.class);
                                // Only the item name is passed as the dir extra; SubFolderActivity
                                // appends child names to it with slashes.
                                intent.putExtra("dir", data.name);
                                startActivity(intent);

                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            }

                        });

                        // The decoration and layout manager are set only in this first-time
                        // branch; adding the decoration on every update would stack another
                        // divider each time.
                        mBinding.recyclerView.addItemDecoration(new FolderDecoration(getContext(), R.drawable.bg_item_decoration));
                        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    } else {
                        adapter.setItems(fileFolderItemData);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list after returning from a subfolder, where
        // files may have been uploaded or deleted.
        mViewModel.loadFolder(this, true);
    }
}
