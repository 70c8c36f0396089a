// Stand-in for Google Mobile Ads' request, which no registry here serves: an empty request made by
// its builder. Only what MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
