package com.galtenor.update.check;

import com.galtenor.update.bean.UpdateInfo;
import com.galtenor.update.core.UpdateContext;

/**
 * Lets the user choose; type 1 = forced, 2 = optional.
 */
public interface UpdateChoiceHandler {
    void handleChoice(UpdateInfo info, int type, UpdateContext context);
}
