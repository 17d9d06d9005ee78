/*
 * Lets a listener follow the ruler; scale is the ruler value in units from 480 upward, not a zoom
 * factor.
 */
package com.quanera.tedafgd.kedu;

/** Told the ruler's value each time a drag changes it. */
public interface ZoomListener {
    void onZoomChanged(float scale);
}
