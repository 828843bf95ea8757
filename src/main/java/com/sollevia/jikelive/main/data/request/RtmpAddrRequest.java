/*
 * Request body carrying, under "regid", the region id of the region that RegionRepository has
 * saved.
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;
import com.sollevia.jikelive.main.data.Region;
import com.sollevia.jikelive.main.repository.RegionRepository;

public class RtmpAddrRequest {

    @SerializedName("regid")
    public int regionId;

    /**
     * When no region is saved, regionId keeps the int default 0 and the request is still returned,
     * so regid 0 is sent.
     */
    public static RtmpAddrRequest initRtmpAddrRequest() {
        RtmpAddrRequest rtmpAddrRequest = new RtmpAddrRequest();
        Region region = RegionRepository.getInstance().getSavedRegion();
        if (region != null) {
            rtmpAddrRequest.regionId = region.regionId;
        }

        return rtmpAddrRequest;
    }
}
