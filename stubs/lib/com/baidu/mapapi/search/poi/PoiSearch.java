/* Stand-in for the Baidu search SDK (place search) written for this project. The app only declares
 * a field of this type and never searches, so the class has no members. */
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    private PoiSearch() {
    }
}
