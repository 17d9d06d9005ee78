/*
 * Checks the zoom ruler on the telescope screen, and ZoomMath, against a camera given four zoom
 * ratios: 1.0, 1.5, 2.0 and 3.0 X at indices 0 to 3. The @Before method writes those parameters
 * onto camera 0 and releases it, so the activity finds them when it opens the camera. Drags are
 * touch events, and after each one the test reads both the ratio label and the camera's zoom
 * index.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;
import com.quanera.tedafgd.camera.CameraHolder;
import com.quanera.tedafgd.kedu.zoom.ZoomMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {
    @Before
    public void cameraWithZoom() {
        // Clears any camera the CameraHolder singleton kept from an earlier test.
        CameraHolder.getInstance().release();
        // Parameters set on camera 0 stay with it when the app opens it again.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "3");
        params.set("zoom-ratios", "100,150,200,300");
        camera.setParameters(params);
        camera.release();
    }

    /** Drags the ruler left by that many units of 8 px (the density is 1 here). */
    private static void drag(View ruler, int units) {
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300 - units * 8, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300 - units * 8, 10, 0));
    }

    @Test
    public void dragSetsZoomUpToTheCamerasLargestRatioAndLockFreezesIt() {
        VideoRecordActivity activity = TelescopeTest.startTelescope().get();
        View ruler = activity.findViewById(R.id.kedu_view);
        TextView ratio = (TextView) activity.findViewById(R.id.zoom_ratio);
        Camera camera = CameraHolder.getInstance().getCamera();

        // 15 units from 1.0 X read 2.5 X, i.e. 0.1 X per unit. 2.5 lies halfway between 2.0 and
        // 3.0, and the camera gets index 2, the lower one.
        drag(ruler, 15);
        assertEquals("2.5 X", ratio.getText().toString());
        assertEquals(2, camera.getParameters().getZoom());
        // 40 more units would reach 6.5 X, so the reading stops at the largest ratio, 3.0 X, index
        // 3.
        drag(ruler, 40);
        assertEquals("3.0 X", ratio.getText().toString());
        assertEquals(3, camera.getParameters().getZoom());

        View lock = activity.findViewById(R.id.lock);
        lock.performClick();
        assertEquals(R.drawable.lock_on, TelescopeTest.backgroundOf(lock));
        drag(ruler, -10);
        assertEquals("3.0 X", ratio.getText().toString());
        lock.performClick();
        assertEquals(R.drawable.lock_off, TelescopeTest.backgroundOf(lock));
        drag(ruler, -10);
        assertEquals("2.0 X", ratio.getText().toString());
        // Dragging 30 units right from 2.0 X would give -1.0, so the reading stops at 1.0 X and
        // zoom index 0.
        drag(ruler, -30);
        assertEquals("1.0 X", ratio.getText().toString());
        assertEquals(0, camera.getParameters().getZoom());
    }

    @Test
    public void zoomMathNearestIndexAndNoZoom() {
        // No camera is open yet, since the holder was released, so the largest scale is 1 and any
        // scale maps to index 0.
        assertEquals(1f, ZoomMath.maxScale(), 0f);
        assertEquals(0, ZoomMath.toIndex(2.5f));
        TelescopeTest.startTelescope();
        assertEquals(3f, ZoomMath.maxScale(), 0f);
        // The nearest ratio wins: 1.4 is 0.1 from 1.5 and 0.4 from 1.0, 2.6 is 0.4 from 3.0 and
        // 0.6 from 2.0, and 9 clamps to the last index.
        assertEquals(1, ZoomMath.toIndex(1.4f));
        assertEquals(3, ZoomMath.toIndex(2.6f));
        assertEquals(3, ZoomMath.toIndex(9f));
        Camera camera = CameraHolder.getInstance().getCamera();
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "false");
        camera.setParameters(params);
        assertEquals(0, ZoomMath.toIndex(2.5f));
        assertEquals(1f, ZoomMath.maxScale(), 0f);
    }
}
