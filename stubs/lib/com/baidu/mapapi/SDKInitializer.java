/* Stand-in for the Baidu map SDK (SDK start-up) written for this project: the stand-in map needs
 * no key, engine or native library, so initialising does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // Nothing to load: MapView, GeoCoder and the descriptors work without set-up.
    }
}
