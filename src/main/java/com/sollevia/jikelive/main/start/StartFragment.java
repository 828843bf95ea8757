/*
 * Drives the start tab: a three-column grid of the user's items that can be selected and launched
 * together, a banner carousel, and a short-lived hint bubble over the first visible item.
 * initLiveData observes the view model's item and banner lists and then asks it to load both; the
 * first item list creates and wires the adapter, later ones only replace its items. The start
 * button saves the selected ids and opens the launch screen with those items, or routes to the add
 * screen when there is nothing to pick. Long-pressing an item opens LiveItemLongClickPopup, whose
 * delete action confirms, calls the server off the main thread and removes the item on success.
 * EventBus events, delivered on the main thread, reload items, preselect added ids, commit edits,
 * schedule the bubble and show an expiry dialog at most once per 24 hours.
 */
package com.sollevia.jikelive.main.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sollevia.base.base.b.BindingFragment;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.FragmentStartBinding;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.dialog.ConfirmDialog;
import com.sollevia.jikelive.main.dialog.VipExpiredDialog;
import com.sollevia.jikelive.main.dialog.WillExpireDialog;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.holder.AuthorInfo;
import com.sollevia.jikelive.main.holder.ColumnInfo;
import com.sollevia.jikelive.main.holder.FavoriteIds;
import com.sollevia.jikelive.main.holder.Message2;
import com.sollevia.jikelive.main.holder.PendingInfo;
import com.sollevia.jikelive.main.holder.TopicInfo;
import com.sollevia.jikelive.main.banner.XBanner;
import com.sollevia.jikelive.main.data.HomeBannerBean;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.request.DeleteLiveInSpace;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.statistics.EventTracker;
import com.sollevia.jikelive.main.purchase.ActivityPurchase;
import com.sollevia.jikelive.main.setup.StartLiveActivity;
import com.sollevia.jikelive.main.setup.adapter.LiveItemDecoration;
import com.sollevia.jikelive.main.web.WebNoVideoActivity;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.KeyboardWatcher;
import com.sollevia.kxqp.gs.util.PreferenceStore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartFragment extends BindingFragment<HomeStartViewModel, FragmentStartBinding> {
  private StartLiveAdapter adapter;
  /**
   * Hint bubble window, created lazily in showTip and set back to null by dismissTip so the next
   * show inflates a fresh one.
   */
  private PopupWindow popup;
  /**
   * Set when showTip runs while another tab is current; onVisible retries through showPendingTip.
   */
  private boolean tipPending = false;   // 标记有待显示的气泡提示
  /**
   * Makes loadVipNames run on the first visible pass only, and only once the view model exists.
   */
  private boolean dataRequested = false;

  /** 仅尝试加载一次 */
  private void requestDataOnce() {
    if (!dataRequested && mViewModel != null) {
      mViewModel.loadVipNames();
      dataRequested = true;
    }
  }

  @Override
  public int initVariableId() {
    return BR.vm_home_start;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_start;
  }

  @Override
  public void initData(Bundle savedInstanceState) {

  }

  @Override
  public void initView() {
    // 监听键盘，收起时退出编辑态
    KeyboardWatcher.watch(mActivity, new KeyboardWatcher.OnVisibilityChangedListener() {
      @Override
      public void onVisibilityChanged(boolean visible) {
        Log.d("keyboard", "keyboard visible:" + visible);
        // Hiding the keyboard clears the selected position, which leaves rename editing in the
        // adapter.
        if (!visible && (null != adapter)) {
          adapter.setSelectedPosition(-1);
        }
      }
    });
    mBinding.startBtn.setOnClickListener(v -> {
      if (null != adapter) {
        ArrayList<VipDBInfoBean> selectedItems = adapter.getSelectedItems();
        if (null != selectedItems && selectedItems.size() > 0) { // 已选待开启列表中的应用
          // The selected ids are saved to the repository before the launch screen opens.
          VipRepository.getInstance().saveSelectedApps(adapter.getSelectedIds());
          startLive(selectedItems);
        } else {                                                      // 非空，但无选中应用
          // A count above 1 means real items exist besides the trailing add-more footer, so the
          // user only needs to select; a count of 1 or 0 is treated as empty and routes to the add
          // screen.
          if (adapter.getItemCount() > 1) {
            Toast.makeText(mActivity, R.string.no_selected_item_toast, Toast.LENGTH_LONG).show();
          } else { // 空列表
            Toast.makeText(mActivity, R.string.empty_start_list_toast, Toast.LENGTH_LONG).show();
            MainActivity.start(mActivity, "to_add_live");
          }
        }
      } else {                                                          // 列表尚未加载
        Toast.makeText(mActivity, R.string.empty_start_list_toast, Toast.LENGTH_LONG).show();
        MainActivity.start(mActivity, "to_add_live");
      }

      // Tracked on every tap, whichever branch ran above.
      EventTracker.trackFirstOneKeyLaunch();
    });
  }

  @Override
  protected void initLiveData() {
    super.initLiveData();
    mViewModel.vipItems.observe(getViewLifecycleOwner(), new Observer<List<VipDBInfoBean>>() {

      @Override
      public void onChanged(List<VipDBInfoBean> list) {
        updateVipItems(list);
      }

      /** 更新列表（含填充、响应更新等） */
      private void updateVipItems(List<VipDBInfoBean> list) {
        if (null != list) {
          // 若列表仅有一项“添加更多”项，则不显示“全选”按钮
          mBinding.selectAllTv.setVisibility(list.size() == 1 ? View.GONE : View.VISIBLE);
          // Adapter, listeners, divider decoration and layout manager are set up only for the
          // first non-null list; later lists only call setItems, so none of them are added twice.
          if (adapter == null) {
            adapter = new StartLiveAdapter(mActivity, list);
            adapter.setOnSelectionChangedListener(new StartLiveAdapter.OnSelectionChangedListener() {
              @Override
              public void onSelectedCountChanged(int selectedCount) {
                // E.g. with 3 available items, 2 selected shows select_all and 3 selected shows
                // cancel_select_all.
                mBinding.selectAllTv.setText(selectedCount < adapter.getAvailableCount() ? R.string.select_all : R.string.cancel_select_all);
              }
            });

            mBinding.recyclerView.addItemDecoration(new LiveItemDecoration.Builder(mActivity).setColorResource(R.color.dialog_bg_color       /** 设置分割线的颜色 */
            ).setHorizontalSpan(R.dimen.common_adapter_column_padding          /** 横向间隔 */
            ).setVerticalSpan(R.dimen.common_adapter_raw_padding            /** 纵向间隔 */
            ).setShowLastLine(false).build()); /** 最后一行是否显示分割线 */
            // Three fixed columns, scrolling vertically.
            mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false));
            mBinding.recyclerView.setAdapter(adapter);
            adapter.setOnItemActionListener(new StartLiveAdapter.OnItemActionListener() {
              @Override
              public void onItemLongClick(int position, long endTime, long currentTime, int id) {
                // 弹出 [编辑] [删除] 浮窗
                showLongClickPopup(position, endTime, currentTime, id);
              }

              @Override
              public void onItemClick(VipDBInfoBean item) {
                if (item.mIsFooter) { // footer项代表“添加更多”
                  // add more
                  EventTracker.trackFirstPlusButtonTap();
                  MainActivity.start(mActivity, "to_add_live");
                } else {
                  // 续费已过期的
                  if (item.endTime - item.time <= 0) {
                    VipExpiredDialog.open(mActivity, () -> ActivityPurchase.startRenew(mActivity, item.id));
                  }
                }
              }
            });

            // 响应“全选/取消全选”
            mBinding.selectAllTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (null != adapter) {
                  ArrayList<VipDBInfoBean> selectedItems = adapter.getSelectedItems();
                  // 全选/取消全选
                  if (null != selectedItems && selectedItems.size() == adapter.getAvailableCount()) {
                    adapter.clearSelection();
                  } else {
                    adapter.selectAll();
                  }
                }
              }
            });
          } else {
            adapter.setItems(list);
          }
        }
      }
    });

    // "首页轮播图"数据更新
    mViewModel.banners.observe(getViewLifecycleOwner(), new Observer<List<HomeBannerBean>>() {
      @Override
      public void onChanged(final List<HomeBannerBean> data) {
        updateBanners(data);
      }

      private void updateBanners(List<HomeBannerBean> data) {
        // A null or empty list hides the carousel and shows the static default banner.
        if (null != data && data.size() > 0) {
          mBinding.defaultBanner.setVisibility(View.GONE);
          mBinding.banner.setVisibility(View.VISIBLE);
          mBinding.banner.setBannerData(R.layout.layout_banner_item, data);
          mBinding.banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
              ImageView imageView = (ImageView) view.findViewById(R.id.banner_item_iv);
              HomeBannerBean bannerBean = (HomeBannerBean) model;
              // Items with an empty image url leave the ImageView as it is.
              if (!TextUtils.isEmpty(bannerBean.img)) {
                ImageLoader2 imageLoader2 = new ImageLoader2();
                imageLoader2.loadUrl(new WeakReference<Context>(mActivity), bannerBean.img, imageView);
              }
            }
          });
          mBinding.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
              HomeBannerBean bannerBean = (HomeBannerBean) model;
              // Taps on items with an empty url do nothing.
              if (!TextUtils.isEmpty(bannerBean.url)) {
                WebNoVideoActivity.start(mActivity, bannerBean.url, "");
              }
            }
          });
        } else {
          mBinding.defaultBanner.setVisibility(View.VISIBLE);
          mBinding.banner.setVisibility(View.GONE);
        }
      }
    });

    // Both loads start each time initLiveData runs; their results arrive through the two observers
    // above.
    mViewModel.loadItems(mActivity);
    mViewModel.loadBanners(mActivity);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAddNewLive(FavoriteIds ids) {
    // Ignored until the adapter exists, so ids posted before the first item list arrives are
    // dropped.
    if (null != ids && null != ids.ids) {
      if (null != adapter) {
        adapter.selectIds(ids.ids);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered from onCreate to onDestroy, longer than the view exists; the handlers that touch
    // the adapter, binding or view model check them for null first.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFirstStartCloudAppFinished(TopicInfo info) {
    // Waits 2 seconds before anchoring the bubble on the first grid child; nothing is scheduled if
    // the grid has no children yet.
    showTipDelayed(2000);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHideSoftInput(AuthorInfo authorInfo) {
    if (null != adapter) {
      adapter.commitEdit();
    }
  }

  @Override
  protected void onInVisible() {
    super.onInVisible();
    // Hides any showing bubble when the fragment becomes invisible.
    dismissTip();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVipStateChanged(PendingInfo info) {
    if (mViewModel != null) {
      mViewModel.loadItems(mActivity);
    }
  }

  @Override
  protected void onVisible() {
    super.onVisible();
    showPendingTip();
    // A pending bubble is handled before the one-time data request.
    requestDataOnce();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showExpiredTips(Message2 msg) {
    // With the default of 0 the elapsed time exceeds a day, so the first message with content is
    // shown.
    long lastShowExpiredTipsTime = PreferenceStore.getInstance(mActivity, "global_config").getLong("KEY_LAST_SHOW_EXPIRED_DIALOG_TIME", 0L);
    long now = System.currentTimeMillis();
    // Elapsed milliseconds are turned into seconds and must exceed 86400; the time is saved before
    // the dialog opens, so messages in the following day are skipped.
    if ((now - lastShowExpiredTipsTime) / 1000 > 24*60*60 && !TextUtils.isEmpty(msg.content)) {
      PreferenceStore.getInstance(mActivity, "global_config").putLong("KEY_LAST_SHOW_EXPIRED_DIALOG_TIME", now);
      WillExpireDialog.open(mActivity, msg.content, new Runnable() {
        @Override
        public void run() {
          ActivityPurchase.start(mActivity);
        }
      });
    }
  }

  // ===== Tip（气泡）相关 ===================================================================================================== //

  /**
   * 延时在首个Item上显示提示框
   *
   * @param delay 延时时间
   */
  private void showTipDelayed(long delay) {
    // The child-count check happens now, not when the delayed call fires.
    if (null != mBinding && mBinding.recyclerView.getChildCount() > 0) {
      mBinding.recyclerView.postDelayed(() -> showTipOnFirstItem(), delay);
    }
  }

  private void showTip(View anchorView) {
    // 若不在APP开启Tab，不显示气泡
    if (MainActivity.currentTab != MainActivity.TAB_START) {
      tipPending = true;
      return;
    }
    if (null == popup) {
      View pv = LayoutInflater.from(mActivity).inflate(R.layout.long_click_tip_rl, null);
      popup = new PopupWindow(pv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    tipPending = false;
    // Shown 45px right and 45px up from the anchor's bottom-left corner, overlapping the item's
    // lower edge.
    popup.showAsDropDown(anchorView, 45, -45);
    // Auto-dismisses after 3 seconds; dismissTip also nulls popup, so a later tip inflates a new
    // one.
    anchorView.postDelayed(() -> dismissTip(), 3000L);
  }

  /**
   * 弹出长按Item，提供重命名、删除等功能
   *
   * @param position    Item在列表中的位置
   * @param endTime     Item对应的服务到期时间
   * @param currentTime Item对应的服务当前计时
   * @param id          Item对应的服务id
   */
  private void showLongClickPopup(int position, long endTime, long currentTime, int id) {
    // A new popup is built for each long press, capturing this item's position, times and id.
    LiveItemLongClickPopup lcp = new LiveItemLongClickPopup(mActivity, endTime, currentTime);
    lcp.setListener(new LiveItemLongClickPopup.PopupActionListener() {
      @Override
      public void onRename() {
        lcp.dismiss();
        // Rename puts the adapter into edit state for this position; onHideSoftInput commits the
        // edit and a hidden keyboard clears it.
        adapter.setSelectedPosition(position);
      }

      @Override
      public void onDelete() {
        lcp.dismiss();
        EventTracker.trackFirstRoomDeleted();
        // 执行删除应用逻辑
        Runnable runnable = new Runnable() {

          // Runs on a background thread with 15 second timeouts and blocks on execute(); only a
          // successful response updates the repository and schedules UI changes, while an
          // unsuccessful response or IOException leaves the list unchanged.
          private void deleteOnServer(int id, int position) {
            DeleteLiveInSpace shortApp = new DeleteLiveInSpace(id);
            try {
              if (ApiClientFactory.getInstance().createApi(mActivity, 15000, 15000, "http://api.live-service.example")
                  .deleteAppInSpace(shortApp).execute().isSuccessful()) {
                VipRepository.getInstance().updateVipStatus(AccountManager.getInstance().loadAccount().rid, id);
                // Toast and adapter changes are posted back to the UI thread.
                ThreadUtils.runOnUiThread(() -> this.onDeleteSucceeded(position, id));
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

          private void onDeleteSucceeded(int position, int id) {
            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
            if (null != adapter) {
              // Removes by the position captured at long-press time.
              adapter.removeItem(position);
            }
            VipRepository.getInstance().removeSelectedApp(id);
            // Posts a ColumnInfo event for other subscribers after the removal.
            EventBus.getDefault().post(new ColumnInfo());
          }

          @Override
          public void run() {
            // The confirm dialog runs this on confirmation; the network call itself goes to a
            // background thread.
            ThreadUtils.runInBackground(() -> deleteOnServer(id, position));
          }
        };
        ConfirmDialog.open(mActivity, runnable);
      }

      @Override
      public void onRenew() {
        lcp.dismiss();
        ActivityPurchase.startRenew(mActivity, id);
      }
    });
    // The Activity's content root only serves as the anchor for the bottom placement.
    lcp.showAtBottom(mActivity.findViewById(android.R.id.content));
  }

  private void startLive(ArrayList<VipDBInfoBean> selectedItems) {
    Intent intent = new Intent(mActivity, StartLiveActivity.class);
    // The selected beans are passed as a Parcelable list under start_apps.
    intent.putParcelableArrayListExtra("start_apps", selectedItems);
    startActivity(intent);
  }

  // 显示待处理的气泡
  private void showPendingTip() {
    if (tipPending) {
      // Retries with no delay, and still does nothing if the grid has no children.
      showTipDelayed(0);
    }
  }

  private void dismissTip() {
    // Only a showing bubble is dismissed and cleared; a created but hidden one is kept.
    if (popup != null && popup.isShowing()) {
      popup.dismiss();
      popup = null;
    }
  }

  private void showTipOnFirstItem() {
    // getChildAt(0) is the first attached child, which after scrolling is the first visible item
    // rather than adapter position 0.
    showTip(mBinding.recyclerView.getChildAt(0));
  }
}
