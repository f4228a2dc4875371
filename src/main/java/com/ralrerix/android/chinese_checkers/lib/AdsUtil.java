/*
 * Shows interstitial ads between games through one shared AdsUtil. initAdmob starts the Mobile Ads
 * SDK, and cacheInterstitial requests an ad whose load callback stores it in the shared
 * interstitialAd field. showInterstitialAds shows that ad only when one is ready and enough time
 * has passed; otherwise it tells the GameBoard to continue at once. When a shown ad is dismissed
 * or fails to show, the callback clears the cached ad and calls onInterstitialClosed on the board
 * given at caching time.
 */
package com.ralrerix.android.chinese_checkers.lib;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralrerix.android.chinese_checkers.GameBoard;

import java.util.Date;

public class AdsUtil
{
    /**
     * Created lazily by getInstance and shared by all callers, so the cached ad and the last-show
     * time are global.
     */
    public static AdsUtil instance;
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Starts at the epoch, so the first ad passes the time check in showInterstitialAds.
     */
    private Date lastInterstitialTime = new Date(0);

    /**
     * Chooses which ad unit cacheInterstitial requests, so it must be set before caching.
     */
    public boolean isTablet = false;

    public static AdsUtil getInstance()
    {
        if(instance == null)
            instance = new AdsUtil();
        return instance;
    }

    private AdsUtil(){}

    public void initAdmob(Context ctx){
        MobileAds.initialize(ctx, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                System.out.println("admob inited!!");
            }
        });
    }

    /**
     * Loading is asynchronous, so this returns the field as it stands now, and the new ad reaches
     * interstitialAd later through onAdLoaded.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd cacheInterstitial(Context ctx, final GameBoard gameBoard){
        AdRequest adRequest = new AdRequest.Builder().build();

        String ads_unit_id = this.isTablet ? "ca-app-pub-0000000000000000/1111111111" : "ca-app-pub-0000000000000000/2222222222";
        com.google.android.gms.ads.interstitial.InterstitialAd.load(ctx, ads_unit_id, adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                AdsUtil.this.interstitialAd = interstitialAd;

                AdsUtil.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An ad is shown once; the next show waits for a newly cached one.
                        AdsUtil.this.interstitialAd = null;
                        if (gameBoard != null) {
                            gameBoard.onInterstitialClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // No ad appeared, so the board continues as if it had been dismissed.
                        onAdDismissedFullScreenContent();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // This clears the outer AdsUtil's shared field, so showInterstitialAds goes
                // straight to onInterstitialClosed.
                interstitialAd = null;
            }
        });

        return interstitialAd;
    }

    public void showInterstitialAds(GameBoard gameBoard){
        if(interstitialAd != null && gameBoard != null)
        {
            // Only show an interstitial if more than 3 minutes passed since the last one
            long minutesFromLast = (new Date().getTime() - lastInterstitialTime.getTime()) / (60 * 1000);
            if(minutesFromLast > 3){
                showInterstitialNow(gameBoard);
                return;
            }
        }

        // When no ad is ready or it is too soon, the board is released at once rather than waiting
        // for a dismissal.
        if(gameBoard != null){
            gameBoard.onInterstitialClosed();
        }
    }

    private void showInterstitialNow(GameBoard gameBoard){
        if(interstitialAd != null && gameBoard != null){
            // The time is recorded before show, so an ad that fails to show still starts the
            // waiting period.
            lastInterstitialTime = new Date();
            interstitialAd.show(gameBoard);
        }
    }

}
