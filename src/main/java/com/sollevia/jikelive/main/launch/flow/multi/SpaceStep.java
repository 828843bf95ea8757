/*
 * A launch-chain step that collects the item spaces, taking live items first and VIP rows
 * otherwise, and checks them against the VIP rows stored under the logged-in account's rid.
 */
package com.sollevia.jikelive.main.launch.flow.multi;

import android.app.Activity;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.LiveItemData;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.launch.LaunchManager;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.VipRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Stops the chain unless the space of every item is one of the account's VIP rows that has not
 * run out (endTime after time).
 */
public class SpaceStep extends LaunchChain {

    public SpaceStep(Activity context, LaunchManager owner) {
        super(context, owner);
    }

    @Override
    public void execute() {
        List<Integer> spaces = new ArrayList<>();
        if (owner.hasLiveItems()) {
            for (LiveItemData item : owner.getLiveItems()) {
                spaces.add(item.vipId);
            }
        } else if (owner.getVipItems() != null) {
            for (VipDBInfoBean item : owner.getVipItems()) {
                spaces.add(item.id);
            }
        }
        List<Integer> valid = new ArrayList<>();
        for (VipDBInfoBean row : VipRepository.getInstance().getVipInfos(AccountManager.getInstance().loadAccount().rid)) {
            // A row counts only when endTime is strictly greater than time, so equal values count
            // as run out.
            if (row.endTime > row.time) {
                valid.add(row.id);
            }
        }
        // Duplicates in spaces pass as long as each value is valid. Example: spaces [3, 5] with
        // valid [3] fails, and no items at all also fails.
        if (spaces.isEmpty() || !valid.containsAll(spaces)) {
            fail(context.getString(R.string.vip_expired_desc));
            return;
        }
        done();
    }
}
