/*
 * Plain holder of a location fix; every field is a String kept exactly as set, without conversion
 * or checking.
 */
package com.alibaba.wireless.locate;

/**
 * A located position, every value as text.
 */
public class LocateInfo {

    /**
     * Coordinates, accuracy, time and method have setters only, so this class gives them no way
     * back out.
     */
    private String longtitude;
    private String latitude;
    private String accurancy;
    private String time;
    private String method;
    private String street;
    private String city;
    private String district;

    public void setLongtitude(String longtitude) { this.longtitude = longtitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setAccurancy(String accurancy) { this.accurancy = accurancy; }
    public void setTime(String time) { this.time = time; }
    public void setMethod(String method) { this.method = method; }
    /**
     * Street, city and district stay null until set.
     */
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
}
