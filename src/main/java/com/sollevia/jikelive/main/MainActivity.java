package com.sollevia.jikelive.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.Constants;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityMainBinding;
import com.sollevia.jikelive.main.dialog.NewUserGiftDialog;
import com.sollevia.jikelive.main.img_lock.ImageLockActivity;
import com.sollevia.jikelive.main.mine.MineFragment;
import com.sollevia.jikelive.main.repository.ImageLockManager;
import com.sollevia.jikelive.main.setup.LiveRepositoryFragment;
import com.sollevia.jikelive.main.setup.SetUpFragment;
import com.sollevia.jikelive.main.start.StartFragment;
import com.sollevia.jikelive.main.vip.VipFragment;
import com.sollevia.kxqp.gs.util.PreferenceStore;

/**
 * The main screen: one tab per fragment, switched by the buttons at the bottom. Tabs are shown
 * and hidden, so each fragment's onVisible and onInVisible follow the current tab.
 */
public class MainActivity extends AbsMvvmActivity<BaseViewModel, ActivityMainBinding> {

    public static final int TAB_LIVE = 0;
    public static final int TAB_START = 1;
    public static final int TAB_SETUP = 2;
    public static final int TAB_VIP = 3;
    public static final int TAB_MINE = 4;

    /** The tab on screen; fragments read it to defer work while another tab is current. */
    public static int currentTab = TAB_LIVE;

    /** The fragment of each tab, by index. */
    private static final Class<?>[] TAB_FRAGMENTS = {LiveRepositoryFragment.class, StartFragment.class, SetUpFragment.class, VipFragment.class, MineFragment.class};

    public static void start(Context context, String eventType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("event_type", eventType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int initVariableId() {
        return Constants.MODE_DEFAULT;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        for (int i = 0; i < mBinding.tabs.length; i++) {
            final int index = i;
            mBinding.tabs[i].setOnClickListener(v -> selectTab(index));
        }
    }

    /** The first entry ever also shows the new user's gift; closing it starts the add-live guide. */
    @Override
    public void initData(Bundle savedInstanceState) {
        selectTab(tabForEvent(getIntent()));
        PreferenceStore hello = PreferenceStore.getInstance(this, "SP_HELLO");
        if (!hello.getBoolean("KEY_HAS_SHOW_NEW_USER_GIFT", false)) {
            hello.putBoolean("KEY_HAS_SHOW_NEW_USER_GIFT", true);
            NewUserGiftDialog.open(this);
        }
    }

    /**
     * Each return to the main screen asks whether the account was logged in on another device
     * (DiffLoginViewModel: VIP rows synced, or logout with a dialog on this activity).
     */
    @Override
    protected void onResume() {
        super.onResume();
        VMProviders(this, DiffLoginViewModel.class).checkDiffLogin(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(tabForEvent(intent));
    }

    /** Back from the background: the pattern lock, when it is on, asks for the pattern first. */
    @Override
    protected void wakeLock() {
        if (ImageLockManager.getInstance().isLockActive()) {
            startActivity(new Intent(this, ImageLockActivity.class));
        }
    }

    /** The tab an "event_type" extra asks for; the current one when there is none. */
    private static int tabForEvent(Intent intent) {
        String event = intent == null ? null : intent.getStringExtra("event_type");
        if ("to_add_live".equals(event)) {
            return TAB_LIVE;
        } else if ("to_clean_storage".equals(event)) {
            return TAB_SETUP;
        } else if ("to_buy_vip".equals(event)) {
            return TAB_VIP;
        }
        return currentTab;
    }

    private void selectTab(int index) {
        currentTab = index;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            mBinding.tabs[i].setSelected(i == index);
            if (i == index && fragment == null) {
                fragment = manager.getFragmentFactory().instantiate(getClassLoader(), TAB_FRAGMENTS[i].getName());
                transaction.add(R.id.main_container, fragment, "tab" + i);
            } else if (i == index && fragment != null) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }
}
