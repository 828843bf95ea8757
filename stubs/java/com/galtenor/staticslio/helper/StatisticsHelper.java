/*
 * Stand-in for the statistics SDK the app reports to (not to be had here; see README, "Stand-ins").
 * It keeps each reported event in memory and logs it; the app's statistics service
 * (com.sollevia.jikelive.main.SmtServService) takes the kept events and sends them.
 */
package com.galtenor.staticslio.helper;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class StatisticsHelper {

    private static final StatisticsHelper INSTANCE = new StatisticsHelper();

    /** Events reported and not yet taken by the statistics service, oldest first. */
    public final LinkedBlockingQueue<Event> reported = new LinkedBlockingQueue<>();

    public static StatisticsHelper getInstance() {
        return INSTANCE;
    }

    public static void registerClass(String className) {
        Log.d("StatisticsHelper", "registerClass " + className);
    }

    public EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    public static class EventBuilder {
        private final Event event = new Event();

        public EventBuilder setDescription(String description) {
            event.description = description;
            return this;
        }

        public EventBuilder setEventId(int eventId) {
            event.eventId = eventId;
            return this;
        }

        public EventBuilder setExtra(String extra) {
            event.extra = extra;
            return this;
        }

        public EventBuilder setDuration(long duration) {
            event.duration = duration;
            return this;
        }

        public Event build() {
            return event;
        }
    }

    public static class Event {
        public int eventId;
        public String description;
        public String extra;
        public long duration;

        public void report(Context context) {
            INSTANCE.reported.add(this);
            Log.i("StatisticsHelper", "event " + eventId + " " + description + (extra == null ? "" : " " + extra));
        }
    }
}
