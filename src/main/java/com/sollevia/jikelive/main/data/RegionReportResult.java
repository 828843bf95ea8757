/*
 * Pairs a numeric result code with a region and offers a validity check that tolerates null.
 */
package com.sollevia.jikelive.main.data;

public class RegionReportResult {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_NETWORK_BAD = -2;
    public static final int RESULT_AREA_FORBIDDEN = -3;
    public int result;
    public Region region;

    public RegionReportResult(int result, Region region) {
        this.result = result;
        this.region = region;
    }

    public static boolean isValid(RegionReportResult result) {
        // Only RESULT_ERROR is rejected by code, so a RESULT_NETWORK_BAD or RESULT_AREA_FORBIDDEN
        // result with a non-null region still counts as valid.
        return result != null && result.result != RESULT_ERROR && result.region != null;
    }
}
