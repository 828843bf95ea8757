package com.sollevia.jikelive.main.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.helper.StatisticsInitializer;
import com.sollevia.jikelive.main.SmtServService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start sets up statistics: the common fields and the statistics service. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsStartTest {

    @Test
    public void appStartSetsUpStatisticsAndStartsItsService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(SmtServService.class.getName(), started.getComponent().getClassName());

        StatisticsManager manager = StatisticsInitializer.getInstance(app).init(0, null, null, null, 0, false, false);
        assertEquals("http://api.appsvc.example/livestream", manager.behaveNewUrl);
        String cqid = app.getSharedPreferences("hello", 0).getString("statistics_cqid", "");
        assertEquals(cqid, manager.commonInfo.get("cqid"));
    }
}
