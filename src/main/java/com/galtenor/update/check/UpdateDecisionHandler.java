package com.galtenor.update.check;

import com.galtenor.update.bean.UpdateInfo;
import com.galtenor.update.core.UpdateContext;

/**
 * Decides what a fetched release means for this install.
 */
public interface UpdateDecisionHandler {
    void handleUpdate(UpdateInfo info, UpdateContext context);
}
