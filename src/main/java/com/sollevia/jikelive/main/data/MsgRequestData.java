/*
 * Builds the message-request body from the device's carrier type and the saved region id.
 */
package com.sollevia.jikelive.main.data;

import android.content.Context;

import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.kxqp.gs.telephony.CarrierUtils;

public class MsgRequestData {

    public int carrier;
    public int regid = 0;

    public static MsgRequestData generateMsgRequestData(Context context) {
        MsgRequestData msgRequestData = new MsgRequestData();

        int carrierType;
        // When hasCarrier is false, getCarrierType is never called and the carrier is sent as 0.
        if (CarrierUtils.hasCarrier(context)) {
            carrierType = CarrierUtils.getCarrierType(context);
        } else {
            carrierType = 0;
        }

        msgRequestData.carrier = carrierType;

        Region region = RegionRepository.getInstance().getSavedRegion();
        // With no saved region, regid keeps its default of 0.
        if (region != null) {
            msgRequestData.regid = region.regionId;
        }
        return msgRequestData;
    }


}
