package com.sollevia.jikelive.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The statistics service StatisticsInit starts by class name once the statistics manager is set
 * up. The statistics SDK stand-in keeps its events in memory and uploads nothing, so there is no
 * work to run here: each start stops the service again. Nothing binds to it.
 */
public class SmtServService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
