/*
 * Search screen: a submitted query is reduced to keywords, which select matching jokes and
 * categories from JokeDatabase and fill two card lists, their counts and an empty state. At most
 * five joke cards are shown, and a "view jokes" link appears when more matched. Every move away,
 * whether opening a joke, a category or the full result list, or going back, first calls
 * AdManager.recordAction and does the actual move inside onAdClosed, so it happens right away or
 * after an interstitial closes. Opening results counts 2 actions and leaving counts 1.
 */
package br.com.bellavel.coffeeproject;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    LinearLayout categorysList;
    LinearLayout categorysItem;
    LinearLayout jokesList;
    LinearLayout jokesItem;
    LinearLayout emptyState;
    SearchView searchView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        categorysItem = findViewById(R.id.categorys_item);
        categorysList = findViewById(R.id.categorys_list);

        jokesItem = findViewById(R.id.jokes_item);
        jokesList = findViewById(R.id.jokes_list);

        emptyState = findViewById(R.id.empty_state);

        Toolbar toolbar = findViewById(R.id.toolbar);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        searchView = findViewById(R.id.searchView);
        // Expands the search field as soon as the screen opens; closing the field ends the
        // activity.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                finish();
                return true;
            }
        });



    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        final ArrayList<String> keywords = extractKeywords(query);
        // An empty keyword list never reaches JokeDatabase; the user gets a toast instead.
        if(keywords.size()>0) {

            // A limit of 0 asks for every matching joke so the total count can be shown, while
            // only the first five become cards.
            List<JokeDatabase.Joke> jokes = JokeDatabase.getInstance(getApplicationContext()).getJokesByWords(keywords, 0);

            jokesList.removeAllViews();
            View v;
            for (int i = 0; i < jokes.size() && i < 5; i++) {
                v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search, jokesList, false);
                ((TextView) v.findViewById(R.id.content)).setText(jokes.get(i).content);
                ((TextView) v.findViewById(R.id.category)).setText(jokes.get(i).categoryName);

                // On API 21 and later cards use elevation on a white background; older versions
                // fall back to a bordered drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    v.setElevation(getResources().getDimension(R.dimen.cardview_default_elevation));
                    v.setBackgroundColor(getResources().getColor(android.R.color.white));
                } else {
                    v.setBackground(getResources().getDrawable(R.drawable.background_border));
                }

                // The loop index is copied into a final local for the click listener and passed to
                // openJoke together with the keyword list.
                final int position = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openJoke(keywords, position);
                    }
                });
                jokesList.addView(v);
            }

            ((TextView) findViewById(R.id.jokes_number)).setText(jokes.size() + " piadas encontradas");


            if (jokes.size() > 0) {
                jokesItem.setVisibility(View.VISIBLE);
            } else {
                jokesItem.setVisibility(View.GONE);
            }


            final List<JokeDatabase.Category> categories = JokeDatabase.getInstance(getApplicationContext()).getCategoriesByWords(keywords);
            categorysList.removeAllViews();
            for (int i = 0; i < categories.size(); i++) {
                v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_category, categorysList, false);
                ((TextView) v.findViewById(R.id.title)).setText(categories.get(i).name);

                // The cast holds because inflating with categorysList as root but without
                // attaching gives the view LinearLayout parameters, whose margins are then set
                // from dimension resources.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                lp.topMargin = (int) getResources().getDimension(R.dimen.spacing_short);
                lp.bottomMargin = (int) getResources().getDimension(R.dimen.spacing_short);
                lp.leftMargin = (int) getResources().getDimension(R.dimen.spacing_normal);
                lp.rightMargin = (int) getResources().getDimension(R.dimen.spacing_normal);
                v.setLayoutParams(lp);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    v.setElevation(getResources().getDimension(R.dimen.cardview_default_elevation));
                    v.setBackgroundColor(getResources().getColor(android.R.color.white));
                } else {
                    v.setBackground(getResources().getDrawable(R.drawable.background_border));
                }


                final int position = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCategory(categories.get(position).shortName);
                    }
                });
                categorysList.addView(v);
            }

            ((TextView) findViewById(R.id.categorys_number)).setText(categories.size() + " categorias encontradas");

            // When five or fewer jokes matched, the link is set INVISIBLE rather than GONE, so it
            // keeps its space. Each submit sets a new listener bound to the current keywords.
            if(jokes.size()>5){
                findViewById(R.id.view_jokes).setVisibility(View.VISIBLE);
                findViewById(R.id.view_jokes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(SearchActivity.this, ItemActivity.class);
                                i.putExtra("type", "search");
                                i.putStringArrayListExtra("list", keywords);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });

                    }
                });

            } else{
                findViewById(R.id.view_jokes).setVisibility(View.INVISIBLE);
            }

            if(categories.size()>0){
                categorysItem.setVisibility(View.VISIBLE);
            } else{
                categorysItem.setVisibility(View.GONE);
            }

            // The empty state shows only when both searches return nothing.
            if(jokes.size()==0 && categories.size()==0){
                emptyState.setVisibility(View.VISIBLE);
            } else{
                emptyState.setVisibility(View.GONE);
            }
            searchView.clearFocus();

        }
        else{
            Toast.makeText(SearchActivity.this, "Termos para busca muito curtos.", Toast.LENGTH_LONG).show();

        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        return false;
    }

    // Splits the query into unique, accent-free, lowercase words of at least 3 letters
    public ArrayList<String> extractKeywords(String query){
        ArrayList<String> keywords = new ArrayList<String>();


        // Queries of 2 characters or fewer yield an empty list, which onQueryTextSubmit answers
        // with a toast.
        if(query.length()>2) {
            String[] words = query.split(" ");


            // Stops at 50 kept words, the same cap the database searches apply.
            for (int i = 0; i < words.length && keywords.size()<50; i++) {
                // NFD splits accented letters into a base letter plus a combining mark, so
                // removing the marks and then anything but ASCII letters turns "Café!" into
                // "cafe". For example "Piadas de café" gives [piadas, cafe], and "de" is dropped
                // as too short.
                String fWord = Normalizer.normalize(words[i], Normalizer.Form.NFD);
                fWord = fWord.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                fWord = fWord.replaceAll("[^a-zA-Z]+", "").toLowerCase();
                if (!fWord.isEmpty() && fWord.length() > 2 && !keywords.contains(fWord)) {
                    keywords.add(fWord);
                }
            }
        }
        return keywords;
    }

    /**
     * Hands ItemActivity the keyword list and the tapped card's position in the ranked results,
     * after recording 2 actions.
     */
    public void openJoke(final ArrayList<String> keywords, final int position){
        AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(SearchActivity.this, ItemActivity.class);
                i.putExtra("type", "search");
                i.putStringArrayListExtra("list", keywords);
                i.putExtra("index", position);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

    }

    /**
     * Opens ItemActivity on one category, identified by its short name, after recording 2 actions.
     */
    public void openCategory(final String shortName){
        AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(SearchActivity.this, ItemActivity.class);
                i.putExtra("type", "category");
                i.putExtra("shortname", shortName);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button closes the screen only from onAdClosed, after recording 1 action.
            AdManager.getInstance(getApplicationContext()).recordAction(1, new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });


            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Default back handling is deferred to onAdClosed through SearchActivity.super, so it runs
        // after any interstitial is dismissed.
        AdManager.getInstance(getApplicationContext()).recordAction(1, new AdListener() {
            @Override
            public void onAdClosed() {
                SearchActivity.super.onBackPressed();
            }
        });
    }




}
