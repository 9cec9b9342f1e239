// Stand-in for Google Mobile Ads, which no registry here serves: only the type the activity uses.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
