/*
 * Shows one cell per ConfigParams entry, each sized to half the screen's real width and height,
 * with an icon, an app name and a SurfaceView. No playback happens here. Attaching or detaching a
 * cell passes its SurfaceView and adapter position to the state listener, and tapping the surface
 * passes them to the click listener, so the caller decides what to render into each surface. The
 * public attachHolder, bindHolder and detachHolder do the work for the RecyclerView callbacks that
 * delegate to them.
 */
package com.sollevia.zmcaplayer.client;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.client.resources.R;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.image.ImageLoader2;

import java.lang.ref.WeakReference;
import java.util.List;

public class ClientLiveAdapter extends RecyclerView.Adapter {

    private List<IClientRouter.ConfigParams> configs;
    private Context activity;
    private SurfaceStateListener stateListener;
    private SurfaceClickListener clickListener;
    /**
     * These defaults apply only until the constructor reads the display's real metrics, which
     * include the system bar areas.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;

    public ClientLiveAdapter(Activity activity, List<IClientRouter.ConfigParams> configs) {
        this.activity = activity;
        this.configs = configs;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public LiveViewHolder createLiveViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_live_list_item_layout, parent, false);
        // Each cell takes half the screen in each direction, e.g. 540 by 960 pixels on a 1080 by
        // 1920 display.
        view.getLayoutParams().height = screenHeight / 2;
        view.getLayoutParams().width = screenWidth / 2;
        return new LiveViewHolder(view);
    }

    public void setStateListener(SurfaceStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLiveViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((LiveViewHolder) holder);
    }

    public void attachHolder(LiveViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.d("LiveListTest", "onViewAttachedToWindow:" + holder.getAdapterPosition());
        if (stateListener != null) {
            // The adapter position can be RecyclerView.NO_POSITION while updates are pending, and
            // the listener receives it unchanged.
            stateListener.onSurfaceAttached(holder.surface, holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveViewHolder) holder, position);
    }

    public void bindHolder(LiveViewHolder holder, int position) {
        IClientRouter.ConfigParams configParams = configs.get(position);
        // A null entry leaves the views as they were, including any text and click listener from
        // an earlier binding of a recycled holder.
        if (configParams != null) {
            holder.nameView.setText(configParams.appName);
            new ImageLoader2().loadUrlCropped(new WeakReference<Context>(activity), configParams.iconUrl, holder.icon, R.drawable.default_icon);
            // The click reports the position captured at bind time. The listener field is read at
            // click time, so a setClickListener call made after binding still takes effect.
            holder.surface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder.surface, position);
                    }
                }
            });
            // The address line is hidden for every non-null entry.
            holder.ipPortView.setVisibility(View.GONE);
        }
        Log.d("LiveListTest", "onBindViewHolder:" + position);
    }

    public void setClickListener(SurfaceClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((LiveViewHolder) holder);
    }

    public void detachHolder(LiveViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Log.d("LiveListTest", "onViewDetachedFromWindow:" + holder.getAdapterPosition());
        if (stateListener != null) {
            stateListener.onSurfaceDetached(holder.surface, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return configs != null ? configs.size() : 0;
    }


    /**
     * Holds the views found by id in the inflated item layout.
     */
    static class LiveViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView ipPortView;
        public SurfaceView surface;

        public LiveViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.live_icon_iv);
            nameView = view.findViewById(R.id.live_name_tv);
            surface = view.findViewById(R.id.live_surface);
            ipPortView = view.findViewById(R.id.ip_port_tv);
        }
    }

    public interface SurfaceStateListener {
        void onSurfaceAttached(SurfaceView view, int position);

        void onSurfaceDetached(SurfaceView view, int position);
    }

    public interface SurfaceClickListener {
        void onItemClick(SurfaceView view, int position);
    }
}
