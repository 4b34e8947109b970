/* Stand-in for the Baidu location SDK (location callback) written for this project. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
