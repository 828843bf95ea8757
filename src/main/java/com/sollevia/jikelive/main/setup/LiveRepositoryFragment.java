/*
 * Shows a catalog of live items in a three-column grid and lets the user pick items into a
 * horizontal selection strip, limited by a count of available slots, then starts StartLiveActivity
 * with the prepared list. LiveRepositoryModel holds all the state, and the fragment observes its
 * four LiveData fields, so clicks call the model and the views refresh only when the model
 * publishes. mMaxCount comes from the slot query and gates both item clicks and the tip text.
 * EventBus events drive a two-step highlight guide, which waits until the live tab is current and
 * the grid has items.
 */
package com.sollevia.jikelive.main.setup;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.guide.GuideManager;
import com.galtenor.guide.core.GuideController;
import com.galtenor.guide.listener.OnGuideChangedListener;
import com.galtenor.guide.listener.OnLayoutInflatedListener;
import com.galtenor.guide.model.GuideStep;
import com.galtenor.guide.model.Highlight;
import com.galtenor.guide.model.HighlightOptions;
import com.galtenor.guide.model.RelativeGuide;
import com.galtenor.guide.util.ScreenUtils;
import com.sollevia.base.base.c.c.HeaderFooterAdapter;
import com.sollevia.base.base.b.BindingFragment;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.FragmentLiveRepositoryBinding;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.holder.PendingInfo;
import com.sollevia.jikelive.main.holder.RankingInfo;
import com.sollevia.jikelive.main.holder.RewardInfo;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.net.ToastUtil;
import com.sollevia.jikelive.main.purchase.ActivityPurchase;
import com.sollevia.jikelive.main.setup.adapter.LiveItemDecoration;
import com.sollevia.jikelive.main.setup.adapter.LiveRepositoryAdapter;
import com.sollevia.jikelive.main.setup.adapter.StartLiveSelectAdapter;
import com.sollevia.jikelive.main.statistics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播仓库Fragment
 */

public class LiveRepositoryFragment extends BindingFragment<LiveRepositoryModel, FragmentLiveRepositoryBinding> {
    @Override
    public int initVariableId() {
        return BR.ui;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_repository;
    }

    private LiveRepositoryAdapter mAdapter;
    private HeaderFooterAdapter mHeaderAndFooterWrapper;
    private StartLiveSelectAdapter mSelectAdapter;
    /**
     * True while the bottom selection bar is shown or sliding in; switchBottomRl compares against
     * it to ignore repeated calls with the same state.
     */
    private boolean mHasShowBottom = false;
    /**
     * Number of slots the user may fill, taken from the size of the slot list the model queries;
     * it stays 0 until that first result arrives, so every item click before then opens the
     * purchase screen.
     */
    private int mMaxCount = 0;
    /**
     * Set when a guide request arrives while another tab is current, so onVisible can show the
     * guide later.
     */
    private boolean mNeedShowGuide = false;

    @Override
    public void initView() {
    }

    /**
     * Hides the bar at once without animation and empties the selection; it does nothing when the
     * bar is already hidden.
     */
    private void hideBottomRlImmediately() {
        if (!mHasShowBottom) return;

        mBinding.emptySelectTipTv.setVisibility(View.VISIBLE);
        mBinding.bottomRl.setVisibility(View.GONE);
        mHasShowBottom = false;

        // Clearing publishes an empty list, whose observer calls switchBottomRl(false); because
        // mHasShowBottom is already false, that call returns at once instead of animating a bar
        // that is gone.
        mViewModel.clearSelectLiveItemData();
    }

    /**
     * Receives the clones the model prepared, each already carrying a slot id, hands them to
     * StartLiveActivity under the key pre_start_apps, then resets the selection so the strip is
     * empty on return.
     */
    private void onCreateAndStart(ArrayList<LiveItemData> data) {
        Intent intent = new Intent(mActivity, StartLiveActivity.class);
        intent.putParcelableArrayListExtra("pre_start_apps", data);
        startActivity(intent);

        hideBottomRlImmediately();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Builds the grid only once, on the first non-empty catalog; later emissions leave the
        // adapter and its list untouched.
        mViewModel.mutableLiveData.observe(getViewLifecycleOwner(), new Observer<List<LiveItemData>>() {
            @Override
            public void onChanged(List<LiveItemData> liveItemData) {
                if (liveItemData != null && liveItemData.size() > 0) {
                    Log.v("LiveRepo", "get liveItemData size = " + liveItemData.size());
                    for (LiveItemData itemData : liveItemData) {
                        Log.v("LiveRepo", "get itemData icon = " + itemData.icon);
                    }
                    if (mAdapter == null) {
                        mBinding.liveRecyclerView.addItemDecoration(new LiveItemDecoration.Builder(mActivity)
                                .setColorResource(R.color.dialog_bg_color)
                                .setHorizontalSpan(R.dimen.common_adapter_column_padding)
                                .setVerticalSpan(R.dimen.common_adapter_raw_padding)
                                .setShowLastLine(false)
                                .build());
                        mBinding.liveRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false));
                        mAdapter = new LiveRepositoryAdapter(mActivity, liveItemData);
                        mAdapter.setOnItemClickListener(new LiveRepositoryAdapter.OnItemClickListener() {
                            @Override
                            public void clickItem(LiveItemData itemData) {
                                int currentCount = mViewModel.getCurrentSelectCount();
                                // Example: with mMaxCount 3 and one item picked twice plus another
                                // once, currentCount is 3, so the next click opens the purchase
                                // screen instead of adding.
                                if (currentCount < mMaxCount) {
                                    mViewModel.addSelectLiveData(itemData);
                                    EventTracker.trackFirstTapLiveIcon(itemData.id);
                                } else {
                                    ActivityPurchase.start(mActivity);
                                }

                            }
                        });
                        // The footer is inflated with the RecyclerView as parent but not attached,
                        // so it gets list layout params; the wrapper then shows it after the last
                        // item.
                        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_footer, mBinding.liveRecyclerView, false);
                        mHeaderAndFooterWrapper = new HeaderFooterAdapter<>(mAdapter);
                        mHeaderAndFooterWrapper.addFooterView(footerView);
                        mBinding.liveRecyclerView.setAdapter(mHeaderAndFooterWrapper);
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                }
            }
        });
        // Runs on every selection change: refreshes the strip, the tip text and which tips open
        // the purchase screen, then slides the bar in or out.
        mViewModel.mutableSelectLiveData.observe(getViewLifecycleOwner(), new Observer<List<LiveItemData>>() {
            @Override
            public void onChanged(List<LiveItemData> liveItemData) {
                if (liveItemData != null) {
                    // The first emission creates the strip adapter; later ones hand the new list
                    // to the existing adapter.
                    if (mSelectAdapter == null) {
                        mBinding.selectRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                        mSelectAdapter = new StartLiveSelectAdapter(mActivity, liveItemData);
                        mSelectAdapter.setOnDeleteListener(mOnDeleteListener);
                        mBinding.selectRecyclerView.setAdapter(mSelectAdapter);
                    } else {
                        mSelectAdapter.setmDatas(liveItemData);
                    }
                    // Example: mMaxCount 3 with 1 copy selected gives 2, which is formatted into
                    // both tips; at 0 or below, both tips switch to the buy-more text and both
                    // open the purchase screen.
                    int ableCreateCount = mMaxCount - mViewModel.getCurrentSelectCount();
                    if (ableCreateCount > 0) {
                        String tip = String.format(mActivity.getString(R.string.create_cloud_live_format_tip), String.valueOf(ableCreateCount));
                        mBinding.selectTipTv.setText(tip);
                        mBinding.emptySelectTipTv.setText(tip);
                        mBinding.emptySelectTipTv.setOnClickListener(mEmptySelectTipClickListener);
                        // While slots remain, only the empty-state tip reacts to clicks with a
                        // toast; the bar tip gets no listener.
                        mBinding.selectTipTv.setOnClickListener(null);
                    } else {
                        mBinding.selectTipTv.setText(R.string.click_to_buy_more_room_tip);
                        mBinding.emptySelectTipTv.setText(R.string.click_to_buy_more_room_tip);
                        mBinding.emptySelectTipTv.setOnClickListener(mInvokePurchaseListener);
                        mBinding.selectTipTv.setOnClickListener(mInvokePurchaseListener);
                    }
                    // A non-empty selection shows the bar and an empty one hides it;
                    // switchBottomRl ignores calls that repeat the current state.
                    if (liveItemData.size() > 0) {
                        switchBottomRl(true);
                    } else {
                        switchBottomRl(false);
                    }
                }
            }
        });
        // Receives the slot query result and uses only its size; a null result keeps the previous
        // mMaxCount.
        mViewModel.mutableAbleCreateLiveCount.observe(getViewLifecycleOwner(), new Observer<List<VipDBInfoBean>>() {
            @Override
            public void onChanged(List<VipDBInfoBean> vipInfos) {
                if (vipInfos != null) {
                    mMaxCount = vipInfos.size();
                }
                // Repeats the tip logic of the selection observer because the limit can change
                // while the selection stays the same, for example after a PendingInfo event.
                int currentCount = mViewModel.getCurrentSelectCount();
                int restCount = mMaxCount - currentCount;
                if (restCount > 0) {
                    String tip = String.format(mActivity.getString(R.string.create_cloud_live_format_tip), String.valueOf(mMaxCount - currentCount));
                    mBinding.selectTipTv.setText(tip);
                    mBinding.emptySelectTipTv.setText(tip);
                    mBinding.emptySelectTipTv.setOnClickListener(mEmptySelectTipClickListener);
                    mBinding.selectTipTv.setOnClickListener(null);
                } else {
                    mBinding.selectTipTv.setText(R.string.click_to_buy_more_room_tip);
                    mBinding.emptySelectTipTv.setText(R.string.click_to_buy_more_room_tip);
                    mBinding.emptySelectTipTv.setOnClickListener(mInvokePurchaseListener);
                    mBinding.selectTipTv.setOnClickListener(mInvokePurchaseListener);
                }
            }
        });
        // Fires once the model has built the launch list; null or empty lists are ignored.
        mViewModel.mutablePreStartLiveData.observe(getViewLifecycleOwner(), new Observer<ArrayList<LiveItemData>>() {
            @Override
            public void onChanged(ArrayList<LiveItemData> liveItemData) {
                if (liveItemData != null && liveItemData.size() > 0) {
                    onCreateAndStart(liveItemData);
                }
            }
        });
        // The catalog request runs on a worker thread, and its result arrives through the
        // mutableLiveData observer above.
        mViewModel.requestLveListData(mActivity);
        mBinding.clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through the model; the selection observer then hides the bar.
                mViewModel.clearSelectLiveItemData();
            }
        });
        mBinding.createAndStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model publishes nothing when more copies are picked than there are free
                // slots, so in that case this click leads to no launch.
                mViewModel.submitCreateAndStartLive();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the subscriptions below to
        // the fragment's lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A RankingInfo event asks for the first-run guide; it is delivered on the main thread because
     * showGuide works with views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFirstGuide(RankingInfo rankingInfo) {
        showGuide();
    }

    /**
     * A PendingInfo event re-runs the slot query, so mMaxCount and the tips follow changes in VIP
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(PendingInfo pendingInfo) {
        if (mViewModel != null) mViewModel.queryAbleCreateCount();
    }

    private void showGuide() {
        // When another tab is current, the request is only remembered, and onVisible replays it.
        if (MainActivity.currentTab != MainActivity.TAB_LIVE) {
            mNeedShowGuide = true;
            return;
        }
        // The guide needs more than two adapter items and more than two laid-out children;
        // otherwise it returns with mNeedShowGuide unchanged.
        if (mAdapter == null || mAdapter.getItemCount() <= 2
                || mBinding.liveRecyclerView.getChildCount() <= 2) return;
        // 高亮图标区域
        int height = ScreenUtils.dpToPx(mActivity, 80);
        int width = ScreenUtils.getScreenWidth(mActivity) - 20;
        // The highlight is a fixed rectangle, not measured from the grid: from 20 px at the left
        // to 20 px short of the screen width, and vertically from dpToPx(80) to dpToPx(190).
        RectF rectf = new RectF(20, height, width, ScreenUtils.dpToPx(mActivity, 190));
        // The hint layout sits below the highlight with an offset of 10, and its next button moves
        // the guide to page index 1, the second step.
        RelativeGuide holder = new RelativeGuide(R.layout.view_relative_guide_1, Gravity.BOTTOM, 10) {
            @Override
            protected void onLayoutInflated(final View view, final GuideController controller) {
                view.findViewById(R.id.next_step_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.showPage(1);
                    }
                });
            }
        };
        HighlightOptions configuration = new HighlightOptions.Builder()
                .setRelativeGuide(holder)
                .build();
        // Two steps: the first highlights the icon area with guide_page_1, and the second
        // highlights the empty-selection tip with guide_page_2.
        GuideManager.with(this).setLabel("firstGuide")
                .setAlwaysShow(true)
                .setCancelable(true)
                .addGuideStep(GuideStep.newInstance().addHighlight(rectf, Highlight.Shape.ROUND_RECTANGLE, 20, configuration)
                        //引导页
                        .setLayoutRes(R.layout.guide_page_1)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {

                            @Override
                            public void onLayoutInflated(View view, GuideController controller) {
                                view.findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On either page, the skip button skips and then removes
                                        // the guide.
                                        controller.skip();
                                        controller.remove();
                                    }
                                });
                            }
                        }))
                //高亮按钮
                .addGuideStep(GuideStep.newInstance().addHighlight(mBinding.emptySelectTipTv, Highlight.Shape.ROUND_RECTANGLE, 20, 10, null)
                        //第二步引导页
                        .setLayoutRes(R.layout.guide_page_2)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, GuideController controller) {
                                view.findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controller.skip();
                                        controller.remove();
                                    }
                                });
                                view.findViewById(R.id.next_step_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On the last page, the next button just removes the
                                        // guide.
                                        controller.remove();
                                    }
                                });

                            }
                        }))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    // When the guide is removed, a RewardInfo event is posted for other
                    // subscribers.
                    @Override
                    public void onRemoved(GuideController controller) {
                        RewardInfo m = new RewardInfo();
                        EventBus.getDefault().post(m);
                    }

                    @Override
                    public void onShowed(GuideController controller) {
                    }
                })
                .show();
        // Cleared only after show() is called, so the early returns above keep a pending request
        // alive.
        mNeedShowGuide = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the slots on each resume, so mMaxCount is refreshed after returning from
        // another screen such as the purchase screen.
        mViewModel.queryAbleCreateCount();
    }

    /**
     * With down true the bar slides in, with false it slides out; a request that matches the
     * current state returns, so repeated observer calls don't restart the animation.
     */
    private void switchBottomRl(boolean down) {
        if (down == mHasShowBottom) return;
        if (down) {
            // Y runs from 0.785 of the bar's own height down to 0: the bar starts 78.5% of its
            // height below its place and slides up over 400 ms.
            TranslateAnimation ctrlAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.785f,
                    Animation.RELATIVE_TO_SELF, 0);
            ctrlAnimation.setDuration(400);
            // Posted to the bar's queue, so the visibility changes and the animation start run in
            // a later main-thread pass.
            mBinding.bottomRl.post(new Runnable() {
                @Override
                public void run() {
                    mBinding.emptySelectTipTv.setVisibility(View.GONE);
                    mBinding.bottomRl.setVisibility(View.VISIBLE);
                    mBinding.bottomRl.startAnimation(ctrlAnimation);
                }
            });

        } else {
            // The reverse slide, from the bar's place to 78.5% of its height lower.
            TranslateAnimation ctrlAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0.785f);
            ctrlAnimation.setDuration(400);
            mBinding.bottomRl.post(new Runnable() {
                @Override
                public void run() {
                    ctrlAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bar is hidden and the empty tip shown only at the end, so the
                            // slide stays visible for its full 400 ms.
                            mBinding.emptySelectTipTv.setVisibility(View.VISIBLE);
                            mBinding.bottomRl.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mBinding.bottomRl.startAnimation(ctrlAnimation);

                }
            });
        }
        // The state flips at once even though the views change in the posted runnable, so a second
        // call during the animation is compared against the new state.
        mHasShowBottom = down;
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Replays a guide that was requested while another tab was active.
        if (mNeedShowGuide)
            showGuide();
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        // Leaving the page drops the selection and hides the bar without animation.
        hideBottomRlImmediately();
    }

    /**
     * Shared by both tips when no slots remain; it opens the purchase screen.
     */
    private View.OnClickListener mInvokePurchaseListener = v -> ActivityPurchase.start(mActivity);

    private View.OnClickListener mEmptySelectTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reached only while slots remain, since the observers swap in the purchase listener
            // once none are left.
            ToastUtil.showToast(mActivity, R.string.live_repo_fragment_click_toast, Toast.LENGTH_LONG);
        }
    };

    private StartLiveSelectAdapter.OnDeleteListener mOnDeleteListener = new StartLiveSelectAdapter.OnDeleteListener() {
        @Override
        public void onDelete(LiveItemData data) {
            // Each delete removes one copy; the model decrements the count and drops the item at
            // zero.
            mViewModel.removeSelectLiveItemData(data);
        }
    };
}
