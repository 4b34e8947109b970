/* Stand-in for the Baidu map SDK (options of something drawn over the map) written for this
 * project. Markers are the only overlay the app draws. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker newOverlay();
}
