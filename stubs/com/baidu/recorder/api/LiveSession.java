// Stand-in for the live-streaming SDK's LiveSession; not the real SDK.
package com.baidu.recorder.api;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.baidu.recorder.b.f;

/**
 * Drives the camera through {@link f} and tracks the streaming state. Nothing is encoded or sent:
 * starting a session only records the rtmp url. Listener callbacks are posted to the main looper.
 */
public class LiveSession {
    public static final int ERROR_CONNECT = -2;
    public static final int ERROR_OPEN_CAMERA = -5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final f source;

    private int cameraId;
    private SessionStateListener listener;
    private SurfaceHolder holder;
    private boolean prepared;
    private boolean started;
    private String currentUrl;
    private int focusX = -1;
    private int focusY = -1;

    public LiveSession(Context ctx, int previewWidth, int previewHeight, int frameRate, int bitrate,
            int cameraId) {
        this.cameraId = cameraId;
        this.source = new f(previewWidth, previewHeight);
    }

    public void setStateListener(SessionStateListener listener) {
        this.listener = listener;
    }

    public void bindPreviewDisplay(SurfaceHolder holder) {
        this.holder = holder;
        source.setPreviewDisplay(holder);
    }

    /** Posts the camera open; reports onSessionPrepared(0) or onSessionError(-5). */
    public void prepareSessionAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = source.open(cameraId, holder);
                post(prepared ? CB_PREPARED : CB_ERROR, prepared ? 0 : ERROR_OPEN_CAMERA);
            }
        });
    }

    /**
     * False unless prepared and not streaming. A url not starting with "rtmp://" is reported
     * (posted) as onSessionError(-2); otherwise the url becomes the current target and
     * onSessionStarted(0) is posted.
     */
    public boolean startRtmpSession(String url) {
        if (!prepared || started) {
            return false;
        }
        if (url == null || !url.startsWith("rtmp://")) {
            post(CB_ERROR, ERROR_CONNECT);
            return true;
        }
        currentUrl = url;
        started = true;
        post(CB_STARTED, 0);
        return true;
    }

    /** False unless streaming; posts onSessionStopped(0). */
    public boolean stopRtmpSession() {
        if (!started) {
            return false;
        }
        started = false;
        currentUrl = null;
        post(CB_STOPPED, 0);
        return true;
    }

    /** Stops streaming and releases the camera; pending callbacks are dropped. */
    public void destroyRtmpSession() {
        mainHandler.removeCallbacksAndMessages(null);
        started = false;
        currentUrl = null;
        prepared = false;
        source.close();
    }

    public boolean canSwitchCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** Reopens the camera source on {@code id}; on failure the previous camera is reopened. */
    public boolean switchCamera(int id) {
        if (!prepared || id < 0 || id >= Camera.getNumberOfCameras()) {
            return false;
        }
        int previous = cameraId;
        if (source.open(id, holder)) {
            cameraId = id;
            return true;
        }
        source.open(previous, holder);
        return false;
    }

    /** Raises the zoom one step (capped at the max); false if no camera or zoom unsupported. */
    public boolean zoomInCamera() {
        Camera camera = source.camera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters p = camera.getParameters();
        if (!p.isZoomSupported()) {
            return false;
        }
        if (p.getZoom() < p.getMaxZoom()) {
            p.setZoom(p.getZoom() + 1);
            camera.setParameters(p);
        }
        return true;
    }

    /** Records the tap point and asks the camera to focus. */
    public void focusToPosition(int x, int y) {
        focusX = x;
        focusY = y;
        if (source.camera() != null) {
            source.camera().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                }
            });
        }
    }

    public void startPreview() {
        source.startPreview();
    }

    public void stopPreview() {
        source.stopPreview();
    }

    // --- observers for tests ---

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isStreaming() {
        return started;
    }

    public int getCameraId() {
        return cameraId;
    }

    public f getCameraSource() {
        return source;
    }

    public int getFocusX() {
        return focusX;
    }

    public int getFocusY() {
        return focusY;
    }

    // --- callbacks ---

    private static final int CB_PREPARED = 0;
    private static final int CB_STARTED = 1;
    private static final int CB_STOPPED = 2;
    private static final int CB_ERROR = 3;

    private void post(final int which, final int value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SessionStateListener l = listener;
                if (l == null) {
                    return;
                }
                if (which == CB_PREPARED) {
                    l.onSessionPrepared(value);
                } else if (which == CB_STARTED) {
                    l.onSessionStarted(value);
                } else if (which == CB_STOPPED) {
                    l.onSessionStopped(value);
                } else {
                    l.onSessionError(value);
                }
            }
        });
    }

}
