/*
 * Builds ItemActivity from hand-made intents and checks it against the bundled jokes. It covers
 * each page's fields, the position label, the previous, next and jump-to-number controls, and the
 * search index extra. It also covers closing on an empty list, text and image sharing, the link
 * row and leaving the screen. The open helper builds every screen, and page finds a joke's view
 * among the pager's children.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

    private static final String FIRST = "O que o café disse para o açúcar? Sem você minha vida é amarga.";
    private static final String SECOND = "Qual é o café mais calmo? O descafeinado, porque nada o tira do sério.";

    /**
     * A null extra adds only the type, which is how "all" is opened; a String extra goes under
     * extraName, as "shortname" does for a category.
     */
    private static ItemActivity open(String type, String extraName, Object extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class).putExtra("type", type);
        if (extra instanceof String) {
            intent.putExtra(extraName, (String) extra);
        } else if (extra instanceof ArrayList) {
            // Whatever list is passed, the extra always holds the single keyword "cafe" plus index
            // 3. The pager should therefore open on the fourth page of the nine "cafe" results,
            // shown as "4/9".
            intent.putStringArrayListExtra(extraName, new ArrayList<>(Arrays.asList("cafe"))).putExtra("index", 3);
        }
        return Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String position(ItemActivity activity) {
        return ((TextView) activity.findViewById(R.id.position)).getText().toString();
    }

    // the pager's page that shows this joke
    private static View page(ItemActivity activity, String content) {
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.content).equals(content)) {
                return pager.getChildAt(i);
            }
        }
        // Only the pages the pager has built are its children, so a joke far from the current page
        // may not be found.
        throw new AssertionError("no page shows " + content);
    }

    @Test
    public void pagerShowsEachJokeAndMovesOnePageWithinTheEnds() {
        ItemActivity activity = open("all", null, null);
        View first = page(activity, FIRST);
        // The first joke has a variant text and a link, so both rows show. The second has neither,
        // so both rows are GONE.
        assertEquals("Trocadilhos Ruins", text(first, R.id.category_name));
        assertEquals("Versão da padaria", text(first, R.id.var));
        assertEquals("@barista", text(first, R.id.user));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_twitter).getVisibility());
        View second = page(activity, SECOND);
        assertEquals(View.GONE, second.findViewById(R.id.var).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.item_twitter).getVisibility());

        // The label is the 1-based page over the total of 15 jokes. Previous on the first page and
        // next on the last page both leave it unchanged.
        assertEquals("1/15", position(activity));
        activity.findViewById(R.id.previous_item).performClick();
        assertEquals("1/15", position(activity));
        activity.findViewById(R.id.next_item).performClick();
        assertEquals("2/15", position(activity));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(14);
        activity.findViewById(R.id.next_item).performClick();
        assertEquals("15/15", position(activity));
    }

    @Test
    public void numberDialogJumpsOnlyToAPageInRange() {
        ItemActivity activity = open("category", "shortname", "trocadilhosruins");
        // The category has four jokes. "3" moves to 3/4. The blank, "0" and "5" are out of range
        // and leave it at 3/4. Only the final "2" moves it to 2/4.
        for (String typed : new String[]{"3", "", "0", "5", "2"}) {
            activity.findViewById(R.id.position).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ViewGroup custom = dialog.findViewById(R.id.custom);
            // The EditText is the first child of the first view inside the dialog's custom frame;
            // a layout change there breaks this lookup.
            EditText input = (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
            input.setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The page change is posted to the main looper, so it must run before the label is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(typed.equals("2") ? "2/4" : "3/4", position(activity));
        }
    }

    @Test
    public void indexExtraOpensThatPageAndAnEmptyListCloses() {
        // The passed list is replaced in open, so this checks the index extra on a "cafe" search.
        assertEquals("4/9", position(open("search", "list", new ArrayList<String>())));

        // No joke belongs to "nenhuma", so the screen shows a toast and finishes during setup.
        ItemActivity empty = open("category", "shortname", "nenhuma");
        assertEquals("Nenhum resultado encontrado.", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    /**
     * Taps share on the first joke's page, then picks a button on the sheet that appears. It
     * expects a chooser that wraps an ACTION_SEND intent and returns that inner intent.
     */
    private static Intent share(ItemActivity activity, int button) {
        page(activity, FIRST).findViewById(R.id.item_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesTheJokeAsTextAndAsImage() throws Exception {
        ItemActivity activity = open("all", null, null);
        Intent text = share(activity, R.id.share_text);
        assertEquals("text/plain", text.getType());
        String shared = text.getStringExtra(Intent.EXTRA_TEXT);
        // The text share starts with the joke, then a newline and its category name, and it names
        // the app somewhere after.
        assertTrue(shared, shared.startsWith(FIRST + "\nTrocadilhos Ruins") && shared.contains("Coffee Project"));

        Intent image = share(activity, R.id.share_image);
        assertEquals("image/png", image.getType());
        assertEquals(Uri.parse("content://br.com.example.coffeeproject.fileprovider/images/coffee.png"),
                image.getParcelableExtra(Intent.EXTRA_STREAM));
        // The image is written under the cache directory at images/coffee.png. Its first four
        // bytes must be the standard PNG signature.
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), "images/coffee.png").toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void linkRowOpensTheWebScreenAndBackOrHomeClose() {
        ItemActivity activity = open("all", null, null);
        page(activity, FIRST).findViewById(R.id.item_twitter).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link row passes the joke's link to WebActivity in the "url" extra.
        assertEquals("https://example.com/piadas/1", web.getStringExtra("url"));

        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The first activity is already finishing, so the home button is checked on a fresh one.
        ItemActivity other = open("all", null, null);
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }
}
