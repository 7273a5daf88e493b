/*
 * Holds a temperature reading tied to a device and user code, with the time kept as a string; the
 * getters and setters store and return each value unchanged.
 */
package com.sytera.d8.bean;

public class EnviromentTemp {

    private String device;
    private String usercode;
    /**
     * int, so an unset temperature reads 0, the same as a real zero reading.
     */
    private int temperature;
    /**
     * Stored as given; no format or time zone is applied here.
     */
    private String currenttime;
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
    public int getTemperature() {
        return temperature;
    }
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
    public String getCurrenttime() {
        return currenttime;
    }
    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

}
