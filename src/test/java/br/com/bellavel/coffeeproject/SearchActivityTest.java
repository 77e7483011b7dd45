/*
 * Drives SearchActivity through its SearchView. It checks how keywords are extracted from a query
 * and how joke and category results are listed and counted. It also checks where each result row
 * leads, the short-query and no-match cases, and the three ways of leaving. The search helper
 * submits a query right after setup, and each test reads the resulting views.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity search(String query) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void keywordsAreLongAccentFreeAndUnique() {
        // Only built, not set up, since extractKeywords needs no views.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).get();
        // Keywords are lowercased with accents stripped. Words under three letters are dropped
        // while "com" stays. Repeats keep only their first place.
        assertEquals(Arrays.asList("cafe", "com", "pao"), activity.extractKeywords("Café com Pão"));
        assertEquals(Arrays.asList("cafe", "xicara"), activity.extractKeywords("o CAFÉ,  o café e a xícara!"));
        assertEquals(Arrays.asList(), activity.extractKeywords("ab"));
    }

    @Test
    public void listsFiveJokesBestFirstAndEveryCategory() {
        // The keywords are cafe and disse. Ten jokes hold at least one of them, but only five rows
        // are listed. The two jokes holding both words come first, in either order.
        SearchActivity activity = search("café disse");
        LinearLayout jokes = activity.findViewById(R.id.jokes_list);
        assertEquals(5, jokes.getChildCount());
        assertEquals("10 piadas encontradas", text(activity.findViewById(R.id.jokes_item), R.id.jokes_number));
        // the two jokes that hold both words come first
        assertEquals(new HashSet<>(Arrays.asList(
                        "O que o café disse para o açúcar? Sem você minha vida é amarga.",
                        "Perguntei à minha mãe se podia tomar café. Ela disse que eu já sou agitado demais.")),
                new HashSet<>(Arrays.asList(text(jokes.getChildAt(0), R.id.content), text(jokes.getChildAt(1), R.id.content))));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_jokes).getVisibility());
        // Only Café no Escritório matches among the categories.
        assertEquals("1 categorias encontradas", text(activity.findViewById(R.id.categorys_item), R.id.categorys_number));
        LinearLayout categories = activity.findViewById(R.id.categorys_list);
        assertEquals("Café no Escritório", text(categories.getChildAt(0), R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_state).getVisibility());

        // a tapped joke opens the pager at that joke
        jokes.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ItemActivity pager = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        // Tapping the second row opens the pager over all ten results at index 1, shown as 2/10,
        // on that same joke.
        assertEquals("2/10", text(pager.getWindow().getDecorView(), R.id.position));
        assertEquals(text(jokes.getChildAt(1), R.id.content), text(pager.findViewById(R.id.viewpager), R.id.content));

        activity.findViewById(R.id.view_jokes).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // The view-all row passes the keywords without an index, so the pager starts at its first
        // page.
        assertEquals(Arrays.asList("cafe", "disse"), intent.getStringArrayListExtra("list"));
        assertFalse(intent.hasExtra("index"));

        categories.getChildAt(0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("category", intent.getStringExtra("type"));
        assertEquals("escritorio", intent.getStringExtra("shortname"));
    }

    @Test
    public void shortOrUnmatchedQueriesSaySo() {
        // Both words are under three letters, so no keyword is left and a toast says so.
        search("oi eu");
        assertEquals("Termos para busca muito curtos.", ShadowToast.getTextOfLatestToast());

        SearchActivity activity = search("abacaxi");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.jokes_item).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.categorys_item).getVisibility());

        // fifty keywords, the most that extraction keeps, still search
        StringBuilder query = new StringBuilder("café");
        for (int i = 1; i < 50; i++) {
            // Each added word is "x" plus two letters from i/26 and i%26. That gives 49 distinct
            // three-letter words, such as "xab" for 1 and "xbb" for 27, and none of them occurs in
            // a joke. Only "cafe" matches, so the count equals the nine jokes found for that word
            // alone.
            query.append(" x").append((char) ('a' + i / 26)).append((char) ('a' + i % 26));
        }
        activity = search(query.toString());
        assertEquals("9 piadas encontradas", text(activity.findViewById(R.id.jokes_item), R.id.jokes_number));
    }

    @Test
    public void closingTheFieldBackAndHomeLeave() {
        SearchActivity closed = search("");
        ((SearchView) closed.findViewById(R.id.searchView)).setIconified(true);
        assertTrue(closed.isFinishing());

        SearchActivity back = search("");
        back.onBackPressed();
        assertTrue(back.isFinishing());

        SearchActivity home = search("");
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(home.isFinishing());
    }
}
