/*
 * Resolves the MAIN/LAUNCHER activity the manifest declares for this package and runs it through
 * Robolectric's full setup. It then checks that the consent guide text and the agree checkbox are
 * shown. The visible text of the first screen is printed for inspection.
 */
package com.fast.charge.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the MAIN/LAUNCHER activity named by the manifest, and prints
 * the text its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsConsentScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to this package's own activities, and the first match is taken as
        // the launcher entry.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        assertEquals("com.fast.charge.pro.activity.AuthorityActivity", launcher.activityInfo.name);

        // The start intent keeps the MAIN action and LAUNCHER category and adds the explicit
        // component, much as a launcher would send it.
        Intent start = new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass turns the resolved class name into an Activity class and throws
        // ClassCastException if the class is not an activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), start).setup().get();
        StringBuilder shown = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), shown);
        System.out.println("First screen (" + launcher.activityInfo.name + "):" + shown);
        assertTrue(activity.findViewById(R.id.guide_text).isShown());
        assertTrue(activity.findViewById(R.id.agree_checkbox).isShown());
    }

    private static void collectText(View view, StringBuilder out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so hidden text is never
        // printed; empty TextViews are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
