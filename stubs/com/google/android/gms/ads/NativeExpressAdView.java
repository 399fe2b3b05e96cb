// Stand-in for the mobile ads SDK's native express view: like the banner stand-in, an empty view
// that takes the request, shows no ad and takes no room. No ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
