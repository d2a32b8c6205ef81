package com.baidu.recorder.b;

import android.hardware.Camera;

class g implements Camera.PreviewCallback {
    final f a;

    g(f owner) {
        this.a = owner;
    }

    @Override // android.hardware.Camera.PreviewCallback
    public void onPreviewFrame(byte[] data, Camera camera) {
        // hand the frame to the owner, then give the buffer back to the camera for reuse
        f.access$2700(this.a, data);
        // Re-queuing a buffer keeps buffered preview delivery going; without it, frames stop once
        // the queued buffers run out.
        camera.addCallbackBuffer(this.a.k);
    }
}
