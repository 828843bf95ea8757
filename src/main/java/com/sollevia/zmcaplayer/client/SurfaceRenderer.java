/*
 * All GL and EGL work runs on one HandlerThread, and create blocks until the context, program,
 * external texture and SurfaceTexture exist and the initial outputs are attached. A producer draws
 * into the SurfaceTexture, and each new frame triggers onFrameAvailable on the GL thread. That
 * method latches the frame into the external texture and, once startRendering has been called,
 * draws it into every output in attach order and swaps. The outputs map and capture slots are
 * touched only on that thread, which is why addOutput, removeOutput and captureFrame post their
 * work. release stops drawing, destroys every EGL object and ends the thread.
 */
package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws the camera's SurfaceTexture into every output surface (encoder, remote preview) on its own
 * GL thread, scaled to each output's size and optionally mirrored; it can read one frame of an
 * output back as RGBA.
 */
class SurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Gets the output's Surface and its freshly read RGBA pixels, on the GL thread.
     */
    interface FrameCallback {
        void onFrameCaptured(Surface surface, Buffer buffer);
    }

    /**
     * Negates x when uMirror is -1, flipping left to right, and maps texture coordinates through
     * the SurfaceTexture's matrix.
     */
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; uniform mat4 uTex;"
            + " uniform float uMirror; varying vec2 vTex; void main() { gl_Position = vec4(aPos.x * uMirror, aPos.y, 0.0, 1.0);"
            + " vTex = (uTex * vec4(aTex, 0.0, 1.0)).xy; }";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTex; uniform samplerExternalOES sTex;"
            + " void main() { gl_FragColor = texture2D(sTex, vTex); }";
    /**
     * Four vertices for a full-viewport triangle strip, each x, y, u, v: positions span -1..1,
     * texture coordinates 0..1.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    /**
     * One target: its EGL window surface, the viewport size used for it, and a one-shot capture
     * callback.
     */
    private static final class Output {
        final EGLSurface eglSurface;
        final int width;
        final int height;
        FrameCallback capture;

        Output(EGLSurface eglSurface, int width, int height) {
            this.eglSurface = eglSurface;
            this.width = width;
            this.height = height;
        }
    }

    private final HandlerThread thread = new HandlerThread("SurfaceRenderer");
    private final Handler handler;
    /**
     * Keyed by the caller's Surface so each attaches once; LinkedHashMap keeps draw order equal to
     * attach order.
     */
    private final Map<Surface, Output> outputs = new LinkedHashMap<>();
    private final float[] texMatrix = new float[16];
    private EGLDisplay display;
    private EGLContext context;
    private EGLConfig config;
    private EGLSurface pbuffer;
    private int program;
    private int texture;
    private SurfaceTexture surfaceTexture;
    private FloatBuffer quad;
    /**
     * Volatile because caller threads set them and the GL thread reads them.
     */
    private volatile boolean mirrored;
    private volatile boolean rendering;

    /**
     * Blocks until GL setup and attaching finish; widths and heights are read at the same index as
     * surfaces, so each must be at least as long.
     */
    static SurfaceRenderer create(Context context, Surface[] surfaces, int[] widths, int[] heights,
                                  int inputWidth, int inputHeight, boolean shareContext) {
        SurfaceRenderer renderer = new SurfaceRenderer();
        renderer.runAndWait(() -> {
            renderer.setUpGl(inputWidth, inputHeight);
            for (int i = 0; i < surfaces.length; i++) {
                renderer.attach(surfaces[i], widths[i], heights[i]);
            }
        });
        return renderer;
    }

    private SurfaceRenderer() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Waits in a loop against spurious wakeups, and the finally block signals even if the task
     * throws. An interrupted caller stops waiting, restores the flag and returns while the task
     * may still run.
     */
    private void runAndWait(Runnable task) {
        Object lock = new Object();
        boolean[] done = {false};
        handler.post(() -> {
            try {
                task.run();
            } finally {
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            while (!done[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void setUpGl(int inputWidth, int inputHeight) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for an 8-bit RGBA, ES 2 config with the flag the inline note names; the first match
        // is used.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                0x3142 /* EGL_RECORDABLE_ANDROID */, 1, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // A 1x1 pbuffer gives the context a current surface when no output is bound, as during
        // setup and frame latching.
        pbuffer = EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        texture = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // glVertexAttribPointer needs a direct, native-order buffer; 4 bytes per float.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        surfaceTexture = new SurfaceTexture(texture);
        // Sets the producer's buffer size; outputs may differ, since drawing scales to each
        // viewport.
        surfaceTexture.setDefaultBufferSize(inputWidth, inputHeight);
        // Frame callbacks run on the GL thread, where the context is current.
        surfaceTexture.setOnFrameAvailableListener(this, handler);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void attach(Surface surface, int width, int height) {
        if (surface == null || outputs.containsKey(surface)) {
            return;
        }
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        outputs.put(surface, new Output(eglSurface, width, height));
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    void startRendering() {
        rendering = true;
    }

    void addOutput(Surface surface, int width, int height) {
        // Posted without waiting, so the output first gets drawn into on a later frame.
        handler.post(() -> attach(surface, width, height));
    }

    void removeOutput(Surface surface) {
        // Waits so the caller may free the Surface once this returns.
        runAndWait(() -> {
            Output output = outputs.remove(surface);
            if (output != null) {
                EGL14.eglDestroySurface(display, output.eglSurface);
            }
        });
    }

    /** The next frame drawn into surface is read back (RGBA, width x height x 4 bytes). */
    void captureFrame(Surface surface, FrameCallback callback) {
        // Takes effect only if the surface is attached when the task runs; a newer callback
        // replaces one not yet served.
        handler.post(() -> {
            Output output = outputs.get(surface);
            if (output != null) {
                output.capture = callback;
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (display == null) {
            return;
        }
        // The pbuffer is made current so the frame can be latched whichever output was current
        // last.
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
        // The frame is latched even while rendering is off, so the producer's buffer is returned
        // and frames keep arriving.
        st.updateTexImage();
        if (!rendering) {
            return;
        }
        st.getTransformMatrix(texMatrix);
        for (Map.Entry<Surface, Output> entry : outputs.entrySet()) {
            Output output = entry.getValue();
            EGL14.eglMakeCurrent(display, output.eglSurface, output.eglSurface, context);
            draw(output.width, output.height);
            if (output.capture != null) {
                // Example: a 640x480 output reads 640 * 480 * 4 = 1,228,800 bytes. Pixels are read
                // before the swap, while the back buffer still holds this frame, and the slot is
                // cleared so the callback fires once.
                ByteBuffer pixels = ByteBuffer.allocateDirect(output.width * output.height * 4);
                GLES20.glReadPixels(0, 0, output.width, output.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                pixels.rewind();
                FrameCallback callback = output.capture;
                output.capture = null;
                callback.onFrameCaptured(entry.getKey(), pixels);
            }
            EGL14.eglSwapBuffers(display, output.eglSurface);
        }
    }

    private void draw(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // Stride 16 bytes is one vertex of four floats: positions start at float 0, texture
        // coordinates at float 2.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uMirror"), mirrored ? -1f : 1f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    void release() {
        // Cleared first so frames already queued on the GL thread skip drawing while teardown
        // waits its turn.
        rendering = false;
        runAndWait(() -> {
            for (Output output : outputs.values()) {
                EGL14.eglDestroySurface(display, output.eglSurface);
            }
            outputs.clear();
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            if (display != null) {
                // The context is detached before the pbuffer and context are destroyed; a null
                // display makes any late frame callback return at once.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, pbuffer);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
                display = null;
            }
        });
        // quitSafely lets already queued tasks run before the thread ends.
        thread.quitSafely();
    }
}
