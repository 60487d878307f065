package com.jalmeza.weaponbuilder;

import android.app.Application;

import com.jalmeza.weaponbuilder.view.Image;

import java.util.ArrayList;

import ads.InterstitialAd;

/**
 * Application object. It carries the canvas's image list between ImageHandlerView and
 * DialogStylize, and shows the interstitial ad on launch, background, clear and share.
 */
public class MyApplication extends Application {

    private ArrayList<Image> images = new ArrayList<Image>();
    private final InterstitialAd interstitialAd = new InterstitialAd();

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void showInterstitial() {
        interstitialAd.show();
    }
}
