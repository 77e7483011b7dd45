/*
 * Counts user actions and, once the running total reaches a threshold, shows an interstitial ad
 * before the caller continues. Callers put their next step in an AdListener's onAdClosed, which
 * runs right away or when the ad is dismissed. The single instance from getInstance keeps the
 * count and threshold across screens.
 */
package br.com.bellavel.coffeeproject;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    private static AdManager instance;

    private static Context context;
    private InterstitialAd interstitialAd;

    public int count = 0;
    int threshold = 9;
    private boolean adShown;

    public AdManager(Context context) {
        AdManager.context = context;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    // Shows an interstitial once enough actions have piled up; otherwise runs the listener right away
    public void recordAction(int actions, AdListener adListener){
        count+=actions;

        if(interstitialAd == null){
            interstitialAd = new InterstitialAd(AdManager.context);
            interstitialAd.setAdUnitId(AdManager.context.getResources().getString(R.string.admobKey_intersticial));

        }

        // Loading starts three actions early so the ad can be ready at the threshold: with
        // threshold 9, loading begins once count reaches 6.
        if(!interstitialAd.isLoading()&&count>=threshold-3) {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }

        if(count>=threshold && !adShown && interstitialAd.isLoaded()){
            interstitialAd.setAdListener(adListener);
            interstitialAd.show();
            adShown = true;
            count = 0;
        } else{
            adListener.onAdClosed();
        }
        // After a show the threshold doubles (9 to 18) and the ad object is dropped, so the next
        // call builds and loads a fresh one.
        if(adShown) {
            adShown = false;
            threshold = threshold*2;
            interstitialAd = null;
        }
    }
}
