/*
 * Stand-in for ijkplayer's IjkMediaPlayer (native FFmpeg player; not to be had). It has no decoder:
 * it keeps the options, data source and display it is given, never opens the source, and so never
 * shows a frame (getCurrentVideoFrameSeq stays 0).
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<String, Long> options = new HashMap<>();
    private String dataSource;
    private SurfaceHolder display;
    private Surface surface;
    private int audioStreamType;
    private boolean released;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        if (released) {
            throw new IllegalStateException("released");
        }
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
        released = true;
        display = null;
        surface = null;
    }

    public long getCurrentVideoFrameSeq() {
        return 0;
    }
}
