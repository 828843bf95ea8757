/*
 * Robolectric tests of the launch chain, from SplashActivity to ActivityNavigation to
 * MainActivity. The path is chosen by two flags in the "SP_HELLO" PreferenceStore:
 * KEY_SERVICE_PROTOCOL for privacy consent and KEY_HAS_SHOW_NAVIGATION_ACTIVITY for a finished
 * guide. The guide's timer runs on the main looper, which the tests advance in fixed steps with
 * idleFor. Tests seed the flags before building a screen, then follow each started Intent into the
 * next screen.
 */
package com.sollevia.jikelive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.navigation.ActivityNavigation;
import com.sollevia.jikelive.main.splash.SplashActivity;
import com.sollevia.kxqp.gs.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The app's start: launcher, privacy consent, guide, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * Taken fresh in each setUp and used for preferences, permissions and starts from the
     * application context.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With both storage permissions granted, the splash goes straight on to the next screen;
        // one test denies write access again to see it ask instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Like the other files' open, but it fails with a message that names the source screen when
     * nothing was started.
     */
    private <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs the tasks that become due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstLaunchShowsConsentThenGuideThenMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityNavigation guide = follow(splash, ActivityNavigation.class);
        // The splash finishes once it has handed over to the guide.
        assertTrue(splash.isFinishing());

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.positive_btn).performClick();
        assertFalse(consent.isShowing());
        // Accepting the consent is what stores KEY_SERVICE_PROTOCOL as true.
        assertTrue(PreferenceStore.getInstance(app, "SP_HELLO").getBoolean("KEY_SERVICE_PROTOCOL", false));

        // Each 2000 ms step moves the guide one page: page 1 at 2000, page 2 at 4000, and at 6000
        // it starts MainActivity.
        idleFor(2000);
        assertEquals(1, guide.mBinding.guide.getCurrentItem());
        idleFor(2000);
        assertEquals(2, guide.mBinding.guide.getCurrentItem());
        idleFor(2000);
        MainActivity main = follow(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
        // Reaching the main screen stores the flag that makes later launches skip the guide.
        assertTrue(PreferenceStore.getInstance(app, "SP_HELLO").getBoolean("KEY_HAS_SHOW_NAVIGATION_ACTIVITY", false));
        assertNotNull(main.mBinding);
    }

    @Test
    public void afterConsentWasGivenTheGuideAdvancesOnceEveryTwoSecondsAndOpensMainOnce() {
        // Consent is stored beforehand, so no dialog appears and the timer starts at once.
        PreferenceStore.getInstance(app, "SP_HELLO").putBoolean("KEY_SERVICE_PROTOCOL", true);
        ActivityNavigation guide = Robolectric.buildActivity(ActivityNavigation.class).setup().get();
        idleFor(2000);
        assertEquals(1, guide.mBinding.guide.getCurrentItem());
        idleFor(2000);
        assertEquals(2, guide.mBinding.guide.getCurrentItem());
        idleFor(2000);
        follow(guide, MainActivity.class);
        // Another step after main opened must start nothing more.
        idleFor(2000);
        assertNull("the main screen opens once", shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void exploreButtonOpensMainScreenAtOnce() {
        PreferenceStore.getInstance(app, "SP_HELLO").putBoolean("KEY_SERVICE_PROTOCOL", true);
        ActivityNavigation guide = Robolectric.buildActivity(ActivityNavigation.class).setup().get();
        // With consent already given, no consent dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        guide.mBinding.btExplore.performClick();
        follow(guide, MainActivity.class);
    }

    @Test
    public void laterLaunchGoesStraightToMainScreen() {
        // Only this flag is seeded, and that alone sends the splash straight to MainActivity.
        PreferenceStore.getInstance(app, "SP_HELLO").putBoolean("KEY_HAS_SHOW_NAVIGATION_ACTIVITY", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        follow(splash, MainActivity.class);
    }

    @Test
    public void laterLaunchWithoutStoragePermissionAsksForIt() {
        PreferenceStore.getInstance(app, "SP_HELLO").putBoolean("KEY_HAS_SHOW_NAVIGATION_ACTIVITY", true);
        // Write access is denied, so the splash starts the system permission request with code
        // 16124 and stays open.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        assertEquals(16124, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void decliningConsentTwiceClosesTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityNavigation guide = follow(splash, ActivityNavigation.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        // Declining once opens a second, different dialog. Declining that one too finishes the
        // guide, and consent stays unset.
        consent.findViewById(R.id.negative_btn).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != consent && confirm.isShowing());
        confirm.findViewById(R.id.negative_btn).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(PreferenceStore.getInstance(app, "SP_HELLO").getBoolean("KEY_SERVICE_PROTOCOL", false));
        // 10000 ms covers more than the guide's three 2000 ms steps, yet no main screen is
        // started.
        idleFor(10000);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void startWithAddLiveEventSelectsFirstTab() {
        // currentTab is static, so it is first set to TAB_MINE to show that the start call resets
        // it to 0.
        MainActivity.currentTab = MainActivity.TAB_MINE;
        MainActivity.start(app, "to_add_live");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A start from the application context carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(0, MainActivity.currentTab);
        assertTrue(main.mBinding.tabs[0].isSelected());

        Intent vip = new Intent(main, MainActivity.class).putExtra("event_type", "to_buy_vip");
        // On the running activity, a to_buy_vip event switches the static tab to TAB_VIP.
        main.onNewIntent(vip);
        assertEquals(MainActivity.TAB_VIP, MainActivity.currentTab);
    }
}
