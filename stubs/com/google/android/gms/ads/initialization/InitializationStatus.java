// Stand-in for Google Mobile Ads, which no registry here serves: only the type the activities use.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
