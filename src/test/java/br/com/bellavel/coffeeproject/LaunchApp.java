/*
 * Resolves the app's launcher activity from the manifest, starts it under Robolectric and prints
 * every visible text on its screen, as a smoke run rather than a check. Nothing is asserted beyond
 * the launcher existing.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's MAIN/LAUNCHER activity and prints the texts its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager returns null when no activity declares MAIN with LAUNCHER, which the
        // next line turns into a failure message.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted during setup so the printed screen is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launched " + cls.getSimpleName() + ": " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View v) {
        // isShown is false for a view that is hidden itself or that sits under a hidden ancestor.
        // Buttons and EditTexts are TextViews too, so their text prints.
        if (v instanceof TextView && v.isShown()) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
