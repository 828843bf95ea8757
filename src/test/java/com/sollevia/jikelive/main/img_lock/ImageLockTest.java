package com.sollevia.jikelive.main.img_lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sollevia.jikelive.main.img_lock.view.LockScreenViewGroup;
import com.sollevia.jikelive.main.repository.ImageLockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pattern lock: the settings switch opens set mode, then confirm mode checks the pattern. */
@RunWith(RobolectricTestRunner.class)
public class ImageLockTest {

    /** Draws through the cells with these ids (1..9, row by row). */
    private static void draw(LockScreenViewGroup lock, int... ids) {
        long t = SystemClock.uptimeMillis();
        View first = lock.findViewById(ids[0]);
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                (first.getLeft() + first.getRight()) / 2f, (first.getTop() + first.getBottom()) / 2f, 0));
        float x = 0, y = 0;
        for (int id : ids) {
            View cell = lock.findViewById(id);
            x = (cell.getLeft() + cell.getRight()) / 2f;
            y = (cell.getTop() + cell.getBottom()) / 2f;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void settingAPatternThenConfirmingIt() {
        ImageLockSettingActivity settings = Robolectric.buildActivity(ImageLockSettingActivity.class).setup().get();
        if (settings.mBinding.switchLock.isChecked()) settings.mBinding.switchLock.performClick();
        settings.mBinding.switchLock.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals("come_to_set_pwd", open.getStringExtra("come_type"));

        ImageLockActivity set = Robolectric.buildActivity(ImageLockActivity.class, open).setup().get();
        draw(set.mBinding.lockView, 1, 2, 3, 6);
        draw(set.mBinding.lockView, 1, 2, 3, 6);
        assertTrue(set.isFinishing());
        assertArrayEquals(new int[]{1, 2, 3, 6}, ImageLockManager.getInstance().getPasswordDigits());

        ImageLockActivity confirm = Robolectric.buildActivity(ImageLockActivity.class).setup().get();
        assertEquals(View.GONE, confirm.mBinding.ivBack.getVisibility());
        draw(confirm.mBinding.lockView, 1, 4, 7, 8);
        assertFalse(confirm.isFinishing());
        draw(confirm.mBinding.lockView, 1, 2, 3, 6);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }
}
