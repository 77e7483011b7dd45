/*
 * Drives the shared AdManager through the main screen's first header entry and checks its ad
 * pacing. Every opening must still start ItemActivity. The counter must climb by two per opening.
 * The fifth opening must show the interstitial, reset the counter and double the threshold.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void fifthOpeningGoesThroughTheInterstitialAndDoublesTheThreshold() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager adManager = AdManager.getInstance(activity.getApplicationContext());
        // The singleton outlives each activity, so the test sets known values first. With a
        // threshold of 9, openings reach counts of 2, 4, 6 and 8, and the fifth, whose 10 would
        // pass 9, goes through the ad.
        adManager.count = 0;
        adManager.threshold = 9;
        View viewAll = ((LinearLayout) activity.findViewById(R.id.header)).getChildAt(0);
        for (int opening = 1; opening <= 5; opening++) {
            viewAll.performClick();
            // The stub interstitial closes as soon as it is shown, so even the fifth opening
            // reaches ItemActivity.
            assertEquals(ItemActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(opening < 5 ? 2 * opening : 0, adManager.count);
        }
        assertEquals(18, adManager.threshold);
    }
}
