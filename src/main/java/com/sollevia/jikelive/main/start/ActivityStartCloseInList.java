/*
 * Lets the user change which items are selected, starting from ids passed in the intent, and then
 * applies the difference. handleIntent seeds the starting set and two empty lists. initLiveData
 * observes the view model's items, triggers load, and on the first non-empty list builds the grid
 * adapter with the starting ids preselected. Confirm compares the adapter's selected ids with the
 * starting set. If every starting id was dropped and none added, a dialog asks before closing
 * everything. Otherwise dropped ids are closed through the client router and added ids are posted
 * on EventBus as an IdList.
 */
package com.sollevia.jikelive.main.start;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityCloseLiveInListBinding;
import com.sollevia.jikelive.main.dialog.ConfirmDialog;
import com.sollevia.jikelive.main.holder.IdList;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.setup.adapter.LiveItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ActivityStartCloseInList extends AbsMvvmActivity<StartLiveViewModel, ActivityCloseLiveInListBinding> {
    private SelectLiveAdapter adapter;
    /**
     * The ids selected when the screen opened; applySelection diffs against this baseline.
     */
    private HashSet<Integer> currentSelectedIds;
    /**
     * Ids in the adapter's selection but not in currentSelectedIds, filled by applySelection.
     */
    private ArrayList<Integer> newlySelectedIds;
    /**
     * Ids in currentSelectedIds that the adapter no longer has selected, filled by applySelection.
     */
    private ArrayList<Integer> deselectedIds;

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
        return R.layout.activity_close_live_in_list;
    }

    @Override
    public int initVariableId() {
        return com.sollevia.binding.BR.viewModel;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        // The extra must be present, because addAll on a null list throws; copying into a HashSet
        // drops duplicate ids.
        ArrayList<Integer> currentSelectedIdList = getIntent().getIntegerArrayListExtra("current_selected_id_set");
        currentSelectedIds = new HashSet<>();
        currentSelectedIds.addAll(currentSelectedIdList);
        newlySelectedIds = new ArrayList<>();
        deselectedIds = new ArrayList<>();
    }

    /**
     * Loading starts from initLiveData instead, after the observer is attached.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        mViewModel.items.observe(this, new Observer<List<VipDBInfoBean>>() {
            public void showVipList(List<VipDBInfoBean> vipBeans) {
                // A null or empty list builds nothing, and any list after the first non-empty one
                // is not passed to the adapter.
                if (vipBeans != null && vipBeans.size() > 0) {
                    if (adapter == null) {
                        adapter = new SelectLiveAdapter(vipBeans, currentSelectedIds, ActivityStartCloseInList.this);
                        // Here "all selected" means the count equals getItemCount() itself, with
                        // no offset.
                        adapter.setSelectionListener(new SelectLiveAdapter.OnSelectedCountListener() {

                            @Override
                            public void onSelectedCountChanged(int selectedItemCount) {
                                //选择计数更新
                                if (selectedItemCount < adapter.getItemCount()) {
                                    mBinding.selectAllText.setText(R.string.select_all);
                                } else {
                                    mBinding.selectAllText.setText(R.string.cancel_select_all);
                                }
                            }
                        });
                        mBinding.liveList.addItemDecoration(new LiveItemDecoration.Builder(ActivityStartCloseInList.this)
                                .setColorResource(R.color.dialog_bg_color)
                                .setHorizontalSpan(R.dimen.common_adapter_column_padding)
                                .setVerticalSpan(R.dimen.common_adapter_raw_padding)
                                .setShowLastLine(false)
                                .build());
                        mBinding.liveList.setLayoutManager(new GridLayoutManager(ActivityStartCloseInList.this, 3, GridLayoutManager.VERTICAL, false));
                        mBinding.liveList.setAdapter(adapter);
                        mBinding.selectAllText.setOnClickListener(this::onSelectAllClicked);
                        mBinding.confirmButton.setOnClickListener(this::onConfirmClicked);
                    }
                }
            }

            private void onConfirmClicked(View view) {
                applySelection();
            }

            private void onSelectAllClicked(View view) {
                if (adapter != null) {
                    ArrayList<VipDBInfoBean> selectedItems = adapter.getSelectedItems();
                    // Clears only when every item is selected; a null or partial selection selects
                    // all.
                    if (selectedItems != null && selectedItems.size() == adapter.getItemCount()) {
                        //全选-》取消全选
                        adapter.clearSelection();
                    } else {
                        //选择全部
                        adapter.selectAll();
                    }
                }
            }

            @Override
            public void onChanged(List<VipDBInfoBean> vipDBInfoBeans) {
                showVipList(vipDBInfoBeans);
            }
        });
        mViewModel.load(this);
        mBinding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void applySelection() {
        if (adapter != null) {
            // The two loops form a set difference each way: a starting set {1,2,3} with selection
            // {2,4} gives newlySelectedIds [4] and deselectedIds [1,3].
            HashSet<Integer> selectedIds = adapter.getSelectedIds();
            Iterator<Integer> iterator = selectedIds.iterator();
            while (iterator.hasNext()) {
                int nextSelectedId = iterator.next();
                if (!currentSelectedIds.contains(nextSelectedId)) {
                    //新增
                    newlySelectedIds.add(nextSelectedId);
                }
            }
            iterator = currentSelectedIds.iterator();
            while (iterator.hasNext()) {
                int nextSelectedId = iterator.next();
                if (!selectedIds.contains(nextSelectedId)) {
                    //删除
                    deselectedIds.add(nextSelectedId);
                }
            }
            // True when every starting id was deselected and nothing new was chosen, e.g. starting
            // {1,2} with an empty selection; an empty starting set with an empty selection also
            // lands here.
            if (currentSelectedIds.size() == deselectedIds.size() && newlySelectedIds.size() == 0) {
                // 当前选中和新取消相等，说明用户选的都是取消
                ConfirmDialog.open(ActivityStartCloseInList.this, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Routers.clientRouter.closeAllLives();
                    }
                }, "\u662f\u5426\u9000\u51fa\u6240\u6709\u76f4\u64ad\u95f4?");
                // Cleared right after the dialog opens, so a second confirm press rebuilds the
                // list instead of appending duplicates that would break the size match.
                deselectedIds.clear();
            } else {
                if (deselectedIds.size() > 0) {
                    // Only the dropped ids go to closeLives; the screen finishes whether or not
                    // any were dropped.
                    Routers.clientRouter.closeLives(deselectedIds);
                }
                finish();
                // Added ids reach other code only through this EventBus post, and the message
                // holds the same list object as the field, not a copy.
                if (newlySelectedIds.size() > 0){
                    IdList message = new IdList();
                    message.ids = newlySelectedIds;
                    EventBus.getDefault().post(message);
                }
            }
        }
    }
}
