package com.sollevia.zmcaplayer.router.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.feedback.FeedbackActivity;
import com.sollevia.jikelive.main.holder.IdList;
import com.sollevia.jikelive.main.holder.TopicInfo;
import com.sollevia.jikelive.main.launch.LaunchManager;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.start.ActivityStartCloseInList;
import com.sollevia.zmcaplayer.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the player screens: the RTMP address, the first close, feedback, adding or
 * closing lives, confirmations.
 */
public class RouterHolder {
    private static final String TAG = "RouterHolder";

    public static final ClientRouter clientRouter = new ClientRouter();

    public static class ClientRouter {
        /** The list the rooms picked in ActivityStartCloseInList join; null when none is open. */
        private WeakReference<Activity> addingTo = new WeakReference<>(null);

        /** The address /config/rtmp gave for the region (kept by RegionRepository); empty if none. */
        public String getRtmpUrl() {
            return RegionRepository.getInstance().getRtmpAddr();
        }

        /** The first cloud app closed: the Start tab shows its long-press tip. */
        public void markFirstFinish() {
            EventBus.getDefault().post(new TopicInfo());
        }

        /** The first live list closed: the Start tab shows its long-press tip. */
        public void onFirstFinish() {
            EventBus.getDefault().post(new TopicInfo());
        }

        public void onRepeatFinish() {
            Log.i(TAG, "live list closed");
        }

        public void openFeedback(Context context) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Opens the room list with the open rooms (their space ids) ticked. Unticked rooms close
         * through Routers.clientRouter; newly ticked ones come back as an IdList and join this
         * list (onRoomsPicked).
         */
        public void showAddDialog(Activity activity, ArrayList<Integer> loadedVersions) {
            addingTo = new WeakReference<>(activity);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Intent intent = new Intent(activity, ActivityStartCloseInList.class);
            intent.putIntegerArrayListExtra("current_selected_id_set", loadedVersions);
            activity.startActivity(intent);
        }

        /** Launches the picked rooms (the account's VIP rows) into the open list. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRoomsPicked(IdList picked) {
            Activity list = addingTo.get();
            if (list == null || list.isFinishing() || picked.ids == null) {
                return;
            }
            List<VipDBInfoBean> rooms = new ArrayList<>();
            for (VipDBInfoBean row : VipRepository.getInstance().getVipInfos(AccountManager.getInstance().loadAccount().rid)) {
                if (picked.ids.contains(row.id)) {
                    rooms.add(row);
                }
            }
            new LaunchManager(list, new LaunchManager.ProgressListener() {
                @Override
                public void onProgress(int status, int percent, String message) {
                }

                @Override
                public void onQueueing() {
                    Toast.makeText(list, R.string.queueing_part_start_in_list, Toast.LENGTH_LONG).show();
                }
            }).startVipBatchLaunch(rooms);
        }

        /** With no action the dialog only has the ok button. */
        public void showConfirm(Activity activity, Runnable confirmAction, String message) {
            if (activity.isFinishing()) {
                return;
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                    .setMessage(message)
                    .setConfirmAction(confirmAction);
            if (confirmAction == null) {
                builder.setButtonMode(1);
            }
            CommonDialog.display(activity, builder);
        }
    }
}
