package com.sollevia.jikelive.main.helper;

import android.content.Context;

import com.sollevia.jikelive.main.data.DiffLoginBean;
import com.sollevia.jikelive.main.data.OfflineUserInfo;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.repository.VipRepository;

import java.util.List;

/**
 * Stores the VIP rows a login-type reply carries (difflogin flag 1, getrid) in VipRepository.
 * The region of the reply is left to the caller.
 */
public class VipSyncHelper {

    public VipSyncHelper(Context context) {
    }

    public void syncVipFromLogin(DiffLoginBean diffLoginBean) {
        if (diffLoginBean != null) {
            save(diffLoginBean.vip);
        }
    }

    /**
     * The rows are stored under the given rid, the offline user's own.
     */
    public void syncOfflineVip(OfflineUserInfo offlineUserInfo, int rid) {
        if (offlineUserInfo == null || offlineUserInfo.vip == null) {
            return;
        }
        for (VipDBInfoBean bean : offlineUserInfo.vip) {
            bean.rid = rid;
        }
        save(offlineUserInfo.vip);
    }

    /**
     * A reply without a vip list changes nothing.
     */
    private void save(List<VipDBInfoBean> vipInfos) {
        if (vipInfos != null) {
            VipRepository.getInstance().saveVipInfos(vipInfos);
        }
    }
}
