// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;
    private String adCode;
    private String addrStr;
    private String locationDescribe;

    BDLocation() {
    }

    BDLocation(double latitude, double longitude, String city, String cityCode, String adCode, String addrStr,
               String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.addrStr = addrStr;
        this.locationDescribe = locationDescribe;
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
     * Baidu's own city number, e.g. "131" for 北京市.
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * The district's administrative code, e.g. "110101".
     */
    public String getAdCode() {
        return adCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
