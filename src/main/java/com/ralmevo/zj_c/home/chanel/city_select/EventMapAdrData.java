/*
 * Carries one map address: the city, a short and a full address, an area code, coordinates and a
 * type code. Each setter returns the same object, so values can be chained, as in new
 * EventMapAdrData().setCity(c).setLatitude(lat).
 */
package com.ralmevo.zj_c.home.chanel.city_select;

public class EventMapAdrData {

    private String city;//城市名
    private String adrName;//简称地址
    private String adrContent;//完整地址
    private String areaCode;//区域code
    /**
     * Plain doubles, so an unset coordinate reads as 0.0, the same as a real zero.
     */
    private double latitude;
    private double longitude;
    private int typeCode;

    public String getCity() {
        return city;
    }

    public EventMapAdrData setCity(String city) {
        this.city = city;
        return this;
    }

    public String getAdrName() {
        return adrName;
    }

    public EventMapAdrData setAdrName(String adrName) {
        this.adrName = adrName;
        return this;
    }

    public String getAdrContent() {
        return adrContent;
    }

    public EventMapAdrData setAdrContent(String adrContent) {
        this.adrContent = adrContent;
        return this;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public EventMapAdrData setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public EventMapAdrData setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public EventMapAdrData setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public EventMapAdrData setTypeCode(int typeCode) {
        this.typeCode = typeCode;
        return this;
    }

    /**
     * Leaves strings null and numbers 0; values arrive only through the setters.
     */
    public EventMapAdrData() {
    }

}
