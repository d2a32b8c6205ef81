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
     * is no such camera or the camera cannot be opened/started.
     */
    public boolean open(int id, SurfaceHolder holder) {
        close();
        if (id < 0 || id >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera c;
        try {
            c = Camera.open(id);
        } catch (RuntimeException e) {
            return false;
        }
        if (c == null) {
            return false;
        }
        try {
            try {
                Camera.Parameters p = c.getParameters();
                p.setPreviewSize(width, height);
                c.setParameters(p);
            } catch (RuntimeException e) {
                // size not accepted: keep the camera's default preview size
            }
            if (holder != null) {
                try {
                    c.setPreviewDisplay(holder);
                } catch (IOException e) {
                    // no usable surface yet; frames still arrive through the callback
                }
            }
            k = new byte[width * height * 3 / 2];
            c.addCallbackBuffer(k);
            c.setPreviewCallbackWithBuffer(new g(this));
            c.startPreview();
        } catch (RuntimeException e) {
            c.release();
            return false;
        }
        camera = c;
        cameraId = id;
        return true;
    }

    /** Frame hand-off used by {@link g#onPreviewFrame}: counts the frame. */
    static void access$2700(f owner, byte[] data) {
        if (owner != null && data != null) {
            owner.frames++;
        }
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // ignore: the surface is not ready
        }
    }

    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (RuntimeException e) {
                // ignore
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                // ignore
            }
        }
    }

    /** Stops the preview and releases the camera. Safe to call more than once. */
    public void close() {
        Camera c = camera;
        camera = null;
        cameraId = -1;
        if (c != null) {
            try {
                c.setPreviewCallbackWithBuffer(null);
                c.stopPreview();
            } catch (RuntimeException e) {
                // ignore
            } finally {
                c.release();
            }
        }
    }

    public void release() {
        close();
    }

    public boolean isOpen() {
        return camera != null;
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

    /** The preview callback buffer (null until the first successful open). */
    public byte[] previewBuffer() {
        return k;
    }
}
