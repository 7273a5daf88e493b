/*
 * Holds one volume record for a device and user code, with a temperature, before and after
 * volumes, a volume, a begin time string and a duration, each stored and returned unchanged by its
 * getter and setter.
 */
package com.sytera.d8.bean;

public class WaterVolBean {

    private String device;
    private String usercode;
    private int temperature;
    /**
     * beforevol, aftervol and vol are independent fields; setting beforevol 500 and aftervol 300
     * leaves vol at 0 until setVol is called, since nothing here derives one from the others.
     */
    private  int beforevol;
    private int aftervol;
    private int vol;
    /**
     * Kept as a String; no parsing or format check happens here.
     */
    private String begintime;
    private int duration;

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
    public int getBeforevol() {
        return beforevol;
    }
    public void setBeforevol(int beforevol) {
        this.beforevol = beforevol;
    }
    public int getAftervol() {
        return aftervol;
    }
    public void setAftervol(int aftervol) {
        this.aftervol = aftervol;
    }
    public int getVol() {
        return vol;
    }
    public void setVol(int vol) {
        this.vol = vol;
    }
    public String getBegintime() {
        return begintime;
    }
    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }

}
