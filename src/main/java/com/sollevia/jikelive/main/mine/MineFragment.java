/*
 * Binds the profile screen to MineViewModel. Clicks on the menu rows open screens or services, and
 * two LiveData streams drive the user header and the update badge. Data is reloaded in onResume
 * and whenever a BannerInfo or ShareInfo event arrives on EventBus. onResume also starts the
 * background version check whose result controls the badge.
 */
package com.sollevia.jikelive.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollevia.base.base.b.BindingFragment;
import com.sollevia.binding.R;
import com.sollevia.binding.BR;
import com.sollevia.binding2.FragmentMineBinding;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.about.ActivityAbout;
import com.sollevia.jikelive.main.data.MineData;
import com.sollevia.jikelive.main.feedback.FeedbackActivity;
import com.sollevia.jikelive.main.holder.BannerInfo;
import com.sollevia.jikelive.main.holder.ShareInfo;
import com.sollevia.jikelive.main.purchase.ActivityPurchase;
import com.sollevia.jikelive.main.purchase.ActivityPurchaseRecord;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.setting.SettingActivity;
import com.sollevia.jikelive.main.userinfo.UserInfoActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile tab screen: shows login state, avatar and user ID, and links to about, feedback,
 * settings, purchase, purchase record and the update check.
 */
public class MineFragment extends BindingFragment<MineViewModel, FragmentMineBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    /**
     * The user header row is not wired here, because its click target depends on login state and
     * bindMineData sets it.
     */
    @Override
    public void initView() {
        mBinding.aboutItem.setOnClickListener(this::onAboutClick);
        mBinding.feedbackItem.setOnClickListener(this::onFeedbackClick);
        mBinding.purchaseItem.setOnClickListener(this::onPurchaseClick);
        mBinding.purchaseRecordItem.setOnClickListener(this::onPurchaseRecordClick);
        mBinding.refreshItem.setOnClickListener(this::onRefreshClick);
        mBinding.settingItem.setOnClickListener(this::onSettingClick);
    }

    @Override
    protected void initLiveData() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are not added twice when it is recreated.
        super.initLiveData();
        // 处理数据绑定
        mViewModel.mineData.observe(getViewLifecycleOwner(), this::bindMineData);
        // 版本更新角标
        mViewModel.hasCloudUpdate.observe(getViewLifecycleOwner(), this::updateBadgeVisibility);
    }

    /**
     * hasCloudUpdate starts at false, so the badge stays hidden until a newer remote version code
     * arrives.
     */
    private void updateBadgeVisibility(Boolean isVisible) {
        mBinding.updateBadge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Any posted BannerInfo event triggers a reload on the main thread; the null check skips
     * events that arrive while mViewModel is not yet set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(BannerInfo event) {
        if (mViewModel != null) {
            mViewModel.loadMineData(mActivity);
        }
    }

    /**
     * Reloads local account data synchronously first, then queries the remote version code in the
     * background, so the header is refreshed each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mViewModel.loadMineData(mActivity);
        mViewModel.loadMineDataAsync(mActivity);
    }

    /**
     * Rebuilds the whole header on each emission, because login state can change either way. The
     * logged-out branch hides the id, resets the avatar and routes header clicks to login instead
     * of user info.
     */
    private void bindMineData(MineData data) {
        if (data.isLogin) {
            mBinding.nameText.setText(data.nickName);
            // The rid fills the user_id_format placeholder as text; for example, rid 1024 is
            // inserted as "1024".
            mBinding.userIdText.setText(
                    String.format(mActivity.getString(R.string.user_id_format), String.valueOf(data.rid))
            );
            mBinding.userIdText.setVisibility(View.VISIBLE);

            // 加载用户头像
            if (!TextUtils.isEmpty(data.headIconUrl)) {
                // Skipped when the URL is empty, in which case the view keeps whatever image it
                // already shows; my_default_avatar is the placeholder.
                new ImageLoader2().loadUrlCropped(
                        new WeakReference<>(mActivity), data.headIconUrl,
                        mBinding.avatarImage, R.drawable.my_default_avatar
                );
            }

            mBinding.userInfoLayout.setOnClickListener(v -> onUserInfoClick(v));
        } else {
            mBinding.nameText.setText(R.string.login_register);
            mBinding.userIdText.setVisibility(View.GONE);
            mBinding.avatarImage.setImageResource(R.drawable.my_default_avatar);
            mBinding.userInfoLayout.setOnClickListener(v -> onLoginClick(v));
        }
    }

    /**
     * Same local reload as the BannerInfo handler, triggered by any ShareInfo event; the version
     * check is not rerun.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateChanged(ShareInfo event) {
        if (mViewModel != null) mViewModel.loadMineData(mActivity);
    }

    /**
     * Public entry point to the update check, also used by the refresh row; the routed service
     * does all the work.
     */
    public void refreshData() {
        Routers.routeService.checkUpdate(mActivity);
    }

    private void onRefreshClick(View view) {
        refreshData();
    }

    private void onUserInfoClick(View view) {
        Intent intent = new Intent(mActivity, UserInfoActivity.class);
        mActivity.startActivity(intent);
    }

    private void onLoginClick(View view) {
        Routers.serviceRouter.startLogin(mActivity);
    }

    private void onPurchaseRecordClick(View view) {
        ActivityPurchaseRecord.start(mActivity);
    }

    private void onPurchaseClick(View view) {
        ActivityPurchase.start(mActivity);
    }

    private void onAboutClick(View view) {
        Intent intent = new Intent(mActivity, ActivityAbout.class);
        mActivity.startActivity(intent);
    }

    private void onSettingClick(View view) {
        mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
    }

    private void onFeedbackClick(View view) {
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Registering here and unregistering in onDestroy keeps the fragment subscribed for its whole
     * lifetime; the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
