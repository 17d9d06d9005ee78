/*
 * Checks the first screen the way a launcher reaches it. It asks the package manager for the
 * package's MAIN/LAUNCHER activity, expects exactly one, and starts it by name through create,
 * start and resume with Robolectric. It then passes only when that activity is a MySplashActivity
 * and the newest dialog is showing with the expected text in its dialog_title view.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The start: resolves the launcher activity as a launcher does and starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsSplashWithPrivacyPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // No launcher entry, or more than one, fails here before anything starts.
        assertEquals(1, found.size());
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity from the manifest: " + name);

        // The class is loaded by the resolved name, so the test follows the manifest rather than a
        // fixed class.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                launch.setClassName(app, name)).setup().get();
        assertTrue(activity instanceof MySplashActivity);
        // getLatestDialog returns the dialog shown last, so a dialog shown after the prompt would
        // be the one checked.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        String title = ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString();
        assertEquals("服务条款和隐私政策提示", title);
        System.out.println("First screen: " + activity.getClass().getSimpleName() + " showing \"" + title + "\"");
    }
}
