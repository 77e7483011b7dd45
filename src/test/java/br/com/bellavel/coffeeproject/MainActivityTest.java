/*
 * Starts MainActivity and checks each header entry's title and the intent its click starts. Each
 * row of the entries table lists the title, the target class and the "type" and "shortname"
 * extras. A null in the table means the extra is absent. The last entry's intent then feeds a real
 * ItemActivity to show the category filter reaching the pager.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreenShowsEntriesAndEachOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout header = activity.findViewById(R.id.header);
        String[][] entries = {
                {"Ver Tudo", "ItemActivity", "all", null},
                {"Pesquisar Piadas e Categorias", "SearchActivity", null, null},
                {"Trocadilhos", "ItemActivity", "category", "trocadilhosruins"},
                {"Tiradas", "ItemActivity", "category", "tiradasmalcriadas"},
                {"Animais", "ItemActivity", "category", "animais"},
                {"Café no Escritório", "ItemActivity", "category", "escritorio"},
                {"Família", "ItemActivity", "category", "familia"}};
        // The header must hold exactly these seven entries, in this order.
        assertEquals(entries.length, header.getChildCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i][0], ((TextView) header.getChildAt(i).findViewById(R.id.title)).getText().toString());
            header.getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The short class name comes back as ".ItemActivity" inside the app's package, so the
            // leading dot is dropped.
            assertEquals(entries[i][1], intent.getComponent().getShortClassName().substring(1));
            assertEquals(entries[i][2], intent.getStringExtra("type"));
            // getStringExtra gives null for an absent extra, which matches the table's nulls.
            assertEquals(entries[i][3], intent.getStringExtra("shortname"));
        }

        // the last category entry opens the pager over that category's jokes
        header.getChildAt(6).performClick();
        ItemActivity pager = Robolectric.buildActivity(ItemActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Família has three jokes, so the pager opens at 1/3 with that category's name.
        assertEquals("1/3", ((TextView) pager.findViewById(R.id.position)).getText().toString());
        assertEquals("Família", ((TextView) pager.findViewById(R.id.category_name)).getText().toString());
    }
}
