/*
 * Collects space-to-channel pairs into one request. Each setSpacePkg call appends a pair to
 * spaces, which Gson sends as an array of objects keyed "spaceid" and "channalid".
 */
package com.sollevia.jikelive.main.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SetLivePkgRequest {


    List<SpacePkgInfo> spaces = new ArrayList<>();

    /**
     * Appends without checking for duplicates, so two calls with the same spaceId send both pairs.
     */
    public void setSpacePkg(int spaceId, int channelId) {
        spaces.add(new SpacePkgInfo(spaceId, channelId));
    }

    static class SpacePkgInfo {

        @SerializedName("spaceid")
        int spaceId;

        @SerializedName("channalid")
        int channelId;

        public SpacePkgInfo(int spaceId, int channelId) {
            this.spaceId = spaceId;
            this.channelId = channelId;
        }
    }
}
