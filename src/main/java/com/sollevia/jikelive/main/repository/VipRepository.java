/*
 * Keeps the account's VIP records in a Room database named "vip_db". A few VIP flags live in the
 * encrypted "USER_VIP_STATE" preferences: the set of selected app ids and whether the space is
 * installed. Most lookups take a rid and go straight to the DAO, while isVipActive and
 * getCurrentVip use the rid of the account AccountManager loads. Saving records posts a
 * PendingInfo event and then, on a background thread, sets the space-installed flag when the
 * current account has any record.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.VipInfo;
import com.sollevia.jikelive.main.database.VipInfoDatabase;
import com.sollevia.jikelive.main.holder.PendingInfo;
import com.sollevia.jikelive.main.net.EncryptedPrefs;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Set;

public class VipRepository {
    private static volatile VipRepository instance;

    private VipInfoDatabase database;
    private Application application;

    private VipRepository() {
        application = MainApplication.app;
        // allowMainThreadQueries lets every DAO call run on whichever thread calls it, main thread
        // included; only updateSpaceInstalledFlag is moved off the caller's thread here.
        database = Room.databaseBuilder(application, VipInfoDatabase.class, "vip_db").allowMainThreadQueries().build();
    }

    public static VipRepository getInstance() {
        if (instance == null) {
            synchronized (VipRepository.class) {
                if (instance == null) {
                    instance = new VipRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to the DAO's deleteVip with the rid and status code, and posts no event.
     */
    public void updateVipStatus(int rid, int statusCode) {
        database.vipInfoDao().deleteVip(rid, statusCode);
    }

    /**
     * The event goes out right after the insert, while the flag update runs later on a background
     * thread, so a listener may still read isSpaceInstalled as false.
     */
    public void saveVipInfos(List<VipDBInfoBean> vipInfos) {
        database.vipInfoDao().insertVips(vipInfos);
        EventBus.getDefault().post(new PendingInfo());
        ThreadUtils.runInBackground(()->updateSpaceInstalledFlag());
    }

    /**
     * Only ever sets the flag; nothing in this class sets it back to false, so it stays true even
     * after deleteVipInfo.
     */
    private void updateSpaceInstalledFlag() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        List<VipDBInfoBean> vipDBInfoBeans = database.vipInfoDao().getVipsByRid(rid);
        if (vipDBInfoBeans != null && vipDBInfoBeans.size() > 0) {
            markSpaceInstalled();
        }
    }

    public List<VipDBInfoBean> getVipInfos(int rid) {
        return database.vipInfoDao().getVipsByRid(rid);
    }

    /**
     * Runs the same DAO query as getVipInfosByKind, with the category as its argument.
     */
    public List<VipDBInfoBean> getVipInfosByCategory(int category) {
        return  database.vipInfoDao().getVipsOrderedByEndTime(category);
    }

    public List<VipDBInfoBean> getDefaultVipInfos(int rid) {
        return database.vipInfoDao().getVipsByChannel(rid, "0");
    }

    public List<VipDBInfoBean> getVipInfosSince(int rid, long since) {
        return database.vipInfoDao().getExpiringVips(rid, since);
    }

    public List<VipDBInfoBean> getVipInfosByKind(int kind) {
        return database.vipInfoDao().getVipsOrderedByEndTime(kind);
    }

    /**
     * Also clears the selected apps, which are stored once for the whole app rather than per rid.
     */
    public void deleteVipInfo(int rid) {
        database.vipInfoDao().deleteVipsByRid(rid);
        clearSelectedApps();
    }

    /**
     * Read-modify-write of the stored set, and ids already present collapse because both sides are
     * sets.
     */
    public void addSelectedApps(Set<Integer> newIds) {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        Set<String> data = encryptedPrefs.getStringSet(preferences, "USER_LAST_SELECTED_APPS");
        Set<Integer> packageIds = encryptedPrefs.toIntegerSet(data);
        packageIds.addAll(newIds);
        saveSelectedApps(packageIds);
    }

    public void saveSelectedApps(Set<Integer> packageIds) {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        encryptedPrefs.putEncryptedStringSet(preferences, "USER_LAST_SELECTED_APPS", encryptedPrefs.toStringSet(packageIds));
    }

    public void removeSelectedApp(int packageId) {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        Set<String> data = encryptedPrefs.getStringSet(preferences, "USER_LAST_SELECTED_APPS");
        Set<Integer> ids = encryptedPrefs.toIntegerSet(data);
        ids.remove(packageId);
        saveSelectedApps(ids);
    }

    public Set<Integer> getSelectedApps() {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        Set<String> data = encryptedPrefs.getStringSet(preferences, "USER_LAST_SELECTED_APPS");
        return encryptedPrefs.toIntegerSet(data);
    }

    public void clearSelectedApps() {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        // Stores whatever toStringSet produces from null in place of the previous selection.
        Set<String> data = encryptedPrefs.toStringSet(null);
        encryptedPrefs.putEncryptedStringSet(preferences, "USER_LAST_SELECTED_APPS", data);
    }

    public void markSpaceInstalled() {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        EncryptedPrefs.getInstance().putBoolean(preferences, "USER_SPACE_INSTALLED", true);
    }

    public boolean isSpaceInstalled() {
        SharedPreferences preferences = application.getSharedPreferences("USER_VIP_STATE", Context.MODE_PRIVATE);
        // Reads false when the flag was never written.
        return EncryptedPrefs.getInstance().getBoolean(preferences, "USER_SPACE_INSTALLED", false);
    }

    /**
     * True while the current account has a stored row whose endTime is still ahead of its time.
     */
    public boolean isVipActive() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        return !database.vipInfoDao().getValidVips(rid).isEmpty();
    }

    /**
     * The current account's valid row that ends last; VipInfo.EMPTY() when none is valid.
     */
    public VipInfo getCurrentVip() {
        int rid = AccountManager.getInstance().loadAccount().rid;
        VipDBInfoBean current = null;
        for (VipDBInfoBean bean : database.vipInfoDao().getValidVips(rid)) {
            // The strict comparison keeps the first of equal end times, so end times 100, 300, 300
            // select the first row with 300.
            if (current == null || bean.endTime > current.endTime) {
                current = bean;
            }
        }
        if (current == null) {
            return VipInfo.EMPTY();
        }
        return new VipInfo(current.id, current.time, current.endTime, current.timeType,
                current.vipLevel, current.name);
    }
}
