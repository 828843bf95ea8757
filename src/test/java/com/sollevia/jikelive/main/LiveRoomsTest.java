/*
 * Exercises the live-room flows with VIP rows that the test itself puts on the server for a new
 * account. Before each test it logs in through the password screen, and after each test it drops
 * the local rows. The tests start the valid rooms from the Start tab, and hold them in the queue
 * while no engine is free, including a poll whose connection is dropped. They also open the
 * renewal prompt for the expired room, open a tools-tab cloud app in the player, and edit or close
 * rooms in the player list opened through Routers.clientRouter.
 */
package com.sollevia.jikelive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.jikelive.main.dialog.VipExpiredDialog;
import com.sollevia.jikelive.main.net.ServerRedirect;
import com.sollevia.jikelive.main.purchase.ActivityPurchase;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.jikelive.main.setup.StartLiveActivity;
import com.sollevia.jikelive.main.start.ActivityStartCloseInList;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.zmcaplayer.client.VideoActivity;
import com.sollevia.zmcaplayer.client.VideoListActivity;
import com.talvomex.llive.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live rooms past the purchase screen: this test gives the account VIP rooms on the server
 * stand-in (nothing in the app or the stand-in grants one), logs in and launches them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomsTest extends AppTestSupport {

    private static final String PHONE = "13800000002";

    /** Rooms 7, 8 and 9 run 30 more days; room 10 ran out 30 days ago. Then the password login. */
    @Before
    public void giveRoomsAndLogIn() {
        server.addAccount(PHONE, "secret1");
        // Seconds since the epoch, 30 days ahead; room 10 ends 60 days before that, which is 30
        // days ago.
        long end = System.currentTimeMillis() / 1000 + 30 * 86400;
        server.addVipRows(PHONE, Arrays.asList(room(7, "抖音", end), room(8, "快手", end), room(9, "虎牙", end),
                room(10, "斗鱼", end - 60 * 86400)));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(find(login, EditText.class, "请输入手机号"), PHONE);
        // Ticks the only checkbox (no label given) before the next-step button. The password field
        // appears only afterwards, so it is waited for by "pi_pwd".
        tap(login, CheckBox.class, null);
        tap(login, Button.class, "下一步");
        type(waitFor(() -> find(login.getWindow().getDecorView(), "pi_pwd")), "secret1");
        tap(login, Button.class, "登录");
        // The login screen finishes on success, and the account it stores is what account() reads
        // later.
        waitUntil(login::isFinishing);
    }

    @After
    public void dropRooms() {
        // Removes the logged-in account's local VIP rows after each test.
        VipRepository.getInstance().deleteVipInfo(account().rid);
    }

    private static Map<String, Object> room(int space, String name, long endTime) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", space);
        row.put("channal_id", "1");
        row.put("endTime", endTime);
        row.put("name", name);
        // The package name "pkg.<space>" lets the launch test match each room's appSecret to its
        // version.
        row.put("pkgname", "pkg." + space);
        return row;
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Waits for the next started intent, checks its target class, then builds that activity
        // from the same intent so that its extras reach it.
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The Start tab's rooms, all valid ones ticked, started: the queue screen. */
    private static StartLiveActivity startTheRooms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBinding.tabs[MainActivity.TAB_START].performClick();
        // A room name in the container shows the rows have loaded before start is pressed.
        waitFor(() -> find(main.mBinding.mainContainer, "虎牙"));
        main.findViewById(R.id.start_btn).performClick();
        StartLiveActivity queue = next(main, StartLiveActivity.class);
        // Gives the queue screen 500 on the clock before the caller looks at what it starts.
        later(500);
        return queue;
    }

    @Test
    public void startTabLaunchesTheRoomsIntoThePlayerList() {
        StartLiveActivity queue = startTheRooms();
        Intent list = waitFor(() -> shadowOf(queue).getNextStartedActivity());
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        List<IClientRouter.ConfigParams> rooms = list.getParcelableArrayListExtra("start_live_config_list");
        // Four rows but three rooms: the expired room 10 is not among those ticked.
        assertEquals(3, rooms.size());
        for (IClientRouter.ConfigParams room : rooms) {
            assertEquals("127.0.0.1", room.host);
            // A room's version is its space id, so its appSecret must be the package name built in
            // room().
            assertEquals("pkg." + room.version, room.appSecret);
            // The port is checked by range only.
            assertTrue(room.port > 20000);
        }
        // The queue screen finishes once it has handed the rooms to the list.
        assertTrue(queue.isFinishing());
    }

    /** The rooms started with every engine busy: the queue screen, once it says it is queueing. */
    private static StartLiveActivity queueWithEveryEngineBusy() {
        // With zero engines, every launch request is answered as busy.
        server.setEngineCount(0);
        StartLiveActivity queue = startTheRooms();
        // The queueing tip on screen marks the point where the queue is polling.
        waitFor(() -> find(queue.getWindow().getDecorView(), queue.getString(R.string.queueing_bottom_tips)));
        return queue;
    }

    /** Frees the engines and waits for the queue to launch the rooms; returns what it starts. */
    private static Intent launchOnceEnginesAreFree(StartLiveActivity queue) {
        // With engines available again, a later poll can launch the rooms.
        server.setEngineCount(4);
        // The looper's clock runs on while waiting: the next poll falls due whenever the busy answer lands.
        return waitFor(() -> {
            later(1000);
            return shadowOf(queue).getNextStartedActivity();
        });
    }

    @Test
    public void withEveryEngineBusyTheLaunchQueuesAndPollsUntilOneIsFree() {
        StartLiveActivity queue = queueWithEveryEngineBusy();
        // Nothing is started while every engine is busy.
        assertNull(shadowOf(queue).getNextStartedActivity());
        Intent list = launchOnceEnginesAreFree(queue);
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void aQueuePollThatGetsNoAnswerIsSentAgain() throws IOException {
        StartLiveActivity queue = queueWithEveryEngineBusy();
        // Port 0 picks a free loopback port. The thread accepts each connection, closes it at once
        // and counts it, so every poll sent here gets no answer.
        try (ServerSocket hangUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger polls = new AtomicInteger();
            new Thread(() -> {
                try {
                    while (true) {
                        hangUp.accept().close();
                        polls.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // the test is done with it
                }
            }).start();
            // Points the app's server address at the hang-up socket through the ServerRedirect
            // system property.
            System.setProperty(ServerRedirect.PROPERTY, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + hangUp.getLocalPort());
            // Keeps advancing until at least one poll has reached the closed connection.
            waitUntil(() -> {
                later(1000);
                return polls.get() > 0;
            });
        }
        // Back to the test server: after the failed poll the queue must poll again and launch once
        // engines are free.
        System.setProperty(ServerRedirect.PROPERTY, server.baseUrl());
        Intent list = launchOnceEnginesAreFree(queue);
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void anExpiredRoomAsksBeforeOpeningItsRenewal() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBinding.tabs[MainActivity.TAB_START].performClick();
        ((View) waitFor(() -> find(main.mBinding.mainContainer, "斗鱼")).getParent()).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Tapping the expired room shows the VipExpiredDialog and starts nothing yet.
        assertTrue(prompt instanceof VipExpiredDialog && prompt.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Agreeing opens the purchase screen for that room.
        prompt.findViewById(R.id.agree_tv).performClick();
        Intent renew = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(ActivityPurchase.class.getName(), renew.getComponent().getClassName());
        // The default of 0 would show a missing extra; the space id must be 10.
        assertEquals(10, renew.getIntExtra("SPACE_ID", 0));
    }

    @Test
    public void toolsTabCloudAppOpensThePlayerOnItsEngine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBinding.tabs[MainActivity.TAB_SETUP].performClick();
        ((View) waitFor(() -> find(main.mBinding.mainContainer, "云微信")).getParent()).performClick();
        VideoActivity player = next(main, VideoActivity.class);
        // The player shows the engine address the server gave: loopback, port 20001.
        assertEquals("ip: 127.0.0.1 port: 20001", ((TextView) player.findViewById(R.id.ip_and_port)).getText().toString());
        // The home package extra carries the cloud app's package.
        assertEquals("com.tencent.mm", player.getIntent().getStringExtra(VideoActivity.EXTRA_HOME_PACKAGE));
    }

    /** Opens the room list on the named rooms, whose space ids count up from 7. */
    private VideoListActivity openRoomList(String... names) {
        // A bare activity hosts initializeAll, which starts the list from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<IClientRouter.ConfigParams> open = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            IClientRouter.ConfigParams p = new IClientRouter.ConfigParams();
            // version carries the space id, counting up from 7 in name order.
            p.version = 7 + i;
            p.appName = names[i];
            open.add(p);
        }
        Routers.clientRouter.initializeAll(host, open);
        return next(host, VideoListActivity.class);
    }

    @Test
    public void roomListClosesAnUntickedRoomAndAddsANewPick() {
        VideoListActivity list = openRoomList("抖音", "快手");
        RecyclerView grid = list.findViewById(R.id.live_item_rv);

        // The plus button opens the picker with the open rooms ticked. The taps below untick the
        // second open room and tick room 9, which is not open yet.
        list.findViewById(R.id.iv_plus).performClick();
        ActivityStartCloseInList picker = next(list, ActivityStartCloseInList.class);
        View decor = picker.getWindow().getDecorView();
        ((View) waitFor(() -> find(decor, "快手")).getParent()).performClick();
        ((View) find(decor, "虎牙").getParent()).performClick();
        picker.findViewById(R.id.confirm_button).performClick();

        // The picked room appears once its id comes back and its launch runs. The unticked room is
        // gone, and the count stays at two.
        waitFor(() -> find(grid, "虎牙"));
        assertNull(find(grid, "快手"));
        assertNotNull(find(grid, "抖音"));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void closingTheRoomShownFullScreenGoesBackToTheList() {
        VideoListActivity list = openRoomList("room7", "room8", "room9");
        RecyclerView grid = list.findViewById(R.id.live_item_rv);
        View full = list.findViewById(R.id.full_video);
        // Tapping the third tile's surface (room 9) shows it full screen.
        waitFor(() -> grid.getLayoutManager().findViewByPosition(2)).findViewById(R.id.live_surface).performClick();
        idle();
        assertTrue(full.isShown());

        // Closes room 9 by id while it is the one shown full screen.
        Routers.clientRouter.closeLives(new ArrayList<>(Arrays.asList(9)));
        idle();
        // A touch on the screen's layout, under the guides a first run lays over it.
        long now = SystemClock.uptimeMillis();
        ((View) full.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        // After the touch, the full-screen view is hidden and the grid shows the two rooms that
        // remain.
        assertFalse(full.isShown());
        assertTrue(grid.isShown());
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
