// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private String adCode;

    BDLocation() {
    }

    BDLocation(double latitude, double longitude, String city, String adCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.adCode = adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * The district's administrative code, e.g. "110101".
     */
    public String getAdCode() {
        return adCode;
    }
}
