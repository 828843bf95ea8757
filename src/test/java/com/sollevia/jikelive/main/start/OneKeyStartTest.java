/*
 * Seeds the VIP repository in setUp with three rooms, given ids 1 to 3 in list order. The tests
 * then drive two screens over those rooms. The one-key picker passes the rooms still ticked to
 * StartLiveActivity in the "start_apps" extra. The close-or-adjust list posts its result as an
 * IdList on EventBus, which this test object receives through onIds while it is registered.
 */
package com.sollevia.jikelive.main.start;

import static com.talvomex.llive.AppTestSupport.find;
import static com.talvomex.llive.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.holder.IdList;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.setup.StartLiveActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one-key picker and the close-or-adjust list, over rooms saved for the logged-out rid 0. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyStartTest {

    /**
     * The last IdList delivered to onIds; null until the list screen posts one.
     */
    private IdList posted;

    @Before
    public void setUp() {
        List<VipDBInfoBean> rooms = new ArrayList<>();
        for (String name : new String[]{"快手", "抖音", "虎牙"}) {
            VipDBInfoBean bean = new VipDBInfoBean();
            // The id is taken before the add, so the rooms get 1, 2 and 3 in array order.
            bean.id = rooms.size() + 1;
            bean.name = name;
            bean.channal_id = "1";
            rooms.add(bean);
        }
        VipRepository.getInstance().saveVipInfos(rooms);
    }

    /**
     * EventBus calls this for each IdList posted while the test is registered.
     */
    @Subscribe
    public void onIds(IdList ids) {
        posted = ids;
    }

    @Test
    public void pickerStartsTheRoomsStillTicked() {
        ActivityOneKeyStart picker = Robolectric.buildActivity(ActivityOneKeyStart.class).setup().get();
        View decor = picker.getWindow().getDecorView();
        // The "新增直播" item appearing means the picker's list has rendered.
        waitFor(() -> find(decor, "新增直播"));
        ((View) find(decor, "抖音").getParent()).performClick();
        // One tap on 抖音's row leaves two rooms picked, 快手 then 虎牙 in their saved order, so the
        // rooms start ticked and the tap unticks one.
        picker.mBinding.startBtn.performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(StartLiveActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<VipDBInfoBean> picked = next.getParcelableArrayListExtra("start_apps");
        assertEquals(2, picked.size());
        assertEquals("快手", picked.get(0).name);
        assertEquals("虎牙", picked.get(1).name);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void closeListPostsTheNewPicks() {
        // Rooms 1 and 2 start selected.
        Intent intent = new Intent().putIntegerArrayListExtra("current_selected_id_set", new ArrayList<>(Arrays.asList(1, 2)));
        ActivityStartCloseInList list = Robolectric.buildActivity(ActivityStartCloseInList.class, intent).setup().get();
        View decor = list.getWindow().getDecorView();
        ((View) waitFor(() -> find(decor, "虎牙")).getParent()).performClick();
        ((View) find(decor, "快手").getParent()).performClick();
        // Registering only around the confirm click captures just this post, and unregistering
        // keeps the test object out of other tests.
        EventBus.getDefault().register(this);
        list.mBinding.confirmButton.performClick();
        EventBus.getDefault().unregister(this);
        assertTrue(list.isFinishing());
        // From the starting set {1, 2}, the taps tick 3 and untick 1, and the post carries only 3,
        // the pick not already in the starting set.
        assertEquals(Arrays.asList(3), posted.ids);
    }
}
