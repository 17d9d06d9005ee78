/*
 * Exercises the settings screen and the screens it opens: resolution, save location, frame picker,
 * feedback, privacy and clause pages. Each test starts the telescope screen, follows its settings
 * button through the recorded intent and pauses the telescope, which releases the shared camera.
 * Resuming the telescope later reopens the camera with whatever the settings screen stored. The
 * follow helper repeats that click, intent and build step for screens opened from settings.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;
import com.quanera.tedafgd.camera.CameraHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both controllers are kept so a test can pause one screen and resume the other, acting out
     * navigation back and forth.
     */
    private ActivityController<VideoRecordActivity> telescope;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void openSettingsFromTelescope() {
        CameraHolder.getInstance().release();
        telescope = TelescopeTest.startTelescope();
        Intent intent = TelescopeTest.clickAndGetStarted(telescope.get(), R.id.settings);
        telescope.pause();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Also asserts that the click started exactly the expected class, so a wrong target fails here
     * rather than at a later findViewById.
     */
    private <T extends Activity> ActivityController<T> follow(Class<T> screen, Activity from, int id) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void resolutionChoiceIsStoredShownAndUsedByThePreview() {
        SettingsActivity activity = settings.get();
        // 320 x 240 is shown before any choice; dialog item 1 is the second width, 640.
        assertEquals("320 x 240", text(activity, R.id.tv_gray2));
        activity.findViewById(R.id.setting_quality).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("640 x 480", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("640 x 480", text(activity, R.id.tv_gray2));

        // Pausing settings and resuming the telescope reopens the camera, which must now use the
        // stored width.
        settings.pause();
        telescope.resume();
        assertEquals(640, CameraHolder.getInstance().getCamera().getParameters().getPreviewSize().width);
    }

    @Test
    public void locationLabelFramePickerAndBack() {
        SettingsActivity activity = settings.get();
        assertEquals(Environment.getExternalStorageDirectory() + "/Telescope/", text(activity, R.id.tv_gray4));
        assertEquals("1号镜架", text(activity, R.id.tv_gray1));

        JingJiaActivity picker = follow(JingJiaActivity.class, activity, R.id.setting_jingjia).get();
        GridView grid = (GridView) picker.findViewById(R.id.jingjia_grid);
        // The grid has 14 frames; position 4 is the fifth, so the label becomes 5号镜架 and the
        // telescope background becomes jingjia05.
        assertEquals(14, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 4);
        assertTrue(picker.isFinishing());
        // The label is read again after a pause and resume, which stands for coming back from the
        // picker.
        settings.pause().resume();
        assertEquals("5号镜架", text(activity, R.id.tv_gray1));
        settings.pause();
        telescope.resume();
        assertEquals(R.drawable.jingjia05, TelescopeTest.backgroundOf(telescope.get().findViewById(R.id.backgroud)));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndHandsOnText() {
        FeedbackActivity feedback = follow(FeedbackActivity.class, settings.get(), R.id.setting_feedback).get();
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("放大后有点模糊");
        feedback.findViewById(R.id.feedback_submit).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The started intent is a chooser; the send intent carrying the text is wrapped in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("放大后有点模糊", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacyAndClausePagesAndClickGuardWindow() {
        SettingsActivity activity = settings.get();
        PrivacyActivity privacy = follow(PrivacyActivity.class, activity, R.id.privacy_btn).get();
        assertEquals(privacy.getString(R.string.privacy_text), text(privacy, R.id.page_text));

        // Two idle seconds let any guard window started by the privacy click run out before the
        // clause clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.clause_btn).performClick();
        Intent first = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        activity.findViewById(R.id.clause_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A second click 999 ms after the first clause click is ignored; one more millisecond,
        // 1000 ms in all, lets the third through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        activity.findViewById(R.id.clause_btn).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Built from the first recorded intent, since the later ones only served to probe the
        // guard.
        UserClauseActivity clause = Robolectric.buildActivity(UserClauseActivity.class, first).setup().get();
        assertEquals(clause.getString(R.string.clause_text), text(clause, R.id.page_text));
        clause.findViewById(R.id.back).performClick();
        assertTrue(clause.isFinishing());
    }
}
