package com.sollevia.zmcaplayer.client;

import android.location.Location;
import android.os.SystemClock;

/**
 * Replays one real fix as a steady mock feed: each call returns it stamped with the current time.
 */
public class MockLocationSource {
    private final Location base;

    public MockLocationSource(Location base) {
        this.base = new Location(base);
    }

    public Location getLocation() {
        Location next = new Location(base);
        next.setTime(System.currentTimeMillis());
        next.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return next;
    }
}
