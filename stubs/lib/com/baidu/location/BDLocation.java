/* Stand-in for the Baidu location SDK (a location fix) written for this project. */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String addrStr;
    private final String province;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, int locType, String addrStr, String province,
               String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 161 is a network fix, the only kind the stand-in device gives. */
    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
