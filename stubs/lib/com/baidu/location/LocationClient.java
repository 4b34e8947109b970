/* Stand-in for the Baidu location SDK (the location client) written for this project: the
 * "device" is a setting. start() reports one network fix (loc type 161) to the registered
 * listeners on the main thread, read from the Java system properties location.lat (default
 * 31.327), location.lng (118.892), location.province (江苏省), location.city (南京市),
 * location.district (高淳区) and location.addr (江苏省南京市高淳区). stop() drops a fix not yet
 * delivered. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int NETWORK_FIX = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = readFix();
            // A listener may unregister itself or stop the client while it is told.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private BDLocation readFix() {
        double lat = Double.parseDouble(System.getProperty("location.lat", "31.327"));
        double lng = Double.parseDouble(System.getProperty("location.lng", "118.892"));
        if (!option.needAddress) {
            return new BDLocation(lat, lng, NETWORK_FIX, null, null, null, null);
        }
        return new BDLocation(lat, lng, NETWORK_FIX,
                System.getProperty("location.addr", "江苏省南京市高淳区"),
                System.getProperty("location.province", "江苏省"),
                System.getProperty("location.city", "南京市"),
                System.getProperty("location.district", "高淳区"));
    }
}
