/* Stand-in for the Baidu search SDK (a reverse-geocoding answer) written for this project. The app
 * never asks for reverse geocoding, so none is ever made. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
