// Stand-in for the mobile ads SDK's AdRequest, which no open registry serves: a plain request
// object with nothing in it. Nothing here touches the network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
