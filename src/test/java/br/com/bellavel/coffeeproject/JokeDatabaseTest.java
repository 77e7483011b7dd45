/*
 * Queries the JokeDatabase singleton over the bundled data. getJokes returns every joke for a null
 * category and only that category's jokes otherwise. The word searches rank results by how many of
 * the given words they match, under an optional limit. Empty word lists give empty results.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JokeDatabaseTest {

    private final JokeDatabase database = JokeDatabase.getInstance(RuntimeEnvironment.getApplication());

    private static ArrayList<String> words(String... words) {
        return new ArrayList<>(Arrays.asList(words));
    }

    @Test
    public void decodesStoredTextsAndFiltersByCategory() {
        List<JokeDatabase.Joke> all = database.getJokes(null);
        assertEquals(15, all.size());
        assertEquals("O que o café disse para o açúcar? Sem você minha vida é amarga.", all.get(0).content);
        assertEquals("https://example.com/piadas/1", all.get(0).link);
        // A joke without a link gives an empty string, not null.
        assertEquals("", all.get(1).link);

        List<JokeDatabase.Joke> animals = database.getJokes("animais");
        assertEquals(2, animals.size());
        for (JokeDatabase.Joke joke : animals) {
            assertEquals("Animais", joke.categoryName);
        }
        // An unknown category gives an empty list, not null.
        assertTrue(database.getJokes("nenhuma").isEmpty());
    }

    @Test
    public void wordSearchRanksByMatchedWordsWithinTheLimit() {
        // A limit of 0 means no limit, so all nine jokes holding "cafe" return.
        assertEquals(9, database.getJokesByWords(words("cafe"), 0).size());
        // With a limit of 2, the joke that holds two of the words, pato and galinha, ranks first.
        List<JokeDatabase.Joke> ranked = database.getJokesByWords(words("pato", "galinha", "gato"), 2);
        assertEquals(2, ranked.size());
        assertEquals("Por que o pato atravessou a rua? Para provar que não era galinha.", ranked.get(0).content);

        // Trocadilhos Ruins matches two of the words and Animais matches one, so they come back in
        // that order.
        List<JokeDatabase.Category> categories = database.getCategoriesByWords(words("animais", "ruins", "trocadilhos"));
        assertEquals(2, categories.size());
        assertEquals("trocadilhosruins", categories.get(0).shortName);
        assertEquals("animais", categories.get(1).shortName);
        assertTrue(database.getJokesByWords(words(), 0).isEmpty());
        assertTrue(database.getCategoriesByWords(words()).isEmpty());
    }
}
