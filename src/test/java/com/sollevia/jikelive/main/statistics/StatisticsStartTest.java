package com.sollevia.jikelive.main.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.helper.StatisticsInitializer;
import com.sollevia.jikelive.main.SmtServService;
import com.talvomex.llive.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The app's start sets up statistics (the common fields, the service); the service sends the events. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsStartTest extends AppTestSupport {

    @Test
    public void appStartSetsUpStatisticsAndStartsItsService() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application is created before the test body runs, so the service intent it started
        // is already queued on its shadow.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(SmtServService.class.getName(), started.getComponent().getClassName());

        // A fixed ANDROID_ID makes the cqid checkable: the regex expects "a1b" and "718", this
        // value's first and last three characters, then four digits and ten lowercase letters or
        // digits.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        StatisticsInit.initStatistics(app);
        StatisticsManager manager = StatisticsInitializer.getInstance(app).getManager();
        assertEquals("http://api.appsvc.example/livestream", manager.behaveNewUrl);
        // The default "" makes the regex check fail, rather than throw, when no cqid was saved.
        String cqid = app.getSharedPreferences("hello", 0).getString("statistics_cqid", "");
        assertTrue(cqid, cqid.matches("a1b718[0-9]{4}[0-9a-z]{10}"));
        assertEquals(cqid, manager.commonInfo.get("cqid"));
    }

    @Test
    public void serviceSendsTheSetupThenEachReportedEvent() {
        // Running create and then startCommand puts the service through its start path so it
        // begins sending.
        ServiceController<SmtServService> service = Robolectric.buildService(SmtServService.class).create().startCommand(0, 1);
        try {
            EventTracker.trackHomeEntered();
            String event = "/livestream \\{.*\"eventId\":3000,\"description\":\"进入首页\".*";
            // The server records each request as its path followed by the JSON body, and this
            // waits for event 3000 on /livestream.
            waitUntil(() -> server.statistics().stream().anyMatch(s -> s.matches(event)));
            // Entry 0 is the first request received, which must be the /live-userdata setup with
            // product 11000, so the setup goes out before any event.
            assertTrue(server.statistics().get(0), server.statistics().get(0).matches("/live-userdata \\{.*\"product\":11000.*"));
        } finally {
            // Destroying the service in finally stops it even when the wait fails.
            service.destroy();
        }
    }
}
