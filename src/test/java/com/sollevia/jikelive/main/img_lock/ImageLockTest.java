/*
 * Robolectric tests of the pattern lock, drawn with synthetic touches at the centres of the
 * LockScreenViewGroup cells. A seeded server account, saved in AccountManager, logs in the user.
 * Leaving and returning is faked by the process importance together with the activity lifecycle,
 * and the return starts ImageLockActivity. ImageLockManager stores the pattern digits and the
 * enabled flag that these flows read and change. The forgotten pattern path resets the account
 * password through the login screen, then asks for a new pattern.
 */
package com.sollevia.jikelive.main.img_lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.img_lock.view.LockScreenViewGroup;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.ImageLockManager;
import com.sollevia.jikelive.main.setting.SettingActivity;
import com.sollevia.user.account.ActivityLogin;
import com.talvomex.llive.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The pattern lock, from the Mine tab's settings: set a pattern, leave the app and come back to
 * the lock, and the forgotten pattern replaced after a password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLockTest extends AppTestSupport {

    /**
     * The seeded account's phone, also used to fetch the verification code it was sent.
     */
    private static final String PHONE = "13800000002";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws through the cells with these ids (1..9, row by row). */
    private static void draw(LockScreenViewGroup lock, int... ids) {
        // The first cell gets DOWN and also MOVE, then each following cell gets MOVE, and the last
        // gets UP. For 1, 2, 3, 6 that is DOWN@1, MOVE@1, 2, 3, 6, then UP@6.
        touch(lock, MotionEvent.ACTION_DOWN, ids[0]);
        for (int id : ids) {
            touch(lock, MotionEvent.ACTION_MOVE, id);
        }
        touch(lock, MotionEvent.ACTION_UP, ids[ids.length - 1]);
    }

    /** One touch event at the centre of the cell with this id. */
    private static void touch(LockScreenViewGroup lock, int action, int id) {
        // Down time and event time are both now, and meta state is 0.
        long t = SystemClock.uptimeMillis();
        View cell = lock.findViewById(id);
        // The cell's edges are in its parent's coordinates, and their midpoints give the centre.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0));
    }

    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The app goes to the background and comes back to the main screen; returns what that starts. */
    private ImageLockActivity leaveAndComeBack(ActivityController<MainActivity> main) {
        // The process is CACHED while the activity pauses and stops, and FOREGROUND when it
        // restarts and resumes.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        main.pause().stop();
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        main.restart().resume();
        // The resume is expected to have started the lock screen, which is built and returned.
        return open(main.get(), ImageLockActivity.class);
    }

    @Test
    public void patternSetFromSettingsIsAskedOnReturnAndReplacedAfterPasswordReset() {
        // addAccount returns the id that the saved AccountInfo carries.
        int rid = server.addAccount(PHONE, "secret1");
        AccountManager.getInstance().saveAccount(new AccountInfo(rid, PHONE));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), View.class, "tab_mine");
        tap(main.get(), View.class, "setting_item");
        SettingActivity settings = open(main.get(), SettingActivity.class);
        tap(settings, View.class, "tv_image_pwd");
        ImageLockSettingActivity lockSettings = open(settings, ImageLockSettingActivity.class);
        // If the switch is already on, one tap turns it off, so the next tap always turns it on
        // and opens the pattern setter.
        if (lockSettings.mBinding.switchLock.isChecked()) tap(lockSettings, View.class, "switch_lock");
        tap(lockSettings, View.class, "switch_lock");

        ImageLockActivity set = open(lockSettings, ImageLockActivity.class);
        // Two different patterns give the two_times_different toast, and the screen stays open.
        draw(set.mBinding.lockView, 1, 2, 3, 6);
        draw(set.mBinding.lockView, 1, 4, 7, 8);
        assertEquals(app.getString(R.string.two_times_different), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        // Matching the first drawing finishes the setter, so the first drawing stays the
        // candidate; its digits become {1, 2, 3, 6}.
        draw(set.mBinding.lockView, 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        assertArrayEquals(new int[]{1, 2, 3, 6}, ImageLockManager.getInstance().getPasswordDigits());
        tap(lockSettings, View.class, "iv_back");
        tap(settings, View.class, "iv_back");

        ImageLockActivity lock = leaveAndComeBack(main);
        // The lock shown on return hides its back button.
        assertEquals(View.GONE, lock.mBinding.ivBack.getVisibility());
        draw(lock.mBinding.lockView, 1, 4, 7, 8);
        assertEquals(app.getString(R.string.image_confirm_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        draw(lock.mBinding.lockView, 1, 2, 3, 6);
        assertTrue(lock.isFinishing());
        // A correct pattern finishes the lock with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        ImageLockActivity forgotten = leaveAndComeBack(main);
        tap(forgotten, TextView.class, app.getString(R.string.image_lock_forget));
        ActivityLogin login = open(forgotten, ActivityLogin.class);
        tap(login, TextView.class, app.getString(R.string.account_input_password));
        tap(login, TextView.class, "tv_get_code");
        // The code is awaited from the server for PHONE and typed in.
        type(find(login, View.class, "edt_verify_code"), waitFor(() -> server.lastCode(PHONE, 2)));
        tap(login, Button.class, app.getString(R.string.account_next));
        type(waitFor(() -> find(login.getWindow().getDecorView(), "pi_pwd_one")), "newpwd2");
        type(find(login, View.class, "pi_pwd_two"), "newpwd2");
        tap(login, Button.class, app.getString(R.string.account_reset_pwd));
        waitUntil(login::isFinishing);
        // Once the reset login finishes, the same lock asks for a new pattern. It is drawn twice
        // to confirm and replaces the stored digits.
        assertEquals(app.getString(R.string.please_input_new_image), forgotten.mBinding.tvTip.getText().toString());
        draw(forgotten.mBinding.lockView, 2, 5, 8, 9);
        draw(forgotten.mBinding.lockView, 2, 5, 8, 9);
        assertTrue(forgotten.isFinishing());
        assertArrayEquals(new int[]{2, 5, 8, 9}, ImageLockManager.getInstance().getPasswordDigits());
    }

    @Test
    public void aPatternBegunRightAfterAWrongOneIsNotClearedHalfway() {
        int rid = server.addAccount(PHONE, "secret1");
        AccountManager.getInstance().saveAccount(new AccountInfo(rid, PHONE));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The pattern is stored as the text "1236", which getPasswordDigits returns as {1, 2, 3,
        // 6}.
        ImageLockManager.getInstance().savePassword("1236");
        ImageLockManager.getInstance().setLockEnabled(true);
        ImageLockActivity lock = leaveAndComeBack(main);
        draw(lock.mBinding.lockView, 1, 4, 7, 8);
        touch(lock.mBinding.lockView, MotionEvent.ACTION_DOWN, 1);
        touch(lock.mBinding.lockView, MotionEvent.ACTION_MOVE, 1);
        touch(lock.mBinding.lockView, MotionEvent.ACTION_MOVE, 2);
        // The time passes while a new pattern is half drawn. The pattern 1, 2, 3, 6 still
        // completes and unlocks, so the delayed clearing of the wrong one did not wipe the cells
        // in progress.
        later(2000);   // the wrong pattern's colours were due to clear now
        touch(lock.mBinding.lockView, MotionEvent.ACTION_MOVE, 3);
        touch(lock.mBinding.lockView, MotionEvent.ACTION_MOVE, 6);
        touch(lock.mBinding.lockView, MotionEvent.ACTION_UP, 6);
        assertTrue(lock.isFinishing());
    }
}
