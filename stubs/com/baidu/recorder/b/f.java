// Stand-in for the live-streaming SDK's camera source (com.baidu.recorder.b.f); not the real SDK.
package com.baidu.recorder.b;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens an android.hardware.Camera, feeds its preview frames (through {@link g}) into a
 * frame counter, and re-queues the single preview buffer {@link #k}. Nothing is encoded.
 */
public class f {
    private final int width;
    private final int height;

    /** Preview callback buffer (width * height * 3 / 2 bytes, NV21); g re-queues it after each frame. */
    byte[] k;

    private Camera camera;
    private int cameraId = -1;
    private int frames;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Opens camera {@code id}, closing any camera this instance had open. Returns false when there
     * is no such camera or it cannot be opened.
     */
    public boolean open(int id, SurfaceHolder holder) {
        close();
        if (id < 0 || id >= Camera.getNumberOfCameras()) {
            return false;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            return false;
        }
        cameraId = id;
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(width, height);
        camera.setParameters(p);
        setPreviewDisplay(holder);
        k = new byte[width * height * 3 / 2];
        camera.addCallbackBuffer(k);
        camera.setPreviewCallbackWithBuffer(new g(this));
        camera.startPreview();
        return true;
    }

    /** Frame hand-off used by {@link g#onPreviewFrame}: counts the frame. */
    static void access$2700(f owner, byte[] data) {
        owner.frames++;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // the surface is not ready; frames still arrive through the callback
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Stops the preview and releases the camera. Safe to call more than once. */
    public void close() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    /** The open camera, or null when closed. */
    public Camera camera() {
        return camera;
    }

    /** Id of the open camera, or -1 when closed. */
    public int cameraId() {
        return cameraId;
    }

    /** Number of preview frames handed over through access$2700. */
    public int frameCount() {
        return frames;
    }

    /** The preview callback buffer (null until the first open). */
    public byte[] previewBuffer() {
        return k;
    }
}
