/*
 * Reads jokes and categories from the bundled SQLite database "banco.db" through
 * SQLiteAssetHelper, with setForcedUpgrade so an installed copy with an older version is replaced
 * by the asset one. Each query method opens the database, copies every cursor row into a list of
 * the inner Joke or Category holders, then closes the cursor and the database, so no cursor
 * outlives its call. Joke links and contents pass through decodeText, and other columns are used
 * as stored. The two word searches bind at most 50 words as placeholders, group rows per joke or
 * category, and rank them by how many distinct query words matched.
 */
package br.com.bellavel.coffeeproject;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class JokeDatabase extends SQLiteAssetHelper {

    private SQLiteDatabase banco;
    private static JokeDatabase dbHelper;

    /**
     * The first call fixes the instance, and contexts passed on later calls are ignored.
     */
    public static JokeDatabase getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new JokeDatabase(context);
        }
        return dbHelper;
    }

    public JokeDatabase(Context context) {
        super(context, "banco.db", null, 5);
        setForcedUpgrade();
    }



    public void open() {
        banco = getWritableDatabase();
    }

    public void close() {
        if (banco != null) {
            banco.close();
        }
    }

    // Stored texts carry 3 filler characters in the middle of their Base64 form
    private String decodeText(String encoded) {
        if (encoded.isEmpty())
            return "";
        // The 3 characters are cut at the midpoint of the remaining length: a 23-character value
        // gives pos (23-3)/2 = 10, removing indexes 10 to 12 and leaving 20 characters for Base64
        // decoding as UTF-8.
        int pos = encoded.length() - 3;
        pos /= 2;
        StringBuilder builder = new StringBuilder(encoded);
        builder.delete(pos, pos + 3);
        encoded = builder.toString();
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public List<Joke> getJokes(String key){
        List<Joke> list = new ArrayList<>();
        open();

        Cursor c;
        // A null key returns every joke; otherwise only jokes whose CATEGORY column, the one
        // joined to CATEGORYS.SHORTNAME, equals the key, which is bound as a parameter.
        if(key==null) {
            c = banco.query("JOKES JOIN CATEGORYS ON JOKES.CATEGORY = CATEGORYS.SHORTNAME", new String[]{"JOKES.LINK", "USER", "CONTENT", "VAR", "CATEGORYS.NAME AS CATEGORY_NAME"}, null, null, null, null, null);
        } else{
            c = banco.query("JOKES JOIN CATEGORYS ON JOKES.CATEGORY = CATEGORYS.SHORTNAME", new String[]{"JOKES.LINK", "USER", "CONTENT", "VAR", "CATEGORYS.NAME AS CATEGORY_NAME"}, "category = ?", new String[]{key}, null, null, null);
        }

        // On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing
        // and an empty list is returned.
        c.moveToFirst();

        while(c.isAfterLast() == false){
            Joke joke = new Joke();
            joke.link = decodeText(c.getString(c.getColumnIndex("LINK")));
            joke.user = c.getString(c.getColumnIndex("USER"));
            joke.categoryName = c.getString(c.getColumnIndex("CATEGORY_NAME"));
            joke.content = decodeText(c.getString(c.getColumnIndex("CONTENT")));
            joke.variant = c.getString(c.getColumnIndex("VAR"));

            list.add(joke);

            c.moveToNext();
        }
        c.close();
        close();
        return list;
    }

    public List<Joke> getJokesByWords(ArrayList<String> words, int limit){
        StringBuilder keywords = new StringBuilder();
        List<String> args = new ArrayList<>();

        // Only the first 50 words become placeholders, each bound as an argument instead of being
        // spliced into the SQL.
        for(int i = 0; i<words.size()&&i<50; i++){
            if(i!=0){
                keywords.append(",");
            }
            keywords.append("?");
            args.add(words.get(i));

        }

        String condition;
        // One word leaves a single "?" and yields "WORD = ?"; three words yield "WORD IN (?,?,?)".
        if(keywords.length()!=1) {
            condition = "IN ("+keywords.toString()+")";
        } else {
            condition = "= "+keywords.toString();
        }

        List<Joke> list = new ArrayList<>();
        open();

        // Grouping by JOKES.ID returns each joke once even when several of its words match, and
        // ordering by COUNT(DISTINCT WORD) DESC puts jokes matching more query words first. A
        // limit of 0 omits the LIMIT clause and returns every match.
        Cursor c = banco.query("JOKES " +
                "JOIN UJOKES ON JOKES.ID = UJOKES.JOKE_ID " +
                "JOIN WORDS ON UJOKES.WORD_ID = WORDS.ID " +
                "JOIN CATEGORYS ON JOKES.CATEGORY = CATEGORYS.SHORTNAME",
                new String[]{"JOKES.LINK", "USER", "CONTENT", "VAR", "CATEGORYS.NAME AS CATEGORY_NAME"},
                "WORD "+condition,
                args.toArray(new String[0]),
                "JOKES.ID",
                null,
                "COUNT(DISTINCT WORD) DESC",
                limit!=0?Integer.toString(limit):null);

        c.moveToFirst();

        while(c.isAfterLast() == false){
            Joke joke = new Joke();
            joke.link = decodeText(c.getString(c.getColumnIndex("LINK")));
            joke.user = c.getString(c.getColumnIndex("USER"));
            joke.categoryName = c.getString(c.getColumnIndex("CATEGORY_NAME"));
            joke.content = decodeText(c.getString(c.getColumnIndex("CONTENT")));
            joke.variant = c.getString(c.getColumnIndex("VAR"));

            list.add(joke);

            c.moveToNext();
        }
        c.close();
        close();
        return list;
    }

    public List<Category> getCategoriesByWords(ArrayList<String> words){
        StringBuilder keywords = new StringBuilder();
        List<String> args = new ArrayList<>();

        for(int i = 0; i<words.size()&&i<50; i++){
            if(i!=0){
                keywords.append(",");
            }
            keywords.append("?");
            args.add(words.get(i));
        }

        String condition;
        if(keywords.length()!=1) {
            condition = "IN ("+keywords.toString()+")";
        } else {
            condition = "= "+keywords.toString();
        }

        List<Category> list = new ArrayList<>();
        open();

        // Same ranking as getJokesByWords, but over categories linked to words through UCATEGORYS,
        // and with no row limit.
        Cursor c = banco.query("CATEGORYS " +
                        "JOIN UCATEGORYS ON CATEGORYS.ID = UCATEGORYS.CATEGORY_ID " +
                        "JOIN WORDS ON UCATEGORYS.WORD_ID = WORDS.ID",
                new String[]{"SHORTNAME", "NAME"},
                "WORD "+condition,
                args.toArray(new String[0]),
                "CATEGORYS.ID",
                null,
                "COUNT(DISTINCT WORD) DESC");

        c.moveToFirst();

        while(c.isAfterLast() == false){
            Category category = new Category();
            category.shortName = c.getString(c.getColumnIndex("SHORTNAME"));
            category.name = c.getString(c.getColumnIndex("NAME"));

            list.add(category);

            c.moveToNext();
        }
        c.close();
        close();
        return list;
    }

    public List<Category> getCategories(){
        List<Category> list = new ArrayList<>();
        open();

        // Lists categories alphabetically by name, leaving out the two short names given as
        // arguments.
        Cursor c = banco.query("CATEGORYS", new String[]{"SHORTNAME", "NAME"}, "SHORTNAME != ? AND SHORTNAME != ?", new String[]{"trocadilhosruins", "tiradasmalcriadas"}, null, null, "name ASC");

        c.moveToFirst();

        while(c.isAfterLast() == false){
            Category category = new Category();
            category.shortName = c.getString(c.getColumnIndex("SHORTNAME"));
            category.name = c.getString(c.getColumnIndex("NAME"));

            list.add(category);

            c.moveToNext();
        }
        c.close();
        close();
        return list;
    }

    /**
     * Plain holder filled row by row: link and content hold decoded text, and the other fields
     * hold the raw column values.
     */
    class Joke {
        String categoryName;
        String content;
        String user;
        String variant;
        String link;
    }

    class Category {
        String shortName;
        String name;
    }
}
