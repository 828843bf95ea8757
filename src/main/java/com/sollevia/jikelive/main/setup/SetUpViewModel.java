package com.sollevia.jikelive.main.setup;

import android.app.Application;

import com.sollevia.base.LiveDataStore;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.AppResources.AppDrawableRes;
import com.sollevia.binding.AppResources.AppStringRes;
import com.sollevia.jikelive.main.setup.bean.SetUpBean;

public class SetUpViewModel extends BaseViewModel {
    static final String MAIN_DATA = "MAIN_DATA";

    public SetUpViewModel(Application application) {
        super(application);
    }

    public void requestData() {
        SetUpData data = new SetUpData();
        data.mList.add(new SetUpBean("-2", AppDrawableRes.default_header, AppStringRes.app_name));
        data.mList.add(new SetUpBean("2", AppDrawableRes.cloud_privacy_files, AppStringRes.cloud_files));
        data.mList.add(new SetUpBean("3", AppDrawableRes.cloud_weixin, AppStringRes.cloud_weixin, "", "", "com.tencent.mm", "微信"));
        data.mList.add(new SetUpBean("4", AppDrawableRes.cloud_qq, AppStringRes.cloud_qq, "", "", "com.tencent.mobileqq", "QQ"));
        data.mList.add(new SetUpBean("5", AppDrawableRes.cloud_alipay, AppStringRes.cloud_alipay, "", "", "com.eg.android.AlipayGphone", "支付宝"));
        data.mList.add(new SetUpBean("6", AppDrawableRes.cloud_weibo, AppStringRes.cloud_weibo, "", "", "com.sina.weibo", "微博"));
        data.mList.add(new SetUpBean("7", AppDrawableRes.cloud_wx_clean, AppStringRes.cloud_wx_clean, "", "", "com.eg.cleanmaster", "微信专清"));
        LiveDataStore.getInstance().getLiveData(MAIN_DATA, SetUpData.class).a(data);
    }
}
