/*
 * Holds a voltage value for a device and user code along with a time string, each exposed through
 * a plain getter and setter.
 */
package com.sytera.d8.bean;

public class LowPowerWarningBean {


    private String device;
    private String usercode;
    /**
     * int, reading 0 when unset; no unit or threshold check is applied here.
     */
    private int voltage;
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
    public int getVoltage() {
        return voltage;
    }
    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
    public String getCurrenttime() {
        return currenttime;
    }
    public void setCurrenttime(String currenttime) {
        this.currenttime = currenttime;
    }

}
