/*
 * Reads the shared camera's zoom table on every call and converts between zoom factors and zoom
 * indices. Both methods fall back to no zoom when no camera is open or the camera can't zoom.
 */
package com.quanera.tedafgd.kedu.zoom;

import android.hardware.Camera;

import com.quanera.tedafgd.camera.CameraHolder;

import java.util.List;

/** Maps zoom factors to the open camera's zoom ratios. */
public class ZoomMath {

    private static Camera.Parameters zoomParameters() {
        Camera camera = CameraHolder.getInstance().getCamera();
        if (camera == null) {
            return null;
        }
        Camera.Parameters params = camera.getParameters();
        return params.isZoomSupported() ? params : null;
    }

    /** The camera's largest zoom factor, 1 without a camera or zoom. */
    public static float maxScale() {
        Camera.Parameters params = zoomParameters();
        if (params == null) {
            return 1;
        }
        // getZoomRatios lists maxZoom + 1 ratios in hundredths, so a last entry of 400 gives 4.0.
        return params.getZoomRatios().get(params.getMaxZoom()) / 100f;
    }

    /** The index of the camera's zoom ratio nearest to zoom, 0 without a camera or zoom. */
    public static int toIndex(float zoom) {
        Camera.Parameters params = zoomParameters();
        if (params == null) {
            return 0;
        }
        List<Integer> ratios = params.getZoomRatios();
        int best = 0;
        for (int i = 1; i <= params.getMaxZoom(); i++) {
            // The strict comparison keeps the lower index on a tie. With ratios 100, 150 and 200,
            // a zoom of 1.6 picks index 1.
            if (Math.abs(ratios.get(i) - zoom * 100) < Math.abs(ratios.get(best) - zoom * 100)) {
                best = i;
            }
        }
        return best;
    }
}
