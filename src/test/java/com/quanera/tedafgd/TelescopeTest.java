/*
 * Tests the telescope screen, VideoRecordActivity, through Robolectric. It covers camera open and
 * release across the lifecycle, zoom, brightness, flash, capture and save, filter style, frame
 * pictures, banner and exit, plus FilterTools tone curves. The static helpers are shared with the
 * other test classes: startTelescope runs the full create, start and resume setup, which opens the
 * camera through CameraHolder, and clickAndGetStarted returns the intent a button recorded. Tests
 * needing other camera behaviour either set parameters on the open camera or, as BusyCamera does,
 * replace the Camera shadow.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.gfewszidewj.dasfksh.R;
import com.quanera.tedafgd.camera.CameraHolder;
import com.quanera.tedafgd.cpu.activity.MainActivity;
import com.quanera.tedafgd.filter.FilterTools;
import com.quanera.tedafgd.widget.CameraSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TelescopeTest {
    /** A camera that is in use elsewhere. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * CameraHolder is a singleton that outlives each activity, so every test starts with no camera
     * held.
     */
    @Before
    public void setUp() {
        CameraHolder.getInstance().release();
    }

    static ActivityController<VideoRecordActivity> startTelescope() {
        return Robolectric.buildActivity(VideoRecordActivity.class).setup();
    }

    static Camera camera() {
        return CameraHolder.getInstance().getCamera();
    }

    /**
     * Returns 0 for a view with no background, otherwise the drawable resource the shadow records
     * it was made from, so tests compare it against R.drawable ids.
     */
    static int backgroundOf(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Returns null if the click started nothing.
     */
    static Intent clickAndGetStarted(VideoRecordActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewOpensOnResumeAndIsReleasedOnPauseAndDestroy() {
        ActivityController<VideoRecordActivity> controller = startTelescope();
        Camera opened = camera();
        assertNotNull(opened);
        // state is 1 while the holder has an open camera and 0 after the pause below.
        assertEquals(1, CameraHolder.getInstance().state);
        // The settings offer two preview widths, and the first, 320, is used when nothing has been
        // chosen.
        assertEquals("[320, 640]", VideoRecordActivity.settings.widths.toString());
        assertEquals(320, opened.getParameters().getPreviewSize().width);

        controller.pause();
        assertNull(camera());
        assertEquals(0, CameraHolder.getInstance().state);
        // Pausing must release the camera itself, not only drop the holder's reference.
        assertTrue(((ShadowCamera) Shadow.extract(opened)).isReleased());
        controller.resume();
        assertNotNull(camera());
        controller.pause().destroy();
        assertNull(camera());
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void cameraThatCannotOpenShowsDialogUntilPause() {
        ActivityController<VideoRecordActivity> controller = startTelescope();
        assertNull(camera());
        // With no camera, the holder keeps the error dialog in its dialog field; pausing dismisses
        // it and clears the field.
        assertTrue(CameraHolder.getInstance().dialog.isShowing());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        controller.pause();
        assertFalse(shown.isShowing());
        assertNull(CameraHolder.getInstance().dialog);
    }

    @Test
    public void zoomAndBrightnessBars() {
        VideoRecordActivity activity = startTelescope().get();
        Camera.Parameters params = camera().getParameters();
        // Set on the camera that is already open; the bar change below is expected to use them.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "3");
        params.set("zoom-ratios", "100,150,200,300");
        camera().setParameters(params);

        ((SeekBar) activity.findViewById(R.id.zoom_bar)).setProgress(70);
        assertEquals(2, camera().getParameters().getZoom());
        ((SeekBar) activity.findViewById(R.id.exposure_bar)).setProgress(80);
        // Brightness progress 80 becomes a window screenBrightness of 0.8, i.e. progress / 100.
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void flashTogglesTorchIconAndFlagAndIsOffAfterPause() {
        ActivityController<VideoRecordActivity> controller = startTelescope();
        VideoRecordActivity activity = controller.get();
        Camera.Parameters params = camera().getParameters();
        ((ShadowCamera.ShadowParameters) Shadow.extract(params)).setSupportedFlashModes("off", "torch");
        camera().setParameters(params);
        ImageView flash = (ImageView) activity.findViewById(R.id.flash_light);
        SharedPreferences prefs = activity.getSharedPreferences("wangyuanjing", 0);

        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.light_open, backgroundOf(flash));
        assertTrue(prefs.getBoolean("flashlight", false));
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals(R.drawable.light_close, backgroundOf(flash));

        flash.performClick();
        // The flash is left on here; pausing must turn it off, store false under flashlight and
        // reset the icon.
        controller.pause();
        assertFalse(prefs.getBoolean("flashlight", true));
        assertEquals(R.drawable.light_close, backgroundOf(flash));
    }

    @Test
    public void captureSaveAndReturnToPreview() {
        // Write permission is granted up front, so save writes directly instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoRecordActivity activity = startTelescope().get();
        View shutter = activity.findViewById(R.id.freeze_button);
        View save = activity.findViewById(R.id.saveit);

        shutter.performClick();
        // The result is checked only after the main looper has run what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(R.drawable.goback, backgroundOf(shutter));
        assertFalse(((ShadowCamera) Shadow.extract(camera())).isPreviewing());

        save.performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Telescope").listFiles();
        assertEquals(1, saved.length);
        // One file, named by fourteen digits plus .jpg, in the Telescope folder under external
        // storage.
        assertTrue(saved[0].getName().matches("\\d{14}\\.jpg"));
        assertEquals("图片已保存至" + Environment.getExternalStorageDirectory() + "/Telescope/" + saved[0].getName(),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, save.getVisibility());

        // A second shutter click while frozen returns to the preview and shows the settings button
        // again.
        shutter.performClick();
        assertEquals(R.drawable.shutter, backgroundOf(shutter));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings).getVisibility());
        assertTrue(((ShadowCamera) Shadow.extract(camera())).isPreviewing());

        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back while a capture is shown returns to the preview instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertEquals(R.drawable.shutter, backgroundOf(shutter));
    }

    @Test
    public void failedWriteSaysNotSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file named Telescope takes the folder's place, so the save cannot write into it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Telescope").createNewFile());
        VideoRecordActivity activity = startTelescope().get();
        activity.findViewById(R.id.freeze_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saveit).performClick();
        assertEquals("由于未知原因，图片未保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutStorageShowsGoToSettingsDialog() {
        VideoRecordActivity activity = startTelescope().get();
        activity.findViewById(R.id.freeze_button).performClick();
        // No storage permission was granted, so save asks for it with request code 1500 instead of
        // writing.
        activity.findViewById(R.id.saveit).performClick();
        assertEquals(1500, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1500, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.picker_str_save), shadowOf(dialog).getMessage().toString());
        // The positive button leads to the app's details page in system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Skips the permission request's recorded intent, which carries no data, to reach the
        // settings intent.
        while (intent.getData() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // Nothing is written when the permission is refused.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Telescope").exists());
    }

    @Test
    public void styleDialogAppliesAndStoresLevelAndAppliesItAtNextStart() throws Exception {
        VideoRecordActivity activity = startTelescope().get();
        activity.findViewById(R.id.mirror_style).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Seven styles, levels 0 to 6, matching the seven curves checked at the end of this class.
        assertEquals(7, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(4);
        assertEquals(4, VideoRecordActivity.settings.getLvjing());
        assertArrayEquals(FilterTools.toneCurve(4), curveOf(activity));

        // A second activity built afterwards must pick up the stored level at start.
        VideoRecordActivity next = startTelescope().get();
        assertArrayEquals(FilterTools.toneCurve(4), curveOf(next));
    }

    /**
     * Reads CameraSurfaceView's private curve field from the camera2 view by reflection.
     */
    private static int[][] curveOf(VideoRecordActivity activity) throws Exception {
        Field curve = CameraSurfaceView.class.getDeclaredField("curve");
        curve.setAccessible(true);
        return (int[][]) curve.get(activity.findViewById(R.id.camera2));
    }

    @Test
    public void framePictureLightButtonAndMargins() {
        // Index 4, stored before start, shows jingjia05, the fifth frame picture.
        new PrefsStore(RuntimeEnvironment.getApplication(), "wangyuanjing").setJingjiaIndex(4);
        VideoRecordActivity activity = startTelescope().get();
        View background = activity.findViewById(R.id.backgroud);
        assertEquals(R.drawable.jingjia05, backgroundOf(background));

        // The light button toggles the background between none and xiaofangda.
        activity.findViewById(R.id.light_button).performClick();
        assertEquals(0, backgroundOf(background));
        activity.findViewById(R.id.light_button).performClick();
        assertEquals(R.drawable.xiaofangda, backgroundOf(background));

        // The top light frame starts at the medium height.
        int medium = (int) activity.getResources().getDimension(R.dimen.light_frame_top_margin_medium);
        assertEquals(medium, activity.findViewById(R.id.light_frame_top).getLayoutParams().height);
    }

    @Test
    public void bannerRetriesStopDoubleBackExitsAndButtonsOpenScreens() {
        VideoRecordActivity activity = startTelescope().get();
        // The stand-in answers no ad each time: the retries end, so the looper goes idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.banner_container)).getChildCount());

        assertEquals(SettingsActivity.class.getName(), clickAndGetStarted(activity, R.id.settings).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), clickAndGetStarted(activity, R.id.cpu).getComponent().getClassName());

        // The first back only warns with a toast; a second back finishes.
        activity.onBackPressed();
        assertEquals("再按一次退出望远镜", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toneCurvesIdentityMonotonicAndDistinct() {
        // Level 0 maps every input 0..255 to itself on all three channels.
        int[][] identity = FilterTools.toneCurve(0);
        for (int x = 0; x < 256; x++) {
            assertArrayEquals(new int[]{x, x, x}, new int[]{identity[0][x], identity[1][x], identity[2][x]});
        }
        // For each of levels 0..6, every channel is non-decreasing and stays within 255, and no
        // level equals an earlier one.
        for (int level = 0; level < 7; level++) {
            int[][] curve = FilterTools.toneCurve(level);
            for (int c = 0; c < 3; c++) {
                for (int x = 1; x < 256; x++) {
                    assertTrue(curve[c][x] >= curve[c][x - 1] && curve[c][x] <= 255);
                }
            }
            for (int other = 0; other < level; other++) {
                assertFalse(Arrays.deepEquals(curve, FilterTools.toneCurve(other)));
            }
        }
    }
}
