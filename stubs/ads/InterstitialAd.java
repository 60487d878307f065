/*
 * Stand-in for the interstitial-ad service, which is not rebuilt here: it shows no ad. It only
 * gives MyApplication.showInterstitial() something to hand on to.
 */
package ads;

public class InterstitialAd {

    public void show() {
    }
}
