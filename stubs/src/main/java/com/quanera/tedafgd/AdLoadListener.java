// Stand-in for the fallback ad network's listener: no ad network can be reached from here.
package com.quanera.tedafgd;

public interface AdLoadListener {
    void onReady();

    void onError(String error);

    void onShow();

    void onClick();
}
