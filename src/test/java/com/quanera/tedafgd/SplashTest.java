/*
 * Covers the splash screen's flow: the privacy prompt on first launch, the permission request
 * after agreeing, and the ways it moves on to the telescope screen. Agreement is read through a
 * PrefsStore on the same preferences file the app uses. A test can therefore preset agreement
 * before launch or check it after a button click. Robolectric gives each test fresh preferences,
 * so within one test successive launches see what earlier ones stored.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication(), "wangyuanjing");

    private ActivityController<MySplashActivity> launch() {
        return Robolectric.buildActivity(MySplashActivity.class).setup();
    }

    /** The next screen started, past the system's permission prompt. */
    private static Intent next(MySplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Permission requests are recorded as started intents with neither a component nor data,
        // which is how they are told apart and skipped.
        while (next != null && next.getComponent() == null && next.getData() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void assertOpened(MySplashActivity activity, Class<?> screen) {
        assertEquals(screen.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPromptAgreeDeclineAndLaterLaunch() {
        MySplashActivity declined = launch().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must not be cancelable, so back or an outside touch leaves it up.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.findViewById(R.id.dialog_negative).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(declined.isFinishing());
        assertFalse(store.isAgreePrivacy());

        MySplashActivity agreed = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(store.isAgreePrivacy());
        // Agreeing moves straight on to the permission request with code 1024, the code the denial
        // case below answers.
        assertEquals(1024, shadowOf(agreed).getLastRequestedPermission().requestCode);

        // A third launch after agreement must show no new dialog, so the latest one is still the
        // one from the second launch.
        Dialog last = ShadowDialog.getLatestDialog();
        launch();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noAdFromSplashOrFallbackOpensTelescope() {
        // Presetting agreement skips the prompt, and granting both permissions lets the splash
        // move on right at launch without waiting for the timeout.
        store.setAgreePrivacy(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        MySplashActivity activity = launch().get();
        assertOpened(activity, VideoRecordActivity.class);
    }

    @Test
    public void timeoutTickDismissAndDeniedCamera() {
        store.setAgreePrivacy(true);
        // Camera not granted: no ad loads, so only the timeout moves on, though the screen never paused.
        ActivityController<MySplashActivity> waiting = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertOpened(waiting.get(), VideoRecordActivity.class);

        MySplashActivity ticking = launch().get();
        // With 4600 ms left the skip label reads 3 and nothing opens yet; a tick of 1500 ms moves
        // on.
        ticking.onADTick(4600);
        assertEquals("点击跳过 3", ((TextView) ticking.findViewById(R.id.skip_view)).getText().toString());
        assertNull(next(ticking));
        ticking.onADTick(1500);
        assertOpened(ticking, VideoRecordActivity.class);

        MySplashActivity dismissed = launch().get();
        dismissed.onADDismissed();
        assertOpened(dismissed, VideoRecordActivity.class);

        MySplashActivity denied = launch().get();
        // -1 is PackageManager.PERMISSION_DENIED. A denied camera sends the user to this app's
        // details page in system settings and closes the splash.
        denied.onRequestPermissionsResult(1024, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = next(denied);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.gfewszidewj.dasfksh", settings.getDataString());
        assertTrue(denied.isFinishing());
    }
}
