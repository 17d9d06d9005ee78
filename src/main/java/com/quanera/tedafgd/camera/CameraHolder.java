/*
 * Keeps a single camera for the whole process behind a lazily made singleton. open reuses the
 * camera while it is open, release frees it, and other classes read it through getCamera. Opening
 * also publishes the camera's preview sizes into the shared settings and applies the stored size
 * choice, so a caller that reads the preview size after open sees the chosen one.
 */
package com.quanera.tedafgd.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.quanera.tedafgd.PrefsStore;
import com.quanera.tedafgd.VideoRecordActivity;

import java.util.List;

/**
 * Holds the one open back camera. state is 1 while it is open, 0 otherwise; dialog is the
 * "can't open" dialog while it shows.
 */
public class CameraHolder {
    private static CameraHolder instance;
    public Dialog dialog;
    public int state = 0;
    private Camera camera;

    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the back camera, lists its preview sizes in VideoRecordActivity.settings and sets the
     * stored one. Returns null and shows a dialog when the camera can't be opened.
     */
    public Camera open(Context context) {
        // A repeat call returns the camera as it is. Sizes and the preview size are not set again
        // until release and a new open.
        if (camera != null) {
            return camera;
        }
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            // A failure to connect throws instead, so both routes end in the dialog below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.i("telescope_log", Log.getStackTraceString(e));
        }
        if (camera == null) {
            dialog = new AlertDialog.Builder(context).setMessage("无法打开相机").setPositiveButton("确定", null).create();
            dialog.show();
            return null;
        }
        state = 1;
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        PrefsStore settings = VideoRecordActivity.settings;
        settings.widths.clear();
        settings.heights.clear();
        for (Camera.Size size : sizes) {
            settings.widths.add(size.width);
            settings.heights.add(size.height);
        }
        int target = settings.getTarget();
        // A stored index past the end of this camera's list leaves the camera's default preview
        // size. For example, index 5 on a camera with 4 sizes changes nothing.
        if (target < sizes.size()) {
            params.setPreviewSize(sizes.get(target).width, sizes.get(target).height);
            camera.setParameters(params);
        }
        return camera;
    }

    /** Stops the preview and releases the camera. */
    public void release() {
        if (camera != null) {
            // The callback is cleared first so that no frames are delivered while the camera stops
            // and is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // state is reset even when nothing was open, so release can be called repeatedly.
        state = 0;
    }
}
