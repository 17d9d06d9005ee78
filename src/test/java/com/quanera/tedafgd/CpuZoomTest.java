/*
 * Drives the CPU screen. The telescope screen's cpu button gives the intent that starts
 * MainActivity, and a synthetic NV21 preview frame is pushed through the shadow camera. The shown
 * bitmap is then checked at two seek-bar positions. The telescope is paused before MainActivity is
 * built, because pausing releases the CameraHolder camera that the CPU screen then opens.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gfewszidewj.dasfksh.R;
import com.quanera.tedafgd.camera.CameraHolder;
import com.quanera.tedafgd.cpu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CpuZoomTest {
    @Test
    public void cpuScreenShowsTheFramesCentreEnlarged() {
        // CameraHolder is a singleton, so any camera left by an earlier test is cleared first.
        CameraHolder.getInstance().release();
        ActivityController<VideoRecordActivity> telescope = TelescopeTest.startTelescope();
        VideoRecordActivity.settings.setTarget(1);
        Intent intent = TelescopeTest.clickAndGetStarted(telescope.get(), R.id.cpu);
        telescope.pause();
        MainActivity cpu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowCamera camera = Shadow.extract(CameraHolder.getInstance().getCamera());
        assertTrue(camera.isPreviewing());

        // A black 640x480 NV21 frame with a white 64x64 square in its middle.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 16);
        // Bytes from 307200 on are the chroma half; 128 there adds no colour.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        // Rows 208..271 and columns 288..351 centre the square: 240 - 32 = 208 and 320 - 32 = 288.
        for (int y = 208; y < 272; y++) {
            Arrays.fill(frame, y * 640 + 288, y * 640 + 352, (byte) 255);
        }
        ImageView picture = (ImageView) cpu.findViewById(R.id.cpu_picture);

        ((SeekBar) cpu.findViewById(R.id.cpu_bar)).setProgress(10);
        camera.invokePreviewCallback(frame);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Progress 10 shows the centre half, a 320x240 crop starting at x 160, y 120. The square
        // therefore sits at x 128..191, y 88..151, so (130, 90) is inside it and (126, 86) is just
        // outside.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        assertEquals(Color.WHITE, shown.getPixel(130, 90));
        assertEquals(Color.BLACK, shown.getPixel(126, 86));

        ((SeekBar) cpu.findViewById(R.id.cpu_bar)).setProgress(0);
        camera.invokePreviewCallback(frame);
        shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Progress 0 shows the whole frame, so the square stays at x 288..351, y 208..271.
        assertEquals(640, shown.getWidth());
        assertEquals(Color.WHITE, shown.getPixel(290, 210));
        assertEquals(Color.BLACK, shown.getPixel(286, 206));

        cpu.onBackPressed();
        assertTrue(cpu.isFinishing());
    }
}
