/*
 * Holds one record of device values as a plain mutable holder: each private field has a getter and
 * setter that store and return the value unchanged, with no checks, conversion or derived state.
 */
package com.sytera.d8.bean;

public class DeviceDateInitBean {

    private String device;
    private String usercode;
    /**
     * Longitude and latitude default to 0.0 until set, which cannot be told apart from a real zero
     * coordinate.
     */
    private double longitude;
    private double latitude;
    /**
     * The accessors getTempearture and setTempearture carry this spelling, so any name-based
     * lookup of the property must use it too.
     */
    private int tempearture;
    private int voltage;
    private int halstatus;
    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    private String connecttime;
    public String getDevice() {
        return device;
    }
    public void setDevice(String device) {
        this.device = device;
    }
    public String getUsercode() {
        return usercode;
    }
    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public int getTempearture() {
        return tempearture;
    }
    public void setTempearture(int tempearture) {
        this.tempearture = tempearture;
    }
    public int getVoltage() {
        return voltage;
    }
    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
    public int getHalstatus() {
        return halstatus;
    }
    public void setHalstatus(int halstatus) {
        this.halstatus = halstatus;
    }
    public String getConnecttime() {
        return connecttime;
    }
    public void setConnecttime(String connecttime) {
        this.connecttime = connecttime;
    }

}
