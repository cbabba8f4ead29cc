// Stand-in for the ad SDK's listener: the stand-in AdView never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad was closed. */
    public void onAdClosed() {
    }
}
