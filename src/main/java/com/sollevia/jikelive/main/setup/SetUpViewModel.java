/*
 * Builds the fixed list of seven setup entries in memory and publishes it through the shared
 * LiveDataStore under MAIN_DATA, where SetUpFragment observes it and builds its adapter.
 */
package com.sollevia.jikelive.main.setup;

import android.app.Application;

import com.sollevia.base.LiveDataStore;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.setup.bean.SetUpBean;

public class SetUpViewModel extends BaseViewModel {
    /**
     * Key shared with SetUpFragment; both sides must use the same key and SetUpData class to reach
     * the same LiveData.
     */
    static final String MAIN_DATA = "MAIN_DATA";

    public SetUpViewModel(Application application) {
        super(application);
    }

    public void requestData() {
        SetUpData data = new SetUpData();
        data.mList.add(new SetUpBean("-2", R.drawable.default_header, R.string.app_name));
        data.mList.add(new SetUpBean("2", R.drawable.cloud_privacy_files, R.string.cloud_files));
        // From this entry on, each one carries a package name and a display name, which
        // SetUpFragment hands to AppLauncher. The first two entries have none, and "2" is opened
        // as a folder instead.
        data.mList.add(new SetUpBean("3", R.drawable.cloud_weixin, R.string.cloud_weixin, "", "", "com.tencent.mm", "微信"));
        data.mList.add(new SetUpBean("4", R.drawable.cloud_qq, R.string.cloud_qq, "", "", "com.tencent.mobileqq", "QQ"));
        data.mList.add(new SetUpBean("5", R.drawable.cloud_alipay, R.string.cloud_alipay, "", "", "com.eg.android.AlipayGphone", "支付宝"));
        data.mList.add(new SetUpBean("6", R.drawable.cloud_weibo, R.string.cloud_weibo, "", "", "com.sina.weibo", "微博"));
        data.mList.add(new SetUpBean("7", R.drawable.cloud_wx_clean, R.string.cloud_wx_clean, "", "", "com.eg.cleanmaster", "微信专清"));
        // postValue can be called from any thread. The observer gets the value on the main thread,
        // and only the latest value if several are posted before delivery.
        LiveDataStore.getInstance().getLiveData(MAIN_DATA, SetUpData.class).postValue(data);
    }
}
