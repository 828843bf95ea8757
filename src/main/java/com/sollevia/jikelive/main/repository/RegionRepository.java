/*
 * Holds the app's region selection. It measures latency to every IP of the candidate regions and
 * groups the samples back by region. It also talks to the gateway to fetch the region list, bind a
 * region, report ping results and fetch an RTMP address. Results are kept in encrypted
 * SharedPreferences through EncryptedPrefs, split over two files: "USER_INFO" holds the user
 * region (domain and port) that getRegionUrl builds an address from, and "SP_REGION_INFO" holds
 * the saved Region and the RTMP address. The network and ping methods block the calling thread
 * until they finish.
 */
package com.sollevia.jikelive.main.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.galtenor.kxqp.util.log.LogUtil;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.application.MainApplication;
import com.sollevia.jikelive.main.data.AppRegion;
import com.sollevia.jikelive.main.data.Region;
import com.sollevia.jikelive.main.data.RegionInfo;
import com.sollevia.jikelive.main.data.RegionPing;
import com.sollevia.jikelive.main.data.RegionReportResult;
import com.sollevia.jikelive.main.data.RequestRegionList;
import com.sollevia.jikelive.main.data.RtmpResponseData;
import com.sollevia.jikelive.main.data.request.RequestBindRegion;
import com.sollevia.jikelive.main.data.request.RequestRegionPingResult;
import com.sollevia.jikelive.main.data.request.RtmpAddrRequest;
import com.sollevia.jikelive.main.net.EncryptedPrefs;
import com.sollevia.jikelive.main.net.PingUtil;
import com.sollevia.jikelive.main.net.ServerRedirect;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import retrofit2.Response;

public class RegionRepository {

    /**
     * Created lazily in getInstance with double-checked locking; volatile so another thread never
     * sees a partly built instance.
     */
    private static volatile RegionRepository instance;
    /**
     * Taken from MainApplication.app when the singleton is built, so that field must already be
     * set at the first getInstance call or every preferences access here fails.
     */
    private Application application;

    private RegionRepository() {
        application = MainApplication.app;
    }

    public static RegionRepository getInstance() {
        if (instance == null) {
            synchronized (RegionRepository.class) {
                if (instance == null) {
                    instance = new RegionRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Turns per-IP samples into one RegionPing per region, and an IP with no entry in appRegionMap
     * is dropped. SparseArray keeps its keys sorted, so the result is ordered by ascending
     * regionId: IPs a and b in region 5 and c in region 2 give [RegionPing(2, [c]), RegionPing(5,
     * [a, b])]. Within a region the IPs follow the HashMap's iteration order.
     */
    private List<RegionPing> groupPingsByRegion(Map<String, AppRegion> appRegionMap, Map<String, List<Integer>> ipPingsMap) {
        SparseArray<List<RegionPing.IPPing>> sparseArray = new SparseArray<>();
        for (Map.Entry<String, List<Integer>> entry : ipPingsMap.entrySet()) {
            String ip = entry.getKey();
            RegionPing.IPPing ipPing = new RegionPing.IPPing(ip);
            ipPing.pingDelay = entry.getValue();
            AppRegion appRegion = appRegionMap.get(ip);
            if (appRegion != null) {
                int regionId = appRegion.regionId;
                List<RegionPing.IPPing> ipPings = sparseArray.get(regionId);
                if (ipPings == null) {
                    ipPings = new ArrayList<>();
                }
                ipPings.add(ipPing);
                // Storing the list again is harmless when the key already exists, since append
                // falls back to a plain put when the key is not larger than every stored key.
                sparseArray.append(regionId, ipPings);
            }
        }

        List<RegionPing> result = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); ++i) {
            int regionId = sparseArray.keyAt(i);
            List<RegionPing.IPPing> ipPings = sparseArray.get(regionId);
            RegionPing regionPing = new RegionPing(regionId);
            regionPing.pingList = ipPings;
            result.add(regionPing);
        }
        return result;
    }

    /**
     * Synchronous variant that takes ten rounds over every distinct IP one after another on the
     * caller's thread, and returns null for a null or empty list. With 3 distinct IPs the total is
     * 30, and the callback sees 1 of 30 up to 30 of 30.
     */
    public List<RegionPing> pingRegions(List<AppRegion> regionList, ProgressCallback callback) {
        if (regionList == null || regionList.size() == 0) {
            return null;
        }
        // Maps each IP to its region; an IP listed by two regions ends up under the last one in
        // regionList, and it is pinged only once per round.
        Map<String, AppRegion> appRegionMap = new HashMap<>();
        for (AppRegion appRegion : regionList) {
            for (String ip : appRegion.ipList) {
                appRegionMap.put(ip, appRegion);
            }
        }

        Map<String, List<Integer>> ipPingsMap = new HashMap<>();
        int totalProgress = appRegionMap.entrySet().size() * 10;
        int currentProgress = 0;
        for (int i = 0; i < 10; ++i) {
            for (Map.Entry<String, AppRegion> entry : appRegionMap.entrySet()) {
                String ip = entry.getKey();
                double pingAverage = PingUtil.measureLatency(ip);
                List<Integer> pings = ipPingsMap.get(ip);
                if (pings == null) {
                    pings = new ArrayList<>();
                }
                // Each sample is PingUtil's value rounded to the nearest int, so 12.5 becomes 13,
                // and each IP ends with ten samples in round order.
                pings.add((int) Math.round(pingAverage));
                ipPingsMap.put(ip, pings);
                if (callback != null) {
                    callback.onProgress(++currentProgress, totalProgress);
                }
            }
        }

        // 测试完成之后，将各线路的数据相应的放到对应的区域
        return groupPingsByRegion(appRegionMap, ipPingsMap);
    }

    /**
     * Runs on a background thread for one IP, takes ten samples in a row, and only then publishes
     * the whole list into the shared map.
     */
    private void pingIpTenTimes(Map.Entry<String, AppRegion> entry, Map<String, List<Integer>> ipPingsMap, CountDownLatch countDownLatch) {
        long start = System.currentTimeMillis();
        String ip = entry.getKey();
        List<Integer> pings = ipPingsMap.get(ip);
        if (pings == null) {
            pings = new ArrayList<>();
        }
        for (int j = 0; j < 10; ++j) {
            double pingAverage = PingUtil.measureLatency(ip);
            pings.add((int) Math.round(pingAverage));
        }
        LogUtil.d("LaunchTestNew", "ping ip :" + ip + ", 10 times result = "
                + (System.currentTimeMillis() - start) + " ms");
        // The map is a plain HashMap written by several threads, so the put happens under the
        // repository's lock. Counting down after the put means the waiting thread sees this IP's
        // entry once await returns.
        synchronized (this) {
            ipPingsMap.put(ip, pings);
            countDownLatch.countDown();
        }
    }

    /**
     * Parallel variant that starts one background task per distinct IP, blocks until every task
     * has counted down, and then calls the callback on the caller's thread. A null or empty list
     * reports null at once. Regions whose ipLists are all empty give a latch of zero, so await
     * returns at once and the callback gets an empty list.
     */
    public void pingAllRegions(List<AppRegion> regionList, PingCallback callback) {
        if (regionList == null || regionList.size() == 0) {
            callback.onPing(null);
            return;
        }
        Map<String, AppRegion> appRegionMap = new HashMap<>();
        for (AppRegion appRegion : regionList) {
            for (String ip : appRegion.ipList) {
                appRegionMap.put(ip, appRegion);
            }
        }

        int ipCount = appRegionMap.size();
        // The count must equal the number of submitted tasks, one per map entry, or await would
        // return early or never.
        CountDownLatch countDownLatch = new CountDownLatch(ipCount);

        Map<String, List<Integer>> ipPingsMap = new HashMap<>();
        LogUtil.d("LaunchTestNew", "ipList size = " + ipCount);
        for (Map.Entry<String, AppRegion> entry : appRegionMap.entrySet()) {
            ThreadUtils.runInBackground(() -> pingIpTenTimes(entry, ipPingsMap, countDownLatch));
        }
        try {
            countDownLatch.await();
            callback.onPing(groupPingsByRegion(appRegionMap, ipPingsMap));
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.onPing(null);
        }
    }

    /**
     * Blocking call with 3-second timeouts. It returns null on an IOException or an empty body,
     * and an empty list when the gateway answers code 4. Otherwise it returns the body's data,
     * which may itself be null.
     */
    public List<AppRegion> fetchRegionList() {
        Response<ResponseData<List<AppRegion>>> response = null;
        try {
            Log.v(RegionRepository.class.getSimpleName(), new RequestRegionList().toString());
            response = ApiClientFactory.getInstance().createApi(application,
                    3000L, 3000L, "http://gateway.example").postRegionList(new RequestRegionList()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v(RegionRepository.class.getSimpleName(), response == null ? "is responseData == null" : "is responseData != null ");
        if (response != null && response.body() != null) {
            ResponseData<List<AppRegion>> responseData = response.body();
            if (responseData.code == 4) {
                return new ArrayList<>();
            }
            Log.v(RegionRepository.class.getSimpleName(), responseData.data == null ? "null" : responseData.data.size() + "");
            return responseData.data;
        }
        return null;
    }

    /**
     * A null argument is replaced by a new RegionInfo, so the stored id, domain and port are
     * overwritten with that object's defaults rather than left as they were.
     */
    public void saveUserRegion(RegionInfo regionInfo) {
        if (regionInfo == null) {
            regionInfo = new RegionInfo();
        }
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        encryptedPrefs.putInt(preferences, "KEY_REGION_ID", regionInfo.regid);
        encryptedPrefs.putString(preferences, "KEY_REGION_IP", regionInfo.domain);
        encryptedPrefs.putString(preferences, "KEY_REGION_PORT", regionInfo.port);
    }

    public RegionInfo getUserRegion() {
        SharedPreferences preferences = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        RegionInfo regionInfo = new RegionInfo();
        regionInfo.regid = encryptedPrefs.getInt(preferences, "KEY_REGION_ID");
        regionInfo.domain = encryptedPrefs.getString(preferences, "KEY_REGION_IP");
        regionInfo.port = encryptedPrefs.getString(preferences, "KEY_REGION_PORT");
        return regionInfo;
    }

    // Falls back to a fixed address when no valid user region is stored
    public String getRegionUrl() {
        RegionInfo regionInfo = getUserRegion();
        if (RegionInfo.isValid(regionInfo)) {
            // The stored domain and port are joined with a colon and nothing else is added.
            return regionInfo.domain + ":" + regionInfo.port;
        }
        return ServerRedirect.rewrite("http://10.0.0.4:18086");
    }

    /**
     * Unlike saveUserRegion, a null region leaves the stored values unchanged; these keys share
     * names with those of saveUserRegion but live in the separate "SP_REGION_INFO" file.
     */
    public void saveRegion(Region region) {
        if (region == null) {
            return;
        }
        SharedPreferences preferences = application.getSharedPreferences("SP_REGION_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        encryptedPrefs.putInt(preferences, "KEY_REGION_ID", region.regionId);
        encryptedPrefs.putString(preferences, "KEY_REGION_IP", region.pingIP);
        encryptedPrefs.putEncryptedStringSet(preferences, "KEY_REGION_IP_LIST", region.otherIP);
    }

    public Region getSavedRegion() {
        SharedPreferences preferences = application.getSharedPreferences("SP_REGION_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        int regionId = encryptedPrefs.getInt(preferences, "KEY_REGION_ID");
        String pingIp = encryptedPrefs.getString(preferences, "KEY_REGION_IP");
        Set<String> ipSet = encryptedPrefs.getStringSet(preferences, "KEY_REGION_IP_LIST");
        // An id of 0 or less or an empty ping IP means nothing usable is saved. clearRegion writes
        // exactly 0 and "", so after it this returns null. The IP set is not checked.
        if (regionId <= 0 || TextUtils.isEmpty(pingIp)) {
            return null;
        }

        Region region = new Region();
        region.regionId = regionId;
        region.pingIP = pingIp;
        region.otherIP = ipSet;
        return region;
    }

    /**
     * Asks the gateway, with 30-second timeouts, to bind the region to the current account's rid.
     * Codes 1 and 2 both count as success and return the same region object. Any other code, an
     * HTTP error or an IOException gives null. Nothing is stored here.
     */
    public Region bindRegion(Region region) {
        if (region == null) {
            return null;
        }
        ResponseData responseData = null;
        try {
            Response<ResponseData> response = ApiClientFactory.getInstance().createApi(application,
                    30000L, 30000L, "http://gateway.example").postBindRegion(new RequestBindRegion(region.regionId,
                    AccountManager.getInstance().loadAccount().rid)).execute();
            if (response != null && response.isSuccessful()) {
                responseData = response.body();
                if (responseData != null
                        && (responseData.code == 1 || responseData.code == 2)) {
                    return region;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveRtmpAddr(String addr) {
        // A null or empty address is ignored; clearRtmpAddr is what writes the empty string.
        if (!TextUtils.isEmpty(addr)) {
            SharedPreferences preferences = application.getSharedPreferences("SP_REGION_INFO", Context.MODE_PRIVATE);
            EncryptedPrefs.getInstance().putString(preferences, "KEY_RTMP_ADDR", addr);
        }
    }


    public String getRtmpAddr() {
        SharedPreferences preferences = application.getSharedPreferences("SP_REGION_INFO", Context.MODE_PRIVATE);
        String rtmp = EncryptedPrefs.getInstance().getString(preferences, "KEY_RTMP_ADDR");
        LogUtil.d("RegionRepository", "rtmpaddr = " + rtmp);
        return rtmp;
    }

    public void clearRegion() {
        SharedPreferences preferences = application.getSharedPreferences("SP_REGION_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        encryptedPrefs.putInt(preferences, "KEY_REGION_ID", 0);
        encryptedPrefs.putString(preferences, "KEY_REGION_IP", "");
        encryptedPrefs.putEncryptedStringSet(preferences, "KEY_REGION_IP_LIST", new HashSet<>());
    }

    public void clearRtmpAddr() {
        SharedPreferences preferences = application.getSharedPreferences("SP_REGION_INFO", Context.MODE_PRIVATE);
        EncryptedPrefs encryptedPrefs = EncryptedPrefs.getInstance();
        encryptedPrefs.putString(preferences, "KEY_RTMP_ADDR", "");
    }


    /**
     * Returns the host from the gateway and stores it with saveRtmpAddr. It returns "" when the
     * request fails, the body has no host, or the host does not parse as a URI, and in those cases
     * the stored address is left as it was.
     */
    public String fetchRtmpAddr() {
        ResponseData<RtmpResponseData> responseData = null;
        try {
            Response<ResponseData<RtmpResponseData>> response = ApiClientFactory.getInstance().createApi(application,
                    30000L, 30000L, "http://gateway.example").getRtmpAddr(RtmpAddrRequest.initRtmpAddrRequest()).execute();
            if (response != null && response.isSuccessful()) {
                responseData = response.body();
                if (responseData != null && responseData.data != null && !TextUtils.isEmpty(responseData.data.host)) {
                    // Throws when the host is not a valid URI
                    URI uri = new URI(responseData.data.host);
                    // The URI object serves only as a check; the raw host string is what gets
                    // saved and returned.
                    String rtmpAddr = responseData.data.host;
                    saveRtmpAddr(rtmpAddr);
                    return rtmpAddr;
                }
            }
        } catch (IOException | URISyntaxException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for a null or empty list, and otherwise always returns a result object whose
     * result starts at -1, kept for no usable response or an unmapped code.
     */
    public RegionReportResult reportPingResult(List<RegionPing> pingList) {
        if (pingList == null || pingList.size() == 0) {
            return null;
        }
        ResponseData<Region> responseData = null;
        Response<ResponseData<Region>> response = null;
        try {
            response = ApiClientFactory.getInstance().createApi(application,
                    30000L, 30000L, "http://gateway.example").postRegionPingResult(new RequestRegionPingResult(pingList)).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RegionReportResult result = new RegionReportResult(-1, null);
        if (response != null && response.isSuccessful()) {
            responseData = response.body();
        }
        if (responseData != null) {
            // A valid region wins over the code and gives result 0 with that region. Otherwise
            // code 2 still gives 0 but leaves region null, since this branch is reached only when
            // the data is not valid. Code 3 gives -2 and code 4 gives -3.
            if (Region.isValid(responseData.data)) {
                result.result = 0;
                result.region = responseData.data;
            } else if (responseData.code == 2) {
                result.result = 0;
                if (Region.isValid(responseData.data)) {
                    result.region = responseData.data;
                }
            } else if (responseData.code == 3) {
                result.result = -2;
            } else if (responseData.code == 4) {
                result.result = -3;
            }
        }
        return result;
    }


    /**
     * Reports pingRegions progress as samples done out of distinct IP count times ten.
     */
    public interface ProgressCallback {
        void onProgress(int current, int total);
    }

    /**
     * Receives the grouped result of pingAllRegions, or null when the list was empty or the wait
     * was interrupted.
     */
    public interface PingCallback {
        void onPing(List<RegionPing> result);
    }
}
