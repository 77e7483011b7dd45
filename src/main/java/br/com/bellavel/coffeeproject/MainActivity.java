/*
 * Builds the start screen. After initializing the mobile ads SDK and loading a banner, it fills
 * the header with fixed entries (show all, search and two preset categories), followed by one
 * entry per category from JokeDatabase. Every entry except search first goes through
 * AdManager.recordAction and opens ItemActivity from the onAdClosed callback, passing a "type"
 * extra and, for categories, a "shortname" extra that ItemActivity uses to query jokes. Search
 * opens SearchActivity directly.
 */
package br.com.bellavel.coffeeproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;

import java.util.List;

public class MainActivity extends AppCompatActivity {

	/**
	 * Categories loaded once in onCreate; their returned order sets the order of their header rows
	 * after the fixed entries.
	 */
	List<JokeDatabase.Category> categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The ads SDK is initialized with the app key before the banner request is made.
		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admobKey_app));

		final AdView mAdView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		categories = JokeDatabase.getInstance(getApplicationContext()).getCategories();

		LinearLayout header = findViewById(R.id.header);
		// The item_header layout is inflated only to obtain item_list, which serves as the
		// inflation parent so each row gets fitting layout params. The rows themselves are added
		// to header.
		LinearLayout headerItems = getLayoutInflater().inflate(R.layout.item_header, header, false).findViewById(R.id.item_list);
		View viewAll = getLayoutInflater().inflate(R.layout.item_category, headerItems, false);
		((ImageView) viewAll.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_white_24dp));
		((TextView) viewAll.findViewById(R.id.title)).setText("Ver Tudo");
		// Type "all" makes ItemActivity load every joke with a null short name.
		viewAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
					@Override
					public void onAdClosed() {
						Intent intent = new Intent(MainActivity.this, ItemActivity.class);
						intent.putExtra("type", "all");

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
		});
		header.addView(viewAll);
		View viewSearch = getLayoutInflater().inflate(R.layout.item_category, headerItems, false);
		((ImageView) viewSearch.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_white_24dp));
		((TextView) viewSearch.findViewById(R.id.title)).setText("Pesquisar Piadas e Categorias");
		// Search skips the ad step and starts SearchActivity straight away.
		viewSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		header.addView(viewSearch);
		View viewTrocadilhos = getLayoutInflater().inflate(R.layout.item_category, headerItems, false);
		((ImageView) viewTrocadilhos.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_white_24dp));
		((TextView) viewTrocadilhos.findViewById(R.id.title)).setText("Trocadilhos");
		// The two preset categories use hard-coded short names but send the same extras as the
		// rows built in the loop below.
		viewTrocadilhos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
					@Override
					public void onAdClosed() {
						Intent intent = new Intent(MainActivity.this, ItemActivity.class);
						intent.putExtra("type", "category");
						intent.putExtra("shortname", "trocadilhosruins");

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
		});
		header.addView(viewTrocadilhos);
		View viewTiradas = getLayoutInflater().inflate(R.layout.item_category, headerItems, false);
		((ImageView) viewTiradas.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_white_24dp));
		((TextView) viewTiradas.findViewById(R.id.title)).setText("Tiradas");
		viewTiradas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
					@Override
					public void onAdClosed() {
						Intent intent = new Intent(MainActivity.this, ItemActivity.class);
						intent.putExtra("type", "category");
						intent.putExtra("shortname", "tiradasmalcriadas");

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
		});
		header.addView(viewTiradas);
		// One row per category; category is final so each click listener captures its own entry
		// and sends its shortName.
		for (final JokeDatabase.Category category : categories) {
			View viewCategory = getLayoutInflater().inflate(R.layout.item_category, headerItems, false);
			((ImageView) viewCategory.findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_star_white_24dp));
			((TextView) viewCategory.findViewById(R.id.title)).setText(category.name);
			viewCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.getInstance(getApplicationContext()).recordAction(2, new AdListener() {
						@Override
						public void onAdClosed() {
							Intent intent = new Intent(MainActivity.this, ItemActivity.class);
							intent.putExtra("type", "category");
							intent.putExtra("shortname", category.shortName);

							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
				}
			});
			header.addView(viewCategory);
		}
	}
}
