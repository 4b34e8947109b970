/* Stand-in for the Baidu search SDK (geocoder) written for this project: no outside service; it
 * answers from a small table of the 南京 districts the stand-in backend's site 106 uses. An address
 * that names a district (with or without 区) gets that district's centre, else one that names the
 * city gets the city centre, else RESULT_NOT_FOUND with no location. The answer reaches the
 * listener later on the main thread, as a network reply would. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private static final String[] DISTRICTS = {"高淳", "溧水", "江宁", "玄武", "鼓楼"};
    private static final LatLng[] DISTRICT_CENTRES = {
            new LatLng(31.327, 118.892), new LatLng(31.651, 119.028), new LatLng(31.953, 118.840),
            new LatLng(32.048, 118.797), new LatLng(32.066, 118.769)};
    private static final String CITY = "南京";
    private static final LatLng CITY_CENTRE = new LatLng(32.060, 118.796);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = lookUp(option.address == null ? "" : option.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    private static GeoCodeResult lookUp(String address) {
        for (int i = 0; i < DISTRICTS.length; i++) {
            if (address.contains(DISTRICTS[i])) {
                return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, DISTRICT_CENTRES[i]);
            }
        }
        if (address.contains(CITY)) {
            return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, CITY_CENTRE);
        }
        return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
    }
}
