package com.galtenor.update.check;

import com.galtenor.update.core.UpdateContext;

/**
 * Asks the server for the latest release and hands the reply to the context.
 */
public interface UpdateFetcher {
    void fetchUpdate(UpdateContext context);
}
