/*
 * Shows the page named by the "url" extra in a WebView with JavaScript, DOM storage and app cache
 * turned on. It offers a menu option to open the same address in an external browser and ties the
 * WebView to the activity lifecycle.
 */
package br.com.bellavel.coffeeproject;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        url = getIntent().getExtras().getString("url");

        webView = findViewById(R.id.webview);

        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app, and the WebChromeClient handles browser UI events such as JavaScript
        // dialogs.
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.open_in_browser) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(url));
            // When no app can handle the URL, a toast asks the user to install a browser instead
            // of letting the exception escape.
            try {
                startActivity(webIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Por favor, instale um Navegador Web para abrir este link.", Toast.LENGTH_LONG).show();
            }

            return true;

        }
        else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and closes the screen only when no earlier page is
        // left.
        if(webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        return true;
    }

    @Override
    public void onPause() {
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, so onResume has
        // to call resumeTimers.
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass call, and the reference is cleared so the
        // activity no longer holds it.
        webView.destroy();
        webView=null;
        super.onDestroy();
    }
}
