/*
 * Shows a bottom-anchored action sheet for one list item, offering rename, delete and renew
 * actions plus a readout of the time left before the item's end time. The constructor inflates the
 * layout, sizes the window to the screen width minus 24dp, makes it dismissible by outside
 * touches, installs a dismiss hook and binds the clickable views. showAtBottom dims the host
 * Activity window to half alpha before showing, and the dismiss hook restores full alpha, so both
 * steps share the Activity's window attributes. Clicks go to the one PopupActionListener set
 * through setListener; with none set, clicks do nothing.
 */
package com.sollevia.jikelive.main.start;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollevia.binding.R;

public class LiveItemLongClickPopup extends PopupWindow implements View.OnClickListener {

    // 保留Context引用是为了操控背景透明度
    private Context context;

    /**
     * End and current times must use the same unit; updateRestTime treats their difference as
     * seconds.
     */
    private long endTime = 0;
    private long currentTime = 0;

    private RelativeLayout renameItem, deleteItem;
    private TextView restTimeView, renewView;

    private PopupActionListener listener;

    /**
     * Any layout given to the other constructor must contain rename_item, delete_item,
     * rest_time_tv and do_renew_tv, because bindViews casts and uses them at once.
     */
    public LiveItemLongClickPopup(Activity context, long endTime, long currentTime) {
        this(context, R.layout.live_item_longclick_popup, endTime, currentTime);
    }

    public LiveItemLongClickPopup(Activity context, int layout, long endTime, long currentTime) {
        super(context);

        this.context = context;
        this.endTime = endTime;
        this.currentTime = currentTime;

        // 填充自定义布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are not applied; width and
        // height are set explicitly below.
        setContentView(inflater.inflate(layout, null));

        // 设置内容的宽度，高度
        setWidth(context.getWindowManager().getDefaultDisplay().getWidth() - dpToPx(this.context, 24));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置动画
        setAnimationStyle(R.style.IosDialog);

        // Focusable plus outside-touchable lets a tap outside or a back press dismiss the window,
        // which then runs the alpha-restoring listener.
        setFocusable(true);
        setOutsideTouchable(true);
        // 刷新状态
        update();
        // 清除背景
        setBackgroundDrawable(null);

        // 消失对话框时回复Activity背景
        resetWindowAlphaOnDismiss();

        // 获取自定义布局中的控件
        bindViews();
    }

    // 统一dp单位为px
    private int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales against the 160dpi baseline; e.g. 24dp at 480dpi is 24 * 3 = 72px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        // Adding 0.5 before truncating rounds to the nearest pixel instead of down.
        return (int) (px + .5f);
    }

    // 获取自定义布局中的控件
    private void bindViews() {
        // Runs after setContentView, so getContentView already returns the inflated layout.
        renameItem = (RelativeLayout) getContentView().findViewById(R.id.rename_item);
        renameItem.setOnClickListener(this);
        deleteItem = (RelativeLayout) getContentView().findViewById(R.id.delete_item);
        deleteItem.setOnClickListener(this);

        restTimeView = (TextView) getContentView().findViewById(R.id.rest_time_tv);
        renewView = (TextView) getContentView().findViewById(R.id.do_renew_tv);
        renewView.setOnClickListener(this);
        // The remaining time is filled once here and is not refreshed while the popup stays open.
        updateRestTime();
    }

    private void updateRestTime() {
        // Only a positive remainder with a positive end time is formatted; an end time of 0, or a
        // current time at or past it, shows the expired text.
        if (endTime - currentTime > 0 && endTime > 0 && null != restTimeView) {
            long restTime = endTime - currentTime;
            // Splits the remainder into whole days, hours and minutes, dropping leftover seconds;
            // e.g. 90061 gives 1 day, 3661 left, 1 hour, 61 left, 1 minute, shown as 1天1时1分.
            long day = restTime / (24 * 60 * 60);
            restTime -= day * (24 * 60 * 60);
            long hour = restTime / (60 * 60);
            restTime -= hour * (60 * 60);
            long minute = restTime / 60;
            restTimeView.setText(day + "天" + hour + "时" + minute + "分");
        } else {
            restTimeView.setText("已过期");
        }
    }

    // 设置PopupWindow关闭时的事件，如背景恢复不透明
    private void resetWindowAlphaOnDismiss() {
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim from showAtBottom by setting the Activity window back to full
                // opacity.
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }

    public void showAtBottom(View rootview) {
        // 背景变暗
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // Dims the whole Activity window, not just the area behind the popup, until the dismiss
        // listener restores it.
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        // 居底显示
        this.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setListener(PopupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch does nothing while no listener is set.
        if (v.getId() == R.id.rename_item) {
            if (null != listener) {
                listener.onRename();
            }
        } else if (v.getId() == R.id.delete_item) {
            if (null != listener) {
                listener.onDelete();
            }
        } else if (v.getId() == R.id.do_renew_tv) {
            if (null != listener) {
                listener.onRenew();
            }
        }
    }

    public interface PopupActionListener {
        void onRename();

        void onDelete();

        void onRenew();
    }
}
