/* Stand-in for the Baidu location SDK (request options) written for this project. The stand-in
 * device heeds one option: whether the fix carries the address (address, province, city, district). */
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
