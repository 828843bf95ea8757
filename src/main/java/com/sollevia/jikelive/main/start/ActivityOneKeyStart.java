/*
 * Lets the user pick several items from a three-column grid and start them together. initData asks
 * the view model to load items. The observer registered in initLiveData builds the adapter,
 * decoration, layout and button listeners on the first non-null list. The start button hands the
 * selection to StartLiveActivity. The select-all label and the toggle both treat "all" as one less
 * than the adapter's item count.
 */
package com.sollevia.jikelive.main.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sollevia.binding.Constants;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityBaseBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.setup.StartLiveActivity;
import com.sollevia.jikelive.main.setup.adapter.LiveItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ActivityOneKeyStart extends AbsMvvmActivity<StartFooterViewModel, ActivityBaseBinding> {

    /**
     * Created lazily from the first non-null list the view model emits; later emissions leave it
     * untouched.
     */
    private SelectLiveAdapter adapter;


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
        return R.layout.activity_one_key_start;
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    @Override
    public void initView() {
        super.initView();
        mBinding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back arrow and the cancel button both just close the screen.
        mBinding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Results arrive through the items LiveData observed in initLiveData, not as a return
        // value.
        mViewModel.loadItems(this);
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        mViewModel.items.observe(this, new Observer<List<VipDBInfoBean>>() {
            @Override
            public void onChanged(List<VipDBInfoBean> vipDBInfoBeans) {
                showVipList(vipDBInfoBeans);
            }

            public void showVipList(final List<VipDBInfoBean> vipBeans) {
                if (vipBeans != null) {
                    // This null check makes setup run once; a later list with different content is
                    // never passed to the adapter.
                    if (adapter == null) {
                        adapter = new SelectLiveAdapter(vipBeans, ActivityOneKeyStart.this);
                        // The label flips to cancel_select_all once the count reaches
                        // getItemCount() minus one: with an item count of 10, 8 selected shows
                        // select_all and 9 shows cancel_select_all.
                        adapter.setSelectionListener(new SelectLiveAdapter.OnSelectedCountListener() {
                            @Override
                            public void onSelectedCountChanged(int selectedItemCount) {
                                //选择计数更新
                                if (selectedItemCount < adapter.getItemCount() - 1) {
                                    mBinding.cancelTv.setText(R.string.select_all);
                                } else {
                                    mBinding.cancelTv.setText(R.string.cancel_select_all);
                                }
                            }
                        });
                        mBinding.selectItemRv.addItemDecoration(new LiveItemDecoration.Builder(ActivityOneKeyStart.this)
                                .setColorResource(R.color.dialog_bg_color)
                                .setHorizontalSpan(R.dimen.common_adapter_column_padding)
                                .setVerticalSpan(R.dimen.common_adapter_raw_padding)
                                .setShowLastLine(false)
                                .build());
                        mBinding.selectItemRv.setLayoutManager(new GridLayoutManager(ActivityOneKeyStart.this, 3, GridLayoutManager.VERTICAL, false));
                        mBinding.selectItemRv.setAdapter(adapter);
                        mBinding.cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adapter != null) {
                                    ArrayList<VipDBInfoBean> selectedItems = adapter.getSelectedItems();
                                    // Uses the same threshold as the label: a selection equal to
                                    // item count minus one is cleared, and anything else,
                                    // including a null selection list, selects all.
                                    if (selectedItems != null && selectedItems.size() == adapter.getItemCount() - 1) {
                                        //全选-》取消全选
                                        adapter.clearSelection();
                                    } else {
                                        //选择全部
                                        adapter.selectAll();
                                    }
                                }
                            }
                        });
                        // Method reference to the observer's own onStartClicked, so the listener
                        // lives inside the anonymous observer.
                        mBinding.startBtn.setOnClickListener(this::onStartClicked);
                    }
                }
            }

            private void onStartClicked(View view) {
                if (adapter != null) {
                    ArrayList<VipDBInfoBean> selectedItems = adapter.getSelectedItems();
                    // A null or empty selection is ignored and the screen stays open.
                    if (selectedItems != null && selectedItems.size() > 0) {
                        startLive(selectedItems);
                    }
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void startLive(ArrayList<VipDBInfoBean> selectVips) {
        // 跳转
        Intent intent = new Intent(this, StartLiveActivity.class);
        // The chosen beans travel as a parcelable list under "start_apps", and finish removes this
        // picker from the back stack.
        intent.putParcelableArrayListExtra("start_apps", selectVips);
        startActivity(intent);
        finish();
    }
}
