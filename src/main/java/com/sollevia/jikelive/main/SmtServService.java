package com.sollevia.jikelive.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.helper.StatisticsHelper;
import com.galtenor.staticslio.helper.StatisticsInitializer;
import com.sollevia.jikelive.main.net.ServerRedirect;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The statistics service StatisticsInit starts by class name once the statistics manager is set
 * up. On its first start it sends the basic data (the SDK's setup and the common fields) to the
 * manager's basic-data address, then each event the SDK keeps, as it is reported, to the manager's
 * behaviour address, until it is destroyed. Nothing binds to it.
 */
public class SmtServService extends Service {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private Thread sender;
    private volatile boolean destroyed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sender == null) {
            sender = new Thread(this::sendAll, "statistics");
            sender.setDaemon(true);
            sender.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (sender != null) {
            sender.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendAll() {
        StatisticsManager manager = StatisticsInitializer.getInstance(this).getManager();
        try {
            JSONObject basic = withCommon(manager).put("product", manager.productId)
                    .put("pkgName", manager.pkgName).put("channel", manager.channel).put("oldUser", manager.oldUser);
            send(manager.basicDataUrl, basic);
            while (!destroyed) {
                StatisticsHelper.Event event = StatisticsHelper.getInstance().reported.take();
                send(manager.behaveNewUrl, withCommon(manager).put("eventId", event.eventId)
                        .put("description", event.description).put("extra", event.extra)
                        .put("duration", event.duration));
            }
        } catch (InterruptedException e) {
            // destroyed: what is still kept stays for the next start
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject withCommon(StatisticsManager manager) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> field : manager.commonInfo.entrySet()) {
            json.put(field.getKey(), field.getValue());
        }
        return json;
    }

    /** One POST; a failed one is logged and the event dropped. */
    private static void send(String url, JSONObject body) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = ServerRedirect.CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.w("SmtServService", url + " answered " + response.code());
            }
        } catch (IOException e) {
            Log.w("SmtServService", url + " not reached: " + e);
        }
    }
}
