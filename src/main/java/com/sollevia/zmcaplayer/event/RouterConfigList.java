package com.sollevia.zmcaplayer.event;

import com.sollevia.cloudg.router.IClientRouter;

import java.util.ArrayList;

/** EventBus event: add these lives to the open list. */
public class RouterConfigList {
    public ArrayList<IClientRouter.ConfigParams> configParams;

    public RouterConfigList(ArrayList<IClientRouter.ConfigParams> configParams) {
        this.configParams = configParams;
    }
}
