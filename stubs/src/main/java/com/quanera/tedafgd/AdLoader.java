// Stand-in for the fallback ad network's loader: no ad network can be reached from here, so on
// creation it reports an error to its listener, posted on the main looper. No ad is ever shown.
package com.quanera.tedafgd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdLoader {
    public AdLoader(Activity activity, ViewGroup container, AdLoadListener listener, String appId, String adId, boolean autoShow) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("no ad"));
    }
}
