/* Stand-in for the Baidu map SDK (a tapped point of interest) written for this project. The
 * stand-in map draws no points of interest, so it never hands one to OnMapClickListener. */
package com.baidu.mapapi.map;

public class MapPoi {
}
