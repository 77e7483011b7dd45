/*
 * Shows a list of jokes as swipeable pages, one joke per page. onCreate picks the jokes from
 * JokeDatabase according to the "type" extra of the launching intent. Each page fills its text
 * views from a Joke and offers a bottom sheet that shares the joke either as plain text or as a
 * PNG card drawn off-screen and exposed through a FileProvider URI. A position label, previous and
 * next buttons and a jump-to-number dialog all drive the same ViewPager, whose page count is read
 * once after the adapter is set. Leaving through the up button or back goes through
 * AdManager.recordAction, and the activity closes only from that listener's onAdClosed.
 */
package br.com.bellavel.coffeeproject;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ItemActivity extends AppCompatActivity {

	/**
	 * Source selector read from the "type" extra; the switch in onCreate handles "all", "category"
	 * and "search".
	 */
	String contentType;

	/**
	 * Jokes shown by the pager, in page order; filled once in onCreate and read by the adapter for
	 * both count and content.
	 */
	List<JokeDatabase.Joke> jokes;

	/**
	 * Zero-based page to open first; stays 0 unless the intent carries an "index" extra.
	 */
	int startPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_joke);

		final AdView mAdView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		getSupportActionBar().setElevation(0);

		contentType = getIntent().getExtras().getString("type");
		switch (contentType) {
			case "all":
				// "all" passes a null short name, "category" passes the "shortname" extra, and
				// "search" passes the "list" word list with 0 as the second argument.
				jokes = JokeDatabase.getInstance(getApplicationContext()).getJokes(null);
				break;
			case "category":
				jokes = JokeDatabase.getInstance(getApplicationContext()).getJokes(getIntent().getExtras().getString("shortname"));
				break;
			case "search":
				jokes = JokeDatabase.getInstance(getApplicationContext()).getJokesByWords(getIntent().getExtras().getStringArrayList("list"), 0);
				break;
		}
		if (getIntent().hasExtra("index")) {
			startPosition = getIntent().getExtras().getInt("index");
		}
		// An empty result shows a toast and asks the activity to finish.
		if (jokes.size() < 1) {
			Toast.makeText(this, "Nenhum resultado encontrado.", Toast.LENGTH_LONG).show();
			finish();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final ViewPager viewPager = findViewById(R.id.viewpager);
		// Pages are built on demand: instantiateItem inflates and attaches a page view and returns
		// that same view as the page key, which is why isViewFromObject compares by identity and
		// destroyItem casts the key back to a View to remove it.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return jokes.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(final ViewGroup container, int position) {
				// attachToRoot is false so the view is added explicitly on the next line and can
				// then be returned as the key.
				View view = LayoutInflater.from(container.getContext()).inflate(R.layout.page_joke, container, false);
				container.addView(view);

				final JokeDatabase.Joke joke = jokes.get(position);
				((TextView) view.findViewById(R.id.content)).setText(joke.content);

				((TextView) view.findViewById(R.id.category_name)).setText(joke.categoryName);

				// An empty variant hides its view with GONE so it takes no layout space.
				if (!joke.variant.isEmpty()) {
					((TextView) view.findViewById(R.id.var)).setText(joke.variant);
				} else {
					view.findViewById(R.id.var).setVisibility(View.GONE);
				}

				// The author line and link button appear only when the joke has a link; the button
				// opens that link inside WebActivity through the "url" extra.
				if (!joke.link.isEmpty()) {
					((TextView) view.findViewById(R.id.user)).setText(joke.user);

					view.findViewById(R.id.item_twitter).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ItemActivity.this, WebActivity.class);
							intent.putExtra("url", joke.link);

							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
				} else {
					view.findViewById(R.id.item_twitter).setVisibility(View.GONE);
				}

				view.findViewById(R.id.item_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bottom sheet offers image or text sharing; each choice launches a
						// chooser and then cancels the sheet.
						final android.support.design.widget.BottomSheetDialog dialog = new android.support.design.widget.BottomSheetDialog(ItemActivity.this);
						View view = getLayoutInflater().inflate(R.layout.share_joke, null);
						dialog.setContentView(view);

						view.findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The card is inflated with no parent because it is never shown on
								// screen, only measured, laid out and drawn into a bitmap.
								View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_joke, null);
								((TextView) view.findViewById(R.id.content)).setText(joke.content);

								((TextView) view.findViewById(R.id.category_name)).setText(joke.categoryName);

								if (!joke.variant.isEmpty()) {
									((TextView) view.findViewById(R.id.var)).setText(joke.variant);
								} else {
									view.findViewById(R.id.var).setVisibility(View.GONE);
								}

								// Render the joke card off-screen into a bitmap
								int w = 1000;
								int h = 1000;
								// EXACTLY specs force the card to 1000 by 1000 pixels before
								// layout; without measure and layout the view has no size to draw.
								// At ARGB_8888 the bitmap takes 1000 × 1000 × 4 = 4,000,000 bytes.
								int measuredWidth = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
								int measuredHeight = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
								view.measure(measuredWidth, measuredHeight);
								view.layout(0, 0, w, h);
								Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
								Canvas c = new Canvas(b);
								view.draw(c);

								try {
									// Each image share overwrites the same images/coffee.png in
									// the cache dir, and mkdirs creates the folder the first time.
									// If writing fails, the stack trace is printed and no share
									// starts.
									File cachePath = new File(ItemActivity.this.getCacheDir(), "images");
									cachePath.mkdirs();
									FileOutputStream stream = new FileOutputStream(cachePath + "/coffee.png");
									b.compress(Bitmap.CompressFormat.PNG, 100, stream);
									stream.close();
								} catch (IOException e) {
									e.printStackTrace();
									return;
								}

								// The path is rebuilt so FileProvider can map it to a content URI;
								// the authority string must match a FileProvider configured for
								// the app, or getUriForFile throws.
								File imagePath = new File(ItemActivity.this.getCacheDir(), "images");
								File newFile = new File(imagePath, "coffee.png");
								Uri contentUri = FileProvider.getUriForFile(ItemActivity.this, "br.com.example.coffeeproject.fileprovider", newFile);

								Intent shareIntent = new Intent();
								shareIntent.setAction(Intent.ACTION_SEND);
								// The image goes out as EXTRA_STREAM with an image/png type, and
								// the read-URI flag lets the receiving app open the content URI.
								shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
								shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
								shareIntent.setType("image/png");
								startActivity(Intent.createChooser(shareIntent, "Compartilhar piada:"));

								dialog.cancel();
							}
						});
						view.findViewById(R.id.share_text).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String appName = getResources().getString(R.string.app_name);
								// The text share sends the joke content, then its category name,
								// then the app name and download line.
								String bar = "\n\n☕ " + appName + " ☕\nhttps://download.example/app";

								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, joke.content + "\n" + joke.categoryName + bar);
								startActivity(Intent.createChooser(shareIntent, "Compartilhar piada:"));

								dialog.cancel();
							}
						});

						dialog.show();
					}
				});

				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// The page count is captured once. The label is one-based: index 4 of 12 pages reads
		// "5/12".
		final TextView positionView = findViewById(R.id.position);
		final int pageCount = viewPager.getAdapter().getCount();
		// The label starts at page 1. A non-zero startPosition moves the pager at the end of
		// onCreate, which fires onPageSelected and updates the label.
		positionView.setText("1/" + pageCount);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				positionView.setText(position + 1 + "/" + pageCount);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		View previousButton = findViewById(R.id.previous_item);
		final View nextButton = findViewById(R.id.next_item);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ViewPager clamps out-of-range items, so previous on the first page or next on
				// the last leaves the page unchanged.
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		});
		positionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the position label opens a numeric prompt to jump to a page.
				android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(ItemActivity.this);

				alertDialog.setTitle("Digite o número:");

				final EditText numberInput = new EditText(ItemActivity.this);
				numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

				FrameLayout container = new FrameLayout(ItemActivity.this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = getResources().getDimensionPixelSize(R.dimen.spacing_big);
				params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_big);
				numberInput.setLayoutParams(params);
				container.addView(numberInput);

				alertDialog.setView(container);

				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Input is one-based: entering 3 selects index 2. Numbers outside
							// 1..pageCount are ignored, and empty, non-numeric or overflowing
							// input raises NumberFormatException, which is only logged.
							int i = Integer.valueOf(numberInput.getText().toString());
							if (i > 0 && i <= pageCount) {
								viewPager.setCurrentItem(i - 1);
							}
						} catch (NumberFormatException e) {
							System.out.println("Could not parse " + e);
						}
					}
				});
				alertDialog.setNegativeButton("Cancelar", null);

				alertDialog.create().show();
			}
		});

		// Applied after the adapter and listener are set, so the requested index opens and the
		// label follows it.
		viewPager.setCurrentItem(startPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Returns true at once; finish runs only when the listener passed to AdManager gets
			// onAdClosed.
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
		// Back navigation is deferred to onAdClosed. The qualified ItemActivity.super is needed
		// because the call sits inside an anonymous listener.
		AdManager.getInstance(getApplicationContext()).recordAction(1, new AdListener() {
			@Override
			public void onAdClosed() {
				ItemActivity.super.onBackPressed();
			}
		});
	}
}
