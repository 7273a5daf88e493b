/*
 * Holds one record of a device and user code with before and after temperatures, a volume, a
 * duration and lidstatus, all ints exposed through pass-through accessors.
 */
package com.sytera.d8.bean;

public class WaterTempBean {

    private String device;
    private String usercode;
    /**
     * beforetemp and aftertemp are stored separately and no difference is computed here; for
     * example, beforetemp 60 and aftertemp 45 give a drop of 15 only if the caller subtracts them.
     */
    private int beforetemp;
    private  int aftertemp;
    private int vol;
    /**
     * No unit is attached to duration in this class, so producers and readers must agree on one.
     */
    private int duration;
    /**
     * int, so 0 when unset; this class gives no meaning to its values.
     */
    private int lidstatus;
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
    public int getBeforetemp() {
        return beforetemp;
    }
    public void setBeforetemp(int beforetemp) {
        this.beforetemp = beforetemp;
    }
    public int getAftertemp() {
        return aftertemp;
    }
    public void setAftertemp(int aftertemp) {
        this.aftertemp = aftertemp;
    }
    public int getVol() {
        return vol;
    }
    public void setVol(int vol) {
        this.vol = vol;
    }
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getLidstatus() {
        return lidstatus;
    }
    public void setLidstatus(int lidstatus) {
        this.lidstatus = lidstatus;
    }

}
