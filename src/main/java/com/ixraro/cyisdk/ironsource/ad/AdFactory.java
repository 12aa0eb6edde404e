/*
 * Lazily creates one shared factory and, inside it, one cached ad object per format. Every caller
 * of createRewardAd therefore gets the same RewardAd, with the same callback, placement name and
 * auction map.
 */
package com.ixraro.cyisdk.ironsource.ad;

public class AdFactory {
    private final Builder builder = new Builder();
    private static AdFactory INSTANCE;
    private AbsAd REWARDED_VIDEO;
    private AbsAd INTERSTITIAL;
    private AbsAd BANNER;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static AdFactory getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new AdFactory();
        }
        return INSTANCE;
    }

    public AbsAd createRewardAd() {
        // Builds only on the first call; later calls return the cached object, so a second
        // listener-holding instance is never made for a format.
        if (null == REWARDED_VIDEO) {
            REWARDED_VIDEO = builder.createAd(AdType.REWARDED_VIDEO);
        }
        return REWARDED_VIDEO;
    }

    public AbsAd createInterstitialAd() {
        if (null == INTERSTITIAL) {
            INTERSTITIAL = builder.createAd(AdType.INTERSTITIAL);
        }
        return INTERSTITIAL;
    }

    public AbsAd createBannerAd() {
        if (null == BANNER) {
            BANNER = builder.createAd(AdType.BANNER);
        }
        return BANNER;
    }

    private static class Builder {
        /**
         * Maps each AdType to its concrete class; the default branch, which returns null, is not
         * reached by the three current values.
         */
        public AbsAd createAd(AdType adType) {
            AbsAd ad = null;
            switch (adType) {
                case REWARDED_VIDEO: {
                    ad = new RewardAd();
                    break;
                }
                case INTERSTITIAL: {
                    ad = new InterstitialAd();
                    break;
                }
                case BANNER: {
                    ad = new BannerAd();
                    break;
                }
                default:
                    break;
            }
            return ad;
        }
    }
}
